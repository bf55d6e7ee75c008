/*
 * Describes one drawable sprite registered with Candy.render: it holds position, size, colour,
 * blending, animation and transform settings, and draws through the render's shared Rect2D.
 * Construction with a texture resource looks up the texture and registers the object, and shutdown
 * unregisters it. enterFrame advances the animation frame, and draw sends the current state to the
 * Rect2D; the empty methods do nothing here.
 */
package engine;

import android.util.Log;

import geometry.Rect2D;

public class GameObject {

	public int layer_id;
	public Texture texture = null;
	public Rect2D rect2d = null; // For drawing

	public float width, height;

	public float posx, posy;
	
	public boolean inuse = false;
	
	public int blendmode = 0;

	public float pivx = 0, pivy = 0;
	public float angle = 0;
	public float animpos = 0.0f; // animation frame
	
	public float colorR = 1.0f, colorG = 1.0f, colorB = 1.0f, colorA = 1.0f;
	public float textureDisplacementX = 0.0f, textureDisplacementY = 0.0f, textureScaleX = 1.0f, textureScaleY = 1.0f;
	
	public float animspeed = 0.3f;
	public boolean autoanim = false;
	public boolean pinponganim = false;
	public float anim_direction = 1;
	
	public boolean mirrorX = false, mirrorY = false;
	public float scaleX = 1, scaleY = 1;
	
	public float textCorrectX = 0, textCorrectY = 0;
	
	public boolean enableCamera = true;
	public boolean visible = true;
	public boolean culling = true;
	
	public boolean isButton = false;
	public boolean interactive = false;

	// ----------------------------------------------------------------

	public GameObject(int idRes, float posx, float posy, int layer) {
		

		// Resource id 0 makes an object with no texture, whose width and height stay 0.
		if (idRes == 0){

			texture = null;
			
			this.posx = posx;
			this.posy = posy;
			inuse = true;
			
			this.layer_id = layer;
			this.rect2d = Candy.render.rect2d; // For drawing
			
			Candy.render.addGameObject(this);
			
		}else{
			
			Texture textureImg = Render.getTexture(idRes);
			initGameObject(textureImg, posx, posy, layer);
			
		}
		
	}

	// ----------------------------------------------------------------


	private void initGameObject(Texture textureImg, float posx, float posy, int layer) {

		// Both a missing texture and a texture id of 0 stop construction with a RuntimeException
		// before the object is registered.
		if (textureImg == null) {

			String errormsg = getClass().getName() + " - initGameObject with null texture!"; 
			Log.e("CANDY ENGINE", errormsg);
			throw new RuntimeException(errormsg);

		}

		if (textureImg.id == 0) {

			String errormsg = getClass().getName() + " - initGameObject with idTexture = 0"; 
			Log.e("CANDY ENGINE", errormsg);
			throw new RuntimeException(errormsg);

		} else {

			texture = textureImg;

		}

		this.posx = posx;
		this.posy = posy;

		// One frame's width: a 256-pixel strip with 4 frames gives 64.
		this.width = texture.width / texture.frames;
		this.height = texture.height;

		inuse = true;
		this.layer_id = layer;

		rect2d = Candy.render.rect2d; // For drawing
		
		
		Candy.render.addGameObject(this);

	}

	// -------------------------------------

	public float distance(float myPointX, float myPointY) {
		return (float) Math.sqrt(Math.pow(this.posx - myPointX, 2.0d)
				+ Math.pow(this.posy - myPointY, 2.0d));
	}

	public float distanceP2P(float myPoint1X, float myPoint1Y, float myPoint2X, float myPoint2Y) {
		return (float) Math.sqrt(Math.pow(myPoint2X - myPoint1X, 2.0d)
				+ Math.pow(myPoint2Y - myPoint1Y, 2.0d));
	}

	// ---------------------------------------------------------------------------------

	public void shutdown() {

		inuse = false;
		Candy.render.removeGameObject(this);

	}

	// -----------------------------------------------------------------------------------

	public void enterFrame() {
			
			// Example with animspeed 0.3 and 4 frames: animpos passes 4 after 14 steps, so a
			// looping animation restarts at 0, while a ping-pong one clamps to 4 and counts down
			// until below 0, then clamps to 0 and counts up. A looping animation running backwards
			// jumps to the frame count below 0.
			if (autoanim){
				
			animpos += animspeed * anim_direction;
			if (animpos >= texture.frames) {

				if (pinponganim) {
					animpos = texture.frames;
					anim_direction = -1;
				} else {
					animpos = 0;
				}

			}

			if (animpos < 0) {

				if (pinponganim) {
					animpos = 0;
					anim_direction = 1;
				} else {
					animpos = texture.frames;
				}

			}
			
		}
		
	}

	public void enterFrameUI() {

	}

	public void draw() {

		if (visible) {

			rect2d.SetDrawParam(texture.id, blendmode, colorR, colorG, colorB, textureDisplacementX, textureDisplacementY, textureScaleX, textureScaleY);

			if (enableCamera) {

				// Camera space puts an object at CAMERA_X, CAMERA_Y at the scene centre; posx 500
				// with CAMERA_X 400 and a half width of 240 draws at 340.
				rect2d.DrawRect(posx + textCorrectX - Candy.CAMERA_X + Render.sceneHalfWidth, 
						posy + textCorrectY - Candy.CAMERA_Y + Render.sceneHalfHeight, 
						width, height, angle, pivx, pivy, texture.frames, animpos, colorA, mirrorX, mirrorY, scaleX, scaleY, culling);

			} else {

				rect2d.DrawRect(posx + textCorrectX, 
						posy + textCorrectY, 
						width, height, angle, pivx, pivy, texture.frames, animpos, colorA, mirrorX, mirrorY, scaleX, scaleY, culling);
			}

		}

	}

	public void drawUI() {

	}

	// -----------------------------------------------------------------------------

	public void changeTexture(Texture tex, float correctX, float correctY) {

		// Animation state and size change only when a different texture is passed, so calling this
		// every frame with the same texture does not restart the animation.
		if (texture != tex) {
			texture = tex;

			animpos = 0;
			anim_direction = 1;

			width = texture.width / texture.frames;
			height = texture.height;

			textCorrectX = correctX;
			textCorrectY = correctY;
		}

	}

	// -----------------------------------------------------------------------------

	public void startAction(int id_action) {
	}

	// --------------------------------------------------------------------------------

	public void onTouchScreen(float x, float y) {

	}

	public void onClick() {

	
	}

	public Boolean pointInRect(float px, float py) {

		// Tests an axis-aligned box centred on posx, posy with its edges excluded, ignoring angle
		// and pivot; width 64 and scaleX 1 at posx 100 accept x from just over 68 to just under
		// 132.
		return (px > posx - width * scaleX / 2 && px < posx + width * scaleX / 2 && 
				py > posy - height * scaleY / 2 && py < posy + height * scaleY / 2);
	}

}

/*
 * The player's rocket. Each frame it moves along its angle, puts the camera ahead of it, and
 * drives a looping sound, a spark trail and two flame sprites from its motion. Vertical swipes
 * step a lane mode, and the angle eases toward that lane's slightly jittered height. Hitting a
 * Bomb in either of two probe circles shuts it down and spawns a burst and a falling hero.
 */
package ru.dramedex.fly;

import Alletor.Firework2;
import Alletor.Sparks;

import engine.Candy;
import engine.GameObject;

public class Hero extends GameObject {
	/**
	 * Displacement actually applied this frame, copied into the sparks.
	 */
	public float horizontal_speed, vertical_speed; 
	
	
	/**
	 * Set by a gesture's first touch. ftx and fty hold its start, and countTouch counts the frames
	 * since.
	 */
	private boolean fistTouch=false;
	private float ftx, fty;
	private int countTouch=0;
	
	/**
	 * -1, 0 or 1, selecting target height 70, 240 or 440.
	 */
	public int mode=0;
	/**
	 * True while heading to a new lane. It blocks swipes until the rocket is within 80 of the
	 * target.
	 */
	public boolean animateMode=false;
	public boolean finish=false;
	
	private float randomtrim=0;
	private int trimtime=0;
	
	private int snd=0;
	
	public float speed = 10;
	
	private Sparks sparks;
	private GameObject fire;
	private GameObject fire_glow;
	
	public Hero(Game game) {
		super(R.raw.rocket, 200, 240, 15);
		
		this.autoanim=true;
		
		this.sparks=new Sparks(R.raw.sparks,posx,posy,9);
		sparks.top=-5;
		sparks.buttom=5;
		sparks.left=-7;
		sparks.right=7;
		
		sparks.move_an1=(float) (Math.PI - 0.15);
		sparks.move_an2=(float) (Math.PI + 0.15);
		
		sparks.speed1=8;
		sparks.speed2=18;
		
		sparks.life1=3;
		sparks.life2=6;
		
		sparks.alpha1=1;
		sparks.alpha2=1;
		
		sparks.scale1=1;
		sparks.scale2=2;
		sparks.scale=0.3f;
		
		sparks.anim_pos1=0;
		sparks.anim_pos2=3;
		
		sparks.fadeoutspeed=0.3334f;
		
		
		pivx=50;
		pivy=-20;
		
		fire=new GameObject(R.raw.fire,posx,posy,11);
		fire.blendmode=2;
		fire.scaleX=0.6f;
		fire.scaleY=0.3f;
		fire.pivx=-30;
		
		fire_glow=new GameObject(R.raw.fire_glow, posx, posy,16);
		fire_glow.blendmode=2;
	}

	@Override
	public void enterFrame() {
		// An snd of 0 means no loop yet. Afterwards, at the default speed 10, volume is 0.5 and
		// rate is 1.0.
		if(snd==0){
			snd=Candy.sound.playSoundLoop(R.raw.firesnd2);
		}
		else{
			Candy.sound.setVolume(snd,speed/20f);
			Candy.sound.setRate(snd,speed/10f);
		}
		
		
		float oldx=posx;
		float oldy=posy;
		
		float sx=(float) (Math.cos(angle)*speed);
		float sy=(float) (Math.sin(-angle)*speed);
		
		posx+=sx;
		posy+=sy;
		// Adds forward push from the vertical component. At 0.5 radians and speed 10 this is about
		// 0.96.
		posx+=Math.abs(Math.sin(-angle)*speed*0.2f);
		
		horizontal_speed=posx-oldx;
		vertical_speed=posy-oldy;
		
		// Banana compares its position with this camera value.
		Candy.CAMERA_X=posx+270;
		
		sparks.posx=posx;
		sparks.posy=posy;
		sparks.angle=angle;
		
		sparks.horizontal_speed=horizontal_speed;
		sparks.vertical_speed=vertical_speed;
		sparks.speed2=speed*2;
		
		sparks.addSpark((int) (speed*0.5f));
		
		fire.posx=posx;
		fire.posy=posy;
		fire.scaleX=(float) (speed/10f+ Math.random()*0.6f);
		fire.scaleY=(float) (0.2f+ Math.random()*0.2f);
		fire.angle=angle;
		
		fire_glow.posx=posx;
		fire_glow.posy=posy;
		fire_glow.scaleX=(float) (2.5+ Math.random()*0.2f);
		fire_glow.scaleY=(float) (1.2f+ Math.random()*0.2f);
		fire_glow.colorA=(float) (0.55f+ Math.random()*0.051f);
		fire_glow.angle=angle;
		
		//detect swipe
		
		if (fistTouch) {
			countTouch++;
			// About six frames after the first touch, the current touch is compared with the
			// start. Only mostly vertical movement counts.
			if (countTouch > 5) {
				fistTouch = false;
				countTouch = 0;
				
				float dx = Candy.render.touchX - ftx;
				float dy = Candy.render.touchY - fty;
				
				if(Math.abs(dy)>Math.abs(dx))
					swipeV(dy);
			}
		}
		
		trimtime++;
		if(trimtime>15){
			
			// Every 16 frames all lane heights shift by a random offset from -4 up to 4.
			randomtrim=(float) (Math.random()*8-4);
			trimtime=0;
		}
		
		float topBorder=70+randomtrim;
		float centerBorder=240+randomtrim;
		float buttomBorder=440+randomtrim;
		
		float strAngle=0.008f;
		
		if(mode==-1){
			
			// The angle target is proportional to the height error. For example, posy 170 against
			// 70 gives 0.8. The angle moves a tenth of the way there, or an eighth in the center
			// lane.
			float diran=(posy-topBorder)*strAngle;
			angle=(angle*9+diran)/10;
			if(Math.abs(posy-topBorder)<80)
				animateMode=false;
		}
		
		if(mode==0){
			
			float diran=(posy-centerBorder)*strAngle;
			angle=(angle*7+diran)/8;
			if(Math.abs(posy-centerBorder)<80)
				animateMode=false;
		}
		
		if(mode==1){
			
			float diran=(posy-buttomBorder)*strAngle;
			angle=(angle*9+diran)/10;
			if(Math.abs(posy-buttomBorder)<80)
				animateMode=false;
		}
		
		//detect bomb collision
		GameObject bomb=Candy.render.testCollide(this, (float) (Math.cos(angle)*140), (float) (Math.sin(-angle)*140), 40);
		// Together with the radius-40 probe 140 ahead, this radius-60 probe 70 ahead looks for a
		// Bomb. finish stops the crash from repeating.
		GameObject bomb2=Candy.render.testCollide(this, (float) (Math.cos(angle)*70), (float) (Math.sin(-angle)*70), 60);
		
		if( ( bomb instanceof Bomb || bomb2 instanceof Bomb) && !finish){
			shutdown();
			finish=true;
			new Firework2(R.raw.glowspark, (float) (posx+Math.cos(angle)*70), (float) (posy+Math.sin(-angle)*70), 560).boom(11,3);
			new HeroFall(R.raw.hero,posx,posy,15,horizontal_speed);
		}
		
		super.enterFrame();
	}
	
	@Override
	public void onTouchScreen(float x, float y) {
		
		if(!fistTouch){
			ftx=Candy.render.touchX;
			fty=Candy.render.touchY;
			fistTouch=true;
			countTouch=0;
		}
		
		super.onTouchScreen(x, y);
	}
	
	/**
	 * Moves of 10 or less, and swipes during animateMode, are ignored. A positive delta raises
	 * mode and a negative one lowers it, kept within -1 to 1.
	 */
	public void swipeV(float delta){
		if(Math.abs(delta)>10)
		if(!animateMode){

		if(delta>0)
		if(mode<1){
			mode++;
			animateMode=true;
		}
		
		if(delta<0)
		if(mode>-1){
			mode--;
			animateMode=true;
		}
		
	}
	}
	
	@Override
	public void shutdown(){
		// Stops the engine loop before removing the helpers.
		Candy.sound.stopSound(snd);
		sparks.shutdown();
		fire.shutdown();
		fire_glow.shutdown();
		
		super.shutdown();
	}
}

/*
 * Renders text from one GL texture atlas of 256 glyph cells laid out 16 by 16. The constructor
 * registers with Candy.render and calls CreateAtlas, which draws every glyph with Android's
 * Canvas, records each glyph's advance width and uploads the bitmap; that makes GLES20 calls, so
 * construction needs a current GL context. Glyph positions map to code points through GetUnicode
 * when building and back through GetPositionChar when drawing, covering printable ASCII, 66
 * Cyrillic letters and code points 161 to 255. DrawText fills the shared rect buffer with one quad
 * per character and draws it with the atlas texture.
 */
package engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import geometry.RectBuffer;

public class Font {

	public int id_texture = 0;
	public Paint.FontMetrics fm;

	public int cellW, cellH, width, height;
	public int border;
	public int spacing = 0;

	private float[] widthChars;
	
	public int size, font_color;

	public String name;
	public boolean smooth;

	public int stroke_width, stroke_color;
	public int shadow_rad, shadow_x,shadow_y, shadow_color;
	
	/**
	 * Read when the field is initialised, so Candy.render must be set before any Font is made; the
	 * buffer is shared, and DrawText clears it on every call.
	 */
	public RectBuffer rect2dbuffer = Candy.render.rectBuffer;

	// --------------------------------------------------------------------------------------

	public Font(int size, String name, int fontRGBcolor, boolean smooth, int stroke_width, int stroke_color,
			int shadow_rad, int shadow_x, int shadow_y, int shadow_color) {
		
		Candy.render.addFont(this);
		
		// Storing a font settings
		this.size = size;
		this.name = name;
		this.font_color = fontRGBcolor;
		this.smooth = smooth;

		this.stroke_width = stroke_width;
		this.stroke_color = stroke_color;
		
		this.shadow_rad = shadow_rad;
		this.shadow_x = shadow_x;
		this.shadow_y = shadow_y;
		this.shadow_color = shadow_color;
		
		
		CreateAtlas();

	}
	
	// ------------------------

	private int GetUnicode(int positionChar) { // for filling the texture
		
		int unicode = positionChar;
		
		// Positions 0 to 94 become code points 32 to 126, 95 to 160 become 1040 to 1105, 161 to
		// 255 stay unchanged, and anything else becomes '?'. Example: position 33 gives 65, 'A'.
		if (unicode >= 0 && unicode <= 94) {  //   32-126 (eng) - All English symbols
			
			unicode += 32;
			
		} else {
		
			if (unicode >= 95 && unicode <= 160) {  // 1040-1105 (rus)  -   All Russian symbols
				unicode = (1040 + unicode - 95);
			
			} else {
				
				if (unicode >= 161 && unicode <= 255) {  // 161-255 (symbols)  -   "©Âñ¿¬°±µ×÷û" and so on
					
					// position equals the code point
					
				} else {
					// '?' unicode = 63
					unicode = 63;
				}
			}
		}
		
		return unicode;
	}

	private int GetPositionChar(int unicode) { // for text drawing
		
		int positionChar = unicode;
		
		// Inverse of GetUnicode: 'A' (65) gives 33 and 1040 gives 95; a character outside all
		// three ranges falls back to cell 0, which holds the space.
		if (positionChar >= 32 && positionChar <= 126) {      //   32-126 (eng) -   All English symbols
			
			positionChar = positionChar - 32;
			
		} else {
			
			if (positionChar >= 1040 && positionChar <= 1105) {  // 1040-1105 (rus)              -   All Russian symbols
				
				positionChar = 95 + positionChar - 1040;
				
			} else {
				
				if (positionChar >= 161 && positionChar <= 255) {  // 161-255 (symbols)              -   "©Âñ¿¬°±µ×÷û" and so on
					
					// position equals the code point
					
				} else {
					
					// unknown chars use the first cell
					positionChar = 0;
				}
			}
		}		
		return positionChar;
	}

	// -------------------------------------------------

	public float getTextWidth(String text, float scale) {
		
		int j, pc;

		float out = 0;

		for (j = 0; j < text.length(); j++) {
			pc = GetPositionChar(text.charAt(j));

			// The advance per character is its measured width plus one pixel plus half the stroke,
			// all scaled; width 10, stroke 4 and scale 2 give (10 + 1 + 2) * 2 = 26. DrawText
			// steps by the same amount, so centring matches what is drawn.
			out += (widthChars[pc] + 1 + (stroke_width * 0.5f)) * scale;
		}

		return out;
	}

	
	// ------------------------------------------------------------------------------------

	public void DrawText(float x, float y, String text, float a, float scale, boolean hCenter, boolean vCenter) {
		
		rect2dbuffer.clearRects();


		// Each atlas row covers 1/16 of the texture height.
		float fr = 1.0f / 16.0f;

		int sdvx, sdvy, pc;
		int length_s = text.length();

		float stpos = 0;

		float corrX, corrY;

		// Offsets from the cell centre to where the glyph sits, with the border split evenly on
		// both sides; hCenter then shifts left by half the measured text width, and vCenter drops
		// the vertical offset.
		corrX = ((cellW / 2.0f) - (border / 2.0f)) * scale;
		corrY = ((cellH / 2.0f) - (border / 2.0f) - fm.descent + fm.ascent)
				* scale;

		if (hCenter) {
			corrX -= getTextWidth(text, scale) / 2;
		}

		if (vCenter) {
			corrY = 0;
		}

		for (int i = 0; i < length_s; i++) {

			pc = GetPositionChar(text.charAt(i));

			// Column and row of the glyph's cell; position 33 lies in column 1, row 2, so its V
			// range runs from 2/16 to 3/16.
			sdvx = pc % 16;
			sdvy = pc / 16;

			rect2dbuffer.addRect(x + stpos + corrX, y - corrY, cellW * scale, cellH * scale, 0, 0, 0, 16,
					sdvx, a, false, false, 1, 1, fr * sdvy, fr * (sdvy + 1));

			stpos += (widthChars[pc] + 1 + (stroke_width * 0.5f)) * scale;

		}
		rect2dbuffer.drawRects(id_texture, 0);

	}

	
	
	
	// ---------------------------------------------------------------------------------------


	public void CreateAtlas() {

		Paint txtPaint = new Paint();

		txtPaint.setTextSize(size);
		txtPaint.setAntiAlias(true); 
		txtPaint.setTextAlign(Paint.Align.LEFT);

		if ("".equals(name)) {
			txtPaint.setTypeface(Typeface.DEFAULT);
		} else {
			Typeface gameFont = Typeface.createFromAsset(Candy.engineActivity.getAssets(), "fonts/" + name);
			txtPaint.setTypeface(gameFont);
		}

		// ------------------------- Create texture atlas for chars ---------------------

		
		border = 25; // space around font
		
		fm = txtPaint.getFontMetrics();
		
		// Example: size 32 gives cellW 57 and a texture 57 * 16 = 912 pixels wide; the height
		// follows from the font's top-to-bottom extent in the same way.
		cellW = size + border; // text cell size
		cellH = (int) (fm.bottom - fm.top) + border;

		width = cellW * 16; // texture text width
		height = cellH * 16; // texture text height

		Log.v("CANDY ENGINE", "create font texture width = " + width + "  height = " + height);

		Bitmap fontBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

		Canvas canv = new Canvas(fontBmp);

		String s = "";
		
		txtPaint.setLinearText(true);
		txtPaint.setSubpixelText(true);
		
		
		if (shadow_rad > 0){
			txtPaint.setShadowLayer(shadow_rad, shadow_x, shadow_y, shadow_color);
		}
		
		

		// The stroke pass is drawn first so the fill pass lands on top of it, and the shadow is
		// cleared afterwards so only the outline casts it. This pass also appends all 256
		// characters to s.
		if (stroke_width > 0) {

			txtPaint.setStyle(Paint.Style.STROKE);
			txtPaint.setStrokeWidth(stroke_width);
			txtPaint.setColor(stroke_color);

			txtPaint.setStrokeJoin(Paint.Join.ROUND);
			txtPaint.setStrokeCap(Paint.Cap.ROUND);

			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < 16; j++) {

					char chr = (char) GetUnicode(i * 16 + j);

					s += Character.toString(chr);

					// The baseline sits at the bottom of cell row i, raised by the descent and by
					// half the border.
					canv.drawText(Character.toString(chr), j * cellW + (float) border / 2, (i + 1) * cellH
							- txtPaint.descent() - (float) border / 2, txtPaint);
				}
			}

			txtPaint.setShadowLayer(0,0,0,0);
		}

		txtPaint.setStyle(Paint.Style.FILL);
		txtPaint.setStrokeWidth(0);
		txtPaint.setColor(font_color);

		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 16; j++) {

				char chr = (char) GetUnicode(i * 16 + j);

				s += Character.toString(chr);

				canv.drawText(Character.toString(chr), j * cellW + (float) border / 2, (i + 1) * cellH
						- txtPaint.descent() - (float) border / 2, txtPaint);

			}
		}

		// ---------------------------------------------------------------
		
		widthChars = new float[s.length()];
		// Widths are measured with the fill paint; s holds 256 characters, or 512 when the stroke
		// pass ran, but glyph positions only index the first 256 entries.
		txtPaint.getTextWidths(s, widthChars);

		// ---------------------------------------------------------------

		int[] textures = new int[1];

		GLES20.glGenTextures(1, textures, 0);
		id_texture = textures[0];

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_texture);

		// smooth selects linear filtering, otherwise nearest, for both minification and
		// magnification; no mipmaps are generated.
		if (smooth) {
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		} else {
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		}

		// Clamping keeps sampling at the atlas edges from wrapping to the opposite side.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, fontBmp, 0);

		// The pixels now live in the GL texture, so the bitmap is freed.
		fontBmp.recycle();

		System.gc();

	}

	// ---------------------------------------------------------------
	
	
	
	

	public void releaseFontTexture() {

		// Removing old fonttexture
		int[] textureHandle = new int[1];
		textureHandle[0] = id_texture;
		// Resetting id_texture to 0 marks the font as holding no texture; CreateAtlas would
		// allocate a new one.
		GLES20.glDeleteTextures(1, textureHandle, 0);

		id_texture = 0;
	}

}

package com.dorronex.dorroNex;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text with GL from a glyph texture made from an asset font.
 */
class GLText {

	// printable ASCII; any other character is drawn as '?'
	private final static int CHAR_FIRST = 32;
	private final static int CHAR_LAST = 126;
	/**
	 * 95 characters.
	 */
	private final static int CHAR_COUNT = CHAR_LAST - CHAR_FIRST + 1;

	private final GL10 gl;
	private final AssetManager assets;
	private final SpriteBatch batch;
	private final float[] charWidths = new float[CHAR_COUNT];
	private final TextureRegion[] charRgn = new TextureRegion[CHAR_COUNT];
	private int textureId = -1;
	private int cellWidth, cellHeight;
	private int padX, padY;
	private float charHeight;

	GLText(GL10 gl, AssetManager assets) {
		this.gl = gl;
		this.assets = assets;
		// Holds 64 sprites; longer text is flushed in several draws.
		batch = new SpriteBatch(gl, 64);
	}

	/**
	 * Renders the font's printable characters at size pixels into a grid of cells (padX, padY
	 * pixels around each glyph) on one texture.
	 */
	boolean load(String file, int size, int padX, int padY) {
		Typeface tf;
		try {
			tf = Typeface.createFromAsset(assets, file);
		} catch (RuntimeException e) {
			Log.e("dorronex", "font " + file + " not loaded");
			return false;
		}
		this.padX = padX;
		this.padY = padY;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(0xffffffff);
		paint.setTypeface(tf);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// fm.top is negative (above the baseline), so the height is the sum of both distances,
		// rounded up.
		charHeight = (float) Math.ceil(Math.abs(fm.bottom) + Math.abs(fm.top));

		char[] chars = new char[CHAR_COUNT];
		for (int i = 0; i < CHAR_COUNT; i++)
			chars[i] = (char) (CHAR_FIRST + i);
		paint.getTextWidths(chars, 0, CHAR_COUNT, charWidths);
		float widest = 0;
		for (float w : charWidths)
			widest = Math.max(widest, w);
		// Every cell has the same size: the widest glyph rounded up, plus padding on both sides.
		cellWidth = (int) Math.ceil(widest) + 2 * padX;
		cellHeight = (int) charHeight + 2 * padY;

		// smallest square power-of-two texture that holds every cell
		int texSize = 64;
		// With 20x30 cells: 64 holds 3x2 = 6, 128 holds 6x4 = 24, 256 holds 12x8 = 96, which is at
		// least 95, so 256 is chosen.
		while ((texSize / cellWidth) * (texSize / cellHeight) < CHAR_COUNT)
			texSize *= 2;
		int columns = texSize / cellWidth;

		Bitmap bitmap = Bitmap.createBitmap(texSize, texSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(0);
		for (int i = 0; i < CHAR_COUNT; i++) {
			int cx = (i % columns) * cellWidth;
			int cy = (i / columns) * cellHeight;
			// Because fm.top is negative, the baseline goes below the cell top and the glyph's top
			// sits padY pixels down.
			canvas.drawText(chars, i, 1, cx + padX, cy + padY - fm.top, paint);
			charRgn[i] = new TextureRegion(texSize, texSize, cx, cy, cellWidth, cellHeight);
		}

		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		bitmap.recycle();
		return true;
	}

	void begin(float red, float green, float blue, float alpha) {
		gl.glColor4f(red, green, blue, alpha);
		batch.beginBatch(textureId);
	}

	/**
	 * Draws text with its bottom left corner at (x, y).
	 */
	void draw(String text, float x, float y) {
		// Nothing is drawn until load has succeeded.
		if (textureId == -1)
			return;
		float left = x;
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i) - CHAR_FIRST;
			if (c < 0 || c >= CHAR_COUNT)
				c = '?' - CHAR_FIRST;
			// The quad is centred, so it is shifted padX left of the pen to put the glyph at the
			// pen. The pen then moves by the glyph's own width, not the cell width.
			batch.drawSprite(left - padX + cellWidth / 2f, y - padY + cellHeight / 2f, cellWidth, cellHeight, charRgn[c]);
			left += charWidths[c];
		}
	}

	void end() {
		batch.endBatch();
		// Resets the colour to white so later GL drawing is not tinted.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	float getCharHeight() {
		return charHeight;
	}
}

package com.dorronex.dorroNex;

import android.content.res.AssetManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text with GL from a glyph texture made from an asset font.
 */
class GLText {

	GLText(GL10 gl, AssetManager assets) {
	}

	boolean load(String file, int size, int padX, int padY) {
		return true;
	}

	void begin(float red, float green, float blue, float alpha) {
	}

	void draw(String text, float x, float y) {
	}

	void end() {
	}

	float getCharHeight() {
		return 0;
	}
}

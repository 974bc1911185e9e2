package com.dorronex.dorroNex;

/**
 * A pixel rectangle of a texture, kept as texture coordinates (0..1) for SpriteBatch.
 */
class TextureRegion {

	float u1, v1;
	float u2, v2;

	/**
	 * A 20x30 cell at (40, 0) on a 256 texture gives u 0.15625 to 0.234375 and v 0 to 0.1171875.
	 */
	TextureRegion(float texWidth, float texHeight, float x, float y, float width, float height) {
		u1 = x / texWidth;
		v1 = y / texHeight;
		u2 = u1 + width / texWidth;
		v2 = v1 + height / texHeight;
	}
}

package com.dorronex.dorroNex;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects textured quads and draws them with GL10 vertex and texture arrays.
 */
class SpriteBatch {

	SpriteBatch(GL10 gl, int maxSprites) {
	}

	void beginBatch(int textureId) {
	}

	void drawSprite(float x, float y, float width, float height, TextureRegion region) {
	}

	void drawSpriteSwap(float x, float y, float width, float height, TextureRegion region) {
	}

	void endBatch() {
	}
}

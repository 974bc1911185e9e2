package com.dorronex.dorroNex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects textured quads and draws them with GL10 vertex and texture arrays.
 */
class SpriteBatch {

	// each vertex is x, y, u, v
	private final static int VERTEX_FLOATS = 4;
	/**
	 * 16 floats per sprite.
	 */
	private final static int SPRITE_FLOATS = 4 * VERTEX_FLOATS;

	private final GL10 gl;
	private final int maxSprites;
	private final float[] vertexData;
	private final FloatBuffer vertices;
	private final ShortBuffer indices;
	private int numSprites;
	private int textureId;

	SpriteBatch(GL10 gl, int maxSprites) {
		this.gl = gl;
		this.maxSprites = maxSprites;
		vertexData = new float[maxSprites * SPRITE_FLOATS];
		// GL10 reads client arrays from direct buffers in native byte order; each float takes 4
		// bytes.
		vertices = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Six indices of 2 bytes per sprite. They are read as unsigned, so (short) wraparound
		// still works up to 16384 sprites (65536 vertices).
		indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		// two triangles per quad: 0,1,2 and 2,3,0
		for (int i = 0; i < maxSprites; i++) {
			short first = (short) (i * 4);
			indices.put(new short[] { first, (short) (first + 1), (short) (first + 2), (short) (first + 2), (short) (first + 3), first });
		}
		// flip sets position 0 and the limit at the last index written.
		indices.flip();
	}

	void beginBatch(int textureId) {
		this.textureId = textureId;
		numSprites = 0;
	}

	/**
	 * Adds a width x height quad centred on (x, y). The top of the region goes to the top of the
	 * quad, since y grows upward and the texture's first row is its top.
	 */
	void drawSprite(float x, float y, float width, float height, TextureRegion region) {
		addSprite(x, y, width, height, region.u1, region.v1, region.u2, region.v2);
	}

	/**
	 * The same quad with the region turned half a turn.
	 */
	void drawSpriteSwap(float x, float y, float width, float height, TextureRegion region) {
		addSprite(x, y, width, height, region.u2, region.v2, region.u1, region.v1);
	}

	private void addSprite(float x, float y, float width, float height, float uLeft, float vTop, float uRight, float vBottom) {
		// A full batch is drawn and refilled with the same texture, so a caller can add any number
		// of sprites.
		if (numSprites == maxSprites) {
			endBatch();
			numSprites = 0;
		}
		float left = x - width / 2, right = x + width / 2;
		float bottom = y - height / 2, top = y + height / 2;
		float[] quad = {
				left, bottom, uLeft, vBottom,
				right, bottom, uRight, vBottom,
				right, top, uRight, vTop,
				left, top, uLeft, vTop };
		System.arraycopy(quad, 0, vertexData, numSprites * SPRITE_FLOATS, SPRITE_FLOATS);
		numSprites++;
	}

	/**
	 * numSprites is not reset here; beginBatch does that.
	 */
	void endBatch() {
		if (numSprites == 0)
			return;
		vertices.clear();
		vertices.put(vertexData, 0, numSprites * SPRITE_FLOATS);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices.position(0);
		// Stride is 16 bytes: x, y at float 0 and u, v at float 2 of every vertex.
		gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_FLOATS * 4, vertices);
		// The buffer's position sets the starting float that glTexCoordPointer reads from.
		vertices.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_FLOATS * 4, vertices);
		indices.position(0);
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
		// Client states are turned off again so other GL drawing does not inherit them.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}

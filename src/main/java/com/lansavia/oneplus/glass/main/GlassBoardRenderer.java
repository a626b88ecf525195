package com.lansavia.oneplus.glass.main;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.lansavia.oneplus.glass.texture.BufferUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the three textured bands as one board of the view's full size, turned by angleY degrees
 * about the vertical axis. Bands handed in from other threads are uploaded on the next frame.
 */
class GlassBoardRenderer implements GLSurfaceView.Renderer {
	// The camera distance at which a board 2 units high fills a 45 degree field of view.
	private static final float DISTANCE = (float) (1.0 / Math.tan(Math.toRadians(22.5)));

	volatile float angleY = 0;
	// Taken on the GL thread, through RotatingEvent.
	volatile boolean rotating = false;
	private final Bitmap[] pendingBands = new Bitmap[3];
	private int[] textures;
	private boolean released = false;
	private float aspect = 1;
	private final FloatBuffer vertices = BufferUtils.allocateFloatBuffer(4 * 3);
	private final FloatBuffer texCoords = BufferUtils.allocateFloatBuffer(4 * 2);

	GlassBoardRenderer() {
		texCoords.put(new float[] { 0, 0, 1, 0, 0, 1, 1, 1 }).position(0);
	}

	synchronized void setBand(int band, Bitmap bitmap) {
		pendingBands[band] = bitmap;
	}

	synchronized void release() {
		for (int i = 0; i < pendingBands.length; i++) {
			pendingBands[i] = null;
		}
		released = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new context holds none of the old textures.
		textures = null;
		gl.glClearColor(0, 0, 0, 0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		aspect = (float) width / height;
		float near = 1.0f;
		float top = near / DISTANCE;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-top * aspect, top * aspect, -top, top, near, DISTANCE + 2 * aspect + 1);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		synchronized (this) {
			if (released && textures != null) {
				gl.glDeleteTextures(textures.length, textures, 0);
				textures = null;
			}
			released = false;
			if (!rotating) {
				return;
			}
			uploadBands(gl);
		}

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -DISTANCE);
		gl.glRotatef(angleY, 0, 1, 0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		for (int band = 0; band < 3; band++) {
			// Band 0 is the top third of the board, band 2 the bottom third.
			float top = 1 - band * 2 / 3f;
			float bottom = top - 2 / 3f;
			vertices.put(new float[] { -aspect, top, 0, aspect, top, 0, -aspect, bottom, 0, aspect, bottom, 0 })
					.position(0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[band]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private void uploadBands(GL10 gl) {
		if (textures == null) {
			textures = new int[3];
			gl.glGenTextures(3, textures, 0);
			for (int texture : textures) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
		}
		for (int band = 0; band < 3; band++) {
			if (pendingBands[band] != null) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[band]);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pendingBands[band], 0);
				pendingBands[band] = null;
			}
		}
	}
}

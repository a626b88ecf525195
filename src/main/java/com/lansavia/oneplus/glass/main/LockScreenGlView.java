package com.lansavia.oneplus.glass.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;

/**
 * The GL view of the glass board: the three bands of the lockscreen snapshot, top to bottom,
 * drawn as one board tilted about the vertical axis. The board is drawn only while rotating.
 */
public class LockScreenGlView extends GlassBoardSurfaceView {
	final GlassBoardRenderer renderer = new GlassBoardRenderer();
	private Runnable attachCallback;

	public LockScreenGlView(Context context) {
		super(context);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setMusicTexture(Bitmap bitmap) {
		renderer.setBand(0, bitmap);
	}

	public void setChargeTexture(Bitmap bitmap) {
		renderer.setBand(1, bitmap);
	}

	public void setTexture(Bitmap bitmap) {
		renderer.setBand(2, bitmap);
	}

	public void setAngleY(float angle) {
		renderer.angleY = angle;
	}

	/**
	 * The new state is handed to the GL thread; the listener, if any, hears once it has taken it.
	 */
	public void setRotating(boolean rotating, RotationListener listener) {
		queueEvent(new RotatingEvent(renderer, rotating, listener));
		requestRender();
	}

	public void setOnAttatchCallback(Runnable callback) {
		attachCallback = callback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (attachCallback != null) {
			attachCallback.run();
		}
	}

	/**
	 * Frees the textures; bands set afterwards are uploaded again.
	 */
	public void release() {
		renderer.release();
		requestRender();
	}
}

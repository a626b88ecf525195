/*
 * Passes its superclass a surface size whose width never exceeds its height, swapping the two when
 * a wider-than-tall size arrives.
 */
package com.lansavia.oneplus.glass.main;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

public class GlassBoardSurfaceView extends GLSurfaceView {

	private final String tag = "GlassBoardSurfaceView";
	
	public GlassBoardSurfaceView(Context context) {
		super(context);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// For example, 1920 by 1080 is forwarded as 1080 by 1920.
		if(w > h) {
			Log.i(tag, "surfaceChanged , w = " + w + ", h = " + h); 
			Log.i(tag, "GLSurfaceView width and height exception! GlassBoard avoid error by exchange width and height."); 
			super.surfaceChanged(holder, format, h, w);
		} else 
			super.surfaceChanged(holder, format, w, h);
	}

}

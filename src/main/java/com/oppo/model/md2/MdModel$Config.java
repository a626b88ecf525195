package com.oppo.model.md2;

/**
 * Settings shared with native code; Load and fillRenderBuffer write the fields they use before
 * each call.
 */
public class MdModel$Config {
	
	public boolean compressed;
	public boolean enableBack;
	public boolean enableNormal;
	public boolean enableShadow;
	
	public boolean init;
	public boolean reverseNormal;
	public float height;
	public float scale;
	public float width;
	public int regionFrame;
	public float scaleX;
	public float scaleY;

}

package com.oppo.model.md2;

import java.nio.FloatBuffer;

/**
 * Holds buffers allocated in Java by Load and filled by native code.
 */
public class MdModel$RenderBuffer {
	public FloatBuffer colorShadowBuffer;
	public FloatBuffer normalBackBuffer;
	public FloatBuffer normalBuffer;
	public FloatBuffer texCoordBuffer;
	public FloatBuffer vertexBuffer;
	public FloatBuffer vertexShadowBuffer;
}

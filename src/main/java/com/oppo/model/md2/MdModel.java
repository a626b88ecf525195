/*
 * Wraps a model held by the native model_jni library behind an integer handle. Load reads the
 * stream into a byte array and passes it with the Config flags to md2LoadModel. On success it
 * keeps the handle and sizes the RenderBuffer float buffers from the triangle count. The fill
 * methods copy per-call settings into the shared Config and let native code write into the
 * RenderBuffer. Getters rewind a buffer to position 0 before returning it, and texture, shadow
 * color and region data are fetched once and served from cache until a flag is reset. Load must
 * succeed first, since the handle-based calls and buffer getters rely on what it sets up.
 */
package com.oppo.model.md2;

import com.lansavia.oneplus.glass.texture.BufferUtils;
import com.lansavia.oneplus.glass.texture.Vector3f;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.FloatBuffer;

public class MdModel {
	public static final int KEY_FRAME_RIGHT_BOTTOM = 0;
	// Two triangles covering the unit square
	private float defaultTexCoords[] = new float[] {
		0.0F, 0.0F,
		
		1.0F, 0.0F,
		0.0F, 1.0F,
		
		1.0F, 0.0F,
		1.0F, 1.0F,
		0.0F, 1.0F
	};
	/**
	 * Handle written by a successful md2LoadModel; it stays 0 until then, and every md2 call below
	 * receives it.
	 */
	private int modelHandle;
	private int textureId;
	/**
	 * Scratch array that getSphereCenter has native code fill with the center's three components;
	 * reused on every call.
	 */
	private float[] sphereCenterValues = new float[3];
	
	/**
	 * Region buffers are allocated only by a Load with clearRegionFlag true: 18 floats (six
	 * vertices of three) for normals and positions, 12 for texture coordinates.
	 */
	private FloatBuffer regionNormalBuffer;
	private FloatBuffer regionTexCoordsBuffer;
	private FloatBuffer regionVertexBuffer;
	
	/**
	 * Each flag turns true once its region buffer is filled; clearRegionBuffer and a
	 * region-clearing Load reset them so the next getter refills.
	 */
	private boolean regionNormalCached;
	private boolean regionTexCoordsCached;
	private boolean regionVertexCached;
	
	/**
	 * Shared parameter block handed to native code: Load and both fillRenderBuffer overloads write
	 * into it, so values from earlier calls persist into later ones.
	 */
	private Config config = new Config();
	/**
	 * Buffers that native fill calls write into; Load replaces them, and the getters return these
	 * same objects rather than copies.
	 */
	private RenderBuffer renderBuffer = new RenderBuffer();
	
	private Vector3f sphereCenter = new Vector3f();
	/**
	 * Cleared by a shadow-enabled Load and by both shadow setters, so getShadowColorBuf re-reads
	 * colors after shadow settings change.
	 */
	private boolean shadowColorCached;
	private boolean texCoordsCached;
	
	static {
		// Runs once at class initialization and must succeed before any native method below can be
		// called.
		System.loadLibrary("model_jni");
		
	}
	
	public native void md2FillRenderBuffer(int modelHandle, Config config, RenderBuffer renderBuffer);
	public native void md2FillRenderBufferII(int modelHandle, Config config, RenderBuffer renderBuffer);
	public native float md2GetCurrentFrames(int modelHandle);
	public native float md2GetFrame(int modelHandle, int start, int end, float percent);
	public native float md2GetMaxCoordinate(int modelHandle, float scale, int axis, int[] frames);
	public native float md2GetMinCoordinate(int modelHandle, float scale, int axis, int[] frames);
	public native int md2GetNumTriangles(int modelHandle);
	public native void md2GetRegionNormalBuffer(int modelHandle, Buffer region_normal_buf);
	public native void md2GetRegionVertexBuffer(int modelHandle, Buffer region_vertex_buf);
	public native void md2GetShadowColorBuffer(int modelHandle, Buffer shadow_color_buf);
	public native float md2GetSphereRadius(int modelHandle);
	public native void md2GetTextureCoordsBuffer(int modelHandle, Buffer texture_coords_buf);
	public native int md2GetTotalFrames(int modelHandle);
	/**
	 * Load treats a return of 0 as success and reads the new handle from out_modelHandle[0].
	 */
	public native int md2LoadModel(int length, byte[] content, Config config, int[] out_modelHandle);
	public native void md2ReleaseModel(int modelHandle);
	public native void md2SetDirtFlag(int modelHandle, boolean dirt);
	public native void md2SetFrame(int modelHandle, float frame);
	public native void md2SetKeyPosition(int modelHandle, float x, float y);
	public native void md2SetKeyVertex(int modelHandle, int vertex);
	public native void md2SetShadowHeight(int modelHandle, float sx);
	public native void md2SetShadowParameters(int modelHandle, float alpha, float method);
	public native void md2GetSphereCenter(int modelHandle, float[] buffer);
	
	public boolean Load(InputStream is, boolean reverseNormal) {
		// Shadows, back normals and region buffers are off and the region frame is 0; compressed
		// becomes true through the next overload.
		return Load(is, reverseNormal, false, false, false, 0);
	}
	
	public boolean Load(InputStream is, boolean reverseNormal, boolean enableBack, boolean clearRegionFlag, boolean enableShadow) {
		return Load(is, reverseNormal, enableBack, clearRegionFlag, enableShadow, 0);
	}
	
	/**
	 * Always passes compressed as true.
	 */
	public boolean Load(InputStream is, boolean reverseNormal, boolean enableBack, boolean clearRegionFlag, boolean enableShadow, int regionFrame) {
		return Load(is, true, reverseNormal, enableBack, clearRegionFlag, enableShadow, regionFrame);
	}
	
	public boolean Load(InputStream is, boolean compressed, boolean reverseNormal, boolean enableBack, boolean clearRegionFlag, boolean enableShadow, int regionFrame) {
		int length = 0;
		
		try {
			length = is.available();
			byte[] content = new byte[length];
			is.read(content);
			int[] outModelHandle = new int[1];
			
			// Load-time flags go into the shared Config, which the native loader receives along
			// with the raw bytes.
			config.compressed = compressed;
			config.reverseNormal = reverseNormal;
			config.enableShadow = enableShadow;
			config.enableBack = enableBack;
			config.regionFrame = regionFrame;
			
			int errorCode = md2LoadModel(length, content, config, outModelHandle);
			// On a nonzero code the handle and buffers from any earlier load are left unchanged.
			if (errorCode != 0) {
				return false;
			}
			modelHandle = outModelHandle[0];
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// Buffers are sized per triangle: 3 vertices, 3 floats per position or normal, 2 per
		// texture coordinate, 4 per shadow color; 100 triangles give 900 vertex floats, 600
		// texture floats and 1200 color floats.
		int numTriangles = getNumTriangles();
		renderBuffer.vertexBuffer = BufferUtils.allocateFloatBuffer(numTriangles * 3 * 3);
		// Reset so getTextureCoordsBuf refills the newly allocated buffer instead of returning it
		// empty.
		texCoordsCached = false;
		renderBuffer.texCoordBuffer = BufferUtils.allocateFloatBuffer(numTriangles * 3 * 2);
		renderBuffer.normalBuffer = BufferUtils.allocateFloatBuffer(numTriangles * 3 * 3);

		// getBackNormalBuf depends on a load with enableBack true, since only then is
		// normalBackBuffer allocated here.
		if (enableBack) {
			renderBuffer.normalBackBuffer = BufferUtils.allocateFloatBuffer(numTriangles * 3 * 3);
		}

		if (clearRegionFlag) {
			regionVertexCached = false;
			regionVertexBuffer = BufferUtils.allocateFloatBuffer(3 * 2 * 3);
			regionNormalCached = false;
			regionNormalBuffer = BufferUtils.allocateFloatBuffer(3 * 2 * 3);
			regionTexCoordsCached = false;
			regionTexCoordsBuffer = BufferUtils.allocateFloatBuffer(3 * 4);
		}

		// getShadowVertexBuf and getShadowColorBuf depend on a load with enableShadow true, which
		// allocates their buffers.
		if (enableShadow) {
			renderBuffer.vertexShadowBuffer = BufferUtils.allocateFloatBuffer(numTriangles * 3 * 3);
			// The new color buffer starts empty, so its cache flag is reset as well.
			shadowColorCached = false;
			renderBuffer.colorShadowBuffer = BufferUtils.allocateFloatBuffer(numTriangles * 3 * 4);
		}
		
		return true;
	}

	/**
	 * Only marks the region buffers stale; each region getter refills its buffer on its next call.
	 */
	public void clearRegionBuffer() {
		regionVertexCached = false;
		regionNormalCached = false;
		regionTexCoordsCached = false;
	}
	
	public boolean containsAnimation() {
		// A model with one frame, or none, counts as not animated.
		return getTotalFrames() > 1;
	}
	
	/**
	 * Only the normal flag and per-axis scales are set here; init, width, height and scale keep
	 * whatever the other overload last stored in Config.
	 */
	public void fillRenderBuffer(boolean enableNormal, float scaleX, float scaleY) {
		config.enableNormal = enableNormal;
		config.scaleX = scaleX;
		config.scaleY = scaleY;

		md2FillRenderBuffer(modelHandle, config, renderBuffer);
	}

	/**
	 * Sets init, size and a single scale; scaleX and scaleY keep their last values in Config.
	 */
	public void fillRenderBuffer(boolean enableNormal, boolean init, float width, float height, float scale) {
		config.enableNormal = enableNormal;
		config.init = init;
		config.width = width;
		config.height = height;
		config.scale = scale;

		md2FillRenderBufferII(modelHandle, config, renderBuffer);
	}
	
	public FloatBuffer getBackNormalBuf() {
		// Rewound to 0 so callers read from the start; holds whatever the last native fill wrote,
		// with no cache step.
		renderBuffer.normalBackBuffer.position(0);
		return renderBuffer.normalBackBuffer;
	}
	
	public float getCurrentFrames() {
		return md2GetCurrentFrames(modelHandle);
	}
	
	public float getFrame(int firstFrame, int secondFrame, float scale) {
		return md2GetFrame(modelHandle, firstFrame, secondFrame, scale);
	}

	public float getMaxCoordinate(float cos, int axis, int frames[]) {
		return md2GetMaxCoordinate(modelHandle, cos, axis, frames);
	}

	public float getMinCoordinate(float cos, int axis, int frames[]) {
		return md2GetMinCoordinate(modelHandle, cos, axis, frames);
	}

	public FloatBuffer getNormalBuf() {
		renderBuffer.normalBuffer.position(0);
		return renderBuffer.normalBuffer;
	}
	
	public int getNumTriangles() {
		return md2GetNumTriangles(modelHandle);
	}
	
	public FloatBuffer getRegionNormalBuf() {
		// Filled from native code on first use after a reset; later calls return it unchanged
		// until clearRegionBuffer or a region-clearing Load.
		if (!regionNormalCached) {
			regionNormalBuffer.position(0);
			md2GetRegionNormalBuffer(modelHandle, regionNormalBuffer);
			regionNormalCached = true;
		}
		return regionNormalBuffer;
	}
	
	public FloatBuffer getRegionTextureCoordsBuf() {
		// Copies the fixed unit-square coordinates instead of asking native code; the second
		// rewind undoes the advance made by put so the buffer reads from 0.
		if (!regionTexCoordsCached) {
			regionTexCoordsBuffer.position(0);
			regionTexCoordsBuffer.put(defaultTexCoords);
			regionTexCoordsBuffer.position(0);
			regionTexCoordsCached = true;
		}
		return regionTexCoordsBuffer;
	}
	
	public FloatBuffer getRegionVertexBuf() {
		if (!regionVertexCached) {
			regionVertexBuffer.position(0);
			md2GetRegionVertexBuffer(modelHandle, regionVertexBuffer);
			regionVertexCached = true;
		}
		return regionVertexBuffer;
	}
	
	public FloatBuffer getShadowColorBuf() {
		// Colors are fetched once and reused until Load or a shadow setter clears
		// shadowColorCached.
		if (!shadowColorCached) {
			renderBuffer.colorShadowBuffer.position(0);
			md2GetShadowColorBuffer(modelHandle, renderBuffer.colorShadowBuffer);
			renderBuffer.colorShadowBuffer.position(0);
			
			shadowColorCached = true;
		}
		return renderBuffer.colorShadowBuffer;
	}
	
	public FloatBuffer getShadowVertexBuf() {
		renderBuffer.vertexShadowBuffer.position(0);
		return renderBuffer.vertexShadowBuffer;
	}
	
	public Vector3f getSphereCenter() {
		// Refreshed from native code on each call, but the same Vector3f instance is returned
		// every time, so a held reference changes with later calls.
		md2GetSphereCenter(modelHandle, sphereCenterValues);
		
		sphereCenter.setFromArray(sphereCenterValues);
		return sphereCenter;
	}
	
	public float getSphereRadius() {
		return md2GetSphereRadius(modelHandle);
	}
	
	public FloatBuffer getTextureCoordsBuf() {
		// Fetched once after each Load; only Load clears texCoordsCached, so later calls return
		// the cached coordinates.
		if (!texCoordsCached) {
			renderBuffer.texCoordBuffer.position(0);
			md2GetTextureCoordsBuffer(modelHandle, renderBuffer.texCoordBuffer);
			renderBuffer.texCoordBuffer.position(0);

			texCoordsCached = true;
		}
		return renderBuffer.texCoordBuffer;
	}
	
	public int getTextureId() {
		return textureId;
	}
	
	public int getTotalFrames() {
		return md2GetTotalFrames(modelHandle);
	}
	
	public FloatBuffer getVertexBuf() {
		renderBuffer.vertexBuffer.position(0);
		return renderBuffer.vertexBuffer;
	}

	public void releaseModel() {
		// Frees the native model for the stored handle; a new Load is needed before further native
		// calls.
		md2ReleaseModel(modelHandle);
	}
	
	public void setDirtFlag(boolean dirt) {
		md2SetDirtFlag(modelHandle, dirt);
	}

	public void setFrame(float frame) {
		md2SetFrame(modelHandle, frame);
	}

	public void setKeyPosition(float x, float y) {
		md2SetKeyPosition(modelHandle, x, y);
	}

	public void setKeyVertex(int vertex) {
		md2SetKeyVertex(modelHandle, vertex);
	}

	/**
	 * Clears the cache so the next getShadowColorBuf re-reads colors computed with the new height.
	 */
	public void setShadowHeight(float sx) {
		md2SetShadowHeight(modelHandle, sx);
		shadowColorCached = false;
	}

	/**
	 * Also clears the shadow color cache, as setShadowHeight does.
	 */
	public void setShadowParameters(float alpha, float percent) {
		md2SetShadowParameters(modelHandle, alpha, percent);
		shadowColorCached = false;
	}
	
	public void setTextureId(int textureId) {
		this.textureId = textureId;
	}

	/**
	 * Parameter block read by native code: Load sets the load flags and region frame, the fill
	 * overloads set the normal flag, init, size and scale fields.
	 */
	public static class Config {
	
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

	/**
	 * Fields stay null until Load allocates them; the back-normal and shadow buffers are allocated
	 * only when those options are enabled.
	 */
	public static class RenderBuffer {
		public FloatBuffer colorShadowBuffer;
		public FloatBuffer normalBackBuffer;
		public FloatBuffer normalBuffer;
		public FloatBuffer texCoordBuffer;
		public FloatBuffer vertexBuffer;
		public FloatBuffer vertexShadowBuffer;
	}
}

/*
 * Groups per-vertex float buffers with hidden and selected flags as public fields, while type and
 * index go through accessors that store and return values unchanged.
 */
package com.oppo.model.ms3d;

import java.nio.FloatBuffer;

public class Ms3dVertexData {
	private byte type;
	private int index;

	public FloatBuffer vertexBuffer;
	public FloatBuffer normalBuffer;
	public FloatBuffer colorBuffer;
	public FloatBuffer texCoordBuffer;
	public FloatBuffer boneWeightBuffer;
	public boolean hidden;
	public boolean selected;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return this.index;
	}
}

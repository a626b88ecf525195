/*
 * Holds a material's texture name, ambient, diffuse, specular and emissive color arrays,
 * shininess, transparency and mode, each stored as given by its setter, with arrays kept by
 * reference rather than copied.
 */
package com.oppo.model.ms3d;

public class Ms3dMaterial {

	private String texture;

	private float[] ambient;
	private float[] diffuse;
	private float[] specular;
	private float[] emissive;
	private float shininess;
	private float transparency;
	private short mode;

	public void setTransparency(float transparency) {
		this.transparency = transparency;
	}

	public void setTexture(String texture) {
		this.texture = texture;
	}

	public void setMode(short mode) {
		this.mode = mode;
	}

	public void setAmbient(float[] ambient) {
		this.ambient = ambient;
	}

	public void setShininess(float shininess) {
		this.shininess = shininess;
	}

	public void setDiffuse(float[] diffuse) {
		this.diffuse = diffuse;
	}

	public void setSpecular(float[] specular) {
		this.specular = specular;
	}

	public void setEmissive(float[] emissive) {
		this.emissive = emissive;
	}
}

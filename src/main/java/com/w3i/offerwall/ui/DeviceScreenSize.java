/*
 * Plain holder for the screen measurements: the setters only store values and nothing is computed
 * here. Of the six fields only diagonalInches and density can be read back, by
 * ScreenDependendSize, MainLayoutParams and OfferwallTopBar.
 */
package com.w3i.offerwall.ui;

/**
 * Size of the device screen in pixels and inches, and its density.
 */
public class DeviceScreenSize {
	private int heightPixels;
	private int widthPixels;
	private float widthInches;
	private float heightInches;
	private float diagonalInches;
	/**
	 * Zero until set; ScreenDependendSize then scales by 1 instead.
	 */
	private float density;

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
	}

	public void setWidthInches(float widthInches) {
		this.widthInches = widthInches;
	}

	public void setHeightInches(float heightInches) {
		this.heightInches = heightInches;
	}

	public void setDiagonalInches(float diagonalInches) {
		this.diagonalInches = diagonalInches;
	}

	public float getDiagonalInches() {
		return diagonalInches;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public float getDensity() {
		return density;
	}
}

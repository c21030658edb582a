package com.w3i.offerwall.ui;

/**
 * A size in dip given for four screen classes: small phones (under 4 inches), phones (under 6),
 * 7 inch tablets (under 9) and larger tablets. setScreensizes picks the one for the screen and puts
 * it, in pixels, in size.
 */
public class ScreenDependendSize {
	public int size;

	private final int[] sizes;

	public ScreenDependendSize(int smallPhone, int phone, int smallTablet, int tablet) {
		sizes = new int[] { smallPhone, phone, smallTablet, tablet };
		size = smallPhone;
	}

	public static void setScreensizes(DeviceScreenSize screenSize, ScreenDependendSize... screenDependendSizes) {
		float diagonal = screenSize.getDiagonalInches();
		int index = diagonal < 4 ? 0 : diagonal < 6 ? 1 : diagonal < 9 ? 2 : 3;
		float density = screenSize.getDensity() > 0 ? screenSize.getDensity() : 1;
		for (ScreenDependendSize dependendSize : screenDependendSizes) {
			dependendSize.size = Math.round(dependendSize.sizes[index] * density);
		}
	}
}

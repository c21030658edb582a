package com.w3i.offerwall.ui;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.w3i.offerwall.Constants;

/**
 * Layout of an SDK screen: the whole screen on phones, a centred box of Constants' 7 or 10 inch size
 * on tablets.
 */
public class MainLayoutParams extends RelativeLayout.LayoutParams {
	public MainLayoutParams(Activity activity, DeviceScreenSize screenSize) {
		super(MATCH_PARENT, MATCH_PARENT);
		float diagonal = screenSize.getDiagonalInches();
		if (diagonal >= 9) {
			width = Constants.width10inch;
			height = Constants.height10inch;
		} else if (diagonal >= 6) {
			width = Constants.width7inch;
			height = Constants.height7inch;
		}
		addRule(RelativeLayout.CENTER_IN_PARENT);
	}
}

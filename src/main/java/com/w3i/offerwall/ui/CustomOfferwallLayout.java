/*
 * A RelativeLayout that keeps the DeviceScreenSize passed to its constructor and adds no other
 * behavior.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.widget.RelativeLayout;

public class CustomOfferwallLayout extends RelativeLayout {

	private DeviceScreenSize screenSize;
	
	public CustomOfferwallLayout(Context context, DeviceScreenSize size) {
		super(context);
		screenSize = size;
	}

}

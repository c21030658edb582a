package com.w3i.offerwall.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Drops the listeners and drawables a view tree holds, so a finished screen keeps nothing alive.
 */
public class Unbinder {
	public static void unbindReferences(View view) {
		if (view == null) {
			return;
		}
		view.setOnClickListener(null);
		view.setBackgroundDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindReferences(group.getChildAt(i));
			}
			// An AdapterView takes its children from its adapter and refuses removeAllViews.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}

package com.w3i.offerwall.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * One-line text that scrolls when it is longer than its cell.
 */
public class ScrollingTextView extends TextView {
	public ScrollingTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * The marquee runs only in a focused view, so every row's name reports focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}

/*
 * Builds the top bar in code: a background chosen by orientation and screen size, two equal-width
 * text tabs in a LinearLayout on the left and a close image on the right. select swaps the pressed
 * and normal looks between the tabs. The bar sets no click handling of its own, so callers pass
 * listeners in and call setRewardsSelected or setHistorySelected themselves when the tab changes.
 * release detaches listeners and drawables and leaves the bar empty.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.manager.ImageService;

/**
 * Bar at the top of the SDK screens: the Rewards and History tabs and the close button, drawn with
 * ThemeManager's images and colours.
 */
public class OfferwallTopBar extends RelativeLayout {
	public static final int ID_TABS = 2601;
	public static final int ID_CLOSE = 2602;

	private LinearLayout tabs = null;
	private TextView rewards = null;
	private TextView history = null;
	private ImageView close = null;

	/**
	 * On a 7 inch tablet with density 1.5 a tab is 110 × 1.5 = 165 px wide and the close button 35
	 * × 1.5 = 52.5, rounded to 53 px.
	 */
	private ScreenDependendSize tabWidth = new ScreenDependendSize(80, 90, 110, 120);
	private ScreenDependendSize closeSize = new ScreenDependendSize(30, 35, 35, 35);

	public OfferwallTopBar(Context context, DeviceScreenSize screenSize) {
		super(context);
		ScreenDependendSize.setScreensizes(screenSize, tabWidth, closeSize);
		ThemeManager theme = ThemeManager.getInstance();
		ImageService images = new ImageService();
		// Any diagonal of 6 inches or more counts as high resolution; a 7 inch tablet held in
		// portrait gets getTopBarPortraitHighResolution.
		boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		boolean high = screenSize.getDiagonalInches() >= 6;
		String background = landscape ? (high ? theme.getTopBarLandscapeHighResolution() : theme.getTopBarLandscapeLowResolution())
				: (high ? theme.getTopBarPortraitHighResolution() : theme.getTopBarPortraitLowResolution());
		setBackgroundDrawable(images.getDrawableImage(context, background));

		rewards = createTab(context, "Rewards");
		history = createTab(context, "History");
		tabs = new LinearLayout(context);
		tabs.setId(ID_TABS);
		tabs.addView(rewards, new LinearLayout.LayoutParams(tabWidth.size, LayoutParams.MATCH_PARENT));
		tabs.addView(history, new LinearLayout.LayoutParams(tabWidth.size, LayoutParams.MATCH_PARENT));
		// Width wraps the two tabs, so the left part of the bar is 2 × tabWidth.size wide.
		LayoutParams tabsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsParams.addRule(ALIGN_PARENT_LEFT);
		addView(tabs, tabsParams);

		close = new ImageView(context);
		close.setId(ID_CLOSE);
		close.setImageDrawable(images.getDrawableImage(context, theme.getCloseButton()));
		LayoutParams closeParams = new LayoutParams(closeSize.size, closeSize.size);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.addRule(CENTER_VERTICAL);
		addView(close, closeParams);
		// The bar starts with Rewards shown as selected.
		setRewardsSelected();
	}

	private TextView createTab(Context context, String text) {
		TextView tab = new TextView(context);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setClickable(true);
		return tab;
	}

	/**
	 * The selected tab shows the pressed button and the active text colour, the other the normal
	 * ones.
	 */
	private void select(TextView selected, TextView other) {
		// Each switch reloads both drawables through a new ImageService.
		ThemeManager theme = ThemeManager.getInstance();
		ImageService images = new ImageService();
		selected.setBackgroundDrawable(images.getDrawableImage(getContext(), theme.getButtonPressed()));
		selected.setTextColor(theme.getColor(ThemeManager.ACTIVE_BUTTON_TEXT_COLOR));
		other.setBackgroundDrawable(images.getDrawableImage(getContext(), theme.getButtonNormal()));
		other.setTextColor(theme.getColor(ThemeManager.INACTIVE_BUTTON_TEXT_COLOR));
	}

	public void setHistorySelected() {
		select(history, rewards);
	}

	public void setRewardsSelected() {
		select(rewards, history);
	}

	public void setHistoryListener(View.OnClickListener listener) {
		history.setOnClickListener(listener);
	}

	public void setRewardsListener(View.OnClickListener listener) {
		rewards.setOnClickListener(listener);
	}

	public void setCloseListener(View.OnClickListener listener) {
		close.setOnClickListener(listener);
	}

	/**
	 * Hides the tabs, leaving the close button.
	 */
	public void hideButton() {
		// GONE rather than INVISIBLE, so the tabs take no space; the close button keeps its
		// right-aligned place.
		tabs.setVisibility(View.GONE);
	}

	/**
	 * After this the bar has no children, while the fields still refer to the detached views.
	 */
	public void release() {
		rewards.setOnClickListener(null);
		history.setOnClickListener(null);
		close.setOnClickListener(null);
		rewards.setBackgroundDrawable(null);
		history.setBackgroundDrawable(null);
		close.setImageDrawable(null);
		setBackgroundDrawable(null);
		removeAllViews();
	}
}

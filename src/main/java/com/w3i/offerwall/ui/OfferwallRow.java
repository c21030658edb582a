/*
 * Builds one row of the offer list in code: a RelativeLayout with the icon on the left and the
 * name above the short message to its right, sized per screen class and coloured from
 * ThemeManager. settingListData fills the row for one offer and starts the icon download; release
 * empties the row.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.manager.ImageService;

/**
 * One offer in the offer list: its icon, name and short conversion message.
 */
public class OfferwallRow extends RelativeLayout {
	/**
	 * Fixed view ids let the RIGHT_OF and BELOW rules below point at sibling views.
	 */
	public static final int ID_ICON = 2701;
	public static final int ID_NAME = 2702;
	public static final int ID_SHORT_MESSAGE = 2703;

	private ImageView icon = null;
	private TextView name = null;
	private TextView shortMessage = null;

	/**
	 * Values in dip per screen class; on a 5 inch phone with density 2 the icon becomes 60 × 2 =
	 * 120 px and the padding 5 × 2 = 10 px.
	 */
	private ScreenDependendSize iconSize = new ScreenDependendSize(45, 60, 60, 60);
	private ScreenDependendSize padding = new ScreenDependendSize(5, 5, 10, 10);

	public OfferwallRow(Context context, DeviceScreenSize screenSize) {
		super(context);
		// Must run before any LayoutParams below reads size, or they would get the unscaled
		// small-phone values.
		ScreenDependendSize.setScreensizes(screenSize, iconSize, padding);
		ThemeManager theme = ThemeManager.getInstance();
		setBackgroundDrawable(new ImageService().getDrawableImage(context, theme.getOfferBackgroundImage()));

		icon = new ImageView(context);
		icon.setId(ID_ICON);
		LayoutParams iconParams = new LayoutParams(iconSize.size, iconSize.size);
		iconParams.addRule(ALIGN_PARENT_LEFT);
		iconParams.addRule(CENTER_VERTICAL);
		iconParams.setMargins(padding.size, 0, padding.size, 0);
		addView(icon, iconParams);

		name = new TextView(context);
		name.setId(ID_NAME);
		name.setTextColor(theme.getColor(ThemeManager.OFFER_NAME_COLOR));
		name.setTypeface(Typeface.DEFAULT_BOLD);
		LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RIGHT_OF, ID_ICON);
		nameParams.addRule(ALIGN_PARENT_TOP);
		nameParams.setMargins(0, padding.size, 0, 0);
		addView(name, nameParams);

		shortMessage = new TextView(context);
		shortMessage.setId(ID_SHORT_MESSAGE);
		shortMessage.setTextColor(theme.getColor(ThemeManager.SHORT_DESCRIPTION_COLOR));
		LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RIGHT_OF, ID_ICON);
		messageParams.addRule(BELOW, ID_NAME);
		addView(shortMessage, messageParams);
	}

	public void settingListData(OfferBasic offer) {
		name.setText(offer.getDisplayName());
		shortMessage.setText(offer.getShortConversionActionMessage());
		// The icon loads asynchronously, so it can appear after the text; a null or empty url
		// leaves the icon as it was.
		new ImageDownloader().download(offer.getSmallIconUrl(), icon);
	}

	public void release() {
		icon.setImageDrawable(null);
		setBackgroundDrawable(null);
		removeAllViews();
	}
}

/*
 * Builds a vertical screen that shows one offer's details: a top bar, a content column and a
 * bottom bar. The constructor runs a fixed sequence. init loads the button and separator images
 * and resolves the screen-dependent sizes. createViews builds and nests the children, setupLayouts
 * gives them weighted params that read those sizes, and setupViews applies backgrounds and text
 * size. setOffer fills the inner OfferDescription and the web-view-backed ScrollTextView from an
 * OfferBasic, and makes the proceed image record a click for that offer. release clears images and
 * children and destroys the web view, so it belongs at the end of the layout's life.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.ImageService;

/**
 * Layout to show the details of a selected {@link OfferBasic}.
 */
public class OfferDescriptionLayout extends LinearLayout {

    /**
     * Header holding the close control: setOnCloseListener forwards to it, and setupViews calls
     * its hideButton.
     */
    private OfferwallTopBar topBar = null;

    private OfferDescription description = null;

    private ImageView separator = null;

    private ScrollTextView fullDescription = null;

    private ImageView proceed = null;

    private OfferwallBottomBar bottomBar = null;

    /**
     * Inner vertical column holding description, separator, full description and proceed button,
     * so that group as a whole takes the space between the two bars.
     */
    private LinearLayout offerDescriptionLayout = null;

    /**
     * Offer last passed to setOffer; the proceed listener reads this field when it is clicked, not
     * when it is created.
     */
    private OfferBasic offer = null;

    /**
     * Read once in setupViews; the title and short description colors below are read by
     * OfferDescription.setupViews during construction.
     */
    private int backgroundColor = Color.WHITE;

    private int titleColor = Color.BLACK;

    private int shortDescriptionColor = Color.GRAY;

    private Drawable proceedBackground = null;

    private Drawable separatorBackground = null;

    /**
     * Holds four candidate values; init passes it to ScreenDependendSize.setScreensizes with the
     * device screen size before setupLayouts reads its size field.
     */
    private ScreenDependendSize topBarHeight = new ScreenDependendSize(35, 40, 40, 40);

    private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(30, 35, 35, 35);

    private ScreenDependendSize proceedHeight = new ScreenDependendSize(35, 40, 40, 50);

    private ScreenDependendSize proceedWidth = new ScreenDependendSize(140, 160, 200, 200);

    private ScreenDependendSize iconSize = new ScreenDependendSize(60, 80, 100, 120);

    /**
     * Used both as the separator's top margin and as the proceed button's top and bottom margins.
     */
    private ScreenDependendSize proceedPadding = new ScreenDependendSize(10, 10, 10, 10);

    private ScreenDependendSize descriptionPadding = new ScreenDependendSize(10, 10, 10, 10);

    /**
     * View ids for the children; the RIGHT_OF and BELOW rules in OfferDescription find siblings by
     * ID_DESCRIPTION_ICON and ID_DESCRIPTION_TITLE, so those values must stay distinct.
     */
    private static final int ID_OFFER_DESCRIPTION = 3000;

    private static final int ID_DESCRIPTION_ICON = 3001;

    private static final int ID_DESCRIPTION_TITLE = 3002;

    private static final int ID_DESCRIPTION_SHORT = 3003;

    private static final int ID_FULL_MESSAGE = 3004;

    private static final int ID_SEPARATOR = 3005;

    private static final int ID_PROCEED = 3006;

    private static final int ID_TOPBAR = 3007;

    private static final int ID_BOTTOMBAR = 3008;

    private static final int ID_DESCRIPTION_LAYOUT = 3009;

    /**
     * OfferDescriptionLayout Constructor.
     *
     * @param context
     */
    public OfferDescriptionLayout(Context context, DeviceScreenSize screenSize) {
	super(context);
	// Order matters: init must resolve the sizes before setupLayouts reads them, and createViews
	// must build the children before setupLayouts and setupViews dereference them.
	init(context, screenSize);
	createViews(context, screenSize);
	setupLayouts();
	setupViews();
    }

    /**
     * Initializes the Layout.
     *
     * @param context
     */
    public void init(Context context, DeviceScreenSize screenSize) {
	// Both images are loaded by asset name through ImageService and kept in fields so release can
	// drop them.
	proceedBackground = new ImageService().getDrawableImage(context, "click_here_btn.png");
	separatorBackground = new ImageService().getDrawableImage(context, "line.png");
	// Every ScreenDependendSize field of this class is passed, because setupLayouts and
	// OfferDescription.setupLayouts read size from all seven.
	ScreenDependendSize.setScreensizes(screenSize, bottomBarHeight, proceedHeight, proceedWidth, topBarHeight,
		iconSize, proceedPadding, descriptionPadding);
    }

    /**
     * Creates the Views.
     */
    public void createViews(Context context, DeviceScreenSize screenSize) {
	offerDescriptionLayout = new LinearLayout(context);
	offerDescriptionLayout.setId(ID_DESCRIPTION_LAYOUT);

	topBar = new OfferwallTopBar(context, screenSize);
	topBar.setId(ID_TOPBAR);

	description = new OfferDescription(context);
	description.setId(ID_OFFER_DESCRIPTION);

	separator = new ImageView(context);
	separator.setId(ID_SEPARATOR);

	fullDescription = new ScrollTextView(context);
	fullDescription.setId(ID_FULL_MESSAGE);

	proceed = new ImageView(context);
	proceed.setId(ID_PROCEED);

	bottomBar = new OfferwallBottomBar(context, screenSize);
	bottomBar.setId(ID_BOTTOMBAR);

	setOrientation(LinearLayout.VERTICAL);
	offerDescriptionLayout.setOrientation(LinearLayout.VERTICAL);

	// Add order is the on-screen order from top to bottom: the icon and title block, the separator
	// line, the scrolling full text, then the proceed button.
	offerDescriptionLayout.addView(description);
	offerDescriptionLayout.addView(separator);
	offerDescriptionLayout.addView(fullDescription);
	offerDescriptionLayout.addView(proceed);

	// This layout stacks the top bar, the content column and the bottom bar, in that order.
	addView(topBar);
	addView(offerDescriptionLayout);
	addView(bottomBar);
    }

    /**
     * Creates the Layouts and sets it for the Views.
     */
    public void setupLayouts() {
	// Both levels sum to 100. The outer weights 0.1 + 99.8 + 0.1 give nearly all spare height to
	// the content column, and the inner 0.1 + 0.1 + 99.7 + 0.1 give it to fullDescription. With
	// 500 px spare, fullDescription gets 498.5 px and each other child 0.5 px.
	setWeightSum(100F);
	offerDescriptionLayout.setWeightSum(100F);

	LinearLayout.LayoutParams descriptionParams = new LayoutParams(LayoutParams.FILL_PARENT,
		LayoutParams.WRAP_CONTENT, 0.1F);
	// Fixed 5 px margins, unlike the screen-scaled margins used for the other children.
	descriptionParams.setMargins(5, 5, 5, 5);
	description.setLayoutParams(descriptionParams);

	LinearLayout.LayoutParams separatorParams = new LayoutParams(LayoutParams.FILL_PARENT,
		LayoutParams.WRAP_CONTENT, 0.1F);
	separatorParams.setMargins(0, proceedPadding.size, 0, 0);
	separator.setLayoutParams(separatorParams);

	LinearLayout.LayoutParams fullDescriptionParams = new LayoutParams(LayoutParams.FILL_PARENT,
		LayoutParams.WRAP_CONTENT, 99.7F);
	fullDescriptionParams.setMargins(descriptionPadding.size, 0, descriptionPadding.size, 0);
	fullDescription.setLayoutParams(fullDescriptionParams);

	// The button has a fixed scaled width and height and is centered horizontally within the
	// column.
	LinearLayout.LayoutParams proceedParams = new LayoutParams(proceedWidth.size, proceedHeight.size, 0.1F);
	proceedParams.setMargins(0, proceedPadding.size, 0, proceedPadding.size);
	proceedParams.gravity = Gravity.CENTER_HORIZONTAL;
	proceed.setLayoutParams(proceedParams);

	// The bars get explicit scaled heights; their 0.1 weight adds only a sliver of the spare
	// space.
	LinearLayout.LayoutParams topBarParams = new LayoutParams(LayoutParams.FILL_PARENT, topBarHeight.size, 0.1F);
	topBar.setLayoutParams(topBarParams);

	LinearLayout.LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT,
		LayoutParams.WRAP_CONTENT, 99.8F);
	offerDescriptionLayout.setLayoutParams(contentParams);

	LinearLayout.LayoutParams bottomBarParams = new LayoutParams(LayoutParams.FILL_PARENT, bottomBarHeight.size,
		0.1F);
	bottomBar.setLayoutParams(bottomBarParams);
    }

    /**
     * Sets the properties of the Views.
     */
    public void setupViews() {
	// The separator and proceed views have no image source and draw only these backgrounds.
	proceed.setBackgroundDrawable(proceedBackground);
	separator.setBackgroundDrawable(separatorBackground);

	topBar.hideButton();

	// Sets the web view's default font size, not a TextView size.
	fullDescription.setTextSize(15);

	// Replaces the background drawable that OfferwallBottomBar set on itself in its constructor
	// with plain gray.
	bottomBar.setBackgroundColor(Color.GRAY);
	setBackgroundColor(backgroundColor);
    }

    /**
     * Sets the connected Offer.
     */
    public void setOffer(OfferBasic selectedOffer) {
	// selectedOffer must be non-null, since its getters are called directly. Each call replaces
	// the proceed listener, so repeated calls leave exactly one.
	offer = selectedOffer;
	this.description.setTitle(offer.getDisplayName());
	this.description.setShortDescription(offer.getShortConversionActionMessage());
	this.description.setIcon(offer.getSmallIconUrl());
	// The full message is wrapped as HTML by ScrollTextView.setText, so markup inside it is
	// rendered.
	this.fullDescription.setText(offer.getFullConversionActionMessage());
	setOnProceedClicked(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Reads the offer field at click time, so it records whichever offer setOffer received
		// most recently.
		AsyncTaskManager.getInstance().saveOfferClick(offer);
	    }
	});
    }

    /**
     * Sets the Listener on the close button.
     *
     * @param closeListener
     */
    public void setOnCloseListener(OnClickListener closeListener) {
	topBar.setCloseListener(closeListener);
    }

    /**
     * Releases the object. Sets to null the objects for GarbageCollector to use.
     */
    public void release() {
	// Each cleared field is set to null, which turns setIcon and setOnProceedClicked, both
	// null-checked, into no-ops afterwards.
	if (description != null) {
	    description.release();
	    description = null;
	}
	if (proceed != null) {
	    proceed.setBackgroundDrawable(null);
	    proceed = null;
	}
	if (separator != null) {
	    separator.setBackgroundDrawable(null);
	    separator = null;
	}

	// Drops the drawable references loaded in init.
	separatorBackground = null;
	proceedBackground = null;
	// Detaches the bars and content from this layout, then destroys the web view that shows the
	// full description. topBar and bottomBar are not released here.
	removeAllViews();
	fullDescription.webView.destroy();
    }

    /**
     * Sets the Icon on the description.
     *
     * @param url
     */
    public void setIcon(String url) {
	// Delegates to OfferDescription and does nothing once release has nulled description.
	if (description != null) {
	    description.setIcon(url);
	}
    }

    /**
     * Sets the Listener on the proceed button.
     *
     * @param listener
     */
    public void setOnProceedClicked(OnClickListener listener) {
	if (proceed != null) {
	    proceed.setOnClickListener(listener);
	}
    }

    /**
     * Description and icon for a selected {@link OfferBasic}.
     */
    private class OfferDescription extends RelativeLayout {

	/**
	 * Icon on the left, centered vertically; title and short description are placed to its right
	 * through id rules.
	 */
	private ImageView icon = null;

	private TextView title = null;

	private TextView shortDescription = null;

	/**
	 * OfferDescription Constructor.
	 *
	 * @param context
	 */
	public OfferDescription(Context context) {
	    super(context);
	    // Same fixed order as the outer class. As a non-static inner class it reads iconSize,
	    // descriptionPadding and the color fields of the enclosing layout, which are already
	    // resolved when it is created in createViews.
	    init();
	    createViews(context);
	    setupLayouts();
	    setupViews();
	}

	/**
	 * Initializes the Layout.
	 */
	private void init() {

	}

	/**
	 * Creates the Views.
	 *
	 * @param context
	 */
	private void createViews(Context context) {
	    icon = new ImageView(context);
	    title = new TextView(context);
	    shortDescription = new TextView(context);
	    // The ids must be set so the RIGHT_OF and BELOW rules in setupLayouts can resolve these
	    // siblings.
	    icon.setId(ID_DESCRIPTION_ICON);
	    title.setId(ID_DESCRIPTION_TITLE);
	    shortDescription.setId(ID_DESCRIPTION_SHORT);

	    addView(icon);
	    addView(title);
	    addView(shortDescription);
	}

	/**
	 * Creates the Layouts and sets it for the Views.
	 */
	private void setupLayouts() {
	    // Square icon of iconSize, at the left edge and centered vertically in the block.
	    RelativeLayout.LayoutParams iconParams = new LayoutParams(iconSize.size, iconSize.size);
	    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    icon.setLayoutParams(iconParams);

	    RelativeLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT);
	    titleParams.setMargins(descriptionPadding.size, 0, descriptionPadding.size, 0);
	    titleParams.addRule(RelativeLayout.RIGHT_OF, ID_DESCRIPTION_ICON);
	    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    title.setLayoutParams(titleParams);

	    RelativeLayout.LayoutParams shortDescriptionParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT);
	    // The short description sits below the title and right of the icon, with an extra top
	    // margin of descriptionPadding separating it from the title.
	    shortDescriptionParams.setMargins(descriptionPadding.size, descriptionPadding.size, descriptionPadding.size, 0);
	    shortDescriptionParams.addRule(RelativeLayout.RIGHT_OF, ID_DESCRIPTION_ICON);
	    shortDescriptionParams.addRule(RelativeLayout.BELOW, ID_DESCRIPTION_TITLE);
	    shortDescription.setLayoutParams(shortDescriptionParams);
	}

	/**
	 * Sets the properties of the Views.
	 */
	private void setupViews() {
	    // Bold 18 sp title and 15 sp short description, colored from the enclosing layout's fields
	    // (black and gray by default).
	    title.setTextColor(titleColor);
	    title.setTypeface(Typeface.DEFAULT_BOLD);
	    title.setTextSize(18);

	    shortDescription.setTextColor(shortDescriptionColor);
	    shortDescription.setTextSize(15);
	}

	/**
	 * Releases the object by removing its Views.
	 */
	public void release() {
	    // Only detaches the icon and texts; the outer release then nulls its own reference to this
	    // block.
	    removeAllViews();
	}

	/**
	 * Sets the Icon on the description.
	 *
	 * @param url
	 */
	public void setIcon(String url) {
	    // Each call uses a new ImageDownloader to fill the icon from the given url.
	    new ImageDownloader().download(url, icon);
	}

	public void setTitle(String text) {
	    title.setText(text);
	}

	public void setShortDescription(String text) {
	    shortDescription.setText(text);
	}
    }

    /**
     * ScrollView to show a text.
     */
    private class ScrollTextView extends ScrollView {

	/**
	 * Renders the full description as HTML inside this ScrollView. The outer release calls destroy
	 * on it directly.
	 */
	private WebView webView = null;

	/**
	 * ScrollTextView Constructor.
	 *
	 * @param context
	 */
	public ScrollTextView(Context context) {
	    super(context);
	    webView = new WebView(context);
	    // JavaScript stays disabled, so the message is shown as static HTML.
	    webView.getSettings().setJavaScriptEnabled(false);
	    addView(webView);
	}

	/**
	 * Sets the text content.
	 *
	 * @param text
	 */
	public void setText(String text) {
	    // The text is wrapped in html tags and then a gray font tag, so markup inside it renders.
	    // For example, "Install <b>App</b>" shows App in bold, in gray.
	    String htmlData = "<html>" + text + "</html>";
	    String mimeType = "text/html";
	    String encoding = "utf-8";
	    String htmlTextGray = "<font color='gray'>" + htmlData + "</font>";
	    // No base URL or history URL is passed, and the string is treated as UTF-8 HTML.
	    webView.loadDataWithBaseURL(null, htmlTextGray, mimeType, encoding, null);
	}

	/**
	 * Sets the text size.
	 *
	 * @param size
	 */
	public void setTextSize(int size) {
	    webView.getSettings().setDefaultFontSize(size);
	}
    }

}

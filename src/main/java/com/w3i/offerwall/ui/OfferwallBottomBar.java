/*
 * Draws the strip at the bottom of the offerwall. On the left is a "Powered by" label with a bold
 * name beside it; on the right are an underlined Privacy link and a help image. The constructor
 * loads images, resolves screen sizes, builds, places and styles the children, then collects app
 * and device details into string fields. The Privacy link opens a web page. The help image opens a
 * confirmation dialog whose positive button starts an email draft carrying those collected
 * details. Both first check connectivity and show a no-connection dialog instead when offline.
 * release clears listeners, drawables and children.
 */
package com.w3i.offerwall.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bar shown in the {@link OfferwallLayout} at the bottom.
 */
public class OfferwallBottomBar extends RelativeLayout {

    /**
     * These ids let the RIGHT_OF, ALIGN_TOP and LEFT_OF rules in setupLayouts reference sibling
     * views.
     */
    public static final int ID_POWERED_BY = 2501;

    public static final int ID_W3i_MOBILE_SOLUTIONS = 2502;

    public static final int ID_PRIVACY = 2503;

    public static final int ID_QUESTION_MARK = 2504;

    private TextView poweredBy = null;

    private TextView w3iMobileSolutions = null;

    private TextView privacy = null;

    private ImageView questionMark = null;

    private Drawable questionMarkDrawable = null;

    private Drawable backgroundDrawable = null;

    /**
     * Checked by the dialog's positive-button handler; every assignment in this class sets it to
     * true.
     */
    private boolean createLog = true;

    private SpannableString privacyContent = null;

    private final int poweredByTextColor = Color.WHITE;

    private final int w3iMobileSolutionsTextColor = Color.WHITE;

    private final int privacyTextColor = Color.WHITE;

    /**
     * The same 30 is used for every screen class, while horizontalPadding grows from 5 to 10 on
     * the two larger classes.
     */
    private ScreenDependendSize questionMarkSize = new ScreenDependendSize(30, 30, 30, 30);

    private ScreenDependendSize horizontalPadding = new ScreenDependendSize(5, 5, 10, 10);

    /**
     * Lines of the support email body, filled once by setLogDetails at construction. The timestamp
     * therefore shows when the bar was built, not when the email is sent.
     */
    private String appId;
    private String w3ideviceId;
    private String datetime;
    private String maclan;
    private String androidId;
    private String deviceId;
    private String serialnumber;

    /**
     * OfferwallBottomBar Constructor.
     *
     * @param context
     */
    public OfferwallBottomBar(Context context, DeviceScreenSize screenSize) {
	super(context);
	// Images are loaded and sizes resolved before setupLayouts reads them. setLogDetails runs last
	// and only fills strings.
	init();
	setupScreenParams(screenSize);
	createViews(context);
	setupLayouts();
	setupViews();
	setLogDetails();
    }

    /**
     * Initializes the Layout.
     */
    private void init() {
	// getContext is usable here because super(context) has already run.
	questionMarkDrawable = new ImageService().getDrawableImage(getContext(), "help_btn.png");
	backgroundDrawable = new ImageService().getDrawableImage(getContext(), "powered_by_BG.png");
    }

    /**
     * Applies the screen dependent sizes.
     */
    private void setupScreenParams(DeviceScreenSize screenSize) {
	ScreenDependendSize.setScreensizes(screenSize, questionMarkSize, horizontalPadding);
    }

    /**
     * Creates the Views.
     *
     * @param context
     */
    private void createViews(Context context) {
	poweredBy = new TextView(context);
	w3iMobileSolutions = new TextView(context);
	privacy = new TextView(context);
	questionMark = new ImageView(context);

	poweredBy.setId(ID_POWERED_BY);
	w3iMobileSolutions.setId(ID_W3i_MOBILE_SOLUTIONS);
	privacy.setId(ID_PRIVACY);
	questionMark.setId(ID_QUESTION_MARK);

	addView(poweredBy);
	addView(w3iMobileSolutions);
	addView(privacy);
	addView(questionMark);
    }

    /**
     * Creates the Layouts and sets it for the Views.
     */
    private void setupLayouts() {

	// "Powered by" sits at the left edge, centered vertically, with horizontalPadding as its left
	// margin.
	LayoutParams poweredByParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	poweredByParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	poweredByParams.addRule(RelativeLayout.CENTER_VERTICAL);
	poweredByParams.setMargins(horizontalPadding.size, 0, 0, 0);
	poweredBy.setLayoutParams(poweredByParams);

	LayoutParams w3iMobileSolutionsParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
		LayoutParams.WRAP_CONTENT);
	// The name follows "Powered by" with top edges aligned, so both read as one line.
	w3iMobileSolutionsParams.addRule(RelativeLayout.RIGHT_OF, ID_POWERED_BY);
	w3iMobileSolutionsParams.addRule(RelativeLayout.ALIGN_TOP, ID_POWERED_BY);
	w3iMobileSolutions.setLayoutParams(w3iMobileSolutionsParams);

	// Square help image at the right edge, centered vertically, inset by horizontalPadding.
	LayoutParams questionMarkParams = new LayoutParams(questionMarkSize.size, questionMarkSize.size);
	questionMarkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	questionMarkParams.addRule(RelativeLayout.CENTER_VERTICAL);
	questionMarkParams.setMargins(0, 0, horizontalPadding.size, 0);
	questionMark.setLayoutParams(questionMarkParams);

	LayoutParams privacyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	// Privacy sits left of the help image and takes its vertical position from "Powered by" rather
	// than centering itself.
	privacyParams.addRule(RelativeLayout.LEFT_OF, ID_QUESTION_MARK);
	privacyParams.addRule(RelativeLayout.ALIGN_TOP, ID_POWERED_BY);
	privacyParams.setMargins(0, 0, horizontalPadding.size, 0);
	privacy.setLayoutParams(privacyParams);
    }

    /**
     * Sets the properties of the Views.
     */
    private void setupViews() {
	poweredBy.setTextColor(poweredByTextColor);
	poweredBy.setText("Powered by");
	poweredBy.setTextSize(13);

	w3iMobileSolutions.setTypeface(Typeface.DEFAULT_BOLD);
	w3iMobileSolutions.setTextColor(w3iMobileSolutionsTextColor);
	// The leading space is the only gap between this text and "Powered by", because neither view
	// has a margin between them.
	w3iMobileSolutions.setText(" Sample Rewards Co");
	w3iMobileSolutions.setTextSize(13);

	privacy.setTextColor(privacyTextColor);
	privacyContent = new SpannableString("Privacy");
	// The underline spans the whole string, from index 0 to length 7.
	privacyContent.setSpan(new UnderlineSpan(), 0, privacyContent.length(), 0);
	privacy.setText(privacyContent);
	privacy.setTextSize(11);

	privacy.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// When offline, the bar logs the state and shows the no-connectivity dialog with a logo.
		// When online, it opens the fixed policy page with an ACTION_VIEW intent.
		if (!NetworkConnectionManager.getInstance().isConnected()) {
		    Log.e("Internet Connection Status: No Internet Connection");
		    W3iPublisher.dialogNoInternetConnectivity(OfferwallBottomBar.this.getContext(),
			    new ImageService().getDrawableImage(OfferwallBottomBar.this.getContext(),
				    "w3i_logo.png"));
		} else {
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		    browserIntent.setData(Uri.parse("http://api.samplerewards.example/AfppApi/PrivacyPolicy.aspx?PlatformType=2"));

		    OfferwallBottomBar.this.getContext().startActivity(browserIntent);
		}
	    }
	});

	questionMark.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!NetworkConnectionManager.getInstance().isConnected()) {
		    // This handler uses DialogManager's no-connectivity dialog, while the Privacy handler
		    // uses W3iPublisher's.
		    DialogManager.getInstance().showNoNetrowkConnectivityDialog(OfferwallBottomBar.this.getContext());
		} else {
		    createLog = true;
		    // The dialog gets a title, a message, two button labels, a logo and an
		    // OnReadyListener, and calls back onPositiveButtonClick or onNegativeButtonClick.
		    new CustomAlertDialog(OfferwallBottomBar.this.getContext(), "Reward Questions",
			    "This email request will be sent to Sample Rewards Co rewards program team.", "Cancel", "Continue",
			    new ImageService().getDrawableImage(OfferwallBottomBar.this.getContext(), "w3i_logo.png"),
			    new OnReadyListener());
		}
	    }
	});

	questionMark.setImageDrawable(questionMarkDrawable);
	setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * Releases the object. Sets to null the objects for GarbageCollector to use.
     */
    public void release() {
	// The null checks let a second call skip what is already cleared.
	if (privacy != null) {
	    privacy.setText(null);
	    privacy.setOnClickListener(null);
	    privacy = null;
	}
	if (questionMark != null) {
	    questionMark.setOnClickListener(null);
	    questionMark.setImageDrawable(null);
	    questionMark = null;
	}
	setBackgroundDrawable(null);
	backgroundDrawable = null;
	questionMarkDrawable = null;
	setBackgroundDrawable(null);
	// Detaches all four children after their listeners and drawables are cleared.
	removeAllViews();
    }

    /**
     * Private inner class which implements the interface
     * {@link com.w3i.offerwall.ui.CustomAlertDialog.ReadyListener} to set a click
     * listener on button of alert dialog.
     */
    private class OnReadyListener implements CustomAlertDialog.ReadyListener {

	/**
	 * Builds a plain-text ACTION_SEND intent with a fixed recipient and subject. The body has
	 * seven lines: timestamp and app name, app id and OS version, then the five labeled device
	 * identifiers.
	 */
	@Override
	public void onPositiveButtonClick() {
	    if (createLog) {
		Intent sendMail = new Intent(Intent.ACTION_SEND);
		sendMail.setType("text/plain");
		sendMail.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@samplerewards.example" });
		sendMail.putExtra(Intent.EXTRA_SUBJECT, "Support Request (Sample Rewards Co)");
		sendMail.putExtra(Intent.EXTRA_TEXT,
			datetime + "\n" + appId + "\n" + w3ideviceId + "\n" + deviceId + "\n" + androidId
				+ "\n" + serialnumber + "\n" + maclan);
		// If no app handles ACTION_SEND, the exception is logged and no email is started.
		try {
		    OfferwallBottomBar.this.getContext().startActivity(sendMail);
		} catch (ActivityNotFoundException e) {
		    Log.d("OfferwallBottomBar: SendMail positive click. " + e.toString());
		}
	    }
	}

	/**
	 * The negative choice needs no action here.
	 */
	@Override
	public void onNegativeButtonClick() {
	}
    }

    /**
     * Captures the current date
     *
     * @return - String of current date
     */
    private String getDate() {
	// Formats today's date in the default locale's default date style.
	DateFormat sdf = DateFormat.getDateInstance();
	return sdf.format(new Date());
    }

    /**
     * Captures the current time
     *
     * @return - String of current time
     */
    private String getTime() {
	// 24-hour hours and minutes, for example 14:07.
	SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	return sdfTime.format(new Date());
    }

    /**
     * Reads the app name, app id and context from PublisherSharedDataManager rather than from this
     * view. Each value is wrapped as a labeled, bracketed string for the email body.
     */
    private void setLogDetails() {
	String applicationName = PublisherSharedDataManager.getApplicationName();
	Context context = PublisherSharedDataManager.getContext();

	// Get Current Device Instance
	Device deviceInstance = DeviceManager.getDeviceInstance(context);

	// Gives a timestamp and app name line such as "[<date> 14:07][MyApp]".
	datetime = "[" + getDate() + " " + getTime() + "]" + "[" + applicationName + "]";

	appId = "AppId: [" + PublisherSharedDataManager.getAppId() + "]" + " Version: ["
		+ deviceInstance.getOsVersion() + "]";

	w3ideviceId = "W3iDeviceId: [" + deviceInstance.getW3iDeviceId() + "]";
	deviceId = "DeviceId: [" + deviceInstance.getAndroidDeviceID() + "]";
	androidId = "AndroidId: [" + deviceInstance.getAndroidID() + "]";
	serialnumber = "SerialNumber: [" + deviceInstance.getAndroidSerialNumber() + "]";
	maclan = "WLANMAC: [" + deviceInstance.getWlanMacAddress() + "]";
    }
}

/*
 * Hosts the offerwall screen. onCreate builds an OfferwallLayout inside a RelativeLayout and
 * selects its rewards view. It wires the history button to open the history activity and finish
 * this one, and the close button to finish. Singletons follow the visible lifetime: onResume opens
 * a session, points DialogManager at this activity and downloads offers, and onPause ends the
 * session and clears the dialog context.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.OfferManager;

/**
 * Activity launching the Offerwall.
 */
public class OfferwallActivity extends Activity {

    private RelativeLayout offerwallLayout = null;

    private OfferwallLayout offerwall = null;

    private DeviceScreenSize screenSize;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Set here and again in onResume, because onPause resets it to null.
	DialogManager.getInstance().setContext(this);

	screenSize = DensityManager.getDeviceScreenSize(this);

	offerwallLayout = new RelativeLayout(this);
	offerwall = new OfferwallLayout(this, screenSize);
	offerwall.setRewardsSelected();
	// The layout params depend on screenSize, so they are built only after it is computed above.
	setLayoutParams();

	offerwallLayout.addView(offerwall);

	setContentView(offerwallLayout);

	offerwall.setHistoryListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		new ActivityManager().startHistoryActivity(OfferwallActivity.this);
		OfferwallActivity.this.finish();
	    }
	});
	offerwall.setCloseListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		OfferwallActivity.this.finish();
	    }
	});
    }

    /**
     * Sets the Layout params.
     */
    private void setLayoutParams() {
	offerwall.setLayoutParams(new MainLayoutParams(this, screenSize));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
	super.onResume();

	AsyncTaskManager.getInstance().createSession();

	DialogManager.getInstance().setContext(this);
	// Offers are downloaded on every resume, not once in onCreate.
	offerwall.downloadOffers();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
	super.onPause();

	AsyncTaskManager.getInstance().endSession(true);
	DialogManager.getInstance().setContext(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Releases the view tree first, then clears the offers held by OfferManager.
	offerwall.release();
	OfferManager.getInstance().clear();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	// The activity is kept when this callback runs, so the layout params are rebuilt for the new
	// configuration.
	setLayoutParams();
    }
}

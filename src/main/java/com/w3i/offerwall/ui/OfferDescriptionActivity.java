/*
 * Shows the currently selected offer full screen in an OfferDescriptionLayout sized by
 * MainLayoutParams for the device's screen size. The offer is read once in onCreate and handed to
 * the layout on each resume, together with a close listener that finishes the activity. Each
 * resume opens an AsyncTaskManager session and points DialogManager at this activity; each pause
 * ends the session and clears that context.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.OfferManager;

/**
 * Activity displaying the description of the selected offer.
 *
 */
public class OfferDescriptionActivity extends Activity {

    private DeviceScreenSize screenSize;
    
    private OfferDescriptionLayout offerDescription = null;
    
    private RelativeLayout mainLayout = null;

    private OfferBasic offer = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        screenSize = DensityManager.getDeviceScreenSize(this);

        offer = OfferManager.getInstance().getSelectedOffer();

        // Must run before setContentView, since Android needs window features requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        createViews();
        setLayoutParams();
        
        setContentView(mainLayout);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        AsyncTaskManager.getInstance().createSession();
        DialogManager.getInstance().setContext(this);

        offerDescription.setOffer(offer);

        offerDescription.setOnCloseListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AsyncTaskManager.getInstance().endSession(true);
        DialogManager.getInstance().setContext(null);
    }

    /**
     * Creates all views for the offer description screen.
     */
    private void createViews()
    {
        mainLayout = new RelativeLayout(this);

        offerDescription = new OfferDescriptionLayout(this, screenSize);

        mainLayout.addView(offerDescription);
    }

    /**
     * Sets layout params for the offer description layout
     */
    private void setLayoutParams()
    {
        offerDescription.setLayoutParams(new MainLayoutParams(this, screenSize));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the params using the screen size captured in onCreate.
        setLayoutParams();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the layout's children before detaching it from the root layout.
        offerDescription.release();
        mainLayout.removeAllViews();
    }
}

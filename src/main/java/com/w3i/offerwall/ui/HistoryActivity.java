/*
 * Hosts the offer history screen. onCreate wraps a HistoryLayout, sized through MainLayoutParams,
 * in a RelativeLayout. It wires the close button to finish, and the rewards button to open the
 * offerwall and then finish. Each onResume opens a session, points DialogManager at this activity
 * and downloads the history again. onPause ends the session and clears the dialog context, and
 * onDestroy releases the layout's children and clears the shared HistoryManager.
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
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.util.Log;

/**
 * Offer history activity.
 */

public class HistoryActivity extends Activity {

	private RelativeLayout mainLayout = null;
	private HistoryLayout history = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which needs mainLayout to be non-null.
        createLayout();
        setContentView(mainLayout);
    }
    
    private void createLayout () {
    	DeviceScreenSize size = DensityManager.getDeviceScreenSize(this);
    	  	
    	mainLayout = new RelativeLayout(this);
    	
    	history = new HistoryLayout(this, size);
    	mainLayout.addView(history);
    	
    	setHistoryLayout(size);
    	history.setOnCloseClick(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    	
    	history.setOnRewardClick(new View.OnClickListener() {
			public void onClick(View v) {
				new ActivityManager().startOfferwallActivity(HistoryActivity.this);
				finish();
			}
		});
    }
    
    private void setHistoryLayout(DeviceScreenSize size) {
		history.setLayoutParams(new MainLayoutParams(this, size));
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// The screen size is queried again so the layout params fit the new configuration; Android
    	// calls this only for changes the manifest declares the activity handles itself.
    	setHistoryLayout(DensityManager.getDeviceScreenSize(this));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, including the first one after onCreate, so history is downloaded
    	// fresh each time the screen returns.
    	AsyncTaskManager.getInstance().createSession();
    	DialogManager.getInstance().setContext(this);
    	
    	Log.d("HistoryActivity: History is being refreshed");
    	history.downloadHistory();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	AsyncTaskManager.getInstance().endSession(true);
    	DialogManager.getInstance().setContext(null);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// release nulls the layout's bars and table, so history must not be used after this.
    	history.release();
    	mainLayout.removeAllViews();
    	HistoryManager.getInstance().clear();
	}
}

/*
 * Builds the history screen as a vertical stack of a top bar, a history table and a bottom bar,
 * and fills the table through AsyncTaskManager. downloadHistory clears HistoryManager before
 * fetching, while the table's load-more click fetches without clearing. Each fetch shows a
 * progress dialog that the completion callback dismisses. On a non-null result, the table is
 * loaded from the shared HistoryManager. release tears the children down and must come last,
 * because the click setters use the fields it nulls.
 */
package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.w3i.offerwal.interfaces.OnTaskCompletedListener;
import com.w3i.offerwall.business.OfferHistory;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ItemManager;

/**
 * Layout for big history view.
 */

public class HistoryLayout extends LinearLayout {
	
	private ProgressDialog progress = null;
	private OfferwallTopBar topBar = null;
	private HistoryTable table = null;
	private OfferwallBottomBar bottomBar = null;
	
	/**
	 * The constructor calls init before setupLayouts, so these pass through
	 * ScreenDependendSize.setScreensizes before their size fields are read.
	 */
	private ScreenDependendSize topbarHeight = new ScreenDependendSize(40,40,40,40);
	private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(25,35,40,40);
	
	public HistoryLayout(Context context, DeviceScreenSize screenSize) {
		super(context);
		init(screenSize);
		createViews(context, screenSize);
		setupLayouts();
		setupViews();
	}
	
	public void init(DeviceScreenSize size) {
		ScreenDependendSize.setScreensizes(size,topbarHeight, bottomBarHeight);
	}
	
	public void createViews(Context context, DeviceScreenSize size) {
		topBar = new OfferwallTopBar(context, size);
		table = new HistoryTable(context, size);
		bottomBar = new OfferwallBottomBar(context, size);
		
		addView(topBar);
		addView(table);
		addView(bottomBar);
	}
	
	public void setupLayouts() {
		// The weights 0.1, 99.8 and 0.1 add up to this sum of 100, giving nearly all spare height
		// to the table, while the bars get fixed screen-dependent heights.
		setWeightSum(100.0f);
		setOrientation(LinearLayout.VERTICAL);
		
		// Top Bar
		LayoutParams paramsForTopBar = new LayoutParams(LayoutParams.FILL_PARENT, topbarHeight.size, 0.1f);
		topBar.setLayoutParams(paramsForTopBar);
				
		// Table
		LayoutParams paramsForTable = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 99.8f);
		table.setLayoutParams(paramsForTable);
		
		// Bottom Bar
		LayoutParams paramsForBottomBar = new LayoutParams(LayoutParams.FILL_PARENT, bottomBarHeight.size, 0.1f);
		bottomBar.setLayoutParams(paramsForBottomBar);
	}
	
	public void setupViews() {
		topBar.setHistorySelected();
		setBackgroundColor(Color.WHITE);

		// Unlike downloadHistory, this fetches again without clearing HistoryManager.
		table.setOnLoadMore(new OnClickListener() {
			public void onClick(View v) {
				getHistory();
			}
		});
	}
	
	/**
	 * Dismisses any open progress dialog; when called from the completion callback, that
	 * callback's own dismiss check then finds progress null.
	 */
	public void loadHistory(ItemManager<OfferHistory> history) {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
		
		if (table != null) {
			table.loadHistory (history);
		}
	}
	
	public void release() {
		if (topBar != null) {
			topBar.release();
			topBar = null;
		}
		
		if(table != null) {
			table.release();
			table = null;
		}
		
		if(bottomBar != null) {
			bottomBar.release();
			bottomBar = null;
		}
		
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
		
		removeAllViews();
	}	
	
	public void downloadHistory () {
		HistoryManager.getInstance().clear();
		getHistory();	
	}
	
	private void getHistory () {
		// Shown before the request starts; the callback below dismisses it whether or not the
		// result is null.
		progress = DialogManager.getInstance().showProgressDialog(getContext());
		progress.show();
		
		AsyncTaskManager.getInstance().getHistory(getContext(), new OnTaskCompletedListener(){
			public void onTaskCompleted(String result) {
				// A null result leaves the table as it was.
				if (result != null)
				{
					loadHistory(HistoryManager.getInstance());
				}
				
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
			}
		});
	}
	
	public void setOnRewardClick (OnClickListener listener) {
		topBar.setRewardsListener(listener);
	}
	
	public void setOnCloseClick (OnClickListener listener) {
		topBar.setCloseListener(listener);
	}
	
	public void setOnLoadMore (OnClickListener listener) {
		table.setOnLoadMore(listener);
	}
}

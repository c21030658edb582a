/*
 * Contract for holding a current Activity and launching the offer wall, offer description, video
 * offer and reward history screens, or a package's market page.
 */
package com.w3i.offerwal.interfaces;

import android.app.Activity;
import android.content.Context;

public interface IActivityManager {
	public void setActivity(Activity activity);
	public Activity getActivity();
	public void releaseActivity();
	
	public void startOfferwallActivity(Activity context);
	public void startOfferDescriptionActivity();
	public void startComplexVideoOfferActivity(String url, String desc);
	public void startRewardHistoryActivity();
	public void moveToMarket(Context context,String packageName);
}

package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.w3i.offerwal.interfaces.OnTaskCompletedListener;
import com.w3i.offerwall.task_.HttpRedirectResolver;
import com.w3i.offerwall.ui.HistoryActivity;
import com.w3i.offerwall.ui.OfferDescriptionActivity;
import com.w3i.offerwall.ui.OfferwallActivity;
import com.w3i.offerwall.video.ComplexVideoOfferActivity;

/**
 * This class it is used as a manager for the activities display, from here we
 * define the activities display
 * 
 */
public class ActivityManager {

	/**
	 * Resolve the redirects of the video URL, then start the video offer display
	 * with the resolved URL
	 */
	public void startComplexVideoOfferActivity(final Context context, String videoUrl, final String actionUrl)
	{
		
		// The redirect lookup runs with a fixed browser user agent; the resolved URL arrives in
		// the callback.
		HttpRedirectResolver task = new HttpRedirectResolver("Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00", new OnTaskCompletedListener() {
			
			@Override
			public void onTaskCompleted(String result) {
				
				// As for the other screens, an application context needs the NEW_TASK flag.
				Intent intent = new Intent(context, ComplexVideoOfferActivity.class);
				if (context == context.getApplicationContext()) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.putExtra("VideoURL", result);
				// "VideoURL" and "ActionUrl" are the extra keys the receiving activity must read.
				intent.putExtra("ActionUrl", actionUrl);
				context.startActivity(intent);
				
			}
		});
		
		
		// The activity starts only once the resolver reports completion, not when this method
		// returns.
		task.execute(Uri.parse(videoUrl));
	}

	/**
	 * Start offerwall History Display
	 * 
	 * @param context
	 */
	public void startHistoryActivity(Context context) {
		Intent intent = new Intent(context, HistoryActivity.class);
		// if the context is an application context and not an activity one, we
		// need to set the activity new task flag
		if (context == context.getApplicationContext()) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Start offerwall offer description display
	 * 
	 * @param context
	 */
	public void startOfferDescriptionActivity(Context context) {
		Intent intent = new Intent(context, OfferDescriptionActivity.class);
		// Always starts in a new task, whatever kind of context is given.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Open the given URI in a new task
	 * 
	 * @param context
	 * @param uri
	 */
	public void moveToMarket(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The value is parsed as a complete URI, so callers must pass a full link rather than a
		// bare package name.
		intent.setData(Uri.parse(uri));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Start offerwall Multi Screen Display
	 * 
	 * @param context
	 */
	public void startOfferwallActivity(Context context) {
		Intent intent = new Intent(context, OfferwallActivity.class);
		// if the context is an application context and not an activity one, we
		// need to set the activity new task flag
		if (context == context.getApplicationContext()) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		
	
	}

}

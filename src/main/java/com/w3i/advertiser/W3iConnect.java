package com.w3i.advertiser;

import android.app.Activity;

import com.w3i.offerwal.interfaces.OnTaskCompletedListener;
import com.w3i.offerwall.Constants;
import com.w3i.offerwall.task_.BaseAsyncTask;

import org.json.JSONObject;

/**
 * Advertiser side of the SDK: tells the service that the application ran.
 */
public class W3iConnect {
	private static final String APP_WAS_RUN_PATH = "PublicServices/AdvertiserApiRestV1.svc/App/Run/Put";

	private Activity activity;
	private boolean debug;

	/**
	 * @param debug
	 *            TRUE: logs each request and response.
	 */
	public W3iConnect(Activity activity, boolean debug) {
		this.activity = activity;
		this.debug = debug;
		AdvertiserSharedData.setContext(activity.getApplicationContext());
	}

	/**
	 * Posts the run of the application with the given id, with the device's identifiers, in the
	 * background.
	 */
	public void appWasRun(int appId) {
		Device device = DeviceManager.getDeviceInstance(activity);
		NetworkConnectionManager.getInstance(activity);
		JsonRequestManager requestManager = new JsonRequestManager(device);
		JSONObject body = new JSONObject();
		try {
			body.put(JsonRequestManager.APP_ID, appId);
			body.put(JsonRequestManager.UDIDS, requestManager.generateUdidJsonCollection());
			body.put(JsonRequestManager.IS_HACKED, device.isHacked());
		} catch (Exception e) {
			Log.e("Problem creating the app run request: " + e);
			return;
		}
		if (debug) {
			Log.d("AppWasRun request: " + body);
		}
		BaseAsyncTask task = new BaseAsyncTask();
		task.setOnCompletionListener(new OnTaskCompletedListener() {
			public void onTaskCompleted(String response) {
				if (debug) {
					Log.d("AppWasRun response: " + response);
				}
			}
		});
		task.execute(Constants.urlHost + APP_WAS_RUN_PATH, body.toString());
	}
}

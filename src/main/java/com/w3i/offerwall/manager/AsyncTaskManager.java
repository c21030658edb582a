/*
 * Queues offer-wall network tasks and starts them only once a session exists, creating a session
 * when needed. Each public request reads its task class's static status: STOPPED builds a new task
 * and queues it through executeTask, PENDING only retries createSession, and any other status is
 * skipped. createSession either drains the queue at once (session exists), waits for a
 * CreateSessionTask already running, or starts one whose completion listener, onSessionCreated,
 * executes or fails every queued task. Ending a session goes through a Handler message, which
 * createSession cancels. The manager is a lazily built singleton that release discards.
 */
package com.w3i.offerwall.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwal.interfaces.IAsyncTaskManager;
import com.w3i.offerwal.interfaces.OnTaskCompletedListener;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.task.ProcessCompleteListener;
import com.w3i.offerwall.task_.BaseAsyncTask;
import com.w3i.offerwall.task_.CreateSessionTask;
import com.w3i.offerwall.task_.EndSessionTask;
import com.w3i.offerwall.task_.GetDeviceBalanceTask;
import com.w3i.offerwall.task_.GetFeaturedOfferTask;
import com.w3i.offerwall.task_.GetHistoryTask;
import com.w3i.offerwall.task_.GetQualifiedOffersTask;
import com.w3i.offerwall.task_.RedeemCurrencyTask;
import com.w3i.offerwall.task_.SaveOfferClickTask;
import com.w3i.offerwall.util.Log;

import java.util.List;
import java.util.Stack;

/** Controls the tasks that should be executed. */
public class AsyncTaskManager implements IAsyncTaskManager {
	
	/** The only instance of the class */
	private static AsyncTaskManager instance = null;
	
	/** List of pending task methods */
	private Stack<BaseAsyncTask> pendingTasks = new Stack<BaseAsyncTask>();	
	
	/** Used to handle pending end session tasks */
	private Handler handler;
	
	/** Used to signal pending end session tasks for exection */
	private final int MSG_EXECUTE_END_SESSION = 1;
	
	/** Time to wait before sending an end session task */
	private final long DELAY_END_SESSION = 2000;
	
	/**
	 * One-shot callback set by createSession(listener), overwriting any earlier one. It is invoked
	 * and cleared in executeTasks after the queue has been started. The failure path leaves it in
	 * place until a later successful drain.
	 */
	private OnTaskCompletedListener onCreateSessionCompleted = null;
	
	/** Executes or fails the pending tasks once session creation has finished */
	private OnTaskCompletedListener onSessionCreated;
	
	private AsyncTaskManager() {		
		// Decides from SessionManager rather than from the result string, so a finished
		// CreateSessionTask that left no session fails the whole queue.
		onSessionCreated = new OnTaskCompletedListener() {					
			@Override
			public void onTaskCompleted(String result) {
				if (SessionManager.hasSession()) {
					executeTasks();
				}
				else {
					failTasks();
				}
			}
		};
		
		// Built with the no-argument Handler constructor, so it is bound to the Looper of the
		// thread that first calls getInstance.
		handler = new Handler() {			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_EXECUTE_END_SESSION:
					// Make sure all pending endsession tasks are removed
					removeMessages(MSG_EXECUTE_END_SESSION);
					
					// Without a session there is nothing to end, so the message is simply
					// consumed.
					if (SessionManager.hasSession()) {
						EndSessionTask task = new EndSessionTask();
						task.setSessionId(SessionManager.getSessionId());
						task.execute();			
					}
					
					break;

				default:
					break;
				}
			}
		};
	}
	
	public static AsyncTaskManager getInstance() {
		if (instance == null) {
			instance = new AsyncTaskManager();
		}

		return instance;
	}
	
	public static void release() {
		instance = null;
	}
	
	/**
	 * Stores the caller's callback before delegating, so it is reported by executeTasks either
	 * right away (existing session) or after session creation.
	 */
	public void createSession(OnTaskCompletedListener onSessionCreatedListener) {
		onCreateSessionCompleted = onSessionCreatedListener;
		createSession();
	}
	
	@Override
	public void createSession() {
		// Cancel any pending end session message
		handler.removeMessages(MSG_EXECUTE_END_SESSION);
		
		// When offline, nothing runs and any queued tasks stay on the stack until a later
		// createSession call finds a connection.
		if (!NetworkConnectionManager.getInstance().isConnected()) {
			Log.d("AsyncTaskManager.createSession(): No Internet.");
		}
		else if (SessionManager.hasSession()) {
			Log.d("AsyncTaskManager.createSession(): There is an existing session.");			
			
			// With a live session, queued tasks run immediately and no CreateSessionTask is
			// started.
			executeTasks();
		}
		else if (CreateSessionTask.getTaskStatus() == BaseAsyncTask.STATUS.RUNNING) {
			Log.d("AsyncTaskManager.createSession(): Session is being established.");
		}
		else {
			Log.d("AsyncTaskManager.createSession(): Creating new session.");
			
			CreateSessionTask createSession = new CreateSessionTask();
						
			createSession.setOnCompletionListener(onSessionCreated);
			createSession.execute();
		}
	}
	
	@Override
	public void getDeviceBalance(Context context, W3iListener currencyListener) {
		// In the PENDING case only a session retry happens; the currencyListener given to this
		// call is not used.
		if (GetDeviceBalanceTask.getTaskStatus() == BaseAsyncTask.STATUS.PENDING) {
			Log.d("AsyncTaskManager.getDeviceBalance(): getDeviceBalance is pending.");
			createSession();
		}
		else if (GetDeviceBalanceTask.getTaskStatus() == BaseAsyncTask.STATUS.STOPPED) {
			Log.d("AsyncTaskManager.getDeviceBalance(): Starting new getDeviceBalance task.");
			
			GetDeviceBalanceTask task = new GetDeviceBalanceTask(context, currencyListener);
			executeTask(task);
		}
		else {
			Log.d("AsyncTaskManager.getDeviceBalance(): Skipping getDeviceBalance task.");
		}
	}

	@Override
	public void getFeaturedOffer(Activity activity) {

		if (GetFeaturedOfferTask.getTaskStatus() == BaseAsyncTask.STATUS.PENDING) {
			Log.d("AsyncTaskManager.getFeaturedOffer(): getFeaturedOffer is pending.");

			createSession();
		} else if (GetFeaturedOfferTask.getTaskStatus() == BaseAsyncTask.STATUS.STOPPED) {
			Log.d("AsyncTaskManager.getFeaturedOffer(): Starting new getFeaturedOffer task.");

			GetFeaturedOfferTask task = new GetFeaturedOfferTask(activity);
			executeTask(task);
		} else {
			Log.d("AsyncTaskManager.getFeaturedOffer(): Skipping getFeaturedOffer task.");
		}
	}
	
	@Override
	public void getHistory(Context context, OnTaskCompletedListener listener) {
		// Both checks happen before any task status is read. If either fails, the listener is
		// called at once with null, so callers must accept a null result.
		boolean isApplicationInForeground = isApplicationInForeground();
		boolean isConnectedToInternet = NetworkConnectionManager.getInstance().isConnected();
		
		if (!isApplicationInForeground || !isConnectedToInternet) {
			if (!isConnectedToInternet) {				
				// The dialog appears only for the offline case; the background case only logs.
				DialogManager.getInstance().showNoNetrowkConnectivityDialog(context);
				
				Log.d("AsyncTaskManager.getHistory(): No Internet. Skipping getHistory task.");
			}
			else if (!isApplicationInForeground) {				
				Log.d("AsyncTaskManager.getHistory(): Application is in background. Skipping getHistory task.");
			}
			
			listener.onTaskCompleted(null);
		}
		else {
			// In the PENDING and skip branches the listener passed here is never called, unlike
			// the precondition failure above.
			if (GetHistoryTask.getTaskStatus() == BaseAsyncTask.STATUS.PENDING) {
				Log.d("AsyncTaskManager.getHistory(): getHistory is pending.");
				
				createSession();
			}
			else if (GetHistoryTask.getTaskStatus() == BaseAsyncTask.STATUS.STOPPED) {
				Log.d("AsyncTaskManager.getHistory(): Starting new getHistory task.");
				
				GetHistoryTask task = new GetHistoryTask();				
				task.setOnCompletionListener(listener);
				
				executeTask(task);
			}
			else {
				Log.d("AsyncTaskManager.getHistory(): Skipping getHistory task.");
			}			
		}
	}
	
	@Override
	public void getQualifiedOffers(Context context, OfferDownloadParams offerDownloadParams, ProcessCompleteListener listener) {
		boolean isApplicationInForeground = isApplicationInForeground();
		boolean isConnectedToInternet = NetworkConnectionManager.getInstance().isConnected();
		
		if (!isApplicationInForeground || !isConnectedToInternet) {
			if (!isConnectedToInternet) {				
				DialogManager.getInstance().showNoNetrowkConnectivityDialog(context);
				
				Log.d("AsyncTaskManager.getQualifiedOffers(): No Internet. Skipping getQualifiedOffers task.");
			}
			else if (!isApplicationInForeground) {				
				Log.d("AsyncTaskManager.getQualifiedOffers(): Application is in background. Skipping getQualifiedOffers task.");
			}
			
			// Precondition failures are reported through onFailure rather than a null result.
			listener.onFailure();
		}
		else {
			// Any status other than PENDING or STOPPED (for example RUNNING) reports onFailure.
			// getHistory skips silently in that case. PENDING only retries the session and leaves
			// this listener uncalled.
			switch (GetQualifiedOffersTask.getTaskStatus()) {
			case PENDING:
				Log.d("AsyncTaskManager.getQualifiedOffers(): getQualifiedOffers is pending.");
				
				createSession();
				
				break;
				
			case STOPPED:				
				Log.d("AsyncTaskManager.getQualifiedOffers(): Starting new getQualifiedOffers task.");
				
				GetQualifiedOffersTask task = new GetQualifiedOffersTask(offerDownloadParams, listener);				
				executeTask(task);
				
				break;

			default:
				Log.d("AsyncTaskManager.getQualifiedOffers(): Skipping getQualifiedOffers task.");
				listener.onFailure();
				break;
			}
		}			
	}	
	
	@Override
	public void redeemCurrency(Context context, W3iListener currencyListener) {
		// Make sure both getDeviceBalance task and redeemCurrency task is stopped or pending and execute getDeviceBalance first
		if (GetDeviceBalanceTask.getTaskStatus() == BaseAsyncTask.STATUS.STOPPED
			&& RedeemCurrencyTask.getTaskStatus() == BaseAsyncTask.STATUS.STOPPED) {
			Log.d("AsyncTaskManager.redeemCurrency(): Starting new GetDeviceBalanceTask.");				
			GetDeviceBalanceTask task = new GetDeviceBalanceTask(context, currencyListener);
			
			executeTask(task);
		}
		else if (GetDeviceBalanceTask.getTaskStatus() == BaseAsyncTask.STATUS.PENDING
				|| RedeemCurrencyTask.getTaskStatus() == BaseAsyncTask.STATUS.PENDING) {
			Log.d("AsyncTaskManager.redeemCurrency(): Task is pending. Trying to exeucte...");
			createSession();
		}
		else {
			Log.d("AsyncTaskManager.redeemCurrency(): Skipping redeemCurrency task.");
		}
	}
	
	@Override
	public void saveOfferClick(OfferBasic offer) {
		
		// Offline or background calls are dropped without a log, as is any status other than
		// STOPPED or PENDING.
		if (isApplicationInForeground() && NetworkConnectionManager.getInstance().isConnected()) {
		
			if (SaveOfferClickTask.getTaskStatus() == BaseAsyncTask.STATUS.STOPPED) {								
				Log.d("AsyncTaskManager.saveOfferClick(): Starting new saveOfferClick task.");
				
				SaveOfferClickTask task = new SaveOfferClickTask(offer);	
							
				executeTask(task);
			}
			else if (SaveOfferClickTask.getTaskStatus() == BaseAsyncTask.STATUS.PENDING) {
				Log.d("AsyncTaskManager.saveOfferClick(): saveOfferClick is pending.");
				
				createSession();
			}
		}
	}
	
	@Override
	public void endSession(boolean delay) {
		if (delay) {
			// With delay, the end is sent 2000 ms later. A createSession call within that window
			// removes the message, so leaving and reopening the offer wall within 2 seconds keeps
			// the session.
			handler.sendEmptyMessageDelayed(MSG_EXECUTE_END_SESSION, DELAY_END_SESSION);
		}
		else {
			handler.sendEmptyMessage(MSG_EXECUTE_END_SESSION);
		}	
	}
	

	/** Executes the pending tasks if there is an available session. */
	private void executeTasks() {		
		// The id is read once and stamped on every queued task before it executes.
		long sessionId = SessionManager.getSessionId();
		BaseAsyncTask task;
			
		// Stack pop is last-in, first-out. If A and then B were queued, B executes first.
		while (!pendingTasks.isEmpty()) {				
			task = pendingTasks.pop();
			task.setSessionId(sessionId);
			task.execute();
		}
		
		pendingTasks.clear();
		
		// Called after the queued tasks have been started, then nulled so one
		// createSession(listener) call produces at most one notification.
		if (onCreateSessionCompleted != null) {
			onCreateSessionCompleted.onTaskCompleted(null);
			onCreateSessionCompleted = null;
		}
	}
	
	private void failTasks() {
		while (!pendingTasks.isEmpty()) {
			// Each queued task is popped and told to fail. onCreateSessionCompleted is not
			// notified on this path.
			pendingTasks.pop().fail();
		}
		
		pendingTasks.clear();
	}
	
	/** 
	 * Adds the specified task to the pending tasks.
	 * If the application is in the foreground, executes the pending tasks.	
	 */
	private void executeTask(BaseAsyncTask task) {
		// The task is queued even in the background. It then waits for a later createSession,
		// triggered by another request or called directly, to drain it.
		pendingTasks.add(task);
		
		if (isApplicationInForeground()) {
			Log.d("AsyncTaskManager.executeTask(): Trying to execute pending tasks.");
			createSession();
		}
		else {
			Log.d("AsyncTaskManager.executeTask(): Waiting for the application to come to the foreground...");
		}
	}
	
	/** Returns true if the current application is in the foreground. */
	private boolean isApplicationInForeground() {
		boolean isForeground = false;
		// Relies on PublisherSharedDataManager already holding a context; a null context would
		// throw on the next line.
		Context context = PublisherSharedDataManager.getContext();
		
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
		
		// getRunningAppProcesses may return null, which is treated as background.
		if (list != null) {
			String packageName = context.getPackageName();
		    for (RunningAppProcessInfo appProcess : list) {
		        // Requires an exact process-name match with the package, so only a process named
		        // exactly after the package counts as foreground.
		        if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
		        		&& appProcess.processName.equals(packageName)) {
		        	isForeground = true;
		        	break;
		        }
		    }
		}
		
		return isForeground;	    
	}

}

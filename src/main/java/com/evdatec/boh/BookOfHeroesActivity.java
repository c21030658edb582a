/*
 * Main game activity: it loads the native libraries, reads app.properties, starts the native code
 * and covers the screen with a splash image until hideSplash removes it. Build-time strings select
 * the app store and push service, which decide whether Google Play or Amazon in-app purchasing is
 * set up and whether GCM or ADM registration runs. onCreateAppSpecific sets a static flag that the
 * next onStart consumes, so push registration, Trialpay and AppRater run once per create. Local
 * notifications are AlarmManager broadcasts whose PendingIntents are kept in a static map by id
 * for cancelling, and each lifecycle override runs the app's handler before the matching Kiwi
 * call.
 */
package com.evdatec.boh;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.android.Kiwi;
import com.amazon.device.messaging.ADM;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.evdatec.boh.iap.amazonappstore.AmazonIapManager;
import com.evdatec.boh.iap.googleplay.IabHelper;
import com.evdatec.boh.iap.googleplay.IabResult;
import com.evdatec.mercury.HGActivity;
import com.evdatec.mercury.HGSharedPreferences;
import com.evdatec.mercury.Mercury;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.fmod.FMODAudioDevice;

public class BookOfHeroesActivity extends HGActivity 
{
	private static final String TAG = "BOH";
    /**
     * Both enums are chosen by name from BuildConfig strings, so each constant name must match a
     * BuildConfig value exactly.
     */
    public enum PushNotificationService { Unknown, GoogleCloudMessaging, AmazonDeviceMessaging }
    public enum AppStore { Unknown, GooglePlay, AmazonMarketplace }

    /**
     * Started in every onStart and stopped in every onStop, so audio only runs while the activity
     * is visible.
     */
    FMODAudioDevice m_audioDevice = new FMODAudioDevice();
    /**
     * The static fields are shared by every instance and outlive a recreated activity, which is
     * why the web view clients are reused instead of rebuilt.
     */
    static private ImageView m_splashView = null;
    static private NewsWebViewClient m_newsWebViewClient = null;
    static private ForumWebViewClient m_forumWebViewClient = null;
    /**
     * Stays null until init runs; getAppProperty returns null in that case.
     */
    private static Properties m_appProperties = null;
    /**
     * Set only in Google Play builds by onCreateAppSpecific, and disposed and nulled again in
     * onDestroy.
     */
    private static IabHelper m_iabHelper = null;
    /**
     * Set true at the end of onCreateAppSpecific and cleared by the first onStart after it, so the
     * once-per-create work in onStart is skipped on later starts.
     */
    private static boolean m_needToCreate = false;
    

    /**
     * valueOf throws IllegalArgumentException for a name with no matching constant, which would
     * fail class initialisation; with APP_STORE_TYPE "AmazonMarketplace" this yields
     * AppStore.AmazonMarketplace.
     */
    public static AppStore APP_STORE =
            AppStore.valueOf( BuildConfig.APP_STORE_TYPE );
    /**
     * With DEVICE_MESSAGING_TYPE "AmazonDeviceMessaging" this resolves to AmazonDeviceMessaging,
     * so the ADM paths are the ones taken.
     */
    public static PushNotificationService PUSH_NOTIFICATION_SERVICE =
            PushNotificationService.valueOf( BuildConfig.DEVICE_MESSAGING_TYPE );

	//----------------------------------------------------------------------------------
	@Override
	protected void loadNativeModules()
	{
		// fmodex is loaded before boh, so it is already in the process when the game library
		// loads; System.loadLibrary throws UnsatisfiedLinkError for a missing library and nothing
		// here catches it.
		Log.d(TAG, "Attempting to load boh...");
        System.loadLibrary( "fmodex" );
		System.loadLibrary( "boh" );
		Log.d(TAG, "Loaded boh...");
	}
	
	//----------------------------------------------------------------------------------
	public static native void handleGCMRegistration();
    //----------------------------------------------------------------------------------
    public static native void handleADMRegistration();

    //----------------------------------------------------------------------------------
	public static native void startup();

	/**
	 * Runs the superclass init, loads the properties, then initWindow, and calls the native
	 * startup last, so native code starts only after the properties are available.
	 */
	@Override
	public void init()
	{
		super.init();

		//Load up our app.properties file so we can retrieve the Trialpay code
		m_appProperties = new Properties();
		// On IOException the trace is printed and m_appProperties stays an empty Properties
		// object, so each later getAppProperty call returns null.
		try
		{
			m_appProperties.load(getResources().getAssets().open("app.properties"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

        initWindow();
		BookOfHeroesActivity.startup();
    }
	
	//----------------------------------------------------------------------------------
	public String getAppProperty( String p_key )
	{
		// Returns null both before init has run and when the key is absent from the file.
		if ( m_appProperties != null )
			return m_appProperties.getProperty( p_key );
		return null;
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * Files that are always extracted from the APK, including app.properties.
	 */
	@Override
	public String[] getAPKForceExtractList()
	{
		// Entries are APK paths, so files under assets carry the assets/ prefix.
		return new String[] { "assets/app.properties", "assets/Default.jpg" };
	}

//UI Helper Functions
    static private HashMap<Integer, PendingIntent> s_pendingLocalNotificationIntents = new HashMap<Integer, PendingIntent>();

    /**
     * Halt all pending notifications
     */
    public static void cancelAllLocalNotifications()
    {
        // Clears shown notifications, cancels each recorded alarm, cancels the request-code-0
        // broadcast and then empties the map; each step has its own try so one failure does not
        // skip the rest, and the outer catch logs failures such as a NullPointerException when
        // Mercury.getPrimaryActivity() returns null.
        try
        {
            HGActivity activity = Mercury.getPrimaryActivity();
            Context context = activity.getApplicationContext();

            //Cancel any active notifications
            try
            {
                // cancelAll removes every notification this app has posted, including the push
                // notification ADMService posts under id 0.
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
            catch (Exception e)
            {
                Log.d(TAG, "Exception thrown when trying to cancel existing notifications: " + e);
            }

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Each value is the alarm PendingIntent stored by scheduleLocalNotification for one
            // id.
            for (PendingIntent pendingIntent : s_pendingLocalNotificationIntents.values())
            {
                try
                {
                    Log.d(TAG, "Canceling pending local notification");
                    alarmManager.cancel(pendingIntent);
                }
                catch (Exception e)
                {
                    Log.d(TAG, "Exception thrown when trying to cancel pending Intent for notification: " + e);
                }
            }
            try
            {
                // PendingIntents match on request code and intent target but not extras, so this
                // cancels an alarm scheduled with id 0 even when it is missing from the map, for
                // example after the static map was lost with the process.
                Intent receiverIntent = new Intent(activity, LocalNotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, receiverIntent, 0);
                alarmManager.cancel(pendingIntent);
            }
            catch (Exception e)
            {
                Log.d(TAG, "Exception thrown when trying to cancel pending Intent for notification: " + e);
            }
            // Cleared only after all cancels so the map lists just the alarms still believed
            // pending.
            s_pendingLocalNotificationIntents.clear();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Exception thrown when trying to cancel notifications: " + e);
        }
    }

    /**
     * Cancels one notification by id: the shown notification, its recorded alarm and the
     * request-code-0 broadcast, then drops the id from the map.
     */
    public static void cancelLocalNotification(int id)
    {
        try
        {
            HGActivity activity = Mercury.getPrimaryActivity();
            Context context = activity.getApplicationContext();

            //Cancel the active notification
            try
            {
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
            }
            catch (Exception e)
            {
                Log.d(TAG, "Exception thrown when trying to cancel existing notifications: " + e);
            }

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = s_pendingLocalNotificationIntents.get(id);
            try
            {
                Log.d(TAG, "Canceling pending local notification");
                alarmManager.cancel(pendingIntent);
            }
            catch (Exception e)
            {
                Log.d(TAG, "Exception thrown when trying to cancel pending Intent for notification: " + e);
            }
            try
            {
                Intent receiverIntent = new Intent(activity, LocalNotificationReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(activity, 0, receiverIntent, 0);
                alarmManager.cancel(pendingIntent);
            }
            catch (Exception e)
            {
                Log.d(TAG, "Exception thrown when trying to cancel pending Intent for notification: " + e);
            }
            // Removing an id that was never scheduled leaves the map unchanged.
            s_pendingLocalNotificationIntents.remove(id);
        }
        catch (Exception e)
        {
            Log.d(TAG, "Exception thrown when trying to cancel notifications: " + e);
        }
    }

    /**
     * Work is posted to the UI thread because views are created and changed there. The first call
     * creates the forum client with baseUrl; later calls reuse that client, updating only the done
     * title and visibility, so their baseUrl is not used. Login runs on every call.
     */
    public static void openForumWebView(final String baseUrl, final String email,
                                        final String password, final String doneButtonTitle) {
        Mercury.getPrimaryActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (m_forumWebViewClient == null) {
                    m_forumWebViewClient = new ForumWebViewClient();
                    m_forumWebViewClient.init(baseUrl, doneButtonTitle);
                } else {
                    m_forumWebViewClient.setDoneButtonTitle(doneButtonTitle);
                    m_forumWebViewClient.setVisibility(View.VISIBLE);
                }
                m_forumWebViewClient.requestFocus();
                m_forumWebViewClient.login(email, password);
            }
        });
    }

    /**
     * Returns false only while the news web view exists and reports that it is catching input; the
     * forum view is not consulted.
     */
    public static boolean getInputEnabled()
    {
        boolean catchingInput = false;
        if (m_newsWebViewClient != null && m_newsWebViewClient.shouldCatchInput())
        {
            catchingInput = true;
        }

        return (!catchingInput);
    }

    /**
     * Does nothing when the news view already exists and is visible. The url is used only when the
     * client is first created; later calls reshow the same client.
     */
    public static void openNewsWebView(final String url)
    {
		HGActivity activity = Mercury.getPrimaryActivity();
        activity.runOnUiThread(new Runnable() {
        		public void run()
        		{
		            if (m_newsWebViewClient == null || !m_newsWebViewClient.isVisible())
		            {
		                if (m_newsWebViewClient == null)
		                {
		                    m_newsWebViewClient = new NewsWebViewClient( url );
		                }
		                else
		                {
		                    m_newsWebViewClient.setVisibility(View.VISIBLE);
		                }
		                m_newsWebViewClient.requestFocus();
		                m_newsWebViewClient.openWebView();
		            }
        		}
        });

    }

    /**
     * delay is in milliseconds from now on the wall clock, e.g. a delay of 3600000 fires an
     * RTC_WAKEUP alarm one hour later. The id is used as the PendingIntent request code with
     * FLAG_UPDATE_CURRENT, so scheduling the same id again updates the extras and replaces the
     * earlier alarm.
     */
    public static void scheduleLocalNotification(int id, String tickerText, String titleText, String contentText, long delay)
    {
        try
        {
            long triggerTime = System.currentTimeMillis() + delay;
            Log.d(TAG, "Scheduling local notification " + id + " for time " + triggerTime);

            //Create notification
            HGActivity activity = Mercury.getPrimaryActivity();
            Context context = activity.getApplicationContext();
            Intent receiverIntent = new Intent(activity, LocalNotificationReceiver.class);
            receiverIntent.putExtra("contentText",contentText);
            receiverIntent.putExtra("titleText", context.getString(R.string.app_name));
            receiverIntent.putExtra("tickerText", tickerText);
            // LocalNotificationReceiver gets the id as an extra alongside the texts.
            receiverIntent.putExtra("notificationId", id);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // From Android M on, setAndAllowWhileIdle lets the alarm fire while the device is idle
            // in Doze; earlier versions use plain set.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.M )
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            // put replaces any earlier PendingIntent stored for the same id.
            s_pendingLocalNotificationIntents.put(id, pendingIntent);
        }
        catch (Exception e)
        {
            // Any exception is logged, so a failure before put leaves no map entry for this id.
            Log.d(TAG, "Exception thrown when trying to schedule notifications with AlarmManager " + e);
        }
    }

    /**
     * Posted to the UI thread because the splash view can only be changed there; the view is
     * hidden and m_finishedInit set together in the same runnable.
     */
    public static void hideSplash() {
        Mercury.getPrimaryActivity().runOnUiThread(new Runnable()
        {
            public void run() {
                m_splashView.setVisibility(View.GONE);
                m_finishedInit = true;
            }
        });
    }

    /**
     * Adds a full-screen splash over the content, initialises Facebook, starts in-app purchasing
     * for the configured store and finally sets m_needToCreate so the next onStart does the
     * per-create work.
     */
    @Override
    public void onCreateAppSpecific()
    {
        //Setup Splashscreen. When the engine calls hideSplash later in the init process, this is hidden.
        m_splashView = new ImageView(this.getApplication());
        m_splashView.setImageResource(R.drawable.splash);
        addContentView(m_splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Initialize the facebook SDK
        FacebookWrapper.onCreate(this);

        if ( APP_STORE == AppStore.GooglePlay)
        {
            Log.d(TAG, "Configuring IAP for Google Play...");

            m_iabHelper = new IabHelper(this, this, null);
            m_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(IabResult result)
                {
                    // Setup failure is only logged; inventory is queried only after a successful
                    // setup.
                    if (!result.isSuccess())
                    {
                        Log.d(TAG, "IabHelper setup failure. " + result);
                    }
                    else
                    {
                        Log.d(TAG, "IabHelper setup successful.");
                        m_iabHelper.queryInventoryAsync();
                    }
                }
            });
        }
        else if ( APP_STORE == AppStore.AmazonMarketplace)
        {
            Log.d(TAG, "Configuring IAP for Amazon...");
            AmazonIapManager.startup(this);
        }
        m_needToCreate = true;
    }

    /**
     * Disposes the Google Play helper before the superclass teardown; called from onDestroy ahead
     * of Kiwi.onDestroy.
     */
    private void onDestroyBookOfHeroesActivity()
    {
        if ( APP_STORE == AppStore.GooglePlay)
        {
            if (m_iabHelper != null)
                m_iabHelper.dispose();
            m_iabHelper = null;
        }
        super.onDestroy();
    }

    /**
     * super.onStart runs first; the block guarded by m_needToCreate runs once per create, while
     * the audio device starts on every start.
     */
    private void onStartBookOfHeroesActivity()
    {
        super.onStart();

        if ( m_needToCreate )
        {
            m_needToCreate = false;
            // The first launch stores 1; later launches find 1 and leave it as is.
            if ( HGSharedPreferences.getInt(this, "LaunchedBefore", 0) == 0 )
            {
                HGSharedPreferences.putInt(this, "LaunchedBefore", 1);
            }

            //Push notification registration
            if ( HGSharedPreferences.getInt(this, "PushNotifications", 1) != 0 )
            {
                // The PushNotifications preference defaults to 1, so registration is attempted
                // unless the user has set it to 0, the same preference ADMService.onMessage
                // checks. supportsADM is checked first because code using the ADM class would
                // throw NoClassDefFoundError where that class is absent, and that is an Error the
                // Exception catches in registerADM do not handle.
                if ( PUSH_NOTIFICATION_SERVICE == PushNotificationService.GoogleCloudMessaging )
                    BookOfHeroesActivity.registerGCM();
                else if ( BookOfHeroesActivity.supportsADM() )
                    BookOfHeroesActivity.registerADM();
            }
            else
            {
                // With pushes disabled, any existing registration for the configured service is
                // dropped.
                if ( PUSH_NOTIFICATION_SERVICE == PushNotificationService.GoogleCloudMessaging )
                    BookOfHeroesActivity.unregisterGCM();
                else if ( BookOfHeroesActivity.supportsADM() )
                    BookOfHeroesActivity.unregisterADM();
            }


            // Check for special case where we are on Android, but running as the Amazon Marketplace Flavor.
            if ( APP_STORE != AppStore.GooglePlay )
            {
                // The Trialpay code comes from app.properties; it is null if the file failed to
                // load.
                if ( APP_STORE == AppStore.AmazonMarketplace )
                {
                    //Trial Pay
                    String trialpayAppCode = getAppProperty("app.trialpay.integration-code");
                    TrialpayAndroidManager.startUp(this, trialpayAppCode);
                }
            }

            //AppRater: may prompt the user to rate the app
            AppRater.appLaunched(this);
        }
        // Matches the stop in onStop, so audio resumes each time the activity becomes visible
        // again.
        m_audioDevice.start();
    }

    /**
     * Audio stops before the superclass onStop, and the Flurry session ends after it.
     */
    private void onStopBookOfHeroesActivity()
    {
        m_audioDevice.stop();
        super.onStop();

        //Flurry
        FlurryAgent.onEndSession(this);
    }

    /**
     * Amazon IAP and Facebook are paused before super.onPause, the reverse of the order used in
     * onResume.
     */
    private void onPauseBookOfHeroesActivity()
    {
        if ( APP_STORE == AppStore.GooglePlay)
        {

        }
        if ( APP_STORE == AppStore.AmazonMarketplace)
        {
            AmazonIapManager.onPause();
        }


        FacebookWrapper.onPause(this);
        super.onPause();
    }

    /**
     * super.onResume runs first, then Amazon IAP and Facebook app activation.
     */
    private void onResumeBookOfHeroesActivity()
    {
        super.onResume();
        if ( APP_STORE == AppStore.AmazonMarketplace)
        {
            AmazonIapManager.onResume();
        }

        if ( APP_STORE == AppStore.GooglePlay)
        {

        }

        FacebookWrapper.onResume(this);
    }

    /**
     * The news view gets the back press first, then the forum view; only when neither handles it
     * does the default behaviour run.
     */
    @Override
    public void onBackPressed()
    {
        boolean handled = false;
        if(m_newsWebViewClient != null){
            handled = m_newsWebViewClient.onBackPressed();
        }
        if (!handled && m_forumWebViewClient != null)
            handled = m_forumWebViewClient.onBackPressed();

        if (!handled)
            super.onBackPressed();
    }

    /**
     * Decided only by the build setting; no device check is made.
     */
    public static boolean supportsGCM()
    {
        return ( PUSH_NOTIFICATION_SERVICE == PushNotificationService.GoogleCloudMessaging);
    }

    /**
     * Needs both the build setting and the ADM class at runtime; a ClassNotFoundException gives
     * false, so an ADM build on a device without that class skips the ADM calls in onStart.
     */
    public static boolean supportsADM()
    {

        boolean supports = false;
        // ADM is supported if BuildConfig.DEVICE_MESSAGING_TYPE is set to ADM,
        //  and a check to see if com.amazon.device.messaging.ADM can be loaded
        //  via reflection succeeds.
        if ( PUSH_NOTIFICATION_SERVICE == PushNotificationService.AmazonDeviceMessaging )
            supports = true;

        if ( supports )
        {
            try
            {
                Class.forName("com.amazon.device.messaging.ADM");
            }
            catch( java.lang.ClassNotFoundException e )
            {
                supports = false;
            }
        }

        return supports;
    }

    // Returns true when GCM is not the push service in use.
    public static boolean registerGCM()
    {
        // When GCM is in use, returns true only if a registration request was sent; an existing
        // registration with a non-empty id, or any exception such as checkDevice or checkManifest
        // throwing, returns false.
        boolean result = true;
        if( PUSH_NOTIFICATION_SERVICE == PushNotificationService.GoogleCloudMessaging)
        {
            result = false;
            try
            {
                Context primaryActivity = Mercury.getPrimaryActivity();
                GCMRegistrar.checkDevice(primaryActivity);
                GCMRegistrar.checkManifest(primaryActivity);
                final String regId = GCMRegistrar.getRegistrationId(primaryActivity);
                // An empty id counts as unregistered even when isRegistered reports true.
                if (GCMRegistrar.isRegistered(primaryActivity) == false || regId.equals(""))
                {
                    GCMRegistrar.register(primaryActivity, GCMConstants.SENDER_ID);
                    result = true;
                }
            }
            catch (Exception e)
            {

            }
        }

        return result;
    }

    // Returns true when GCM is not the push service in use.
    public static boolean unregisterGCM()
    {
        // When GCM is in use, returns true only if an unregister request was sent; false when not
        // registered or when an exception was swallowed.
        boolean result = true;
        if( PUSH_NOTIFICATION_SERVICE == PushNotificationService.GoogleCloudMessaging )
        {
            result = false;
            try
            {
                Context primaryActivity = Mercury.getPrimaryActivity();
                GCMRegistrar.checkDevice(primaryActivity);
                GCMRegistrar.checkManifest(primaryActivity);
                if (GCMRegistrar.isRegistered(primaryActivity))
                {
                    GCMRegistrar.unregister(primaryActivity);
                    result = true;
                }
            }
            catch (Exception e)
            {

            }
        }
        return result;
    }

    /**
     * Returns null if the lookup throws; an unregistered device gives the empty string that
     * registerGCM tests for.
     */
    public static String getGCMRegistrationId()
    {
        String result = null;
        try
        {
            Context primaryActivity = Mercury.getPrimaryActivity();
            result = GCMRegistrar.getRegistrationId(primaryActivity);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    // Returns true when ADM is not the push service in use.
    public static boolean registerADM()
    {
        // When ADM is in use, registration starts only if the device supports ADM and has no id
        // yet, and returns true only then. The result arrives later through
        // ADMService.onRegistered, which calls handleADMRegistration.
        boolean result = true;
        if( PUSH_NOTIFICATION_SERVICE == PushNotificationService.AmazonDeviceMessaging )
        {
            result = false;
            try
            {
                Context primaryActivity = Mercury.getPrimaryActivity();
                ADM adm = new ADM(primaryActivity);

                if (adm.isSupported() && (adm.getRegistrationId() == null))
                {
                    adm.startRegister();
                    result = true;
                }
            }
            catch (Exception e)
            {
                Log.d(TAG, "Exception in registerADM:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    // Returns true when ADM is not the push service in use.
    public static boolean unregisterADM()
    {
        // When ADM is in use, unregistering starts only if ADM is supported and an id exists;
        // completion is reported through ADMService.onUnregistered, which only logs it.
        boolean result = true;
        if( PUSH_NOTIFICATION_SERVICE == PushNotificationService.AmazonDeviceMessaging )
        {
            result = false;
            try
            {
                Context primaryActivity = Mercury.getPrimaryActivity();
                ADM adm = new ADM(primaryActivity);

                if (adm.isSupported() && (adm.getRegistrationId() != null))
                {
                    adm.startUnregister();
                    result = true;
                }
            }
            catch (Exception e)
            {
                Log.d(TAG, "Exception in unregisterADM:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds a new ADM object on each call; returns null when no id exists or the lookup throws.
     */
    public static String getADMRegistrationId()
    {
        String result = null;
        try
        {
            Context primaryActivity = Mercury.getPrimaryActivity();
            ADM adm = new ADM(primaryActivity);
            result = adm.getRegistrationId();
        }
        catch (Exception e)
        {
            Log.d(TAG, "exception in getADMRegistrationId():" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    //HGActivity overrides that tend to be shared by all apps
    public static String getAppPackageName()
    {
        // Reads the package name through the primary activity, so it needs one to exist.
        return Mercury.getPrimaryActivity().getPackageName();
    }

    private void onActivityResultBookOfHeroesActivity(int requestCode, int resultCode, Intent intent)
    {
        {
            // && binds tighter than ||, so handleActivityResult is only called in Google Play
            // builds and super runs when the store is not Google Play or the helper did not handle
            // the result.
            if ( APP_STORE != AppStore.GooglePlay || APP_STORE == AppStore.GooglePlay && !m_iabHelper.handleActivityResult(requestCode, resultCode, intent) )
                    super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /*
     *
     *
     * Kiwi-Wrapped Methods
     *
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Kiwi gets the result first; only results it does not handle reach the purchase helper
        // and the superclass.
        boolean handled = Kiwi.onActivityResult(this, requestCode, resultCode, intent);

        if ( !handled )
            onActivityResultBookOfHeroesActivity(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The superclass onCreate runs before Kiwi is attached.
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int requestCode)
    {
        // Kiwi's dialog wins when it returns one; otherwise the superclass creates it.
        Dialog dialog = Kiwi.onCreateDialog(this, requestCode);
        return ((dialog != null) ? dialog : super.onCreateDialog(requestCode));
    }

    @Override
    public Dialog onCreateDialog(int requestCode, Bundle extras)
    {
        // Kiwi is asked with the request code only; the extras go only to the superclass.
        Dialog dialog = Kiwi.onCreateDialog(this, requestCode);
        return ((dialog != null) ? dialog : super.onCreateDialog(requestCode, extras));
    }

    @Override
    public void onDestroy()
    {
        // Each lifecycle override runs the app handler, which also calls the superclass method,
        // and then the Kiwi hook, so Kiwi always sees the event last.
        onDestroyBookOfHeroesActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause()
    {
        onPauseBookOfHeroesActivity();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume()
    {
        onResumeBookOfHeroesActivity();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart()
    {
        onStartBookOfHeroesActivity();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop()
    {
        onStopBookOfHeroesActivity();
        Kiwi.onStop(this);
    }
}

package com.evdatec.mercury;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;

abstract public class HGActivity extends Activity
{
    /**
     * Set by onPause and cleared by onResume, so isBackgrounded is true only between the two.
     */
    protected boolean m_backgrounded = false;

    protected HGGLESSurfaceView m_glView;

    public RelativeLayout getControlLayout() { return m_controlLayout; }
    protected RelativeLayout m_controlLayout;

    public GLSurfaceView getGLView() { return m_glView; }

    private final int kLayoutPadding = 0;

    /**
     * Receives every result passed to onActivityResult. While it is null, results go only to the
     * superclass.
     */
    ActivityResultHandler m_activityResultHandler = null;

    /**
     * Hook for subclasses, run on the UI thread after the GL view and overlay layout exist and
     * before the init thread starts. It is a place to add views to m_controlLayout.
     */
    public void onCreateAppSpecific() {}

    /**
     * Called in onCreate before any view is built or init runs, so native code must be loaded here
     * before init calls into Mercury.
     */
    abstract protected void loadNativeModules ();

    public String[] getAPKForceExtractList()
    {
        return null;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        Log.i("Mercury", "HGActivity.onCreate()");

        super.onCreate(savedInstanceState);

        // The flag is set before any content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The activity is registered before the init thread starts, because the advertiser thread
        // started in init fetches it back through getPrimaryActivity.
        Mercury.setPrimaryActivity(this);

        Log.d("Mercury", "Starting to load native modules");
        loadNativeModules ();

        // create GL view, hidden until init has finished
        m_glView = new HGGLESSurfaceView(getApplication());
        m_glView.setVisibility(View.GONE);
        // The GL view is the base content. The overlay layout added below stacks on top of it.
        setContentView(m_glView);

        // add control overlays
        m_controlLayout = new RelativeLayout(getApplicationContext());
        m_controlLayout.setGravity(Gravity.LEFT | Gravity.TOP);
        m_controlLayout.setPadding(kLayoutPadding, kLayoutPadding, kLayoutPadding, kLayoutPadding);

        // The overlay fills the whole window over the GL view, with its children placed from the
        // top-left corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        addContentView(m_controlLayout, params);

        onCreateAppSpecific();

        // create init thread
        m_initThread = new Thread()
        {
            // Startup runs off the UI thread. The view is shown through runOnUiThread because
            // views may only be changed on the UI thread.
            public void run()
            {
                init();
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        m_glView.setVisibility(View.VISIBLE); // make window visible now we've done our init
                    }
                });
            }
        };
        m_initThread.start();
    }

    /**
     * Set and started in onCreate, then joined and cleared in the first onStart.
     */
    private Thread m_initThread = null;

    /**
     * Gathers version, device ids, display size and storage paths, then starts the engine through
     * Mercury.startup. It runs on the init thread, so onStart waits for it. If reading package
     * data fails, any value read before the failure is kept and the rest become "undefined". For
     * example, a missing evdatec.versionBuildId key makes metaData.get return null and toString
     * throw, so versionName is kept, the build becomes "undefined" and forceExtractFullAPK stays
     * false.
     */
    public void init()
    {
        String versionString = null;
        String versionBuildString = null;
        boolean forceExtractFullAPK = false;

        try
        {
            String packageName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            versionString = packageInfo.versionName;
            versionBuildString = ai.metaData.get("evdatec.versionBuildId").toString();

            Log.i("Mercury", "Launching " + packageName + ", version " + versionString + ", build " + versionBuildString + "...");

            // Stays false when the meta-data key is absent.
            forceExtractFullAPK = ai.metaData.getBoolean("evdatec.mercury.extractFullAPK", forceExtractFullAPK);

        }
        catch (Exception e) {}

        if (versionString==null) versionString = "undefined";
        if (versionBuildString==null) versionBuildString = "undefined";

        String uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        boolean successGotMacAddress = false;
        String macAddressWithoutColons = null;
        String macAddressWithoutColonsLowerCase = null;
        // When a MAC address is read, it is stored in shared preferences. If reading fails, the
        // last stored value is used instead, or "" if none was ever stored, and both forms are
        // then "".
        try
        {
            WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            String address = info.getMacAddress();
            macAddressWithoutColons = address.replace(":", "");
            macAddressWithoutColonsLowerCase = macAddressWithoutColons.toLowerCase();
            successGotMacAddress = true;
        }
        catch (Exception e)
        {
            macAddressWithoutColons = HGSharedPreferences.getString(this, "com.evdatec.macaddress", "");
            macAddressWithoutColonsLowerCase = macAddressWithoutColons.toLowerCase();
        }
        if (successGotMacAddress)
        {
            HGSharedPreferences.putString(this, "com.evdatec.macaddress", macAddressWithoutColons);
        }

        int displayWidth = 0;
        int displayHeight = 0;
        Display display = getWindowManager().getDefaultDisplay();
        // API 13 added Display.getSize. Older versions use the deprecated getWidth and getHeight,
        // which give the same size in pixels.
        if (android.os.Build.VERSION.SDK_INT >= 13)
        {
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
            displayHeight = size.y;
        }
        else
        {
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }

        // "UNSUPPORTED" is passed to the engine in place of a path when there is no external files
        // directory.
        String externalDir = null;
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir==null)
        {
            externalDir = "UNSUPPORTED";
        }
        else
        {
            externalDir = externalFilesDir.getAbsolutePath();
            if (externalDir==null) externalDir = "UNSUPPORTED";
        }

        // Keychain is started before Mercury.startup.
        Keychain.startUp(this);

        // The assets path is the internal files directory with "/assets" appended. The APK path
        // comes from sourceDir.
        Mercury.startup(this, versionString, versionBuildString,
                        getFilesDir().getAbsolutePath() + "/" + "assets", getFilesDir().getAbsolutePath(), getCacheDir().getAbsolutePath(),
                        getApplicationInfo().sourceDir, externalDir, uid, macAddressWithoutColonsLowerCase, macAddressWithoutColons,
                        displayWidth, displayHeight, forceExtractFullAPK);

        // Reading the advertising id can block, so it runs on its own thread while the renderer
        // setup goes on. Any failure is ignored. Info reaches the engine only when an id exists,
        // with tracking allowed set to the inverse of the limit-ad-tracking flag.
        Thread advertiserThread = new Thread()
        {
            public void run()
            {
                try
                {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Mercury.getPrimaryActivity());
                    String id = adInfo.getId();
                    boolean trackingAllowed = (adInfo.isLimitAdTrackingEnabled()==false);
                    if (id != null)
                    {
                        Mercury.setAdvertiserInfo(id, trackingAllowed);
                    }
                } catch (Exception e) {}
            }
        };
        advertiserThread.start();

        // The renderer is set up only after Mercury.startup has returned.
        m_glView.setupRenderer();
    }

    public void initWindow()
    {
        Mercury.initWindow();
    }

    /**
     * Joining blocks the UI thread until init ends, so appEnteringForeground and every later
     * lifecycle call reach Mercury only after startup. An interrupted join still clears the
     * thread, so later starts don't wait again.
     */
    public void onStart()
    {
        if (m_initThread!=null)
        {
            try {
                m_initThread.join();
            } catch (InterruptedException e) {
            }
            m_initThread = null;
        }

        Log.i("Mercury", "HGActivity.onStart()");

        super.onStart();
        Mercury.appEnteringForeground();
    }

    public void onResume()
    {
        Log.i("Mercury", "HGActivity.onResume()");

        super.onResume();

        // The GLSurfaceView must be told of resume and pause so its render thread follows the
        // activity lifecycle.
        m_glView.onResume();


        Mercury.appResumed();

        m_backgrounded = false;
    }

    public void onPause()
    {
        Log.i("Mercury", "HGActivity.onPause()");
        super.onPause();

        m_glView.onPause();

        Mercury.appSuspended();

        m_backgrounded = true;
    }

    public void onStop()
    {
        Log.i("Mercury", "HGActivity.onStop()");

        super.onStop();

        Mercury.appEnteredBackground();
    }

    public void onDestroy()
    {
        Log.i("Mercury", "HGActivity.onDestroy()");

        super.onDestroy();

        // Destroying the activity ends the whole process through shutdownApplication.
        shutdownApplication();
    }

    /**
     * Events are forwarded only when the superclass didn't consume them, and true is always
     * returned. A move event carries every active pointer, so each one is sent. Other actions send
     * only the pointer that changed. For example, a second finger landing gives
     * ACTION_POINTER_DOWN with index 1 in the action bits, so touchIndex is 1 and it is sent as
     * ACTION_DOWN with that pointer's id.
     */
    public boolean onTouchEvent(final MotionEvent event)
    {
        boolean ret = super.onTouchEvent(event);

        if (ret == false)
        {
            // The mask removes the pointer-index bits so the action can be compared with the
            // MotionEvent constants.
            int action = event.getAction()&MotionEvent.ACTION_MASK;

            if (action == MotionEvent.ACTION_MOVE)
            {
                int size = event.getPointerCount();
                for (int i=0; i<size; i++)
                {
                    float screenX = event.getX(i);
                    float screenY = event.getY(i);
                    int pointerId = event.getPointerId(i);

                    Mercury.processTouchEvent(action, screenX, screenY, pointerId);
                }
            }
            else
            {
                // For a plain ACTION_DOWN or ACTION_UP the index bits are zero, which selects
                // pointer 0.
                int touchIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                float screenX = event.getX(touchIndex);
                float screenY = event.getY(touchIndex);
                int pointerId = event.getPointerId(touchIndex);

                // secondary pointers are reported as plain down/up
                switch (action)
                {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        action = MotionEvent.ACTION_DOWN;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        action = MotionEvent.ACTION_UP;
                        break;

                    default:
                        break;
                }

                Mercury.processTouchEvent(action, screenX, screenY, pointerId);
            }
        }

        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                // The menu key is always consumed, but it reaches the engine only once
                // m_finishedInit is set.
                if (m_finishedInit) Mercury.systemRequestedOpenMenu();
                ret = true;
                break;

            default:
                ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    public void onBackPressed()
    {
        Log.i("Mercury", "HGActivity.onBackPressed()");

        // Before init has finished there is no engine to ask, so back shuts the process down.
        // After that, the engine decides whether to exit.
        if (m_finishedInit)
        {
            Mercury.systemRequestedAppExit();
        }
        else
        {
            shutdownApplication();
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        // Any exception from the superclass's configuration handling is swallowed.
        try
        {
            super.onConfigurationChanged(newConfig);
        }
        catch (Exception e)
        {
        }
    }

    public void setActivityResultHandler(ActivityResultHandler handler)
    {
        m_activityResultHandler = handler;
    }

    public void onActivityResult(int request, int result, Intent data)
    {
        super.onActivityResult(request, result, data);
        if (m_activityResultHandler!=null)
        {
            m_activityResultHandler.onActivityResult(request, result, data);
        }
    }

    /**
     * Shuts the engine down first, then finishes the activity, then System.exit(0) ends the
     * process.
     */
    void shutdownApplication()
    {
        Mercury.shutdown();
        finish();
        System.exit(0);
    }

    private static String hexMap = "0123456789abcdef";

    /**
     * Encodes each byte as two lowercase hex digits, high nibble first. An empty array gives "".
     * The array must not be null.
     */
    public static String byteArrayToHexString(byte[] bytes)
    {
        int len = bytes.length;
        int hiVal, loVal;
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<len; i++)
        {
            // The mask is needed because a byte sign-extends when shifted. For example, (byte)0xA3
            // is -93, and -93 >> 4 is -6, which masked gives 10, or 'a'. The low nibble gives 3,
            // so the pair is "a3".
            hiVal = (bytes[i] >> 4) & 0xf;
            loVal = bytes[i] & 0xf;
            sb.append(hexMap.charAt(hiVal));
            sb.append(hexMap.charAt(loVal));
        }

        return sb.toString();
    }

    public boolean isBackgrounded()
    {
        return m_backgrounded;
    }

    /**
     * Static, so it is shared by every instance of this class and its subclasses. The back and
     * menu handling read it.
     */
    protected static boolean m_finishedInit = false;

}

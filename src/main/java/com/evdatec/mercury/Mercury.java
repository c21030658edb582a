package com.evdatec.mercury;

import android.app.Activity;
import android.opengl.GLSurfaceView;

///
/// \brief  Mercury offers access to Mercury lifecycle events.  The activities within the application delegate programmatic control over the application when initializing the
/// view controller.
/// 
public class Mercury {

	/**
	 * Null until setPrimaryActivity is called. Callers here check for null and then drop work or
	 * fall back to defaults.
	 */
	private static HGActivity	s_primaryActivity	= null;
	/**
	 * Frame budget read by HGRenderer.onDrawFrame each frame: 16 ms is about 60 frames per second.
	 * At 0 or below the renderer never sleeps.
	 */
	private static long			s_millisPerFrame	= 16;
	
	///
	///	SetPrimaryActivity sets the primary activity on the application delegate.
	///
	///	\param activity - Specifies the activity to set as primary
	///	
	static public void setPrimaryActivity(HGActivity activity) {
		s_primaryActivity = activity;		
	}

	///
	///	GetPrimaryActivity obtaines the primary activity.
	///
	///	\return primary activity of the application delegate
	///
	static public HGActivity getPrimaryActivity() {
		return s_primaryActivity;
	}
	
	///
	///	QueueRunnableOnGLThread queues up a runnable to be executed on the GL thread.
	///
	///	\param r - runnable to be executed
	///
	static public void queueRunnableOnGLThread(Runnable r) {
		// The runnable is silently dropped when there is no activity or no GL view yet.
		if (s_primaryActivity != null) {
			GLSurfaceView pGLView = s_primaryActivity.getGLView();
			if (pGLView != null)
				pGLView.queueEvent(r);
		}
	}
	
	static public void setMillisPerFrame(long millisPerFrame) {
		s_millisPerFrame = millisPerFrame;
	}
	
	static public long getMillisPerFrame() {
		return s_millisPerFrame;
	}
	
	///
	///	Startup is invoked after initializing the OS view controller to get the core library ready to use (e.g. render graphics, process lifecycle events, etc.)
	///
	/// \param primaryActivity	-	The main activity of the application.
	/// \param apiKey			- 	Identifier of the application
	/// \param userId			-	User id to identify the user
	/// \param secretKey		-	Secret key to go along with the user id
	/// \param languageCode		-	Language code to use
	/// \param screenOptions	-	Additional screen options
	///
	public static native void startup(
		Activity	primaryActivity,
	 	String 		globals,
	 	String 		frameworkLib,
	 	String 		gameLib,
	 	String 		gssUserIdFile,
	 	String 		rootFolder,
        String      assetsFolder,
	 	String 		apiKey,
	 	String		userId,
	 	String		secretKey,
	 	String		languageCode,
	 	int			screenOptions,
	 	int			rendererOptions,
	 	boolean		other);
	
	///
	///	Shutdown shuts down the library app.
	///
	public static native void shutdown();
	
	///
	///	ProcessTouchEvent processes touch events or hardware input.
	///
	public static native void processTouchEvent(int mouseDown, float locationX, float locationY, int pointerId);
	
	public static native void appEnteredBackground();
	
	public static native void appEnteringForeground();

	public static native void appSuspended();
	
	public static native void appResumed();
	
	public static native void systemRequestedAppExit();
	
	public static native void systemRequestedOpenMenu();
	
	///
	///	InitGLES20 initializes OpenGL ES 2.0 state.
	///
	public static native void initGLES20();
	
	/**
	 * Native entry point with no caller in these files.
	 */
	public static native void initWindow();
	
	///
	///	Update triggers an update of the library app.
	///
	public static native void update();
	
	public static native void setAdvertiserInfo(String advertiserID, boolean isOptedIn);

    /**
     * available is the GL surface size and real is the full display size. When the display size
     * cannot be read, both pairs hold the surface size.
     */
    public static native void setDisplaySize(int availableWidth, int availableHeight, int realWidth, int realHeight);
}

package com.evdatec.mercury;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

///
/// \brief  HGRenderer is responsible for the graphics update loop used by the OpenGL ES 2.0 library.  Generally HGRenderer will notify Mercury when there is an event to process
/// and should render the graphics scene to the display.
/// 
public class HGRenderer implements GLSurfaceView.Renderer {
	/**
	 * Set at construction, so the first frame's delta counts from when the renderer was built.
	 */
	private long 	m_startTime			= System.currentTimeMillis();
	private long	m_endTime			= 0;
	private Context	m_context			= null;
	
	public HGRenderer(Context context) {
		m_context = context;
	}
	
	// Sleeps out the rest of the frame time (16 milliseconds by default) to give the main thread priority
	public void onDrawFrame(GL10 gl) {
		m_endTime = System.currentTimeMillis();
		long deltaTime = m_endTime - m_startTime;
		long millisPerFrame = Mercury.getMillisPerFrame();
		// The delta covers the previous update and buffer swap. With 16 ms per frame and a 10 ms
		// delta it sleeps 6 ms; a delta of 16 or more, or a per-frame value of 0, never sleeps.
		if (deltaTime < millisPerFrame) {
			try {
				Thread.sleep(millisPerFrame-deltaTime);
			} catch (Exception e) {
				Log.e("Mercury", "Failed to thread sleep in onDrawFrame: ", e);
			}
		}
		// Restarted before update() so the update's own cost lands in the next frame's delta.
		m_startTime = System.currentTimeMillis();
		Mercury.update();
	}
 
	public void onSurfaceChanged(GL10 gl, int width, int height) {

	    // Falls back to the surface size when the full display size is unknown.
	    int realWidth=width, realHeight=height;

	    Point realSize = new Point();
	    if (determineRealDisplaySize(realSize)) {
	    	realWidth = realSize.x;
		    realHeight = realSize.y;
	    }
		Mercury.setDisplaySize(width, height, realWidth, realHeight);
		
	}

	// Fills in the full physical display size; returns false if it could not be determined.
	@SuppressLint("NewApi") 
	public boolean determineRealDisplaySize(Point realSize){
	    // Stays false below SDK 19, leaving realSize untouched. Any exception, including a null
	    // context reaching getDefaultDisplay, also returns false.
	    boolean result = false;
	    if (Build.VERSION.SDK_INT >= 19) {
	    	result = true;
	        try {
	            WindowManager windowManager = m_context != null ? (WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE) : null;
	            Display display = windowManager.getDefaultDisplay();
	            int realWidth;
	            int realHeight;

	            if (Build.VERSION.SDK_INT >= 17){
	                DisplayMetrics realMetrics = new DisplayMetrics();
	                display.getRealMetrics(realMetrics);
	                realWidth = realMetrics.widthPixels;
	                realHeight = realMetrics.heightPixels;
	            } else if (Build.VERSION.SDK_INT >= 14) {
	               
	                try {
	                    // Looks the raw size getters up by reflection. On any failure it uses the
	                    // plain display size instead.
	                    Method mGetRawH = Display.class.getMethod("getRawHeight");
	                    Method mGetRawW = Display.class.getMethod("getRawWidth");
	                    realWidth = (Integer) mGetRawW.invoke(display);
	                    realHeight = (Integer) mGetRawH.invoke(display);
	                } catch (Exception e) {
	                    realWidth = display.getWidth();
	                    realHeight = display.getHeight();
	                }

	            } else {
	                realWidth = display.getWidth();
	                realHeight = display.getHeight();
	            }
	                            
	            realSize.x = realWidth;
	            realSize.y = realHeight;
	        } catch (Exception ex){
	            result = false;
	        }
	    }

	    return result;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Mercury.initGLES20();
	}
}

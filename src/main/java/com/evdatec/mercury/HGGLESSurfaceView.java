/*
 * Sets up a GLSurfaceView with an OpenGL ES 2.0 context and, on API 10 or later, 8-bit RGBA colour
 * with a 16-bit depth buffer. setupRenderer must then attach an HGRenderer, which starts
 * continuous drawing; pause and resume only switch the render mode.
 */
package com.evdatec.mercury;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.View;

/**
 * {@code GLSurfaceView} class that sets up a Java EGL environment.
 */
public class HGGLESSurfaceView extends GLSurfaceView {
	public HGGLESSurfaceView(final Context context) {
		super(context);
		m_context = context;
		
		// Create an OpenGL ES 2.0 context
		this.setEGLContextClientVersion(2);
		
		// RGBA8888 colour with a 16 bit depth buffer
		if (Build.VERSION.SDK_INT >= 10) {
			this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}
	}
	
	/**
	 * Relies on the context stored by the constructor, and a GLSurfaceView accepts setRenderer
	 * only once, so this is meant to be called a single time.
	 */
	public void setupRenderer() {
		// Create and set our renderer
		m_renderer = new HGRenderer(m_context);
		this.setRenderer(m_renderer);

		this.setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
	}
	
	public void updateSystemUiVisibility () {
		if (Build.VERSION.SDK_INT >= 19) {
			this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	@Override
	public void onPause () {
		// Before setupRenderer has run there is no renderer, so pausing leaves the render mode
		// unchanged.
		if (null != m_renderer) {
			this.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );
		}
	}

	@Override
	public void onResume() {
		if (null != m_renderer) {
			this.setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
		}
	}
	
	private HGRenderer m_renderer = null;
	private Context m_context = null;
	
}

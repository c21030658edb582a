/*
 * Contract for a progress bar with separate played and buffered levels, settable as float progress
 * or as int positions against a maximum, with drawables for each layer and tick marks.
 */
package com.w3i.offerwal.interfaces;

import android.graphics.drawable.Drawable;

public interface ICustomProgressBar {
	public void setProgress(float progress);
	public void setBufferProgress(float progress);
	public void setPosition(int position);
	public void setBufferPosition(int position);
	public int getCurrentPosition();
	public int getBufferedPosition();
	public int getMax();
	public void setMax(int size);
	
	public void setBackgroundDrawable(Drawable drawable);
	public void setProgressDrawable(Drawable drawable);
	public void setBufferDrawable(Drawable drawable);
	public void setEmptyDrawable(Drawable drawable);
	public void setTickDrawable(Drawable drawable);
}

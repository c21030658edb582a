/*
 * Contract for a video player that loads a URL, plays, seeks, reports position and duration, and
 * takes a close listener.
 */
package com.w3i.offerwal.interfaces;

import android.view.View;

public interface ICustomVideoView {
	public void setVideoSource(String url);
	public void start();
	public boolean isPlaying();
	public int getDuration();
	public int getCurrentPosition();
	public void seekTo(int position);
	public void stopPlayback();
	public void release();
	public void setOnCloseListener(View.OnClickListener listener);
}

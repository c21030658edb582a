/*
 * Wraps a VideoView in a black FrameLayout with a close image on top, implementing
 * ICustomVideoView. The playback methods pass straight through to the VideoView.
 * setOnCompletionListener joins the normal end and the error end into one OnVideoCompleted
 * callback, and release stops playback and drops the listeners and the close image.
 */
package com.w3i.offerwall.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.w3i.offerwal.interfaces.ICustomVideoView;
import com.w3i.offerwall.manager.ImageService;

/**
 * Plays the video of a video offer with a close button over it, and tells when it ended and whether
 * it failed.
 */
public class CustomVideoView extends FrameLayout implements ICustomVideoView {
	/**
	 * Receives both ways playback can end; hasError is true only on the error path.
	 */
	public interface OnVideoCompleted {
		void videoCompleted(MediaPlayer mp, boolean hasError);
	}

	private VideoView video = null;
	private ImageView close = null;

	public CustomVideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		video = new VideoView(context);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		close = new ImageView(context);
		close.setImageDrawable(new ImageService().getDrawableImage(context, "close_button.png"));
		// Added after the video, so the FrameLayout draws the close button above it in the
		// top-right corner.
		addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setVideoSource(String url) {
		// A null url is ignored and any earlier source stays.
		if (url != null) {
			video.setVideoURI(Uri.parse(url));
		}
	}

	/**
	 * An error ends the video as well, with hasError true.
	 */
	public void setOnCompletionListener(final OnVideoCompleted listener) {
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				listener.videoCompleted(mp, false);
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				listener.videoCompleted(mp, true);
				// Returning true marks the error handled, so VideoView neither shows its own error
				// dialog nor calls the completion listener as well; the listener hears of the
				// error once.
				return true;
			}
		});
	}

	public void setOnCloseListener(View.OnClickListener listener) {
		close.setOnClickListener(listener);
	}

	public void start() {
		video.start();
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	public int getDuration() {
		return video.getDuration();
	}

	public int getCurrentPosition() {
		return video.getCurrentPosition();
	}

	public void seekTo(int position) {
		video.seekTo(position);
	}

	public void stopPlayback() {
		video.stopPlayback();
	}

	public void release() {
		video.stopPlayback();
		video.setOnCompletionListener(null);
		video.setOnErrorListener(null);
		close.setOnClickListener(null);
		close.setImageDrawable(null);
	}
}

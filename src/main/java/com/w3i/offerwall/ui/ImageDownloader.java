/*
 * download wraps the target view in an OnImageDownloadComplete callback and starts a DownloadTask.
 * The task fetches and decodes the bitmap on a background thread, and onPostExecute hands the
 * result to the callback on the main thread, where changing the view is allowed.
 */
package com.w3i.offerwall.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.w3i.offerwal.interfaces.OnImageDownloadComplete;
import com.w3i.offerwall.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image in the background and shows it in an ImageView. A missing url or a failed
 * download leaves the view as it is.
 */
public class ImageDownloader {
	public void download(String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		new DownloadTask(new OnImageDownloadComplete() {
			public void downloadComplete(Bitmap icon) {
				if (icon != null) {
					imageView.setImageBitmap(icon);
				}
			}
		}).execute(url);
	}

	/**
	 * Static nested class, so the task keeps no reference to the ImageDownloader, only to its
	 * listener.
	 */
	private static class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		private final OnImageDownloadComplete listener;

		DownloadTask(OnImageDownloadComplete listener) {
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				InputStream in = new URL(urls[0]).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					// Closed in finally whether decoding returns or throws.
					in.close();
				}
			} catch (Exception e) {
				Log.e("Could not download image " + urls[0] + ": " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap icon) {
			listener.downloadComplete(icon);
		}
	}
}

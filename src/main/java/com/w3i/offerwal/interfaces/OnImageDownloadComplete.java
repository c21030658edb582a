/*
 * Callback that receives the Bitmap once an image download finishes.
 */
package com.w3i.offerwal.interfaces;

import android.graphics.Bitmap;

public interface OnImageDownloadComplete {
	void downloadComplete(Bitmap icon);
}

/*
 * Loads images from the application's assets, either as a plain Drawable or as a nine-patch
 * drawable. Both methods return null when the asset cannot be opened.
 */
package com.w3i.offerwall.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.w3i.offerwall.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageService {
	public Drawable getDrawableImage(Context context, String filename) {
		Drawable img = null;
		try {
			InputStream is = context.getAssets().open(filename);
			img = Drawable.createFromStream(is, "image");
			is.close();

		} catch (IOException e) {
			Log.e("Exception caught in ImageService in getDrawableImage:" + e);
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Returns null when the decoded bitmap has no valid nine-patch chunk, so a plain PNG yields
	 * null here rather than an ordinary drawable.
	 */
	public NinePatchDrawable getNinePatchDrawableImage(Context context, String filename) {
		NinePatchDrawable img = null;
		try{
			InputStream is = context.getAssets().open(filename);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
	        
			byte[] chunk = bitmap.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk)) {
				NinePatch np = new NinePatch(bitmap, chunk, "image");
				img = new NinePatchDrawable(np);
	        }
		}catch (IOException e) {
			Log.e("Exception caught in ImageService in getNinePatchDrawableImage:" + e);
			e.printStackTrace();
		}
		return img;	
	}
}

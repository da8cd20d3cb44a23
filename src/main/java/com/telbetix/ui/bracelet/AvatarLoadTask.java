/*
 * Downloads a bitmap off the UI thread from the URL passed to execute and, back on the UI thread,
 * sets it on the activity's head image.
 */
package com.telbetix.ui.bracelet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the avatar from its URL off the UI thread and shows it in the head image. No URL, or a
 * failed load, leaves the image as it is.
 */
final class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
	final SettingsPersonInfoActivity activity;

	AvatarLoadTask(SettingsPersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Bitmap doInBackground(String... urls) {
		// Only the first argument is read.
		if (urls[0] == null || urls[0].equals("")) {
			return null;
		}
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				// decodeStream gives null for data that is not an image, which onPostExecute skips
				// like a failed load.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Bitmap avatar) {
		if (avatar != null) {
			((ImageView) activity.findViewById(R.id.img_ctv_smtek_head)).setImageBitmap(avatar);
		}
	}
}

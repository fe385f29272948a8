/*
 * Loads image files into ImageViews from a background task, scaled down while decoding so large
 * files don't use full memory. download() tags the view with its path, answers thumbnails straight
 * from a shared 4 MB memory cache, and otherwise blanks the view and starts a BitmapTask. The task
 * decodes the file with a power-of-two sample. On the UI thread it caches thumbnails and shows the
 * result only if the view's tag still names the same path.
 */
package com.galbelio.parsing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes local image files off the UI thread into an ImageView: a small sampled thumbnail, or
 * a screen-sized image when fullSize is set. Thumbnails are cached in memory by path.
 */
public class ImageDownloader {

	private static final int THUMB_SIZE = 150;
	/**
	 * Sized by bitmap byte count rather than entry count, so the 4 MB limit bounds real pixel
	 * memory; least recently used thumbnails are evicted first.
	 */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageDownloader() {
	}

	public void download(Context context, String filePath, ImageView imageView, boolean fullSize) {
		// The tag records the latest request, so a task finishing for an earlier path on a reused
		// view will not overwrite it.
		imageView.setTag(filePath);
		Bitmap bitmap = fullSize ? null : cache.get(filePath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(null);
		// Full-size images are sampled against the screen width and bypass the cache both ways.
		int size = fullSize ? context.getResources().getDisplayMetrics().widthPixels : THUMB_SIZE;
		new BitmapTask(imageView, filePath, size, fullSize).execute();
	}

	private static Bitmap decode(String filePath, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Doubles the sample while both halved dimensions still reach size. Example: 1200x900 with
		// size 150 gives 2, then 4, then stops because 900/8 = 112, so decoding yields 300x225.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
		private final WeakReference<ImageView> viewReference;
		private String filePath;
		private int size;
		private boolean fullSize;

		BitmapTask(ImageView imageView, String filePath, int size, boolean fullSize) {
			viewReference = new WeakReference<ImageView>(imageView);
			this.filePath = filePath;
			this.size = size;
			this.fullSize = fullSize;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				return decode(filePath, size);
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null)
				return;
			if (!fullSize)
				cache.put(filePath, bitmap);
			ImageView imageView = viewReference.get();
			if (imageView != null && filePath.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}

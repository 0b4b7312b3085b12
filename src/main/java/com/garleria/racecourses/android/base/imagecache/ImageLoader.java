package com.garleria.racecourses.android.base.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads image URLs into ImageViews off the UI thread. Loaded images are kept in memory, shared by
 * every loader, and as files in the app's cache dir, so an image is fetched once.
 */
public class ImageLoader {

	public static final String TAG = "ImageLoader";

	/**
	 * Sized in bytes, up to an eighth of the heap. With a 64 MB heap, 8 MB of bitmaps are kept
	 * before the least recently used are dropped. The min keeps the cast to int from overflowing.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Must be in the same unit as the maximum above: bytes.
			return bitmap.getByteCount();
		}
	};

	private final File cacheDir;

	// the URL each view shows last; list rows are recycled, so a late image must not land on a
	// row that now shows another item
	private final Map<ImageView, String> views = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * Shows the image at url in imageView, decoded at no less than requiredSize pixels a side
	 * where the image is that large. A null or empty url leaves the view as it is.
	 */
	public void DisplayImage(String url, ImageView imageView, int requiredSize) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		// Recorded before the cache lookup, so a load still running for an older url of this view
		// cannot overwrite a cache hit.
		views.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder replaces the recycled row's old image while loading.
		imageView.setImageResource(R.drawable.loading);
		// THREAD_POOL_EXECUTOR runs several loads at once, where execute() would queue them on one
		// thread.
		new LoadImageTask(url, imageView, requiredSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap getBitmap(String url, int requiredSize) {
		// The name comes from url.hashCode() in hex, so urls with equal hashes share one file.
		File file = new File(cacheDir, "img_" + Integer.toHexString(url.hashCode()));
		// An existing file is taken as complete, because download only renames the .part file
		// after a full copy.
		if (!file.exists()) {
			try {
				download(url, file);
			} catch (Exception e) {
				Log.w(TAG, "Cannot load image " + url + ": " + e.toString());
				file.delete();
				return null;
			}
		}
		return decode(file, requiredSize);
	}

	private void download(String url, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(BaseConstants.NETWORK_TIMEOUT_MILLIS);
		connection.setReadTimeout(BaseConstants.NETWORK_TIMEOUT_MILLIS);
		// HttpURLConnection follows redirects within one protocol only, not from http to https.
		connection.setInstanceFollowRedirects(true);
		try {
			// Any code but 200, other 2xx included, fails the load and caches nothing.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			File part = new File(file.getPath() + ".part");
			OutputStream out = new FileOutputStream(part);
			try {
				copy(in, out);
			} finally {
				// Closed in finally so a failed copy still frees both streams. The .part file left
				// behind is overwritten by the next download.
				out.close();
				in.close();
			}
			part.renameTo(file);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Decodes the file, halving the size while both sides stay at least requiredSize.
	 */
	private Bitmap decode(File file, int requiredSize) {
		byte[] data;
		try {
			data = readAll(file);
		} catch (IOException e) {
			Log.w(TAG, "Cannot read cached image " + file + ": " + e.toString());
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Bounds only: reads width and height without allocating pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		int scale = 1;
		// For example, 1000x800 with requiredSize 200: 500x400 passes (scale 2), 250x200 passes
		// (scale 4), 125x100 fails, so scale 4 decodes 250x200. Scale stays a power of two, and
		// unreadable bounds leave it at 1.
		while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			// not an image: drop it so a later call fetches again
			file.delete();
		}
		return bitmap;
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

		private final String url;
		private final ImageView imageView;
		private final int requiredSize;

		LoadImageTask(String url, ImageView imageView, int requiredSize) {
			this.url = url;
			this.imageView = imageView;
			this.requiredSize = requiredSize;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = getBitmap(url, requiredSize);
			if (bitmap != null) {
				// Put from the worker thread, so the next DisplayImage for this url is a hit even
				// if this view has moved on.
				memoryCache.put(url, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Dropped if the view was given another url meanwhile. A failed load leaves the
			// placeholder.
			if (bitmap != null && url.equals(views.get(imageView))) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}

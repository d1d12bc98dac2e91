package com.syrezo.smt.weldinghandbook.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.syrezo.smt.weldinghandbook.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread: from memory, else from a file in the cache directory, else
 * from the network into that file. The bitmap is set on the main thread, unless the view has been
 * given another url meanwhile. The no_image drawable shows while loading and when loading fails.
 */
public class ImageLoader {

	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// Remembers the url each view was last asked to show, to drop answers for reused views.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	private final ExecutorService executorService;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int stub_id = R.drawable.no_image;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
		executorService = Executors.newFixedThreadPool(5);
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(stub_id);
			executorService.submit(new PhotosLoader(url, imageView));
		}
	}

	/** Forgets the url the view was given, so a load still running for it is dropped. */
	public void cancelDisplay(ImageView imageView) {
		imageViews.remove(imageView);
	}

	private Bitmap getBitmap(String url) {
		// The file name is the url's hash code, so the same url maps to the same file.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));

		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null)
			return b;

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception ex) {
			ex.printStackTrace();
			// A copy cut short is not kept as the cached image.
			f.delete();
			return null;
		}
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		return tag == null || !tag.equals(url);
	}

	private class PhotosLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotosLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (imageViewReused(url, imageView))
				return;
			final Bitmap bmp = getBitmap(url);
			if (bmp != null)
				memoryCache.put(url, bmp);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (imageViewReused(url, imageView))
						return;
					if (bmp != null)
						imageView.setImageBitmap(bmp);
					else
						imageView.setImageResource(stub_id);
				}
			});
		}
	}
}

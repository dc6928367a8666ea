package com.lornevex.imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * The application object: holds the Volley queue and the image loader used for menu pictures.
 */
public class AppController extends Application {

	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, so getInstance is null only before the application has started.
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		// Created on first use, with the application context so no activity is held.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// Cache capped at 4 MiB (4194304 bytes), counted by each bitmap's byte size rather
			// than by entry count.
			final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return bitmaps.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					bitmaps.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	/**
	 * Deletes the app's files on logout. shared_prefs stays: the caller has blanked the login
	 * values there, and the session and "firstUse" must survive. databases stays too: it is the
	 * offline menu store, the same for every customer, which "firstUse" records as synced.
	 */
	public void clearApplicationData() {
		// The parent of the cache directory is the app's data directory.
		File appDir = getCacheDir().getParentFile();
		String[] children = appDir.list();
		// list gives null when the directory cannot be read.
		if (children == null) {
			return;
		}
		for (String name : children) {
			// lib is kept as well as the two folders named above.
			if (!name.equals("lib") && !name.equals("shared_prefs") && !name.equals("databases")) {
				deleteDir(new File(appDir, name));
			}
		}
	}

	private static void deleteDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		// Contents go first because delete removes only empty directories; failures are not
		// reported.
		file.delete();
	}
}

/*
 * Holds one RequestQueue for the process. It is built on the first getRequestQueue call, with a 10
 * MiB disk cache in a "volley-sync" folder under the app cache directory and an
 * HttpURLConnection-based network. Both accessors are synchronized, so first calls made at the
 * same time still create one instance and one queue.
 */
package com.volley.request.queue;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The queue for the offline-store sync requests, with its own disk cache beside the image queue's.
 */
public class CustomVolleyRequestQueue {

	private static CustomVolleyRequestQueue mInstance;
	private final Context mCtx;
	private RequestQueue mRequestQueue;

	private CustomVolleyRequestQueue(Context context) {
		// The application context keeps the singleton from holding on to an Activity.
		mCtx = context.getApplicationContext();
	}

	public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CustomVolleyRequestQueue(context);
		}
		return mInstance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = new RequestQueue(new DiskBasedCache(new File(mCtx.getCacheDir(), "volley-sync"),
					10 * 1024 * 1024), new BasicNetwork(new HurlStack()));
			// Starting the queue launches its dispatcher threads; requests added before this would
			// not run.
			mRequestQueue.start();
		}
		return mRequestQueue;
	}
}

/*
 * Reads the active network once from ConnectivityManager and keeps in a public flag whether it is
 * connected; no active network counts as not connected, and the flag is never refreshed, so call
 * again for a new reading.
 */
package com.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Snapshot of the device's connectivity, taken when checkNetworkConnections is called. */
public class MobileConnectivity {

	public boolean isIntenetConnectionactive;

	public static MobileConnectivity checkNetworkConnections(Context context) {
		MobileConnectivity connectivity = new MobileConnectivity();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		connectivity.isIntenetConnectionactive = info != null && info.isConnected();
		return connectivity;
	}
}

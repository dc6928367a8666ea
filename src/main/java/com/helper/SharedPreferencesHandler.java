package com.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in customer's details and billing address, kept in their own preferences file. */
public class SharedPreferencesHandler {

	private static final String PREFS_NAME = "customer_details";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValues(Context context, String key) {
		// Null when the key was never set.
		return prefs(context).getString(key, null);
	}

	public static void setStringValues(Context context, String key, String value) {
		// commit writes to disk before returning, so a read right after sees the value.
		prefs(context).edit().putString(key, value).commit();
	}
}

package com.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Session values (sessId, sessiontoken, customer_id, device token, flags) in the default preferences. */
public class CommonUtils {

	/**
	 * Holds no state; the context passed here is not kept.
	 */
	public CommonUtils(Context context) {
	}

	/** Returns null for a key that was never set or was cleared. */
	public String get_shared_preferences(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	/** A null value removes the key. */
	public void set_shared_preferences(Context context, String key, String value) {
		// commit() writes before returning, so a read right after this sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}

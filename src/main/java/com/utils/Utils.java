package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.helper.MobileConnectivity;
import com.lornevex.app.OrderThisItemActivity;
import com.lornevex.constant.MyConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Static helpers shared by the screens: dialogs, toasts, stored settings and text and date formatting. */
public class Utils {

	public static boolean isNetWorking(Context context) {
		// True only when that connectivity check reports an active internet connection.
		return MobileConnectivity.checkNetworkConnections(context).isIntenetConnectionactive;
	}

	/** Shows a non-cancelable progress dialog and returns it; dismissDialog closes it. */
	public static Dialog showDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/** Accepts null and may be called from any thread. */
	public static void dismissDialog(final Dialog dialog) {
		if (dialog == null) {
			return;
		}
		// A dialog has to be dismissed on the main thread, so a call from a worker thread is
		// posted there.
		onMainThread(new Runnable() {
			public void run() {
				// Skips a dialog that is already closed, for example when two callers dismiss the
				// same one.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/** An unshown message dialog with one OK button; OK closes it and sends an empty message to handler. */
	public static AlertDialog getAlertDialog(Context context, String message, final Handler handler) {
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// handler must not be null; it gets what = 0 only after the dialog has
						// closed.
						handler.sendEmptyMessage(0);
					}
				}).create();
	}

	public static void show_Toast(final Context context, final String message) {
		onMainThread(new Runnable() {
			public void run() {
				// Toast.makeText needs a looper thread, so this runs on the main thread.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void printLog(String tag, String message) {
		Log.d(tag, message);
	}

	public static String getCurrentcySymbol(Context context) {
		// Falls back to MyConstants.CURRENCY_SYMBOL_VAL until a symbol has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(MyConstants.CURRENCY_SYMBOL, MyConstants.CURRENCY_SYMBOL_VAL);
	}

	public static void setCurrentcySymbol(Context context, String symbol) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MyConstants.CURRENCY_SYMBOL, symbol).commit();
	}

	public static void setSelecetdLocation(Context context, String locationId) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MyConstants.SELECTED_LOCATION, locationId).commit();
	}

	/** Places a call; the caller has checked the CALL_PHONE permission. */
	public static void call(String phone, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static Drawable getDrawable(Context context, int resId) {
		// This overload with a Theme needs API 21 or later.
		return context.getResources().getDrawable(resId, context.getTheme());
	}

	public static int pxToDp(int px) {
		// Uses the system density, not the context's. For example, 90 px at density 3 gives 30.
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	/** Sizes a ListView inside a ScrollView to the total height of its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		OrderThisItemActivity.setListViewHeightBasedOnChildren(listView);
	}

	/** Undoes the HTML entities and backslash escapes the server leaves in names and descriptions. */
	public static String unescape(String text) {
		if (text == null) {
			return null;
		}
		// Backslash escapes are undone first and "&amp;" last, so "&amp;lt;" becomes "&lt;" and
		// not "<".
		return text.replace("\\'", "'").replace("\\\"", "\"")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&#039;", "'").replace("&apos;", "'")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/**
	 * Turns a pick-list "dayId timeId" into "yyyy-MM-dd hh:mm AM|PM". The day id is a day of the
	 * month (the next such date from today on); the time id is the 24-hour time as HHmm, e.g. "930"
	 * or "1745".
	 */
	public static String getProperDate(String dayAndTime) {
		// Needs exactly "day time" with one space; any other shape throws.
		String[] ids = dayAndTime.trim().split(" ");
		int day = Integer.parseInt(ids[0].trim());
		int time = Integer.parseInt(ids[1].trim());
		Calendar calendar = Calendar.getInstance();
		// Steps forward a day at a time from today until the day of the month matches. 62 steps
		// cover a 31st that is two months away. Day 0 or 32 never matches and ends 62 days ahead.
		// For example, on the 28th, day 3 gives the 3rd of next month.
		for (int i = 0; i < 62 && calendar.get(Calendar.DAY_OF_MONTH) != day; i++) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// "930" gives 09:30 AM and "1745" gives 05:45 PM. Seconds are left as they are now.
		calendar.set(Calendar.HOUR_OF_DAY, time / 100);
		calendar.set(Calendar.MINUTE, time % 100);
		return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).format(calendar.getTime());
	}

	/** The age of a "yyyy-MM-dd HH:mm:ss" time as text such as "2 days ago"; "" if it cannot be read. */
	public static String getDifferenceBetweenDates(String date) {
		Date then;
		try {
			then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
		} catch (ParseException e) {
			return "";
		}
		// A time in the future gives negative minutes and so "Just now".
		long minutes = (System.currentTimeMillis() - then.getTime()) / 60000;
		// For example, 1500 minutes is 1 day and 150 minutes is 2 hours, both rounded down.
		if (minutes >= 24 * 60) {
			return ago(minutes / (24 * 60), "day");
		} else if (minutes >= 60) {
			return ago(minutes / 60, "hour");
		} else if (minutes >= 1) {
			return ago(minutes, "minute");
		}
		return "Just now";
	}

	private static String ago(long count, String unit) {
		// Plural except for a count of exactly 1, for example "1 hour ago" and "3 hours ago".
		return count + " " + unit + (count == 1 ? "" : "s") + " ago";
	}

	private static void onMainThread(Runnable task) {
		// On the main thread the task runs inline, so its effect is visible as soon as the call
		// returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}

/*
 * Checks e-mail text and shows alerts and toasts from any thread, running UI work on the main
 * looper.
 */
package com.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.Toast;

/** Input checks and the plain alerts and toasts the screens show; safe to call from worker threads. */
public class Validator {

	public static boolean isEmailValidAlert(Context context, String email, boolean showAlert) {
		// email must be non-null, since it is trimmed before matching, so surrounding spaces do
		// not fail the check.
		boolean valid = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
		if (!valid && showAlert) {
			displyAlertWithPostiveButton(context, ToastConstants.PLEASE_ENTER_VALID_EMAIL_ADDRESS.toString());
		}
		return valid;
	}

	public static void displyAlertWithPostiveButton(final Context context, final String message) {
		onMainThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
			}
		});
	}

	public static void displyToast(final Context context, final String message) {
		onMainThread(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void onMainThread(Runnable task) {
		// On the main thread the dialog or toast is shown at once; from other threads it is posted
		// to the main looper, and the call returns before it appears.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}

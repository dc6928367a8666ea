/*
 * Serves as the base for the app's screens and uses static flags, shared by every subclass
 * instance, to tell when the app returns from the background. onStop sets isAppWentToBg when the
 * window is not focused, and the next onStart of any subclass sees the flag and runs the
 * foreground check once. That check compares the stored device token with the last saved one. When
 * they differ it records the new token and, if a customer is logged in, sends it in the background
 * with SaveDeviceTokenForLoggedInUser.
 */
package com.lornevex.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.helper.SharedPreferencesHandler;
import com.lornevex.constant.MyConstants;
import com.lornevex.webservice.WebService;
import com.utils.CommonUtils;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
	protected static final String TAG = BaseActivity.class.getName();
	/**
	 * Static, so any screen's onStop can set a value that a different screen's onStart reads.
	 */
	public static boolean isAppWentToBg = false;
	public static boolean isWindowFocused = false;
	public static boolean isMenuOpened = false;
	public static boolean isBackPressed = false;
	private static final int WS_SAVE_DEVICE_TOKEN = 101; 
	private CommonUtils utils;
	private WebService webservice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate, since the foreground check in onStart uses utils.
		utils = new CommonUtils(getApplicationContext());
	}
	
	@Override
	protected void onStart() {
		Log.d(TAG, "onStart isAppWentToBg " + isAppWentToBg);
		applicationWillEnterForeground();
		super.onStart();
	}

	private void applicationWillEnterForeground() {
		if (isAppWentToBg) {
			// Clearing the flag first makes the check run only once per return from the
			// background.
			isAppWentToBg = false;

			try {
				// Resend the device token for a logged-in user when it changed since the last save
				if (utils.get_shared_preferences(getApplicationContext(),
						MyConstants.DEVICE_TOKEN_LAST) != null
						&& utils.get_shared_preferences(
								getApplicationContext(),
								MyConstants.DEVICE_TOKEN) != null
						&& !utils.get_shared_preferences(
								getApplicationContext(),
								MyConstants.DEVICE_TOKEN_LAST)
								.equalsIgnoreCase("")
						&& !utils.get_shared_preferences(
								getApplicationContext(),
								MyConstants.DEVICE_TOKEN_LAST).equalsIgnoreCase(
								utils.get_shared_preferences(
										getApplicationContext(),
										MyConstants.DEVICE_TOKEN))) {
					// The last saved token is updated before the login check. A changed token is
					// therefore recorded even when no customer is logged in, and it is not resent
					// on later returns.
					utils.set_shared_preferences(
							getApplicationContext(),
							MyConstants.DEVICE_TOKEN_LAST,
							utils.get_shared_preferences(
									getApplicationContext(),
									MyConstants.DEVICE_TOKEN));
					if (SharedPreferencesHandler.getStringValues(BaseActivity.this, "customers_id") != null
							&& !SharedPreferencesHandler.getStringValues(BaseActivity.this, "customers_id").equalsIgnoreCase("")
							&& utils.get_shared_preferences(
									getApplicationContext(),
									MyConstants.DEVICE_TOKEN) != null
									&& !utils.get_shared_preferences(
											getApplicationContext(),
											MyConstants.DEVICE_TOKEN).equalsIgnoreCase(""))
					{
						new SaveDeviceTokenForLoggedInUser().execute();
					}
					
				}
			} catch (Exception e) {
				// Any failure in the check is only logged, and the activity starts normally.
				e.printStackTrace();
			}

		}

	}

	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop ");
		applicationdidenterbackground();
	}

	public void applicationdidenterbackground() {
		// The background flag is set only when the stopping screen's window has no focus.
		if (!isWindowFocused) {
			isAppWentToBg = true;
		}
	}

	public void onBackPressed() {
		if (!(this instanceof BaseActivity)) {
			isBackPressed = true;
		}
		Log.d(TAG, "onBackPressed " + isBackPressed + " " + getLocalClassName());
		super.onBackPressed();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		isWindowFocused = hasFocus;
		// When a back press was recorded and focus is lost, the press is consumed and the window
		// still counts as focused. The onStop that follows then does not mark the app as
		// backgrounded.
		if (isBackPressed && !hasFocus) {
			isBackPressed = false;
			isWindowFocused = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Sends the current device token with the stored customer id. The result is only logged, and
	 * onPostExecute does nothing with it.
	 */
	class SaveDeviceTokenForLoggedInUser extends AsyncTask<String, String, String> {

		String status, message, result, error;
		JSONObject status_details;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {

			webservice = new WebService(BaseActivity.this.getApplicationContext());

			String token = utils.get_shared_preferences(BaseActivity.this.getApplicationContext(), MyConstants.DEVICE_TOKEN);

			String customer_id = SharedPreferencesHandler.getStringValues(BaseActivity.this, "customers_id");

			result = webservice.saveDeviceTokenLoggedIn(token, customer_id);
			if (result != null) {
				Log.e("Result", "Result" + result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

}

/*
 * Loads the "about" page text from the server and shows it as a title and styled description.
 * onCreate builds a transparent, non-cancellable progress dialog, wires the back button to the
 * main menu, takes one connectivity snapshot and then starts GetAboutAsyncTask. The task fetches
 * the JSON online, or reads a cached copy through DatabaseHandler when offline, and parses it into
 * its own string fields. onPostExecute reads those fields on the UI thread and either fills the
 * views or shows an alert chosen by the error code.
 */
package com.lornevex.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.helper.MobileConnectivity;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.evnodor.HttpsPost;
import com.lornevex.constant.MyConstants;
import com.sqllite.DatabaseHandler;
import com.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutRestaurantActivity extends BaseActivity {

	ImageView left_image_button, right_image_button;
	TextView mTopBar;
	Typeface futuraBold, futurareguler;

	TextView mDiscription, txtCounterValue, about;
	Dialog progress_dialog;
	/**
	 * Set in onCreate before the task starts; doInBackground reads its flag once, so later
	 * connectivity changes are not seen by a running fetch.
	 */
	MobileConnectivity mobile;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_restaurant_screen);
		left_image_button = findViewById(R.id.left_image_button);
		right_image_button = findViewById(R.id.right_image_button);
		mTopBar = findViewById(R.id.titletopbar);
		about = findViewById(R.id.about);
		txtCounterValue = findViewById(R.id.txtCounterValue);
		mDiscription = findViewById(R.id.aboutdescription);
		mTopBar.setText(getResources().getString(R.string.title_activity_about_restaurant));
		// INVISIBLE rather than GONE, so the hidden counter and right button still take their
		// layout space.
		txtCounterValue.setVisibility(View.INVISIBLE);
		right_image_button.setVisibility(View.INVISIBLE);
		futuraBold = Typeface.createFromAsset(getAssets(),
				"futuracondensed_extrabold.ttf");
		futurareguler = Typeface.createFromAsset(getAssets(),
				"futura_normal.ttf");
		progress_dialog = new Dialog(this);
		progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// The dialog cannot be cancelled, so the user waits until onPostExecute (or onDestroy)
		// dismisses it.
		progress_dialog.setCancelable(false);
		progress_dialog.setContentView(R.layout.custom_progress_dialog);

		left_image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent activity = new Intent(getApplicationContext(),
						MainMenuActivity.class);
				// CLEAR_TOP removes any activities above an existing MainMenuActivity; finish()
				// then drops this screen either way.
				activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(activity);
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});
		mobile = MobileConnectivity.checkNetworkConnections(this);
		// Runs after mobile is assigned, because the background thread dereferences it.
		new GetAboutAsyncTask().execute();
	}

	@Override
	protected void onDestroy() {
		// A fetch still running when the screen goes must not leave its dialog on the window.
		Utils.dismissDialog(progress_dialog);
		super.onDestroy();
	}

	public class GetAboutAsyncTask extends AsyncTask<Void, String, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it. If
		 * no status is parsed, for example offline with no cache, error stays empty and
		 * onPostExecute takes its final branch.
		 */
		String result = "", resultText = "", error = "", code = "", Message = "",contenttext="",page_title="";

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The same string is used as the key for the offline cache lookup.
				final String url = MyConstants.URL + "get_content.php?content_key=about";

				try {

					System.out.println("URL==" + url);
					if (mobile.isIntenetConnectionactive) {
						Log.e("connection active", "connection active");
						result = HttpsPost.getResponse(url,
								AboutRestaurantActivity.this);
					} else {
						Log.e("connection inactive", "connection inactive ");
						// Offline: fall back to the cached response for this URL
						if (new DatabaseHandler(getApplicationContext())
								.getUrlData(url).getID() != -1) {
							result = new DatabaseHandler(getApplicationContext())
									.getUrlData(url).getData();
						} else {
							// Alerts must be shown on the UI thread, so the dialog is posted from
							// the background thread. result stays empty, so parsing is skipped.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Utils.getAlertDialog(
											AboutRestaurantActivity.this,
											ToastConstants.INTERNET_NOTAVAIL
													.toString(), new Handler())
											.show();
								}
							});
						}
					}
					// A null or empty body skips parsing and leaves error and the content fields
					// as empty strings.
					if (result != null && !result.equalsIgnoreCase("")) {
						System.out.println("RESULT" + result);
						JSONObject json_response = new JSONObject(result);
						JSONObject status = json_response
								.getJSONObject("status");
						// getString throws JSONException when a key is missing, which the catch
						// below maps to error 5.
						error = status.getString("error");

						code = status.getString("code");
						Message = status.getString("text");
						/* Check for the errorResponse Message */
						if (error.equalsIgnoreCase("0")) {
							resultText = "0";
							JSONObject data=json_response.getJSONObject("data");
							JSONObject content=data.getJSONObject("content");
							page_title=content.getString("page_title");
							contenttext=content.getString("page_content");
						}
					}

				} catch (JSONException je) {
					// onPostExecute branches only on error. The result value set here is not read
					// there.
					result = "0";
					error = "5";
					je.printStackTrace();
				}

			} catch (Exception ex) {
				// Other exceptions from the fetch, the cache lookup or the parsing map to error 6.
				result = "0";
				error = "6";
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissed first, so the dialog goes away on both the success path and the alert
			// paths.
			progress_dialog.dismiss();
			if (error.equalsIgnoreCase("0")) {
				// An empty page_title falls back to "About " followed by the app_name string.
				if(page_title.equalsIgnoreCase(""))
					{
					about.setText("About "+getResources().getString(R.string.app_name));
					}
				else
				{
					about.setText(""+page_title);
				}
				// The content is passed through Html.fromHtml twice: the first pass turns escaped
				// markup such as &lt;b&gt; into real tags, and the second renders those tags as
				// styled text.
				String contenttext1=Html.fromHtml(contenttext).toString();	
				mDiscription.setText(Html.fromHtml(contenttext1));

			} else {
				// Codes 1, 2 and 4 come from the server's status block, and 5 and 6 are set by the
				// catch blocks above. Any other value, including the empty default, gets the
				// generic server or network message. Only code 1 shows the server's own text.
				if (error.equalsIgnoreCase("1")) {
					/* Server reported an error message */
					Validator
							.displyAlertWithPostiveButton(
									AboutRestaurantActivity.this,
									Message);
				} else if (error.equalsIgnoreCase("2")) {
					/* Server/Internal Problem Occurred */
					System.out.println("Failed to Login");
					Validator
							.displyAlertWithPostiveButton(
									AboutRestaurantActivity.this,
									ToastConstants.Server_Network_Error
											.toString());
				} else if (error.equalsIgnoreCase("4")) {
					/* Network Error connecting server */
					Validator
							.displyAlertWithPostiveButton(
									AboutRestaurantActivity.this,
									ToastConstants.Network_Error_connecting_to_server
											.toString());
				} else if (error.equalsIgnoreCase("5")) {
					/* Response could not be parsed */
					Validator.displyAlertWithPostiveButton(
							AboutRestaurantActivity.this,
							ToastConstants.INTERNET_ServerError.toString());

				} else if (error.equalsIgnoreCase("6")) {
					/* Message = INTERNET_ServerError */
					Validator.displyAlertWithPostiveButton(
							AboutRestaurantActivity.this,
							ToastConstants.INTERNET_ServerError.toString());

				} else {
					/* Server/Network Error*/
					Validator
							.displyAlertWithPostiveButton(
									AboutRestaurantActivity.this,
									ToastConstants.Server_Network_Error
											.toString());

				}
			}
		}
	}
}

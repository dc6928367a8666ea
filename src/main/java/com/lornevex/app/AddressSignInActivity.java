/*
 * Shows the signed-in customer's account screen. Name, email and phone can be edited and posted to
 * the server, while the billing address fields show saved values read-only. onCreate sends users
 * with no stored customers_id to sign-in, then getPreference loads stored values into static
 * MyConstants fields and datset copies them into the views. An account update goes out through
 * QuadaRio; its reply reaches onResponseRestApi, which keeps the body in the response field and
 * posts the page id to the handler, where the JSON is parsed. The cloud button starts a Volley
 * sync that empties the local DatabaseHandler store, fetches a list of URLs and caches each reply
 * in onResponse, with failures arriving in onErrorResponse.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.helper.SharedPreferencesHandler;
import com.helper.Validator;
import com.lornevex.constant.MyConstants;
import com.lornevex.imageloader.AppController;
import com.lornevex.model.AddressModel;
import com.sqllite.DatabaseHandler;
import com.sqllite.UrlWithJsonData;
import com.utils.CommonUtils;
import com.utils.Utils;
import com.volley.request.queue.CustomJSONObjectRequest;
import com.volley.request.queue.CustomVolleyRequestQueue;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as listener on two request paths: Volley's Response.Listener and ErrorListener for the sync
 * requests, and QuadaRioListener for the account update.
 */
public class AddressSignInActivity extends BaseActivity implements Response.Listener, Response.ErrorListener,
		QuadaRioListener {

	Typeface futuraBold, futurareguler;
	TextView mTopBarTitle;
	ImageView left_image_button, right_image_button;
	TextView txtCounterValue;
	private TextView update;
	private TextView termofserviceBtn;
	private Dialog dialog;
	/**
	 * Page id given to QuadaRio for the account update; onResponseRestApi forwards it as the
	 * message's what value, and the handler acts only on this value.
	 */
	private final static int WS_UPDATE_ACCOUNT = 101;

	EditText mStreet, mCity, mState, mPostal, mFirstName, mLastName, mEmail, mNumber;
	ImageView mLogoutbtn;

	TextView addresslbl, citylbl, statelbl, postallbl, streetlbl;
	TextView logoutbtn;

	private RequestQueue mQueue;
	private DatabaseHandler db;
	/**
	 * Latest body from onResponseRestApi, read later by the handler. The posted message carries
	 * only the page id, so the body travels through this field.
	 */
	private String response;
	protected ArrayList<AddressModel> addressList;

	CommonUtils utils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_signin_screen);

		try {
			// A null or empty customers_id means no one is signed in, so the screen hands over to
			// SignInActivity. finish() does not return from onCreate, so the view setup below
			// still runs before the activity closes.
			if (SharedPreferencesHandler.getStringValues(AddressSignInActivity.this, "customers_id") == null
					|| SharedPreferencesHandler.getStringValues(AddressSignInActivity.this, "customers_id")
							.equalsIgnoreCase("")) {
				Intent intent = new Intent(AddressSignInActivity.this, SignInActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				AddressSignInActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				finish();
			}
		} catch (Exception e) {
			// Any failure while reading the preference is treated like a missing id and also sends
			// the user to sign-in.
			e.printStackTrace();
			Intent intent = new Intent(AddressSignInActivity.this, SignInActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			AddressSignInActivity.this.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
		}

		utils = new CommonUtils(AddressSignInActivity.this);
		futuraBold = Typeface.createFromAsset(getAssets(), "futuracondensed_extrabold.ttf");

		left_image_button = findViewById(R.id.left_image_button);
		right_image_button = findViewById(R.id.right_image_button);

		/* Account EditText fields */
		mFirstName = findViewById(R.id.fnamelabelet);
		mLastName = findViewById(R.id.lnamelabelet);
		mEmail = findViewById(R.id.emaillabelet);
		mNumber = findViewById(R.id.phonelabelet);

		/* EditText Section */
		mStreet = findViewById(R.id.streetlblet);
		mCity = findViewById(R.id.citylblet);
		mState = findViewById(R.id.statelblet);
		mPostal = findViewById(R.id.postallblet);

		mLogoutbtn = findViewById(R.id.logoutbtn);
		update = findViewById(R.id.update);
		termofserviceBtn = findViewById(R.id.termofserviceBtn);

		right_image_button.setImageResource(R.drawable.cloudicon);
		right_image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// The sync starts one second after the progress dialog appears, and the dialog
					// is closed after fifteen seconds whatever the sync state; onErrorResponse and
					// the failure branch in onStartDataSyncing may close it earlier.
					if (Utils.isNetWorking(getApplicationContext())) {
						dialog = Utils.showDialog(AddressSignInActivity.this);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								onStartDataSyncing();
							}
						}, 1000);

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Utils.dismissDialog(dialog);
							}
						}, 15000);

					} else {

						Utils.getAlertDialog(AddressSignInActivity.this, "No internet Connection", new Handler())
								.show();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		update.setTypeface(futuraBold);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String fname = mFirstName.getText().toString().trim();
				String lname = mLastName.getText().toString().trim();
				String email = mEmail.getText().toString().trim();
				String phone = mNumber.getText().toString().trim();

				// Checks run in this order and stop at the first failure, each showing one alert:
				// first name, last name, empty phone, phone shorter than six characters ("12345"
				// has length 5 and is rejected), empty email, then the email format check. The
				// request is sent only when that check returns true and the device is online.
				if (fname.toString().trim().equalsIgnoreCase("")) {
					Utils.getAlertDialog(AddressSignInActivity.this, "Please fill First name", new Handler()).show();

				} else if (lname.toString().trim().equalsIgnoreCase("")) {
					Utils.getAlertDialog(AddressSignInActivity.this, "Please fill Last name", new Handler()).show();

				} else if (phone.toString().trim().equalsIgnoreCase("")) {
					Utils.getAlertDialog(AddressSignInActivity.this, "Please fill Phone no", new Handler()).show();

				} else if (phone.toString().trim().length() < 6) {
					Utils.getAlertDialog(AddressSignInActivity.this, "Please fill a valid Phone no", new Handler())
							.show();

				} else if (email.toString().trim().equalsIgnoreCase("")) {
					Utils.getAlertDialog(AddressSignInActivity.this, "Please fill Email", new Handler()).show();

				} else if (Validator.isEmailValidAlert(AddressSignInActivity.this, email.toString(), true)) {

					if (!Utils.isNetWorking(getApplicationContext())) {
						Utils.getAlertDialog(AddressSignInActivity.this, "No internet connection", new Handler())
								.show();
					} else {
						updateAccount(fname, lname, email, phone);
					}

				}

			}
		});

		termofserviceBtn.setTypeface(futuraBold);
		termofserviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty PRIVACY_URL the local TermsOfServiceActivity is opened; otherwise
				// WebViewActivity receives the URL and a title as extras.
				if (MyConstants.PRIVACY_URL.equalsIgnoreCase("")) {
					Intent intent = new Intent(AddressSignInActivity.this, TermsOfServiceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					AddressSignInActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				} else {
					Intent clickHere = new Intent(AddressSignInActivity.this, WebViewActivity.class);
					clickHere.putExtra("title", "Terms Of Service");
					clickHere.putExtra("url", MyConstants.PRIVACY_URL);
					startActivity(clickHere);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}

			}
		});

		// The address fields only display stored billing values and cannot take focus; tapping the
		// address label below opens MyAddressesActivity and closes this screen.
		mStreet.setFocusable(false);
		mStreet.setFocusableInTouchMode(false);
		mCity.setFocusable(false);
		mCity.setFocusableInTouchMode(false);
		mState.setFocusable(false);
		mState.setFocusableInTouchMode(false);
		mPostal.setFocusable(false);
		mPostal.setFocusableInTouchMode(false);

		/* Text Showing on the Top bar */
		mTopBarTitle = findViewById(R.id.titletopbar);

		/* TextView Cart counter value */
		txtCounterValue = findViewById(R.id.txtCounterValue);
		txtCounterValue.setVisibility(View.GONE);

		/* My Account Adress /Street / City / State / Postal Code **/
		addresslbl = findViewById(R.id.addresslbl);
		streetlbl = findViewById(R.id.streetlbl);
		citylbl = findViewById(R.id.citylbl);
		statelbl = findViewById(R.id.statelbl);
		postallbl = findViewById(R.id.postallbl);

		/* Logout label */
		logoutbtn = findViewById(R.id.logoutlbl);

		/* Bold Fonts */
		mTopBarTitle.setTypeface(futuraBold);
		addresslbl.setTypeface(futuraBold);
		addresslbl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressSignInActivity.this, MyAddressesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				AddressSignInActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				finish();
			}
		});

		mTopBarTitle.setText(getResources().getString(R.string.title_my_account));

		// Order matters: getPreference fills the static MyConstants fields that datset then writes
		// into the views, and it replaces the title set just above with the stored first name.
		getPreference();
		datset();

		left_image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				AddressSignInActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

			}
		});

		mLogoutbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutDialog();
			}
		});
	}

	/**
	 * Sends the stored customer_id with the four trimmed values as a name/value map. The "" +
	 * prefix turns a null preference into the text "null" rather than a null entry. The progress
	 * dialog opened here is closed either in the handler or in onError.
	 */
	protected void updateAccount(String fname, String lname, String email, String phone) {

		dialog = Utils.showDialog(this);

		HashMap<String, String> nvp = new HashMap<String, String>();
		nvp.put("customer_id", "" + SharedPreferencesHandler.getStringValues(AddressSignInActivity.this, "customers_id"));
		nvp.put("fname", "" + fname);
		nvp.put("lname", "" + lname);
		nvp.put("email", "" + email);
		nvp.put("phone", "" + phone);
		QuadaRio restPostAddress = new QuadaRio(MyConstants.UPDATE_ACCOUNT, AddressSignInActivity.this, nvp,
				WS_UPDATE_ACCOUNT, true);
		restPostAddress.start();

	}

	/*********************************************
	 * Used for the main Preferables login value *
	 *********************************************/
	private void getPreference() {
		// Copies the stored account and billing values into static MyConstants fields, which are
		// shared by the whole process; customers_name is loaded but not shown on this screen.
		MyConstants.CustomerId = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this, "customers_id");
		MyConstants.CustomerName = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this,
				"customers_name");
		MyConstants.CustomerFirstName = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this,
				"CustomerFirstName");
		MyConstants.CustomerLastName = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this,
				"customers_lname");
		// A key that was never stored may yield null; TextView.setText treats null as empty text.
		mTopBarTitle.setText(MyConstants.CustomerFirstName);
		MyConstants.CustomerEmail = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this,
				"customers_email");
		MyConstants.CustomerPhone = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this,
				"customers_phone");
		MyConstants.BillingStreet = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this,
				"billing_street");
		MyConstants.BillingCity = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this, "billing_city");
		MyConstants.BillingState = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this, "billing_state");
		MyConstants.BillingZip = SharedPreferencesHandler.getStringValues(AddressSignInActivity.this, "billing_zip");

	}

	/*********************************************
	 * Set Data on the Text and EditText fiedls *
	 *********************************************/
	private void datset() {
		// Reads only the MyConstants fields, so getPreference must have run first.
		mFirstName.setText(MyConstants.CustomerFirstName);
		mLastName.setText(MyConstants.CustomerLastName);
		mEmail.setText(MyConstants.CustomerEmail);
		mNumber.setText(MyConstants.CustomerPhone);

		mStreet.setText(MyConstants.BillingStreet);
		mCity.setText(MyConstants.BillingCity);
		mState.setText(MyConstants.BillingState);
		mPostal.setText(MyConstants.BillingZip);

	}

	/**
	 * On Yes, blanks every account and billing key, including the two written through CommonUtils,
	 * so the customers_id check in onCreate will route the next visit to sign-in. It then clears
	 * app data through AppController and returns to MainMenuActivity.
	 */
	private void logoutDialog() {
		new AlertDialog.Builder(AddressSignInActivity.this)
				.setTitle("Are you sure you want to Logout? \n Press Yes to confirm.")
				.setCancelable(false).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_id",
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_name",
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this,
										"CustomerFirstName", "");
								utils.set_shared_preferences(AddressSignInActivity.this, MyConstants.Customer_Id, "");
								utils.set_shared_preferences(getApplicationContext(), MyConstants.DEVICE_TOKEN_LAST,
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_lname",
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_email",
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_phone",
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "billing_street",
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "billing_city",
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "billing_state",
										"");
								SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "billing_zip", "");

								// Here dialog is the alert's own DialogInterface parameter, not
								// the progress dialog field.
								dialog.dismiss();

								AppController.getInstance().clearApplicationData();
								Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								AddressSignInActivity.this.finish();
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

							}

						}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Built when the activity is constructed, so it is bound to the main thread's looper and
	 * handleMessage may update views and show dialogs.
	 */
	Handler handler = new Handler() {

		private String error;
		private String Message;

		@Override
		public void handleMessage(Message msg) {

			System.out.println("handle message");
			switch (msg.what) {

			case WS_UPDATE_ACCOUNT:
				try {

					Utils.dismissDialog(dialog);
					if (response != null) {

						// A body that is not JSON, or has no "status" object (or, on success, no
						// "data" object), throws and is only logged.
						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");

						error = statusObj.getString("error");

						Message = statusObj.getString("text");
						JSONObject dataObj = obj.optJSONObject("data");

						// An error value of "0" means success. The preferences are refreshed from
						// the server's data object rather than from the typed fields, and the
						// billing keys are left as they were.
						if (error.equalsIgnoreCase("0")) {
							Utils.show_Toast(AddressSignInActivity.this, "Success.");
							SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_name", dataObj.optString("customers_name"));
							SharedPreferencesHandler.setStringValues(AddressSignInActivity.this,
									"CustomerFirstName", dataObj.optString("customers_fname"));
							SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_lname",
									dataObj.optString("customers_lname"));
							SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_email",
									dataObj.optString("customers_email"));
							SharedPreferencesHandler.setStringValues(AddressSignInActivity.this, "customers_phone",
									dataObj.optString("customers_phone"));

							Intent intent = new Intent(AddressSignInActivity.this, MainMenuActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							AddressSignInActivity.this.startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
							finish();

						} else {
							// Any other error value shows the server's status text in an alert and
							// keeps the user on this screen.
							Utils.getAlertDialog(AddressSignInActivity.this, Message + "", new Handler()).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onError(String error) {
		Utils.dismissDialog(dialog);
		Log.e("error", "error" + error);
		Utils.show_Toast(AddressSignInActivity.this, "Network error. Please try later.");
	}

	@Override
	public void onResponseRestApi(String response, int pageId) {
		// Stores the body before posting so that handleMessage finds it; the page id becomes the
		// message's what value.
		this.response = response;
		try {

			Log.e("response", "r" + response);
			handler.sendEmptyMessage(pageId);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always returns to MainMenuActivity and closes this screen; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AddressSignInActivity.this, MainMenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			AddressSignInActivity.this.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reset at each sync start so that, however many queued requests fail, onErrorResponse shows
	 * at most one alert per sync.
	 */
	boolean errorAlertShown = false;

	protected void onStartDataSyncing() {

		if (!Utils.isNetWorking(getApplicationContext())) {
			Utils.getAlertDialog(AddressSignInActivity.this, "No internet Connection", new Handler()).show();
		} else {
			errorAlertShown = false;
			// The local cache is emptied before any request is sent, so a sync that fails partway
			// leaves only the replies that were already stored.
			db = new DatabaseHandler(this);
			db.deleteAllData(); // Delete All Rows in the database table //

			mQueue = CustomVolleyRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

			// First stage, which fetches the list of URLs to sync. Its success goes to the inner
			// listener, not to onResponse, while its failure goes to onErrorResponse through the
			// trailing this.
			CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.GET,
					MyConstants.SYNCURL, new JSONObject(), new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								try {
									Log.e("Response is: ", "" + response.toString());
									JSONObject statusObj = response.getJSONObject("status");

									final JSONObject dataObj = response.getJSONObject("data");

									String error = statusObj.getString("error");
									statusObj.getString("code");
									statusObj.getString("text");
									if (error.equalsIgnoreCase("0")) {

										// With status error "0", two fixed requests (about content
										// and a location pick list) and one request per listed URL
										// are queued. All of them use this activity as listener,
										// so their replies go to onResponse and their failures to
										// onErrorResponse.
										CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(
												Request.Method.GET,
												MyConstants.URL + "get_content.php?content_key=about",
												new JSONObject(), AddressSignInActivity.this, AddressSignInActivity.this);
										mQueue.add(jsonRequest);

										CustomJSONObjectRequest jsonRequestLocation = new CustomJSONObjectRequest(
												Request.Method.GET,
												MyConstants.URL + "get_locations.php?pick_list=Y",
												new JSONObject(), AddressSignInActivity.this, AddressSignInActivity.this);
										mQueue.add(jsonRequestLocation);
										JSONArray urls = dataObj.getJSONArray("urls");

										Log.e("url length", "url length" + urls.length());
										String url = null;
										for (int i = 0; i < urls.length(); i++) {
											Log.e("url encoded", "url encoded" + urls.getString(i).toString());
											// An entry equal to its decoded form has no escapes
											// and is used as is; otherwise the decoded form is
											// used, so "x%2Fy" becomes "x/y".
											if (urls.getString(i).toString().equals(
													URLDecoder.decode(urls.getString(i).toString(), "UTF-8"))) {
												System.out.println("URL didn't contain encoded parts.");
												url = urls.getString(i).toString();

											} else {

												System.out.println("URL contained encoded parts.");
												url = URLDecoder.decode("" + urls.getString(i).toString(), "UTF-8");
											}

											Log.e("url decoded", "url decoded" + url);
											Log.e("MyConstants.URL",
													"MyConstants.URL " + MyConstants.URL + url.split("services/")[1]);
											// Keeps the segment after the first "services/" and
											// appends it to MyConstants.URL, so
											// "a/services/b.php?c=1" becomes URL + "b.php?c=1". An
											// entry without "services/" splits into one element:
											// index 1 throws, the catch below only logs, later
											// entries are not queued and firstUse is not set.
											CustomJSONObjectRequest jsonRequests = new CustomJSONObjectRequest(
													Request.Method.GET, MyConstants.URL + url.split("services/")[1],
													new JSONObject(), AddressSignInActivity.this, AddressSignInActivity.this);
											// The tag is the entry's position in the urls array.
											jsonRequests.setTag(i);
											mQueue.add(jsonRequests);

										}

										// Marked once all requests are queued, not once they
										// finish; onErrorResponse sets it back to null if any of
										// them fails.
										utils.set_shared_preferences(AddressSignInActivity.this, "firstUse", "no");

									} else {

										// A non-zero status ends the sync here: the dialog closes,
										// firstUse is reset and the server's text is shown.
										Log.e("bag", "bag");
										Utils.dismissDialog(dialog);
										utils.set_shared_preferences(AddressSignInActivity.this, "firstUse", null);
										Utils.getAlertDialog(AddressSignInActivity.this, statusObj.getString("text"),
												new Handler()).show();

									}
								} catch (Exception e) {
									e.printStackTrace();

								}

							}
						}
					}, this);

			Log.e("tag", "tag" + jsonRequest.getTag());
			mQueue.add(jsonRequest);

		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			Utils.dismissDialog(dialog);
			// db is non-null only after a sync has started; in that case the cache and the
			// firstUse flag are both reset, so a failed sync leaves nothing half-stored.
			if (db != null) {
				db.deleteAllData();
				utils.set_shared_preferences(AddressSignInActivity.this, "firstUse", null);
			}

			if (!errorAlertShown) {
				errorAlertShown = true;
				Utils.getAlertDialog(AddressSignInActivity.this,
						"Internet connection lost during syncing data. Please try syncing from Account screen.",
						new Handler()).show();

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void onResponse(Object response) {
		try {
			if (response != null) {
				Log.e("Response is: ", "" + response.toString());
				JSONObject obj = (JSONObject) response;
				JSONObject statusObj = obj.getJSONObject("status");
				String error = statusObj.getString("error");
				statusObj.getString("code");
				statusObj.getString("text");

				if (error.equalsIgnoreCase("0")) {

					final JSONObject dataObj = obj.getJSONObject("data");

					String syncurl = statusObj.getString("syncurl");

					// Same decode rule as the URL list: a syncurl containing escapes such as "%2F"
					// is stored in decoded form.
					if (syncurl.equals(URLDecoder.decode(syncurl, "UTF-8"))) {
						System.out.println("URL didn't contain encoded parts." + syncurl);

					} else {

						syncurl = URLDecoder.decode("" + syncurl, "UTF-8");
						System.out.println("URL contained encoded parts." + syncurl);
					}

					dataObj.toString();

					String product_id = "" + mQueue.getSequenceNumber();

					try {

						// Reading the first product's category_id is optional; a reply with no
						// products array, or an empty one, only prints a message and is still
						// stored.
						JSONArray productObject = dataObj.getJSONArray("products");

						product_id = product_id + productObject.getJSONObject(0).getString("category_id");
					} catch (Exception e) {
						System.out.println("no value for product");
					}

					// Cache the response keyed by its sync URL
					db.addUrlData(new UrlWithJsonData("" + syncurl.replace("\\", ""), response.toString()));

					Log.e("product_id" + db.getUrlDataCount(),
							"db.getUrlDataCount()" + db.getUrlDataCount());

				} else {

					System.out.print("?????????????????");

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Asks for the account email, validates it, and calls the forgot-password endpoint in a background
 * task. The done button runs an empty check, the email validator and a connectivity check in that
 * order, and only then starts ForgotpasswordAsyncTask. The task shows a shared progress dialog,
 * fetches and parses the status in doInBackground, and in onPostExecute picks a message from the
 * error code. On success, the trimmed email is handed to ResetPasswordActivity through its static
 * field before that screen starts and this one finishes.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.helper.MobileConnectivity;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.evnodor.HttpsPost;
import com.lornevex.constant.MyConstants;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
	/**
	 * Set to this in init and used as the Context for dialogs, validators and the intent.
	 */
	ForgotPasswordActivity login;

	Typeface futuraBold, futurareguler;
	ImageView left_image_button, right_image_button;
	TextView txtCounterValue, mTopBarTitle, mCancel, mDone;
	Dialog progress_dialog;




	MobileConnectivity mobile;
	EditText mEmail;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password_screen);
		init();
	};

	private void init() {
		login = this;


		mEmail = findViewById(R.id.emaillabelet);

		mCancel = findViewById(R.id.cancelbtn);
		mDone = findViewById(R.id.donebtn);

		mTopBarTitle = findViewById(R.id.titletopbar);

		left_image_button = findViewById(R.id.left_image_button);
		right_image_button = findViewById(R.id.right_image_button);
		right_image_button.setVisibility(View.INVISIBLE);
		left_image_button.setVisibility(View.INVISIBLE);

		mTopBarTitle = findViewById(R.id.titletopbar);
		txtCounterValue = findViewById(R.id.txtCounterValue);
		txtCounterValue.setVisibility(View.GONE);
		mTopBarTitle.setText(getResources().getString(
				R.string.title_forgot_password));

		// Built once here and reused by every task run. It is not cancelable, so the user cannot
		// dismiss it while a request is running, and it closes only in onPostExecute.
		progress_dialog = new Dialog(login);
		progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progress_dialog.setCancelable(false);
		progress_dialog.setContentView(R.layout.custom_progress_dialog);

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Cancel slides out to the right, the reverse of the left slide used when moving
				// on to the reset screen.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});
		mDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This checks the raw, untrimmed text, so input of only spaces passes here and is
				// left to the email validator.
				if (mEmail.getText().toString().equals("")) {
					Validator.displyAlertWithPostiveButton(login,
							"Please enter Email address.");
				} else if (Validator
						.isEmailValidAlert(login,
								mEmail.getText().toString(), true)) {

					mobile = MobileConnectivity.checkNetworkConnections(login);
					if (mobile.isIntenetConnectionactive) {

						new ForgotpasswordAsyncTask().execute();

					} else {
						Validator
								.displyAlertWithPostiveButton(login,
										ToastConstants.INTERNET_NOTAVAIL
												.toString());

					}
				}
			}
		});

	}


	class ForgotpasswordAsyncTask extends AsyncTask<Void, String, Void> {
		String result = "";
		String resultText = "";
		/**
		 * Holds the server's error code, or 5 for a reply that could not be parsed and 6 for any
		 * other failure. onPostExecute branches on it.
		 */
		String error = "";
		String code = "";
		String Message = "";

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				JSONObject json = new JSONObject();
				String nusername = mEmail.getText().toString().trim();

				json.put("email", nusername);


				String url = MyConstants.URL + "forgot_password.php?email="
						+ URLEncoder.encode(nusername, "UTF-8");



				try {
					System.out.println("URL===" + url);
					System.out.println("JSON" + json);
					result = HttpsPost.getResponse(url, login);

					System.out.println("RESULT" + result);

					// Reads status.error, status.code and status.text. A reply without them, or
					// one that is not JSON, throws JSONException and lands in the catch below.
					JSONObject status = new JSONObject(result)
							.getJSONObject("status");

					error = status.getString("error");
					code = status.getString("code");

					Message = status.getString("text");
				} catch (JSONException je) {
					// Code 5 marks a reply that could not be parsed as the expected JSON.
					result = "0";
					error = "5";
					System.out
							.println("*************Json result parsing exception*******");
					je.printStackTrace();
				}

			} catch (Exception e) {
				// Code 6 marks any other exception, such as one from the encoder or the request
				// call.
				result = "0";
				error = "6";
				System.out
						.println("*************Exception in registration*******");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			progress_dialog.dismiss();


			// Code 0 is success. Code 1 shows the server's own text, 2 and any unknown code show
			// the generic server error, 4 shows a connection error, and 5 and 6 share the
			// server-error message.
			if (error.equalsIgnoreCase("0")) {
				new AlertDialog.Builder(login)
						.setMessage(
								"We have sent you a verification code at your email id. Please check.")
						.setCancelable(false)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();

										// Set before startActivity so the reset screen can read
										// the email when it starts. finish then removes this
										// screen, so Back does not return to it.
										ResetPasswordActivity.Emailtext = mEmail
												.getText().toString().trim();

										startActivity(new Intent(login,
												ResetPasswordActivity.class));
										finish();
										overridePendingTransition(
												R.anim.slide_in_left,
												R.anim.slide_out_left);
									}
								}).show();
			} else if (error.equalsIgnoreCase("1")) {
				System.out.println("Failed to Login");
				Validator.displyAlertWithPostiveButton(login, Message);

			}

			else if (error.equalsIgnoreCase("2")) {
				System.out.println("Failed to Login");
				Validator
						.displyAlertWithPostiveButton(login,
								ToastConstants.Server_Network_Error.toString());

			}

			else if (error.equalsIgnoreCase("4")) {
				Validator
						.displyAlertWithPostiveButton(login,
								ToastConstants.Network_Error_connecting_to_server
										.toString());

			} else if (error.equalsIgnoreCase("5")) {
				Validator.displyAlertWithPostiveButton(login,
						ToastConstants.INTERNET_ServerError.toString());

			} else if (error.equalsIgnoreCase("6")) {
				Validator.displyAlertWithPostiveButton(login,
						ToastConstants.INTERNET_ServerError.toString());

			} else {
				Validator.displyAlertWithPostiveButton(login,
						ToastConstants.Server_Network_Error.toString());

			}
		}
	}

}

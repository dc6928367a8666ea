/*
 * Sets a new password from a verification pin, two password fields and the email held in the
 * static Emailtext. Submit checks that all three fields are filled, that the passwords match and
 * that a connection exists, then runs ResetPasswordAsyncTask. The task posts to reset_password.php
 * off the main thread and reads the status error code from the JSON reply. onPostExecute maps that
 * code to an alert or, on success, to SignInActivity.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Read when the task runs rather than when the screen opens; if nothing has stored an address
     * here, an empty email is sent.
     */
    public static String Emailtext = "";
    ImageView left_image_button, right_image_button;
    private TextView txtCounterValue;
    EditText mPassword, RePassword, mVerificationCode;
    TextView mSubmit, mCancel;
    MobileConnectivity mobile;

    /**
     * Built once in onCreate and reused for every submit: shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    Dialog progress_dialog;
    TextView mTopBarTitle;
    ResetPasswordActivity login;
    Typeface futuraBold, futurareguler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reset_password_screen);
        login = ResetPasswordActivity.this;

        mVerificationCode = findViewById(R.id.validationlblet);
        mPassword = findViewById(R.id.passwordlabelet);
        RePassword = findViewById(R.id.repasswordlabelet);
        mSubmit = findViewById(R.id.donebtn);
        mCancel = findViewById(R.id.cancelbtn);
        left_image_button = findViewById(R.id.left_image_button);
        right_image_button = findViewById(R.id.right_image_button);
        txtCounterValue = findViewById(R.id.txtCounterValue);

        txtCounterValue.setVisibility(View.INVISIBLE);
        right_image_button.setVisibility(View.INVISIBLE);

        mTopBarTitle = findViewById(R.id.titletopbar);
        mTopBarTitle = findViewById(R.id.titletopbar);
        mTopBarTitle.setText(getResources().getString(R.string.title_reset_password));

        // With no title, a transparent background and no cancelling, only the custom progress
        // layout shows, and Back cannot close it mid-request.
        progress_dialog = new Dialog(this);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress_dialog.setCancelable(false);
        progress_dialog.setContentView(R.layout.custom_progress_dialog);

        left_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResetPasswordActivity.this.finish();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            ResetPasswordActivity.this.finish();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These empty checks use untrimmed text, so a field holding only spaces passes;
                // the pin is trimmed later in the task, but the passwords are not.
                if (!mVerificationCode.getText().toString().equals("")
                        && !mPassword.getText().toString().equals("")
                        && !RePassword.getText().toString().equals("")) {
                    if (mPassword.getText().toString().length() > 0
                            && RePassword.getText().toString().length() == 0) {
                        Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                                "Please confirm your password.");
                    }
                    else if (!mPassword.getText().toString()
                            .equals(RePassword.getText().toString())) {
                        Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                                "Password does not match.");
                    } else {
                        // Connectivity is checked again on each submit; without a connection no
                        // task starts and the not-available alert shows.
                        mobile = MobileConnectivity.checkNetworkConnections(login);
                        if (mobile.isIntenetConnectionactive) {
                            new ResetPasswordAsyncTask().execute();
                        } else {
                            Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                                    ToastConstants.INTERNET_NOTAVAIL.toString());
                        }
                    }
                } else {
                    Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                            "Please enter required fields.");
                }

            }
        });


        // onTextChanged fires for every edit, so typing three characters into the confirm field
        // while the password is empty shows the alert three times.
        RePassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (mPassword.getText().toString().equals("")) {
                    Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                            "Please enter password before confirm password.");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * error starts as "" and is set either from the server's status or to "5" or "6" on a local
     * failure; onPostExecute reads it on the main thread after doInBackground returns.
     */
    class ResetPasswordAsyncTask extends AsyncTask<Void, String, Void> {

        String result = "", resultText = "", error = "", code = "";
        String Message = "";

        @Override
        protected void onPreExecute() {

            progress_dialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {

            try {

                JSONObject json = new JSONObject();

                // Only the pin is trimmed; both passwords are sent exactly as typed, including any
                // spaces.
                String npin = mVerificationCode.getText().toString().trim();
                String passwd = mPassword.getText().toString();
                String repasswd = RePassword.getText().toString();
                json.put("password", passwd);
                json.put("confirmation", repasswd);
                json.put("pin", npin);
                json.put("email", Emailtext);

                // Values are encoded so characters like '&' or '=' don't break the request; the
                // passwords go in the POST body, not the URL
                String url = MyConstants.URL + "reset_password.php?email="
                        + URLEncoder.encode(String.valueOf(Emailtext), "UTF-8")
                        + "&pin=" + URLEncoder.encode(npin, "UTF-8");
                String body = "password=" + URLEncoder.encode(passwd, "UTF-8")
                        + "&confirmation=" + URLEncoder.encode(repasswd, "UTF-8");
                try {

                    // The reply must be JSON with a status object; text that is not JSON, or one
                    // missing error, code or text, lands in the JSONException branch.
                    result = HttpsPost.getResponse(url, body, ResetPasswordActivity.this);

                    System.out.println("RESULT" + result);

                    JSONObject resultobject = new JSONObject(result);

                    JSONObject status = resultobject.getJSONObject("status");
                    error = status.getString("error");
                    code = status.getString("code");
                    Message = status.getString("text");
                    if (error.equalsIgnoreCase("0")) {

                        resultText = "0";

                    }
                } catch (JSONException je) {

                    // "5" marks a reply that could not be parsed; "6" in the outer catch marks any
                    // other failure, such as a network or encoding exception. Both show the same
                    // server-error alert.
                    result = "0";
                    error = "5";
                    System.out.println("*************Json result parsing exception*******");
                    je.printStackTrace();
                }
            } catch (Exception e) {
                result = "0";
                error = "6";
                System.out.println("*************Exception in registration*******");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progress_dialog.dismiss();

            // Codes "1", "2" and "4" can only come from the server's status, while "5" and "6" are
            // set locally. "1" shows the server's own text, and any unlisted value, including an
            // empty one, gets the generic server/network error.
            if (error.equalsIgnoreCase("0")) {

                new AlertDialog.Builder(ResetPasswordActivity.this)
                        .setMessage("Password changed successfully.Please login with new password.")
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                // CLEAR_TOP removes any activities above an existing
                                // SignInActivity on the stack, so Back from sign-in cannot return
                                // to this reset screen.
                                Intent i = new Intent(getApplicationContext(), SignInActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                ResetPasswordActivity.this.finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                            }
                        }).show();
            } else if (error.equalsIgnoreCase("1")) {
                System.out.println("Failed to Login");

                Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this, Message);
            } else if (error.equalsIgnoreCase("2")) {
                System.out.println("Failed to Login");
                Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                        ToastConstants.Server_Network_Error.toString());

            } else if (error.equalsIgnoreCase("4")) {
                Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                        ToastConstants.Network_Error_connecting_to_server.toString());
            } else if (error.equalsIgnoreCase("5")) {
                Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                        ToastConstants.INTERNET_ServerError.toString());
            } else if (error.equalsIgnoreCase("6")) {
                Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                        ToastConstants.INTERNET_ServerError.toString());
            } else {
                Validator.displyAlertWithPostiveButton(ResetPasswordActivity.this,
                        ToastConstants.Server_Network_Error.toString());
            }
        }


    }
}

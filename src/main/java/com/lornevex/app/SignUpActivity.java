/*
 * Registers a new customer through the server's sign_up.php, then asks the server to restore that
 * customer's cart before confirming. The continue button checks the form and the network, then
 * starts one of two AsyncTasks chosen by the static isFacebook flag. Each task posts the form,
 * parses the status block and, on success, copies the returned profile into MyConstants statics
 * and shared preferences. Its onPostExecute then sends a restore request through QuadaRio with
 * this activity as listener. onResponseRestApi stores that reply in response and posts to handler,
 * which saves the session values and shows the final alert.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.helper.MobileConnectivity;
import com.helper.SharedPreferencesHandler;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.evnodor.HttpsPost;
import com.lornevex.constant.MyConstants;
import com.utils.CommonUtils;
import com.utils.UsPhoneNumberFormatter;
import com.utils.Utils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QuadaRioListener so the cart restore request started in onPostExecute reports back to
 * this instance through onResponseRestApi or onError.
 */
public class SignUpActivity extends BaseActivity implements QuadaRioListener {

    /**
     * Static, so its value is whatever was last set anywhere in the process when onCreate and the
     * continue click read it. True prefills the form from SignInActivity and routes the submit to
     * FaceBookSignupAsyncTask; false routes it to SignupAsyncTask.
     */
    public static Boolean isFacebook = false;
    /**
     * Page id given to the QuadaRio restore request. onResponseRestApi passes its pageId to
     * handler as msg.what, and handler only acts on this value.
     */
    private static final int WS_RESTORE_CART_ITEMS = 1098;
    private CommonUtils utils;
    Typeface futuraBold, futurareguler;
    TextView txtCounterValue;
    ImageView left_image_button, right_image_button;
    TextView mTopBarTitle;
    TextView mContinuebtn;
    EditText mFirstName, mLastName, mEmail, mPassword, mNumber;
    /**
     * Set to this in onCreate and used as the Context for the connectivity check, the tasks'
     * ProgressDialog fields and HttpsPost.getResponse.
     */
    SignUpActivity login;
    MobileConnectivity mobile;
    /**
     * Last restore reply. It is written by onResponseRestApi just before it messages handler,
     * which parses it, and it stays null until the first reply arrives.
     */
    private String response;
    /**
     * Wait dialog shown in each task's onPreExecute and dismissed at the start of onPostExecute.
     * It is built once in onCreate, so one instance serves every submit.
     */
    Dialog progress_dialog;
    /**
     * Second wait dialog, opened before the restore request and closed by handler when the
     * WS_RESTORE_CART_ITEMS reply is processed.
     */
    private Dialog dialog1;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, no title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView; Android throws if it is called
        // after the content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signup_screen);
        utils = new CommonUtils(this);
        login = this;
        left_image_button = findViewById(R.id.left_image_button);
        mFirstName = findViewById(R.id.fnamelabelet);
        mEmail = findViewById(R.id.emaillabelet);
        mLastName = findViewById(R.id.lnamelabelet);
        mPassword = findViewById(R.id.passwordlabelet);
        mNumber = findViewById(R.id.phonelabelet);
        mContinuebtn = findViewById(R.id.continuebtn);
        right_image_button = findViewById(R.id.right_image_button);
        right_image_button.setVisibility(View.INVISIBLE);
        txtCounterValue = findViewById(R.id.txtCounterValue);
        txtCounterValue.setVisibility(View.INVISIBLE);
        mTopBarTitle = findViewById(R.id.titletopbar);
        mTopBarTitle.setText(getResources().getString(R.string.title_sign_up));
        // Made title-less, transparent and non-cancelable, so only the custom layout shows and the
        // user cannot back out of it while a task runs.
        progress_dialog = new Dialog(this);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progress_dialog.setCancelable(false);
        progress_dialog.setContentView(R.layout.custom_progress_dialog);
        // For a Facebook sign-up, the name and email fields start filled from SignInActivity's
        // statics. The password and phone are still typed by the user.
        if (isFacebook) {
            dataset();
        }
        // Attached as a text watcher, so the phone number is reformatted as it is typed. The view
        // is passed through a WeakReference, so this reference alone does not keep the field
        // reachable.
        UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(
                new WeakReference<TextView>(mNumber));
        mNumber.addTextChangedListener(addLineNumberFormatter);

        // Checks run in order: blank fields, then email format, then connectivity. A failing step
        // stops the click before any task starts.
        mContinuebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only email, first name, last name and phone are checked, each after trim. For
                // example, a phone of three spaces counts as empty and gives the "Please enter all
                // fields." alert. The password is read by the tasks exactly as typed.
                if (!mEmail.getText().toString().trim().equals("") && !mFirstName.getText().toString().trim().equals("") && !mLastName.getText().toString().trim().equals("") && !mNumber.getText().toString().trim().equals("")) {
                    // Checks the untrimmed email; nothing is sent when this returns false.
                    if (Validator.isEmailValidAlert(SignUpActivity.this, mEmail.getText().toString(), true)) {
                        // Connectivity is checked here on the UI thread. onPostExecute checks
                        // again with Utils.isNetWorking before the restore request.
                        mobile = MobileConnectivity.checkNetworkConnections(login);
                        if (mobile.isIntenetConnectionactive) {
                            // Both tasks send the same form. The Facebook one differs only in
                            // sending facebook=Y together with SignInActivity.facebookID.
                            if (isFacebook) {
                                new FaceBookSignupAsyncTask().execute();
                            } else {
                                new SignupAsyncTask().execute();
                            }
                        } else {
                            Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.INTERNET_NOTAVAIL.toString());

                        }
                    }
                } else {
                    Validator.displyAlertWithPostiveButton(SignUpActivity.this, "Please enter all fields.");
                }


            }
        });


        left_image_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calling overridePendingTransition right after finish sets the slide-out
                // animation for this closing activity.
                finish();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);

            }
        });
    }

    /**
     * Fills first name, last name and email from SignInActivity's static fields; the password and
     * phone are left for the user.
     */
    private void dataset() {
        mFirstName.setText(SignInActivity.firstName);
        mLastName.setText(SignInActivity.lastName);

        mEmail.setText(SignInActivity.email);

    }

    @Override
    public void onResponseRestApi(String response, int pageId) {
        // The reply is kept in a field because sendEmptyMessage carries only the id. Handler reads
        // response when the message is handled, so a newer reply written first would replace it.
        this.response = response;
        Log.e("response", "signin response" + response);
        // pageId becomes msg.what, which handler matches against WS_RESTORE_CART_ITEMS. The
        // Handler was created along with the activity, so the parsing and alerts run on that
        // thread rather than the caller's.
        handler.sendEmptyMessage(pageId);

    }

    @Override
    public void onError(String error) {
        Log.e("response", "signin response" + error);
        // Errors skip handler and go straight to an alert built by Utils. The empty-string prefix
        // turns a null error into the text "null".
        Utils.getAlertDialog(this, "" + error, new Handler()).show();
    }


    // asynctask for registration
    class SignupAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * These are filled by doInBackground and read by onPostExecute. error starts empty, and an
         * empty or unknown value falls to the final else and shows Server_Network_Error.
         */
        String result = "";
        String resultText = "";
        String error = "";
        String code = "";
        String Message = "";

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the wait dialog is showing before
            // the request leaves.
            progress_dialog.show();
        }

        private final ProgressDialog dialog = new ProgressDialog(login);

        @Override
        protected Void doInBackground(Void... unused) {
            // Reads the form views from the worker thread, builds the request and stores the
            // outcome in the task fields. Exceptions are caught here, so onPostExecute sees error
            // set to the server's value, "5" or "6".
            try {
                JSONObject json = new JSONObject();// Json object
                String nusername = mEmail.getText().toString().trim();
                String passwd = mPassword.getText().toString();
                json.put("password", passwd);
                json.put("email", nusername);
                // Names, email and phone go in the query string, each trimmed and URL-encoded as
                // UTF-8. For example, first name "Ann Marie" is sent as fname=Ann+Marie.
                // facebook_id is left empty on this path.
                String url = MyConstants.URL + "sign_up.php?fname=" + URLEncoder.encode(mFirstName.getText().toString().trim(), "UTF-8") + "&lname=" + URLEncoder.encode(mLastName.getText().toString().trim(), "UTF-8") + "&email=" + URLEncoder.encode(nusername, "UTF-8") + "&phone=" + URLEncoder.encode(mNumber.getText().toString().trim(), "UTF-8") + "&facebook=N&facebook_id=";
                // The password travels only in the POST body, untrimmed and URL-encoded, while the
                // other fields go in the URL.
                String body = "password=" + URLEncoder.encode(passwd, "UTF-8");
                // URLEncoder has already turned spaces in the values into '+', so this only
                // changes spaces that come from MyConstants.URL.
                url = url.replaceAll(" ", "%20");
                try {
                    // The call sits inside the inner try, so a reply that is not JSON is caught as
                    // JSONException and mapped to "5". Any other exception from this block reaches
                    // the outer catch and becomes "6".
                    result = HttpsPost.getResponse(url, body, login);

                    System.out.println("RESULT" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must carry a status object with error, code and text. A missing
                    // key throws JSONException, so error becomes "5" even if it had already been
                    // read.
                    JSONObject status = jsonObject.getJSONObject("status");
                    error = status.getString("error");
                    code = status.getString("code");
                    Message = status.getString("text");
                    // Only error "0" reads the data object. For example,
                    // {"status":{"error":"1","text":...}} skips this branch, and onPostExecute
                    // shows that text.
                    if (error.equalsIgnoreCase("0")) {
                        resultText = "0";
                        JSONObject userObjectMainArray = jsonObject
                                .getJSONObject("data");
                        // The profile is held both in MyConstants statics for the running process
                        // and in shared preferences, which persist. All six keys are read before
                        // any preference is written. If one is missing, statics assigned before it
                        // keep their new values, no preference is written, and error becomes "5".
                        MyConstants.CustomerId = userObjectMainArray
                                .getString("customers_id");
                        MyConstants.CustomerName = userObjectMainArray
                                .getString("customers_name");
                        MyConstants.CustomerFirstName = userObjectMainArray
                                .getString("customers_fname");
                        MyConstants.CustomerLastName = userObjectMainArray
                                .getString("customers_lname");
                        MyConstants.CustomerEmail = userObjectMainArray
                                .getString("customers_email");
                        MyConstants.CustomerPhone = userObjectMainArray
                                .getString("customers_phone");


                        // onPostExecute reads "customers_id" back through SharedPreferencesHandler
                        // for the restore request, so both keys must match. The id is also stored
                        // through CommonUtils under MyConstants.Customer_Id.
                        SharedPreferencesHandler.setStringValues(SignUpActivity.this, "customers_id",
                                MyConstants.CustomerId);
                        utils.set_shared_preferences(SignUpActivity.this, MyConstants.Customer_Id, MyConstants.CustomerId);
                        SharedPreferencesHandler
                                .setStringValues(SignUpActivity.this, "customers_name",
                                        MyConstants.CustomerName);
                        // First name is stored under "CustomerFirstName" while the other fields
                        // use customers_ keys. Readers elsewhere must use these exact strings.
                        SharedPreferencesHandler.setStringValues(SignUpActivity.this,
                                "CustomerFirstName",
                                MyConstants.CustomerFirstName);
                        SharedPreferencesHandler
                                .setStringValues(SignUpActivity.this, "customers_lname",
                                        MyConstants.CustomerLastName);
                        SharedPreferencesHandler.setStringValues(SignUpActivity.this,
                                "customers_email",
                                MyConstants.CustomerEmail);
                        SharedPreferencesHandler.setStringValues(SignUpActivity.this,
                                "customers_phone",
                                MyConstants.CustomerPhone);


                    }
                } catch (JSONException je) {
                    // "5" marks an unreadable reply. result is overwritten with "0", but only
                    // error decides the alert.
                    result = "0";
                    error = "5";
                    System.out
                            .println("*************Json result parsing exception*******");
                    je.printStackTrace();
                }

            } catch (Exception e) {
                // "6" covers everything else thrown in this block, such as an encoding failure.
                // onPostExecute shows the same INTERNET_ServerError text as for "5".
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
            // Dismiss the progress dialog
            progress_dialog.dismiss();
            // Only "0" continues to the cart restore; every other value ends with an alert and
            // leaves the screen open.
            if (error.equalsIgnoreCase("0")) {
                // When this check fails, only a toast appears. The sign-up has already succeeded
                // and the profile is saved, but the screen stays open.
                if (Utils.isNetWorking(getApplicationContext())) {
                    HashMap<String, String> nvp = new HashMap<String, String>();
                    // dialog1 is opened before the request so it covers the wait; handler closes
                    // it when the reply is processed.
                    dialog1 = Utils.showDialog(SignUpActivity.this);
                    // The stored session id and token are sent only when a non-empty session id
                    // exists. Otherwise the request carries just customer_id and restore_only.
                    if (!(utils.get_shared_preferences(SignUpActivity.this, MyConstants.SessionId) == null)
                            && !utils.get_shared_preferences(SignUpActivity.this, MyConstants.SessionId).equalsIgnoreCase("")) {

                        Log.e("sessId", utils.get_shared_preferences(SignUpActivity.this, MyConstants.SessionId) + "you");
                        nvp.put("sessId", utils.get_shared_preferences(SignUpActivity.this, MyConstants.SessionId));
                        nvp.put("sessiontoken", utils.get_shared_preferences(SignUpActivity.this, MyConstants.Sessiontoken));
                    }
                    System.out.println("sending customer id" + SharedPreferencesHandler.getStringValues(SignUpActivity.this, "customers_id"));
                    // This is read back from preferences just written by doInBackground, so it is
                    // the id the server returned for this sign-up.
                    nvp.put("customer_id", SharedPreferencesHandler.getStringValues(SignUpActivity.this, "customers_id"));
                    nvp.put("restore_only", "Y");
                    // WS_RESTORE_CART_ITEMS, the second-to-last argument, is the id handler waits
                    // for. After start(), the reply is expected through onResponseRestApi or
                    // onError on this listener.
                    QuadaRio post = new QuadaRio(
                            MyConstants.ADD_TO_CART,
                            SignUpActivity.this, nvp, WS_RESTORE_CART_ITEMS, true);
                    post.start();
                } else {
                    Utils.show_Toast(SignUpActivity.this, "No internet connection.");
                }

            } else if (error.equalsIgnoreCase("1")) {
                System.out.println("Failed to Login");
                // "1" shows the server's own status text; the other codes use fixed ToastConstants
                // messages.
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, Message);
            } else if (error.equalsIgnoreCase("2")) {
                System.out.println("Failed to Login");
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Server_Network_Error.toString());
            } else if (error.equalsIgnoreCase("4")) {
                // Neither catch block sets "4", so this appears only when the server sends it.
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Network_Error_connecting_to_server.toString());
            } else if (error.equalsIgnoreCase("5")) {
                // doInBackground's catch blocks set "5" and "6", and the two share one message.
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.INTERNET_ServerError.toString());
            } else if (error.equalsIgnoreCase("6")) {
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.INTERNET_ServerError.toString());
            } else {
                // Covers an empty error and any code not listed, such as "3".
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Server_Network_Error.toString());
            }
        }
    }

    // asynctask for registration
    class FaceBookSignupAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * Same fields and meanings as in SignupAsyncTask. Each task instance keeps its own copies,
         * so results never mix between the two.
         */
        String result = "";
        String resultText = "";
        String error = "";
        String code = "";
        String Message = "";

        @Override
        protected void onPreExecute() {
            progress_dialog.show();
        }

        private final ProgressDialog dialog = new ProgressDialog(login);

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                JSONObject json = new JSONObject();// Json object
                String nusername = mEmail.getText().toString().trim();
                String passwd = mPassword.getText().toString();
                json.put("password", passwd);
                json.put("email", nusername);

                // Differs from the other task only in facebook=Y and the appended
                // SignInActivity.facebookID, which is added without URLEncoder.
                String url = MyConstants.URL + "sign_up.php?fname=" + URLEncoder.encode(mFirstName.getText().toString().trim(), "UTF-8") + "&lname=" + URLEncoder.encode(mLastName.getText().toString().trim(), "UTF-8") + "&email=" + URLEncoder.encode(nusername, "UTF-8") + "&phone=" + URLEncoder.encode(mNumber.getText().toString().trim(), "UTF-8") + "&facebook=Y&facebook_id=" + SignInActivity.facebookID;
                String body = "password=" + URLEncoder.encode(passwd, "UTF-8");
                // Because facebookID is not encoded, any space in it becomes %20 here. Spaces in
                // the encoded values are already '+'.
                url = url.replaceAll(" ", "%20");
                try {
                    // Reply handling matches the email sign-up: a non-JSON reply becomes "5" and
                    // other failures become "6".
                    result = HttpsPost.getResponse(url, body, login);
                    System.out.println("RESULT" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    error = status.getString("error");
                    code = status.getString("code");
                    Message = status.getString("text");
                    if (error.equalsIgnoreCase("0")) {
                        resultText = "0";
                        JSONObject userObjectMainArray = jsonObject
                                .getJSONObject("data");
                        MyConstants.CustomerId = userObjectMainArray
                                .getString("customers_id");
                        MyConstants.CustomerName = userObjectMainArray
                                .getString("customers_name");
                        MyConstants.CustomerFirstName = userObjectMainArray
                                .getString("customers_fname");
                        MyConstants.CustomerLastName = userObjectMainArray
                                .getString("customers_lname");
                        MyConstants.CustomerEmail = userObjectMainArray
                                .getString("customers_email");
                        MyConstants.CustomerPhone = userObjectMainArray
                                .getString("customers_phone");


                        // Uses the same keys as SignupAsyncTask, so either path leaves the same
                        // preference layout for later screens.
                        SharedPreferencesHandler.setStringValues(SignUpActivity.this, "customers_id",
                                MyConstants.CustomerId);
                        utils.set_shared_preferences(SignUpActivity.this, MyConstants.Customer_Id,
                                MyConstants.CustomerId);
                        SharedPreferencesHandler
                                .setStringValues(SignUpActivity.this, "customers_name",
                                        MyConstants.CustomerName);
                        SharedPreferencesHandler.setStringValues(SignUpActivity.this,
                                "CustomerFirstName",
                                MyConstants.CustomerFirstName);
                        SharedPreferencesHandler
                                .setStringValues(SignUpActivity.this, "customers_lname",
                                        MyConstants.CustomerLastName);
                        SharedPreferencesHandler.setStringValues(SignUpActivity.this,
                                "customers_email",
                                MyConstants.CustomerEmail);
                        SharedPreferencesHandler.setStringValues(SignUpActivity.this,
                                "customers_phone",
                                MyConstants.CustomerPhone);


                    }
                } catch (JSONException je) {
                    result = "0";
                    error = "5";
                    System.out.println("*************Json result parsing exception*******");
                    je.printStackTrace();
                }

            } catch (Exception e) {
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
            if (error.equalsIgnoreCase("0")) {
                // Unlike SignupAsyncTask, the no-network branch here also confirms the
                // registration itself.
                if (Utils.isNetWorking(getApplicationContext())) {
                    HashMap<String, String> nvp = new HashMap<String, String>();
                    dialog1 = Utils.showDialog(SignUpActivity.this);
                    if (!(utils.get_shared_preferences(SignUpActivity.this, MyConstants.SessionId) == null)
                            && !utils.get_shared_preferences(SignUpActivity.this, MyConstants.SessionId).equalsIgnoreCase("")) {

                        Log.e("sessId", utils.get_shared_preferences(SignUpActivity.this, MyConstants.SessionId) + "you");
                        nvp.put("sessId", utils.get_shared_preferences(SignUpActivity.this, MyConstants.SessionId));
                        nvp.put("sessiontoken", utils.get_shared_preferences(SignUpActivity.this, MyConstants.Sessiontoken));
                    }
                    System.out.println("sending customer id" + SharedPreferencesHandler.getStringValues(SignUpActivity.this, "customers_id"));
                    nvp.put("customer_id", SharedPreferencesHandler.getStringValues(SignUpActivity.this, "customers_id"));
                    nvp.put("restore_only", "Y");
                    QuadaRio post = new QuadaRio(
                            MyConstants.ADD_TO_CART,
                            SignUpActivity.this, nvp, WS_RESTORE_CART_ITEMS, true);
                    post.start();

                } else {
                    // Without a network the restore is skipped and the success alert is shown at
                    // once. Its OK button finishes the activity without the slide-out animation,
                    // since no overridePendingTransition follows.
                    Utils.show_Toast(SignUpActivity.this, "No internet connection.");
                    // With the cart restored, its reply shows the success alert instead
                    new AlertDialog.Builder(SignUpActivity.this)
                            .setTitle("Successfully registered")
                            .setCancelable(false)
                            .setPositiveButton("ok",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            } else if (error.equalsIgnoreCase("1")) {

                System.out.println("Failed to Login");
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, Message);
            } else if (error.equalsIgnoreCase("2")) {
                System.out.println("Failed to Login");
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Server_Network_Error.toString());
            } else if (error.equalsIgnoreCase("4")) {
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Network_Error_connecting_to_server.toString());
            } else if (error.equalsIgnoreCase("5")) {
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.INTERNET_ServerError.toString());
            } else if (error.equalsIgnoreCase("6")) {
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.INTERNET_ServerError.toString());
            } else {
                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Server_Network_Error.toString());
            }
        }
    }

    /**
     * Receives the messages posted by onResponseRestApi and handles the restore reply on the
     * thread that created the activity. Its error, code and Message fields belong to it alone,
     * apart from those of the tasks.
     */
    Handler handler = new Handler() {
        private String error;
        private String code;
        private String Message;

        @Override
        public void handleMessage(Message msg) {
            System.out.println("handle message");
            switch (msg.what) {
                // Only the restore reply is handled, whichever sign-up task started it.
                case WS_RESTORE_CART_ITEMS:
                    try {
                        // Closing dialog1 is wrapped so that a failure here does not stop the
                        // reply from being handled.
                        Utils.dismissDialog(dialog1);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        // A null response only closes the wait dialog; no alert is shown and the
                        // screen stays open.
                        if (response != null) {
                            JSONObject obj = new JSONObject(response);
                            JSONObject statusObj = obj.getJSONObject("status");
                            error = statusObj.getString("error");
                            code = statusObj.getString("code");
                            Message = statusObj.getString("text");

                            // On success the server supplies the session to use from now on,
                            // replacing any session id and token sent with the request.
                            if (error.equalsIgnoreCase("0")) {
                                try {
                                    JSONObject dataObj = obj
                                            .getJSONObject("data");
                                    // sessId uses getString, which throws when the key is missing;
                                    // that skips the token and items_in_cart writes but still
                                    // shows the success alert. A missing sessiontoken is stored as
                                    // an empty string through optString.
                                    utils.set_shared_preferences(
                                            SignUpActivity.this,
                                            MyConstants.SessionId,
                                            dataObj.getString("sessId"));
                                    utils.set_shared_preferences(
                                            SignUpActivity.this,
                                            MyConstants.Sessiontoken,
                                            dataObj.optString("sessiontoken"));

                                    // The cart count is shared with ChooseMenuActivity through its
                                    // static field. A missing key throws after the session values
                                    // are already saved.
                                    ChooseMenuActivity.items_in_cart = dataObj
                                            .getString("items_in_cart");
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                // This alert is reached whether or not the data block was read,
                                // because the catch above only logs.
                                new AlertDialog.Builder(SignUpActivity.this)
                                        .setTitle("Successfully registered")
                                        .setCancelable(false)
                                        .setPositiveButton("ok",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // Closing the alert also closes the sign-up screen
                                                        // with the same slide-out used by the back button.
                                                        dialog.dismiss();
                                                        finish();
                                                        overridePendingTransition(R.anim.slide_in_right,
                                                                R.anim.slide_out_right);

                                                    }
                                                }).show();
                            } else if (error.equalsIgnoreCase("1")) {
                                // Non-zero restore codes map to the same alerts as in the tasks,
                                // with "1" showing the server text. The account itself was already
                                // created.
                                Validator.displyAlertWithPostiveButton(SignUpActivity.this, Message);
                            } else if (error.equalsIgnoreCase("2")) {
                                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Server_Network_Error.toString());
                            } else if (error.equalsIgnoreCase("4")) {
                                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Network_Error_connecting_to_server.toString());
                            } else if (error.equalsIgnoreCase("5")) {
                                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.INTERNET_ServerError.toString());
                            } else if (error.equalsIgnoreCase("6")) {
                                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.INTERNET_ServerError.toString());
                            } else {
                                Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.Server_Network_Error.toString());
                            }
                        }

                    } catch (Exception e) {
                        // Any parse failure of the outer reply, including a missing status key,
                        // ends with the INTERNET_ServerError alert.
                        e.printStackTrace();
                        Validator.displyAlertWithPostiveButton(SignUpActivity.this, ToastConstants.INTERNET_ServerError.toString());
                    }
                    break;

                // Messages with any other id are ignored.
                default:
                    break;
            }

        }


    };
}

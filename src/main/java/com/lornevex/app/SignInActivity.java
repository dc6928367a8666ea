/*
 * Signs a customer in, either with e-mail and password or through Facebook, then restores the
 * customer's cart and moves on to the next screen. The password path runs SigninAsyncTask and then
 * AddToCard. AddToCard's QuadaRio request answers through onResponseRestApi into the handler. The
 * Facebook path runs the LoginManager callback, a Graph "me" request and FacebookSigninAsyncTask,
 * which retries as sign-up when sign-in reports error "1" and then posts the same cart request. A
 * cloud button separately wipes the local database and refills it from a sync service through
 * Volley: onResponse stores each reply and onErrorResponse undoes the partial sync. Server replies
 * are read as a "status" object whose "error" string selects success ("0") or an alert, and
 * customer details land in static MyConstants fields and shared preferences.
 */
package com.lornevex.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequest.GraphJSONObjectCallback;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.helper.MobileConnectivity;
import com.helper.SharedPreferencesHandler;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.evnodor.HttpsPost;
import com.lornevex.constant.MyConstants;
import com.lornevex.webservice.WebService;
import com.sqllite.DatabaseHandler;
import com.sqllite.UrlWithJsonData;
import com.utils.CommonUtils;
import com.utils.Utils;
import com.volley.request.queue.CustomJSONObjectRequest;
import com.volley.request.queue.CustomVolleyRequestQueue;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements QuadaRioListener,
        Response.Listener<Object>, Response.ErrorListener {

    /**
     * Top-bar button that gets the cloud icon in onCreate; tapping it schedules
     * onStartDataSyncing.
     */
    private ImageView right_image_button;
    /**
     * Created afresh by each onStartDataSyncing run and null until the first one. onErrorResponse
     * uses that null check to decide whether there is synced data to wipe.
     */
    private DatabaseHandler db;
    /**
     * Volley queue obtained from CustomVolleyRequestQueue in onStartDataSyncing; every sync
     * request is added to it.
     */
    private RequestQueue mQueue;
    /**
     * Loading dialog from Utils.showDialog, shared by the Facebook, sync and cart-restore flows.
     * Each new showDialog call overwrites this reference, so dismissing through it only reaches
     * the most recently shown dialog.
     */
    private Dialog dialog;

    ImageView mFacebookSignin, mSignup, mSignin, left_image_button;
    TextView mForgotbtn, mTopBarTitle, txtHeaderText, txtCounterValue;
    MobileConnectivity mobile;
    WebService webservice;
    EditText mEmail, mPassword;
    /**
     * Non-cancelable transparent dialog used only by the password path. SigninAsyncTask shows it,
     * and either its own onPostExecute or AddToCard's onPostExecute dismisses it.
     */
    Dialog progress_dialog = null;
    CommonUtils utils = null;
    Typeface futuraBold, futurareguler;
    /**
     * Request code handed to QuadaRio for the cart-restore call and matched in handler.
     * onResponseRestApi forwards its status argument as the message code, and the handler acts
     * only on this value.
     */
    protected static final int WS_RESTORE_CART_ITEMS = 105;
    /**
     * Facebook user data written by the Graph callback and read by FacebookSigninAsyncTask to
     * build its sign-in or sign-up URL. Because the fields are static, values from an earlier
     * Facebook login stay until the next callback overwrites them.
     */
    public static String email;
    public static String facebookID;
    public static String lastName;
    public static String firstName;
    private CallbackManager callbackManager;
    /**
     * Read from the launching Intent. When true, a successful login finishes this screen to return
     * to the caller instead of opening MainMenuActivity.
     */
    private boolean comeBackAndMakePayment = false;
    /**
     * Chooses the URL FacebookSigninAsyncTask requests: true for sign_in.php, false for
     * sign_up.php. The Graph callback sets it to true, and the task clears it to retry as sign-up
     * after error "1".
     */
    private boolean signIn;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The full-screen flag and the no-title feature are applied before setContentView, because
        // window features must be requested before content is added.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signin_screen);
        // The SDK is initialised before CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Log the signing key hash
        try {
            // Takes a SHA-1 digest of each signing certificate and logs it Base64-encoded, which
            // is the key-hash form the Facebook SDK works with. Any failure here is only printed
            // and does not stop onCreate.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created before registerCallback and before any click can start a login, so
        // onActivityResult always has a manager to forward to.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // Shows the loading dialog, then asks the Graph API for the current user's
                        // id, name, link, email and picture. The reply is handled asynchronously
                        // in onCompleted.
                        Log.e("Login result", loginResult.getAccessToken() + "-"
                                + loginResult.getAccessToken().getUserId());
                        dialog = Utils.showDialog(SignInActivity.this);
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object,
                                                            GraphResponse response) {
                                        JSONObject json = response
                                                .getJSONObject();
                                        try {
                                            // Reads the body from the GraphResponse rather than
                                            // the object parameter. A null body skips the whole
                                            // step, and a missing email or id throws
                                            // JSONException, which is only printed, so no server
                                            // request is made.
                                            if (json != null) {
                                                Log.e("text", "" + json.toString());
                                                email = json.getString("email");
                                                facebookID = json.getString("id");
                                                Profile profile = Profile
                                                        .getCurrentProfile();
                                                // Names come from the cached Profile, which can be
                                                // null. Empty strings in that case keep
                                                // URLEncoder.encode in the sign-up URL from
                                                // receiving null, which would throw.
                                                if (profile != null) {
                                                    firstName = profile.getFirstName();
                                                    lastName = profile.getLastName();
                                                    Log.e("profile.getId()" + profile.getFirstName(),
                                                            "profile.getId()" + profile.getId());
                                                } else {
                                                    firstName = "";
                                                    lastName = "";
                                                    Log.e("profile.getId()", "profile.getId() not available");
                                                }
                                                // Each new Facebook attempt starts as a sign-in;
                                                // FacebookSigninAsyncTask switches to sign-up on its
                                                // own if sign-in returns error "1".
                                                signIn = true;
                                                new FacebookSigninAsyncTask().execute();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields",
                                "id,name,link,email,picture");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // Cancelled and failed Facebook logins are ignored, and the screen stays as it
                    // is.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        try {
            // Read with a default of false, so a missing extra keeps the normal route to
            // MainMenuActivity.
            comeBackAndMakePayment = getIntent().getBooleanExtra(
                    "comeBackAndMakePayment", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        left_image_button = findViewById(R.id.left_image_button);
        mForgotbtn = findViewById(R.id.forgotlabel);
        mEmail = findViewById(R.id.emaillabelet);
        mPassword = findViewById(R.id.passwordlabelet);
        mSignup = findViewById(R.id.sign_up);
        mSignup.setVisibility(View.VISIBLE);
        right_image_button = findViewById(R.id.right_image_button);
        right_image_button.setImageResource(R.drawable.cloudicon);

        right_image_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Shows a loading dialog, starts the sync one second later and dismisses the
                    // dialog after 15 seconds whatever the sync state is; onErrorResponse may
                    // dismiss it earlier. Without a network only an alert appears.
                    if (Utils.isNetWorking(getApplicationContext())) {

                        dialog = Utils.showDialog(SignInActivity.this);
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
                        Utils.getAlertDialog(SignInActivity.this,
                                "No internet Connection", new Handler()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mSignin = findViewById(R.id.signinbtn);
        mFacebookSignin = findViewById(R.id.signinfbbtn);
        mTopBarTitle = findViewById(R.id.titletopbar);
        txtCounterValue = findViewById(R.id.txtCounterValue);
        txtCounterValue.setVisibility(View.GONE);
        mTopBarTitle.setText(getResources().getString(R.string.title_sign_in));
        // Built once here and shown by SigninAsyncTask. Because it is non-cancelable, only code
        // can close it.
        progress_dialog = new Dialog(this);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progress_dialog.setCancelable(false);
        progress_dialog.setContentView(R.layout.custom_progress_dialog);
        // utils and webservice are created before any click listener can fire, because the tasks
        // and the sync use them.
        utils = new CommonUtils(this);
        webservice = new WebService(this);

        left_image_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSignin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order: non-empty e-mail, valid e-mail (Validator shows its own
                // alert when the check fails), non-empty password, then connectivity.
                // SigninAsyncTask starts only when all of them pass.
                if (mEmail.getText().toString().length() == 0) {
                    Utils.getAlertDialog(SignInActivity.this,
                            "Please enter E-mail.", new Handler()).show();
                } else if (Validator.isEmailValidAlert(SignInActivity.this,
                        mEmail.getText().toString(), true)) {

                    if (mPassword.getText().toString().length() == 0) {
                        Utils.getAlertDialog(SignInActivity.this,
                                "Please enter Password.", new Handler()).show();
                    } else {
                        mobile = MobileConnectivity
                                .checkNetworkConnections(SignInActivity.this);
                        if (mobile.isIntenetConnectionactive) {
                            new SigninAsyncTask().execute();
                        } else {
                            Validator.displyAlertWithPostiveButton(
                                    SignInActivity.this,
                                    ToastConstants.INTERNET_NOTAVAIL.toString());
                        }
                    }

                }

            }
        });

        mFacebookSignin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the Facebook login. The result comes back through onActivityResult to the
                // callback registered in onCreate.
                LoginManager.getInstance().logInWithReadPermissions(
                        SignInActivity.this,
                        Arrays.asList("public_profile email", "user_friends"));
            }

        });

        mSignup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sets SignUpActivity's static isFacebook flag to false before opening that
                // screen, because a static value would otherwise carry over from an earlier
                // setting.
                SignUpActivity.isFacebook = false;
                Intent intent = new Intent(SignInActivity.this,
                        SignUpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_left);

            }
        });

        mForgotbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this,
                        ForgotPasswordActivity.class);
                startActivity(intent);
            }

        });

    }

    /**
     * Returns true when every element of subset is found in superset by contains, and true for an
     * empty subset. Example: [email] against [public_profile, email] gives true, and
     * [user_friends] against the same set gives false.
     */
    private boolean isSubsetOf(Collection<String> subset,
                               Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // App activation is logged on resume and deactivation on pause; exceptions are only
            // printed, so a logging failure does not interrupt the lifecycle call.
            AppEventsLogger.activateApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            AppEventsLogger.deactivateApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Raw reply stored by onResponseRestApi for the handler to parse. The handler reads this
     * field, not the message, so it must be set before the message is sent.
     */
    String response = "";
    /**
     * Created during construction on the main thread, so handleMessage runs on the main thread and
     * may touch views and start activities. Only the WS_RESTORE_CART_ITEMS code is handled; any
     * other code does nothing.
     */
    Handler handler = new Handler() {
        String error;
        String code;
        private String Message;

        @Override
        public void handleMessage(Message msg) {
            System.out.println("handle message");
            switch (msg.what) {

                case WS_RESTORE_CART_ITEMS:
                    try {
                        // The cart-restore dialog is dismissed before parsing, so even a reply
                        // that fails to parse leaves the screen usable.
                        Utils.dismissDialog(dialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A reply that is not valid JSON or lacks the status fields throws here
                        // and is only printed, so neither an alert nor navigation follows.
                        if (response != null) {
                            JSONObject obj = new JSONObject(response);
                            JSONObject statusObj = obj
                                    .getJSONObject("status");
                            error = statusObj.getString("error");
                            code = statusObj.getString("code");
                            Message = statusObj.getString("text");
                            // Error "0" means success. Error "1" shows the server's own text, and
                            // codes 2, 4, 5, 6 and any other value map to fixed ToastConstants
                            // messages, with 5 and 6 sharing the same message.
                            if (error.equalsIgnoreCase("0")) {
                                try {

                                    // store the session details from the response
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    // sessiontoken is read with optString, which gives an empty
                                    // string when absent, while a missing sessId or items_in_cart
                                    // throws. That exception is caught just below, so the
                                    // navigation step still runs. items_in_cart goes into
                                    // ChooseMenuActivity's static field.
                                    utils.set_shared_preferences(SignInActivity.this, MyConstants.SessionId, dataObj.getString("sessId"));
                                    utils.set_shared_preferences(SignInActivity.this, MyConstants.Sessiontoken, dataObj.optString("sessiontoken"));
                                    ChooseMenuActivity.items_in_cart = dataObj.getString("items_in_cart");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A caller that came here to pay gets this screen finished so the
                                // user returns to it. Otherwise MainMenuActivity opens with
                                // NEW_TASK and CLEAR_TOP, which closes activities above an
                                // existing instance, and this screen finishes.
                                if (comeBackAndMakePayment) {
                                    finish();
                                    overridePendingTransition(
                                            R.anim.slide_in_right,
                                            R.anim.slide_out_right);
                                } else {
                                    Intent intentMainMenuActivity = new Intent(
                                            getApplicationContext(),
                                            MainMenuActivity.class);
                                    intentMainMenuActivity
                                            .setFlags(
                                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentMainMenuActivity);
                                    finish();
                                    overridePendingTransition(
                                            R.anim.slide_in_right,
                                            R.anim.slide_out_right);
                                }

                            } else if (error.equalsIgnoreCase("1")) {
                                Validator.displyAlertWithPostiveButton(
                                        SignInActivity.this, Message);
                            } else if (error.equalsIgnoreCase("2")) {
                                Validator.displyAlertWithPostiveButton(
                                        SignInActivity.this,
                                        ToastConstants.Server_Network_Error
                                                .toString());
                            } else if (error.equalsIgnoreCase("4")) {
                                Validator.displyAlertWithPostiveButton(
                                        SignInActivity.this,
                                        ToastConstants.Network_Error_connecting_to_server
                                                .toString());
                            } else if (error.equalsIgnoreCase("5")) {
                                Validator.displyAlertWithPostiveButton(
                                        SignInActivity.this,
                                        ToastConstants.INTERNET_ServerError
                                                .toString());
                            } else if (error.equalsIgnoreCase("6")) {
                                Validator.displyAlertWithPostiveButton(
                                        SignInActivity.this,
                                        ToastConstants.INTERNET_ServerError
                                                .toString());
                            } else {

                                Validator.displyAlertWithPostiveButton(
                                        SignInActivity.this,
                                        ToastConstants.Server_Network_Error
                                                .toString());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    };

    @Override
    public void onResponseRestApi(String respData, int status) {
        // Stores the reply before posting status as the message code. handleMessage reads the
        // field later on the main thread, so this order matters.
        this.response = respData;
        Log.e("response", "signin response" + response);
        handler.sendEmptyMessage(status);
    }

    @Override
    public void onError(String error) {
        Log.e("response", "signin response" + error);
        // The empty-string prefix turns a null error into the text "null" instead of passing null
        // to the dialog.
        Utils.getAlertDialog(this, "" + error, new Handler()).show();
    }

    /**
     * Limits onErrorResponse to one alert per sync run; onStartDataSyncing resets it to false.
     */
    boolean errorAlertShown = false;

    /**
     * Clears the local database, then GETs the sync list from SYNCURL. On success it queues the
     * about-content and locations requests plus one GET per listed URL, and each of these is
     * answered by onResponse or onErrorResponse. The wipe happens before any request is sent.
     */
    protected void onStartDataSyncing(){
        if (Utils.isNetWorking(getApplicationContext())) {
            errorAlertShown = false;
            db = new DatabaseHandler(this);
            db.deleteAllData();
            mQueue = CustomVolleyRequestQueue.getInstance(
                    this.getApplicationContext()).getRequestQueue();

            CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(
                    Request.Method.GET, MyConstants.SYNCURL, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                try {
                                    Log.e("Response is: ", "" + response.toString());
                                    // The list reply must have status and data objects, or it
                                    // throws, the exception is printed and nothing more is queued.
                                    // The code and text values are discarded, but if either is
                                    // absent the read still throws and ends the sync.
                                    JSONObject statusObj = response
                                            .getJSONObject("status");
                                    JSONObject dataObj = response.getJSONObject("data");
                                    String error = statusObj.getString("error");
                                    statusObj.getString("code");
                                    statusObj.getString("text");
                                    if (error.equalsIgnoreCase("0")) {

                                        // The about and locations requests use this activity as
                                        // both listener and error listener, so their replies also
                                        // reach onResponse and onErrorResponse.
                                        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(
                                                Request.Method.GET,
                                                MyConstants.URL
                                                        + "get_content.php?content_key=about",
                                                new JSONObject(),
                                                SignInActivity.this,
                                                SignInActivity.this);

                                        mQueue.add(jsonRequest);
                                        CustomJSONObjectRequest jsonRequestLocation = new CustomJSONObjectRequest(
                                                Request.Method.GET,
                                                MyConstants.URL
                                                        + "get_locations.php?pick_list=Y",
                                                new JSONObject(),
                                                SignInActivity.this,
                                                SignInActivity.this);

                                        mQueue.add(jsonRequestLocation);

                                        // request every url listed by the sync service
                                        JSONArray urls = dataObj.getJSONArray("urls");
                                        Log.e("url length", "url length" + urls.length());

                                        // Each URL is used as given when decoding leaves it
                                        // unchanged, and otherwise is decoded once. The part after
                                        // "services/" is then appended to MyConstants.URL.
                                        // Example: x/services/menu.php%3Fid%3D3 decodes to
                                        // x/services/menu.php?id=3 and becomes MyConstants.URL +
                                        // menu.php?id=3.
                                        for (int i = 0; i < urls.length(); i++) {
                                            String encodedUrl = "";
                                            Log.e("url encoded", "url encoded"
                                                    + urls.getString(i).toString());

                                            if (urls
                                                    .getString(i)
                                                    .toString()
                                                    .equals(URLDecoder.decode(urls.getString(i).toString(), "UTF-8"))) {
                                                System.out
                                                        .println("URL didn't contain encoded parts.");

                                                encodedUrl = urls.getString(i).toString();
                                            } else {
                                                System.out
                                                        .println("URL contained encoded parts.");
                                                encodedUrl = URLDecoder.decode("" + urls.getString(i).toString(), "UTF-8");

                                            }
                                            Log.e("url decoded", "url decoded" + encodedUrl);

                                            // A URL without "services/" has no second split
                                            // element, so index 1 throws. The outer catch then
                                            // ends the loop, later URLs are not requested and
                                            // firstUse is not set. With two "services/" segments,
                                            // only the text between them is kept:
                                            // a/services/b/services/c gives b/.
                                            Log.e("MyConstants.URL", "MyConstants.URL " + (MyConstants.URL + (encodedUrl.split("services/"))[1]));
                                            CustomJSONObjectRequest jsonRequests = new CustomJSONObjectRequest(
                                                    Request.Method.GET, MyConstants.URL + (encodedUrl.split("services/"))[1], new JSONObject(),
                                                    SignInActivity.this, SignInActivity.this);
                                            // Tagging each request with its list index lets the
                                            // queue find or cancel it by tag.
                                            jsonRequests.setTag(i);
                                            mQueue.add(jsonRequests);
                                        }

                                        // firstUse becomes "no" once all requests are queued, not
                                        // when they complete; onErrorResponse sets it back to null
                                        // if any of them fails.
                                        utils.set_shared_preferences(
                                                SignInActivity.this, "firstUse",
                                                "no");
                                    } else {
                                        Log.e("bag", "bag");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, this);

            Log.e("tag", "tag" + jsonRequest.getTag());
            mQueue.add(jsonRequest);

        } else {

            Utils.getAlertDialog(this, "No internet Connection",
                    new Handler()).show();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Utils.dismissDialog(dialog);
            if (db != null) {
                db.deleteAllData();
                utils.set_shared_preferences(SignInActivity.this, "firstUse", null);
            }
            if (!errorAlertShown) {
                errorAlertShown = true;
                Utils.getAlertDialog(this, "Internet connection lost during syncing data. Please try syncing from Account screen.",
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
                    JSONObject dataObj = obj.getJSONObject("data");
                    String syncurl = statusObj.getString("syncurl");

                    // Same rule as in onStartDataSyncing: the URL is kept unchanged unless
                    // decoding alters it, in which case the decoded form is used.
                    if (syncurl
                            .equals(URLDecoder.decode(syncurl, "UTF-8"))) {
                        System.out
                                .println("URL didn't contain encoded parts."+syncurl);

                    } else {
                        syncurl = URLDecoder.decode(""+syncurl, "UTF-8");
                        System.out
                                .println("URL contained encoded parts."+syncurl);

                    }
                    dataObj.toString();
                    String product_id = "" + mQueue.getSequenceNumber();
                    try{
                        JSONArray productObject = dataObj.getJSONArray("products");
                        product_id = product_id + productObject.getJSONObject(0).getString("category_id");
                    }catch(Exception e){
                        System.out.println("no value for product");
                    }

                    // Every backslash is stripped from the key, so a syncurl holding a\/b is
                    // stored as a/b.
                    db.addUrlData(new UrlWithJsonData("" + syncurl.replace("\\", ""), response.toString()));
                    Log.e("product_id" + db.getUrlDataCount(), "db.getUrlDataCount()" + db.getUrlDataCount());

                } else {
                    System.out
                            .print("?????????????????");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Password sign-in. doInBackground calls the server and records the outcome in error, and
     * onPostExecute on the main thread routes on that value. Codes "5" and "6" are set locally,
     * for a JSON parse failure and for any other exception.
     */
    class SigninAsyncTask extends AsyncTask<Void, String, Void> {

        String result = "";
        String resultText = "";
        String error = "";
        String code = "";
        String Message = "";

        @Override
        protected void onPreExecute() {
            // Shown before the request; AddToCard or the error branches of onPostExecute close it.
            progress_dialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {

            Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);

            try {
                JSONObject json = new JSONObject();
                // E-mail and password are trimmed, so surrounding spaces are not sent, and both
                // are URL-encoded into the query string.
                String nusername = mEmail.getText().toString().trim();
                String passwd = mPassword.getText().toString().trim();
                json.put("password", passwd);
                json.put("email", nusername);
                String device_regId = utils.get_shared_preferences(getApplicationContext(), MyConstants.DEVICE_TOKEN);
                Log.i("device_regId","device_regId"+device_regId);
                // facebook=N with an empty facebook_id marks this as a password login; the device
                // token comes from shared preferences.
                String url = MyConstants.URL + "sign_in.php?email=" + URLEncoder.encode(nusername, "UTF-8")
                        + "&password=" + URLEncoder.encode(passwd, "UTF-8") + "&facebook=N&facebook_id=&device_token="+device_regId+"&device_type=A";
                try {
                    result = HttpsPost.getResponse(url,
                            SignInActivity.this);

                    System.out.println("RESULT" + result);
                    // A reply that is not JSON, or that lacks status, error, code or text, throws
                    // JSONException and ends up as error "5".
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    error = status.getString("error");
                    code = status.getString("code");
                    Message = status.getString("text");

                    // On success the customer fields are copied into static MyConstants fields and
                    // then saved through SharedPreferencesHandler under the keys shown.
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

                        // A missing billing_address or billing field is printed and skipped. The
                        // Billing values then keep whatever MyConstants held before, and those are
                        // what gets written to preferences below.
                        try {
                            JSONObject userObjectChildArray = userObjectMainArray
                                    .getJSONObject("billing_address");
                            MyConstants.BillingStreet = userObjectChildArray
                                    .getString("billing_street");
                            MyConstants.BillingCity = userObjectChildArray
                                    .getString("billing_city");
                            MyConstants.BillingState = userObjectChildArray
                                    .getString("billing_state");
                            MyConstants.BillingZip = userObjectChildArray
                                    .getString("billing_zip");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_id", MyConstants.CustomerId);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_name", MyConstants.CustomerName);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "CustomerFirstName",
                                MyConstants.CustomerFirstName);

                        utils.set_shared_preferences(SignInActivity.this,
                                MyConstants.Customer_Id,
                                MyConstants.CustomerId);
                        // DEVICE_TOKEN_LAST records the device token that was current at this
                        // successful sign-in.
                        utils.set_shared_preferences(getApplicationContext(),
                                MyConstants.DEVICE_TOKEN_LAST,
                                utils.get_shared_preferences(getApplicationContext(), MyConstants.DEVICE_TOKEN));

                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_lname", MyConstants.CustomerLastName);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_email", MyConstants.CustomerEmail);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_phone", MyConstants.CustomerPhone);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "billing_street", MyConstants.BillingStreet);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "billing_city", MyConstants.BillingCity);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "billing_state", MyConstants.BillingState);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "billing_zip", MyConstants.BillingZip);
                    }

                } catch (JSONException je) {
                    result = "0";
                    error = "5";
                    System.out
                            .println("*************Json result parsing exception*******");
                    je.printStackTrace();
                }

            } catch (Exception e) {
                // Any other exception thrown in the block becomes error "6", so onPostExecute
                // always finds a code to route on.
                result = "0";
                error = "6";
                System.out.println("*************Exception in registration*******");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Only error "0" goes further: connectivity is checked again before AddToCard runs,
            // and AddToCard dismisses progress_dialog itself. Every other branch dismisses it here
            // and shows an alert.
            if (error.equalsIgnoreCase("0")) {
                mobile = MobileConnectivity
                        .checkNetworkConnections(SignInActivity.this);
                if (mobile.isIntenetConnectionactive) {
                    new AddToCard().execute();
                } else {
                    progress_dialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "Please check internet connection",
                            Toast.LENGTH_SHORT).show();
                }

            } else if (error.equalsIgnoreCase("1")) {
                progress_dialog.dismiss();
                System.out.println("Failed to Login");
                Validator.displyAlertWithPostiveButton(SignInActivity.this,
                        Message);
            } else if (error.equalsIgnoreCase("2")) {
                progress_dialog.dismiss();
                System.out.println("Failed to Login");
                Validator.displyAlertWithPostiveButton(SignInActivity.this,
                        ToastConstants.Server_Network_Error.toString());
            } else if (error.equalsIgnoreCase("4")) {
                progress_dialog.dismiss();
                Validator.displyAlertWithPostiveButton(SignInActivity.this,
                        ToastConstants.Network_Error_connecting_to_server
                                .toString());
            } else if (error.equalsIgnoreCase("5")) {
                progress_dialog.dismiss();
                Validator.displyAlertWithPostiveButton(SignInActivity.this,
                        ToastConstants.INTERNET_ServerError.toString());
            } else if (error.equalsIgnoreCase("6")) {
                progress_dialog.dismiss();
                Validator.displyAlertWithPostiveButton(SignInActivity.this,
                        ToastConstants.INTERNET_ServerError.toString());
            } else {
                progress_dialog.dismiss();
                Validator.displyAlertWithPostiveButton(SignInActivity.this,
                        ToastConstants.Server_Network_Error.toString());
            }
        }

    }


    /**
     * Fetches session details through WebService off the main thread. On error "0" it stores
     * sessId and sessiontoken and then starts AddToCard, so the cart restore sends the new
     * session. Bad JSON or a missing field is caught and only prints "Error".
     */
    class GetSessionDetails extends
            AsyncTask<String, String, String> {

        String result;
        String error;
        String code;
        String Message;
        String resultText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            result = webservice.getSessionDetails();
            Log.i("result",result);
            if (result != null) {
                return result;
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject statusObj = obj.getJSONObject("status");
                    JSONObject dataObj = obj.getJSONObject("data");
                    error = statusObj.getString("error");
                    code = statusObj.getString("code");
                    Message = statusObj.getString("text");
                    if (error.equalsIgnoreCase("0")) {
                        utils.set_shared_preferences(
                                SignInActivity.this,
                                MyConstants.SessionId,
                                dataObj.getString("sessId"));
                        utils.set_shared_preferences(
                                SignInActivity.this,
                                MyConstants.Sessiontoken,
                                dataObj.getString("sessiontoken"));
                        new AddToCard().execute();
                    }

                } catch (Exception e) {
                    System.out.println("Error");
                }
            }
        }
    }

    /**
     * Final step of a password login: onPostExecute marks the user as logged in and sends the
     * cart-restore request through QuadaRio, whose reply is then handled by onResponseRestApi and
     * the handler.
     */
    class AddToCard extends AsyncTask<String, String, String> {

        String result;
        String error;
        String code;
        String Message;
        String resultText;
        String session_id;
        String session_token;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            session_id = utils.get_shared_preferences(
                    SignInActivity.this,
                    MyConstants.SessionId);
            session_token = utils.get_shared_preferences(
                    SignInActivity.this,
                    MyConstants.Sessiontoken);
        }

        @Override
        protected String doInBackground(String... uri) {
            if (result != null) {
                return result;
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the password path's progress dialog first; the cart request then shows the
            // shared dialog, which the handler dismisses.
            progress_dialog.dismiss();
            try {
                // ISLOGIN_STATUS becomes "true" before the cart request, so the login stays
                // recorded even when there is no network or the restore fails.
                utils.set_shared_preferences(SignInActivity.this,
                        MyConstants.ISLOGIN_STATUS,
                        "true");
                // Both branches send the same request; comeBackAndMakePayment only takes effect
                // later, in the handler, where it decides whether to finish or open
                // MainMenuActivity.
                if (comeBackAndMakePayment) {
                    if (Utils
                            .isNetWorking(getApplicationContext())) {

                        dialog = Utils
                                .showDialog(SignInActivity.this);
                        HashMap<String, String> nvp = new HashMap<String, String>();
                        // Session id and token are added only when a non-empty session id is
                        // stored. customer_id is always sent, read from the value saved during
                        // sign-in.
                        if (utils.get_shared_preferences(SignInActivity.this,
                                MyConstants.SessionId) != null
                                && !(utils.get_shared_preferences(SignInActivity.this,
                                MyConstants.SessionId)).equalsIgnoreCase("")) {

                            Log.e("sessId",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.SessionId) + "you");
                            nvp.put("sessId",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.SessionId));
                            nvp.put("sessiontoken",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.Sessiontoken));
                        }
                        System.out.println("sending customer id" + SharedPreferencesHandler.getStringValues(SignInActivity.this,
                                "customers_id"));
                        nvp.put("customer_id", SharedPreferencesHandler.getStringValues(SignInActivity.this,
                                "customers_id"));
                        QuadaRio post = new QuadaRio(
                                MyConstants.RESTORE_CART_ITEMS,
                                SignInActivity.this, nvp,
                                WS_RESTORE_CART_ITEMS, true);
                        post.start();
                    } else {
                        Utils.show_Toast(SignInActivity.this,
                                "No internet connection.");
                    }
                } else {
                    if (Utils
                            .isNetWorking(getApplicationContext())) {

                        dialog = Utils
                                .showDialog(SignInActivity.this);
                        HashMap<String, String> nvp = new HashMap<String, String>();
                        if (utils.get_shared_preferences(SignInActivity.this,
                                MyConstants.SessionId) != null
                                && !(utils.get_shared_preferences(SignInActivity.this,
                                MyConstants.SessionId)).equalsIgnoreCase("")) {

                            Log.e("sessId",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.SessionId) + "you");
                            nvp.put("sessId",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.SessionId));
                            nvp.put("sessiontoken",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.Sessiontoken));
                        }
                        System.out.println("sending customer id" + SharedPreferencesHandler.getStringValues(SignInActivity.this,
                                "customers_id"));
                        nvp.put("customer_id", SharedPreferencesHandler.getStringValues(SignInActivity.this,
                                "customers_id"));
                        QuadaRio post = new QuadaRio(
                                MyConstants.RESTORE_CART_ITEMS,
                                SignInActivity.this, nvp,
                                WS_RESTORE_CART_ITEMS, true);
                        post.start();
                    } else {
                        Utils.show_Toast(SignInActivity.this,
                                "No internet connection.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Facebook login against the server, using the static email, facebookID and names. With signIn
     * true it calls sign_in.php. If that returns error "1", onPostExecute clears signIn and runs a
     * new task, which calls sign_up.php with the same data.
     */
    class FacebookSigninAsyncTask extends AsyncTask<Void, String, Void> {

        String result = "";
        String resultText = "";
        String error = "";
        String code = "";
        String Message = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... unused) {

            // The Android ID read here is sent as device_token in the sign-in URL.
            String android_id = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);

            try {
                JSONObject json = new JSONObject();

                json.put("email", email + "fbid =" + facebookID);

                System.out.println("JSON" + json);
                String url;
                // Sign-in sends an empty password with facebook=Y and the Facebook id. Sign-up
                // sends the URL-encoded first name, last name and e-mail with facebook=Y and the
                // Facebook id.
                if (signIn) {
                    url = MyConstants.URL + "sign_in.php?email="
                            + email
                            + "&facebook=Y&password=&facebook_id="
                            + facebookID
                            + "&device_token="
                            + android_id;
                } else {
                    url = MyConstants.URL
                            + "sign_up.php?fname="
                            + URLEncoder.encode(firstName, "UTF-8")
                            + "&lname="
                            + URLEncoder.encode(lastName, "UTF-8")
                            + "&email="
                            + URLEncoder.encode(email, "UTF-8")
                            + "&facebook=Y&facebook_id=" + facebookID;
                }

                try {

                    System.out.println("URL" + url);
                    result = HttpsPost.getResponse(url,
                            SignInActivity.this);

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

                        // billing_address is read without a catch of its own here. A reply lacking
                        // it therefore ends in JSONException and error "5", and nothing from this
                        // point on is stored.
                        JSONObject userObjectChildArray = userObjectMainArray
                                .getJSONObject("billing_address");
                        MyConstants.BillingStreet = userObjectChildArray
                                .getString("billing_street");
                        MyConstants.BillingCity = userObjectChildArray
                                .getString("billing_city");
                        MyConstants.BillingState = userObjectChildArray
                                .getString("billing_state");
                        MyConstants.BillingZip = userObjectChildArray
                                .getString("billing_zip");
                        utils.set_shared_preferences(SignInActivity.this,
                                MyConstants.Customer_Id,
                                MyConstants.CustomerId);
                        utils.set_shared_preferences(getApplicationContext(),
                                MyConstants.DEVICE_TOKEN_LAST,
                                utils.get_shared_preferences(getApplicationContext(), MyConstants.DEVICE_TOKEN));
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_id", MyConstants.CustomerId);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_name", MyConstants.CustomerName);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "CustomerFirstName",
                                MyConstants.CustomerFirstName);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_lname", MyConstants.CustomerLastName);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_email", MyConstants.CustomerEmail);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "customers_phone", MyConstants.CustomerPhone);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "billing_street", MyConstants.BillingStreet);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "billing_city", MyConstants.BillingCity);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "billing_state", MyConstants.BillingState);
                        SharedPreferencesHandler.setStringValues(SignInActivity.this,
                                "billing_zip", MyConstants.BillingZip);

                    }

                } catch (JSONException je) {
                    result = "0";
                    error = "5";
                    System.out
                            .println("*************Json result parsing exception*******");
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
            // Dismisses the dialog shown in onSuccess; on success the cart request below shows a
            // new one.
            Utils.dismissDialog(dialog);
            // The success path matches AddToCard: the login is recorded and the cart-restore
            // request is sent, and the handler later applies comeBackAndMakePayment.
            if (error.equalsIgnoreCase("0")) {
                utils.set_shared_preferences(SignInActivity.this,
                        MyConstants.ISLOGIN_STATUS,
                        "true");
                if (comeBackAndMakePayment) {
                    if (Utils
                            .isNetWorking(getApplicationContext())) {

                        dialog = Utils
                                .showDialog(SignInActivity.this);
                        HashMap<String, String> nvp = new HashMap<String, String>();
                        if (utils.get_shared_preferences(SignInActivity.this,
                                MyConstants.SessionId) != null
                                && !(utils.get_shared_preferences(SignInActivity.this,
                                MyConstants.SessionId)).equalsIgnoreCase("")) {

                            Log.e("sessId",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.SessionId) + "you");
                            nvp.put("sessId",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.SessionId));
                            nvp.put("sessiontoken",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.Sessiontoken));
                        }
                        System.out.println("sending customer id" + SharedPreferencesHandler.getStringValues(SignInActivity.this,
                                "customers_id"));
                        nvp.put("customer_id", SharedPreferencesHandler.getStringValues(SignInActivity.this,
                                "customers_id"));
                        QuadaRio post = new QuadaRio(
                                MyConstants.RESTORE_CART_ITEMS,
                                SignInActivity.this, nvp,
                                WS_RESTORE_CART_ITEMS, true);
                        post.start();
                    } else {
                        Utils.show_Toast(SignInActivity.this,
                                "No internet connection.");
                    }
                } else {
                    if (Utils
                            .isNetWorking(getApplicationContext())) {

                        dialog = Utils
                                .showDialog(SignInActivity.this);
                        HashMap<String, String> nvp = new HashMap<String, String>();
                        if (utils.get_shared_preferences(SignInActivity.this,
                                MyConstants.SessionId) != null
                                && !(utils.get_shared_preferences(SignInActivity.this,
                                MyConstants.SessionId)).equalsIgnoreCase("")) {

                            Log.e("sessId",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.SessionId) + "you");
                            nvp.put("sessId",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.SessionId));
                            nvp.put("sessiontoken",
                                    utils.get_shared_preferences(SignInActivity.this,
                                            MyConstants.Sessiontoken));
                        }
                        System.out.println("sending customer id" + SharedPreferencesHandler.getStringValues(SignInActivity.this,
                                "customers_id"));
                        nvp.put("customer_id", SharedPreferencesHandler.getStringValues(SignInActivity.this,
                                "customers_id"));
                        QuadaRio post = new QuadaRio(
                                MyConstants.RESTORE_CART_ITEMS,
                                SignInActivity.this, nvp,
                                WS_RESTORE_CART_ITEMS, true);
                        post.start();
                    } else {
                        Utils.show_Toast(SignInActivity.this,
                                "No internet connection.");
                    }
                }
            } else if (error.equalsIgnoreCase("1") && signIn) {
                signIn = false;
                System.out
                        .println("Failed to Sign in . Please try signing up. Thanks");
                new FacebookSigninAsyncTask().execute();
            } else if (error.equalsIgnoreCase("1")) {
                Validator.displyAlertWithPostiveButton(SignInActivity.this, Message);
            } else {
                Validator.displyAlertWithPostiveButton(SignInActivity.this,
                        ToastConstants.Server_Network_Error.toString());
            }
        }

    }

}

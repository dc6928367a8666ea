/*
 * Shows a full-screen splash, records the screen's portrait width in dp in the static width field,
 * and stores a network location fix in MyConstants. It makes sure the three session keys exist in
 * the default preferences, subscribes to the "news" topic, and after three seconds opens
 * MainMenuActivity and closes itself. Each onResume fetches the FCM token and, on a background
 * thread, passes it to WebService.saveDeviceToken before saving it to preferences.
 * sendNotification builds a tap-to-open notification whose target depends on the message type.
 */
package com.lornevex.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lornevex.constant.MyConstants;
import com.lornevex.webservice.WebService;
import com.utils.CommonUtils;
import com.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.Random;

public class SplashActivity extends BaseActivity {

    SharedPreferences preferences = null;

    /**
     * Holds 480 until onCreate measures the display; being public static, other screens read the
     * value computed here.
     */
    public static int width = 480;
    CommonUtils utils; // object of common utils

    String isLogin;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private WebService webservice;


    AppLocationService appLocationService;


    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both window settings are applied before setContentView, because requestWindowFeature
        // only takes effect when called before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* set content view */

        setContentView(R.layout.splash_screen);


        Fabric.with(this, new Crashlytics());

        // ================== TO GET SCREEN WIDTH IN DP

        try {

            // In landscape the height is read instead, so width always holds the
            // portrait-orientation width; a 1080x1920 screen gives 1080 either way.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                width = dm.widthPixels;
                System.out.println("width in px=" + width);
            } else {

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                width = dm.heightPixels;
                System.out.println("width in px=" + width);

            }

            // Utils.pxToDp replaces the pixel count with its dp equivalent.
            width = Utils.pxToDp(width);


            System.out.println("width in dp =" + width);
        } catch (Exception e) {

            e.printStackTrace();
            finish();

        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so the catch above would not take it
            // and it needs its own clause.
            finish();
        }

        appLocationService = new AppLocationService(SplashActivity.this);

        // Only the network provider is asked; when it returns null, FinalLatitude and
        // Finallongitude keep whatever values they already held.
        Location nwLocation = appLocationService
                .getLocation(LocationManager.NETWORK_PROVIDER);

        if (nwLocation != null) {
            double latitude = nwLocation.getLatitude();
            double longitude = nwLocation.getLongitude();
            MyConstants.FinalLatitude = latitude;
            MyConstants.Finallongitude = longitude;

            System.out.println("********latitude" + MyConstants.FinalLatitude);
            System.out.println("********longitude" + MyConstants.Finallongitude);

        }


        utils = new CommonUtils(SplashActivity.this);

        preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        // All three keys must be present; if any one is missing, all three are reset to empty
        // strings, so later reads find a blank session rather than a partial one.
        if (preferences.contains(MyConstants.SessionId) && preferences.contains(MyConstants.Sessiontoken) && preferences.contains(MyConstants.Customer_Id)) {
            // session credentials are not written to the log
            Log.e("SessionId", "present");
            Log.e("Sessiontoken", "present");
            Log.e("Customer_Id", "" + preferences.getString(MyConstants.Customer_Id, ""));
        } else {
            utils.set_shared_preferences(SplashActivity.this, MyConstants.SessionId, "");
            utils.set_shared_preferences(SplashActivity.this, MyConstants.Sessiontoken, "");
            utils.set_shared_preferences(SplashActivity.this, MyConstants.Customer_Id, "");
        }

        // The log below prints a string resource, not the result of the subscription request.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String msg = getString(R.string.msg_subscribed);
        Log.d("fcm ", msg);
        // The Handler is created on the main thread, so run executes on the UI thread after 3000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                isLogin = utils.get_shared_preferences(SplashActivity.this, MyConstants.ISLOGIN_STATUS);
                Log.i("isLogin", "" + isLogin);
                // The null check comes first so equals is never called on a missing value; each
                // branch opens MainMenuActivity with the same slide and finishes the splash, so
                // Back does not return here.
                if (isLogin != null && isLogin.equals("true")) {
                    Intent intent = new Intent(SplashActivity.this, MainMenuActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainMenuActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    finish();
                }

            }
        }, 3000);


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // getToken can return null before a token has been issued; sendRegistrationToServer
            // then skips the upload and the save.
            token = FirebaseInstanceId.getInstance().getToken();
            Log.d("token", "" + token);

            // The upload runs on its own thread so saveDeviceToken does not block the UI thread;
            // the token field is read when run starts.
            Thread mThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // This method is used
                    // to add device's
                    // FCM registration token
                    // to the server
                    sendRegistrationToServer(token);
                }
            };

            mThread.start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendRegistrationToServer(String token) {

        // Uses the application context rather than the activity, since this runs on a background
        // thread.
        utils = new CommonUtils(getApplicationContext());

        webservice = new WebService(getApplicationContext());

        if (token != null) {
            // The token is stored under DEVICE_TOKEN only after saveDeviceToken returns, and only
            // when it is non-null.
            Log.e("device token", "device token" + webservice.saveDeviceToken(token));
            utils.set_shared_preferences(getApplicationContext(), MyConstants.DEVICE_TOKEN, token);
        }

        System.out.println("Registration id for GCMIntentService class" + token);
    }

    private void sendNotification(String title, String message, String msg_type) {
        Intent intentResult;
        // Type "u", in any case, replaces the message with fixed update text and opens the main
        // menu with sync=true; any other type reopens the splash with sync=false. A null msg_type
        // throws here.
        if (msg_type.equalsIgnoreCase("u")) {
            message = "Update available for content in offline mode.Update will take few seconds only.\nTap to update now or you can update from My Account screen later on.";

            intentResult = new Intent(this, MainMenuActivity.class);
            intentResult.putExtra("sync", true);

        } else {
            intentResult = new Intent(this, SplashActivity.class);
            intentResult.putExtra("sync", false);

        }

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.appicon);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(bm)
                        .setSmallIcon(R.drawable.sync_icon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{500, 500, 500, 500, 500})
                        .setContentText(message);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack adds the parent activities declared for SplashActivity, so Back from the
        // opened screen follows that hierarchy.
        stackBuilder.addParentStack(SplashActivity.class);

// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intentResult);

        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification reuses one
        // PendingIntent and overwrites its extras, so older notifications open with the newest
        // sync value.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id falls in 1 to 100, so notifications usually show separately, but a repeated id
        // replaces the earlier one.
        int id = new Random().nextInt(100) + 1;
        Log.e("id", "id" + id);
        mNotificationManager.notify(id, mBuilder.build());
    }
}

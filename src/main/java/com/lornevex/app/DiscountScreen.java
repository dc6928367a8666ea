/*
 * Lets the user enter a discount coupon code, sends it with the stored customer id to the redeem
 * endpoint, and shows what comes back. The done button checks the field, then redeemCoupon starts
 * the request. onResponseRestApi stores the body in the response field and posts the page id to
 * the handler, which parses the body on the handler's thread. When the user accepts the offered
 * coupon, its title, text and value go into the public static fields and the screen finishes, so
 * the caller can read them afterwards. On any other exit those fields keep the defaults set in
 * onCreate.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.helper.SharedPreferencesHandler;
import com.lornevex.constant.MyConstants;
import com.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class DiscountScreen extends BaseActivity implements View.OnClickListener, QuadaRioListener {
    /**
     * Page id passed to the request and handed back in onResponseRestApi. The handler acts only on
     * messages with this what value.
     */
    private static final int WS_REDEEM_DISCOUNT = 101;

    private TextView cancelbtn, donebtn;
    private Dialog dialog;
    private EditText edt_coupon_code;
    /**
     * Body of the last response. onResponseRestApi writes it and the handler reads it when the
     * posted message arrives. If it is null, the handler only dismisses the progress dialog.
     */
    private String response;

    /**
     * Public and static, so other screens can read the values after this activity finishes.
     * onCreate resets them each time the screen opens.
     */
    public static String title="";
    public static String text="";
    public static String value="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_discount_screen);


        // Reset on each open, so a coupon accepted on an earlier visit is not reported again. text
        // defaults to the currency symbol followed by 0.00.
        title="";
        text=Utils.getCurrentcySymbol(getApplicationContext())+" 0.00";
        value="0";



        edt_coupon_code = findViewById(R.id.edt_coupon_code);
        donebtn = findViewById(R.id.donebtn);
        cancelbtn = findViewById(R.id.cancelbtn);

        cancelbtn.setOnClickListener(this);
        donebtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelbtn:
                finish();
                break;
            case R.id.donebtn:
                // The text is trimmed before the check, so a code of only spaces counts as empty
                // and gets the alert instead of a request.
                if (edt_coupon_code.getText().toString().trim().equalsIgnoreCase(""))
                    Utils.getAlertDialog(DiscountScreen.this, "Please enter Coupon code.", new Handler()).show();
                else
                    redeemCoupon();
                break;


        }
    }


    private void redeemCoupon() {

        // Without a network, no progress dialog is shown and no request is made.
        if (Utils.isNetWorking(getApplicationContext())) {


            // Kept in a field so that onError and the handler can dismiss it, whichever way the
            // request ends.
            dialog = Utils.showDialog(DiscountScreen.this);

            HashMap<String, String> nvp = new HashMap<String, String>();

            // Prefixing an empty string turns a null stored id into the text "null" rather than a
            // null map value.
            nvp.put("customer_id", "" + SharedPreferencesHandler.getStringValues(DiscountScreen.this, "customers_id"));
            nvp.put("discount_coupon_code", "" + edt_coupon_code.getText().toString().trim());

            // The activity is passed as the listener, so the outcome comes back through onError or
            // onResponseRestApi, with WS_REDEEM_DISCOUNT as pageId.
            QuadaRio rest = new QuadaRio(MyConstants.REDEEM_DISCOUNT, DiscountScreen.this, nvp, WS_REDEEM_DISCOUNT, true);

            rest.start();

        } else {
            Utils.getAlertDialog(DiscountScreen.this, "No internet connection.", new Handler()).show();
        }

    }


    @Override
    public void onError(String error) {

        // On error the progress dialog closes and a toast appears. The screen stays open so the
        // user can try again.
        Utils.dismissDialog(dialog);

        Log.e("error", "error" + error);

        Utils.show_Toast(this, "Network error. Please try later.");
    }


    @Override
    public void onResponseRestApi(String response, int pageId) {


        // Stored before the message is posted, so handleMessage reads this body when it runs. The
        // UI work happens there, not in this callback.
        this.response = response;
        try {
            Log.e("response", "discount coupon" + response);
            handler.sendEmptyMessage(pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, the main
     * thread, and its messages run there.
     */
    Handler handler = new Handler() {
        private String error;
        private String Message;

        @Override
        public void handleMessage(Message msg) {
            System.out.println("handle message");
            switch (msg.what) {

                case WS_REDEEM_DISCOUNT:

                    try {

                        Utils.dismissDialog(dialog);

                        if (response != null) {

                            JSONObject obj = new JSONObject(response);
                            // Expects a top-level status object with error and text keys. A
                            // missing key or a malformed body throws JSONException, which the
                            // outer catch turns into a network-error toast.
                            JSONObject statusObj = obj.getJSONObject("status");
                            error = statusObj.getString("error");
                            Message = statusObj.getString("text");

                            // Error "0" means success. Any other value shows the server's status
                            // text in an alert.
                            if (error.equalsIgnoreCase("0")) {


                                try {

                                    // Only the first element of the data array is used. If it, its
                                    // title or its text is missing, the inner catch logs the
                                    // exception and no dialog appears.
                                    final JSONObject objectData = obj.getJSONArray("data").getJSONObject(0);

                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(DiscountScreen.this);
                                    alertDialog.setTitle("Success");
                                    // Every $ in the offer text is replaced with the device's
                                    // currency symbol, so "Save $5" becomes "Save £5" when that
                                    // symbol is £.
                                    alertDialog.setMessage(objectData.getString("title") + "\n" + objectData.getString("text").replace("$", Utils.getCurrentcySymbol(DiscountScreen.this)));
                                    // Not cancelable, so the user must pick one of the two
                                    // buttons, and both finish the screen.
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton("Use coupon!",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    try {

                                                        // These static fields are what the caller sees after
                                                        // finish, and value keeps the server's string. If a
                                                        // getString throws partway through, the fields
                                                        // already set keep their new values and the rest
                                                        // keep their defaults.
                                                        title = objectData.getString("title");
                                                        text = objectData.getString("text").replace("$", Utils.getCurrentcySymbol(DiscountScreen.this));
                                                        value = objectData.getString("value");

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                    // Declining finishes without touching the static fields, so
                                    // they keep the reset values from onCreate.
                                    alertDialog.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    alertDialog.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                Utils.getAlertDialog(DiscountScreen.this, Message + "", new Handler()).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.show_Toast(DiscountScreen.this, "Network error. Please try later.");
                    }
                    break;
            }

        }
    };


}

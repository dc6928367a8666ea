/*
 * Runs the app's main menu: a button panel that slides away to reveal a list of pickup locations,
 * where the user picks an order time and either opens a location's menu or, when arriving from a
 * special offer, goes straight to that offer's product. getLocationAsyncTask loads the locations
 * into the static mLocationList, which the list, the picker and the call dialog all index by
 * position. It loads them from the server, using the coordinates the fused location callbacks
 * write into MyConstants, or from the database cache when offline. onResume restores the cart
 * through QuadaRio and a Handler, and onStart can wipe and refill the database through Volley.
 */
package com.lornevex.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtevo.ArrayWheelAdapter;
import com.galtevo.OnWheelChangedListener;
import com.galtevo.OnWheelScrollListener;
import com.galtevo.WheelView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.helper.MobileConnectivity;
import com.helper.SharedPreferencesHandler;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.evnodor.HttpsPost;
import com.lornevex.adapter.LocationExpandableAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.AttributesModel;
import com.lornevex.model.AttributesValueModel;
import com.lornevex.model.LocationHourModel;
import com.lornevex.model.LocationModel;
import com.lornevex.model.PickDayModel;
import com.lornevex.model.PickListModel;
import com.lornevex.model.ProductModel;
import com.lornevex.webservice.WebService;
import com.sqllite.DatabaseHandler;
import com.sqllite.UrlWithJsonData;
import com.utils.CheckItemAvailability;
import com.utils.CommonUtils;
import com.utils.Utils;
import com.volley.request.queue.CustomJSONObjectRequest;
import com.volley.request.queue.CustomVolleyRequestQueue;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMenuActivity extends BaseActivity implements Response.Listener<Object>, Response.ErrorListener,
		OnClickListener, LocationExpandableAdapter.ExpandClickListener, QuadaRioListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Request code that onRequestPermissionsResult matches in order to connect the location client
	 * once the user grants access.
	 */
	private static final int MY_PERMISSION_ACCESS_LOCATION = 101;
	/**
	 * Request code that onRequestPermissionsResult matches in order to place the call to the
	 * location at clicked_location once access is granted.
	 */
	private static final int MY_PERMISSION_CALL_PHONE = 102;
	/**
	 * Position in mLocationList of the row whose date picker was opened last. onDatePickerClicked
	 * sets it and fillTime and the picker's Done button read it, so it must be set before either
	 * of them runs.
	 */
	public static int ParentPos;
	private static AppLocationService appLocationService;
	/**
	 * Created in onStart, onResume, onGoClicked and GetSessionDetails. The past-orders button
	 * reads it, which works because onStart has run before any click can arrive.
	 */
	CommonUtils utils;
	/**
	 * Created only in onGoClicked and in GetSessionDetails.onPreExecute. These are the two places
	 * that start GetProductDetails, so it is set before that task's background work uses it.
	 */
	WebService webservice;

	private ImageView call;
	ImageView ordernowbtn, specialofferbtn, locationbtn, pastorderbtn, myaccountbtn, aboutbtn, left_image_button,
			right_image_button;
	ListView mListView;
	TextView txtCounterValue;
	private TextView titletopbar;
	/**
	 * The two full-screen panels: mHomeView holds the navigation buttons and mRestaurantView holds
	 * the location list. The animations below swap which one is visible.
	 */
	LinearLayout mRestaurantView, mHomeView;
	/**
	 * bottomUp makes the location panel visible at its start and hides the home panel at its end.
	 * bottomDown shows the home panel at its start and hides the location panel at its end.
	 */
	Animation bottomUp, bottomDown;
	TextView nowBtn;
	TextView futureBtn;
	/**
	 * Rebuilt from mLocationList on every fill_adapter call rather than updated in place.
	 */
	LocationExpandableAdapter mLocationadapter;
	ArrayList<HashMap<String, Object>> locationDetails = null;

	/**
	 * Indices into mLocationList and into that location's hour list, used by the close button to
	 * restore an hour label.
	 */
	public static int itemClickPosition, childPos;

	WheelView wheelday, wheelhour;
	TextView cancelbtn, doneBtn;
	private EditText text1, text2, text3;
	private TextView text;
	/**
	 * Picker dialog, built on the first onDatePickerClicked call and then reused, with the same
	 * wheels, for every later location.
	 */
	Dialog customDateWeel = null;
	/**
	 * Array copies of Todaylist and TodayTimelist, because ArrayWheelAdapter is constructed from
	 * arrays.
	 */
	String[] wheelToDayArray = null;
	String[] wheelToDayTimeArray = null;

	/**
	 * True for an order now and false for a future order. It is static, so it outlives a single
	 * instance, which is why onCreate resets it to true. onGoClicked passes properDate on only
	 * while it is false.
	 */
	public static Boolean isNowClicked = true;
	/**
	 * The locations shown in the list. getLocationAsyncTask replaces it when the server returns at
	 * least one location. List rows, ParentPos and clicked_location all index into it, so each of
	 * those indices only means something against the list it was taken from.
	 */
	public static ArrayList<LocationModel> mLocationList = new ArrayList<LocationModel>();

	public static String datebuttontext = "";
	public static Boolean isDoneClicked = false;

	private boolean wheelScrolled = false;
	private boolean isToday = true;
	/**
	 * Set before bottomDown starts and cleared in its end listener, so a second close request
	 * during the slide does not restart the animation. bottomUp never touches it.
	 */
	private boolean isAnimationRunning;
	/**
	 * Todaylist holds the pick-day labels of the location at ParentPos, and TodayTimelist holds
	 * the time labels of the day at p1Index. Both are cleared and refilled rather than replaced.
	 */
	public static ArrayList<String> Todaylist = new ArrayList<String>();
	public static ArrayList<String> TodayTimelist = new ArrayList<String>();
	/**
	 * One non-cancelable progress dialog shared by the location, product and session tasks. Each
	 * task shows it before its work and dismisses it afterwards.
	 */
	Dialog progress_dialog;
	/**
	 * Connectivity snapshot taken just before each location load. The task's background work reads
	 * isIntenetConnectionactive from it to choose between the server and the database cache.
	 */
	MobileConnectivity mobile;
	String CureentweekDay;

	/**
	 * Replaced with a fresh list for each location parsed, so every LocationModel gets its own
	 * hours. After parsing it holds the last location's list.
	 */
	public static ArrayList<LocationHourModel> hourList = null;

	/**
	 * Special-offer mode, read from the intent in onCreate and cleared by Order Now. In this mode
	 * Go fetches the offer's product, and both back and the close button finish the screen.
	 */
	public static boolean comingFromSpecialOffers = false;

	/**
	 * Number of items in the cart, as text. It is set from the cart restore response and reset to
	 * "0" when that response cannot be parsed.
	 */
	public static String item_in_cart = "0";

	private TextView dialogTitle, dialogProceedCancel;
	private ListView dialogProceedPaymentMethodList;
	/**
	 * Progress dialog for the cart restore request. onResume shows it, and onPause, onError,
	 * onErrorResponse and the handler dismiss it.
	 */
	private Dialog dialog;
	Dialog call_dialog;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * Created in onConnected and reused by onResume to resume updates. onResume checks isConnected
     * first because the request only exists once the client has connected.
     */
    private LocationRequest mLocationRequest;

	/**
	 * Location ids from the cart_locations field of the last cart restore response.
	 */
	public static String[] locationIds = null;

	private void turnGPSOn(){
		String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		if(!provider.contains("gps")){ //if gps is disabled
			final Intent poke = new Intent();
			poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			sendBroadcast(poke);
		}
	}
    /**
     * Connects the location client directly when either location permission is already held, or
     * below API 23, where no runtime request is made. Otherwise it asks for both permissions and
     * lets onRequestPermissionsResult connect. buildGoogleApiClient must have run first.
     */
    public void verifyLocationPermission(Activity activity) {
        // Check if we have location permission
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        MainMenuActivity.MY_PERMISSION_ACCESS_LOCATION
                );
            } else {
                mGoogleApiClient.connect();
            }
        } else {
            mGoogleApiClient.connect();
        }
    }
	/**
	 * Calls the phone number of the location at clicked_location, asking for CALL_PHONE first on
	 * API 23 and above. When a request is needed, the call is placed later in
	 * onRequestPermissionsResult, which reads the same clicked_location, so that field must not
	 * change in between.
	 */
	public void verifyCallPhonePermission(Activity activity) {
		// Check if we have call permission
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(activity,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(
						activity,
						new String[]{Manifest.permission.CALL_PHONE},
						MY_PERMISSION_CALL_PHONE
				);
			} else {
				Utils.call(mLocationList.get(clicked_location).getLocationPhone(),this);
			}
		} else {
			Utils.call(mLocationList.get(clicked_location).getLocationPhone(),this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only the first grant result is checked. For the location request that is
		// ACCESS_COARSE_LOCATION, the first entry of the requested array, so granting coarse
		// access alone is enough to connect.
		switch (requestCode) {
			case MY_PERMISSION_ACCESS_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mGoogleApiClient.connect();
				} else {
					Toast.makeText(getApplicationContext(), "Location Permission denied.", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			case MY_PERMISSION_CALL_PHONE: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Utils.call(mLocationList.get(clicked_location).getLocationPhone(),this);
				} else {
					Toast.makeText(getApplicationContext(), "Call Permission denied.", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	/**
	 * Offers to open the system location settings. The dialog is built not cancelable, so only its
	 * two buttons close it. onConnected shows it when no last location is known and GPS is off.
	 */
	private void showGpsEnableDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
		builder.setMessage("To improve your location accuracy, Please turn location service On.").setCancelable(false)
				.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						try {
							// A failure to start the settings screen is logged, and the dialog
							// still closes.
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_menu);
		// The client must exist before verifyLocationPermission, which may call connect on it
		// right away.
		buildGoogleApiClient();
        verifyLocationPermission(this);
        verifyLocationPermission(this);
		try {
			// onStart acts on the sync flag read here, and onStart runs after onCreate.
			sync = getIntent().getBooleanExtra("sync", false);
			Log.e("sync", "sync" + sync);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		call = findViewById(R.id.call);
		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					{
						// One line per location, in mLocationList order, so a row's index in the
						// call dialog is also that location's index; showProceedDialog relies on
						// this.
						ArrayList<String> commmonData = new ArrayList<String>();
						for (int i = 0; i < mLocationList.size(); i++) {
							commmonData.add(mLocationList.get(i).getLocationName() + ": " + mLocationList.get(i).getLocationPhone());
						}

						// With no locations loaded, the call dialog is not shown and an alert says
						// no phone number was found.
						if (commmonData.size() > 0) {
							showProceedDialog(commmonData);
						} else {
							Utils.getAlertDialog(MainMenuActivity.this, "No phone number found.", new Handler()).show();
						}


					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		ordernowbtn = findViewById(R.id.ordernowbtn);
		specialofferbtn = findViewById(R.id.specialofferbtn);
		locationbtn = findViewById(R.id.locationbtn);
		pastorderbtn = findViewById(R.id.pastorderbtn);
		myaccountbtn = findViewById(R.id.myaccountbtn);
		aboutbtn = findViewById(R.id.aboutbtn);
		left_image_button = findViewById(R.id.left_image_button);
		right_image_button = findViewById(R.id.right_image_button);
		mListView = findViewById(R.id.expndOrderNowList);
		txtCounterValue = findViewById(R.id.txtCounterValue);
		txtCounterValue.setVisibility(View.GONE);
		titletopbar = findViewById(R.id.titletopbar);
		titletopbar.setText(getString(R.string.title_activity_restaurant_location));
		titletopbar.setSelected(true);

		mRestaurantView = findViewById(R.id.returantview);
		mHomeView = findViewById(R.id.homeView);

		// The top bar's left button reloads the locations and its right button closes the location
		// panel, as handled in onClick.
		right_image_button.setImageResource(R.drawable.deletefilter_large);
		left_image_button.setImageResource(R.drawable.reloadicon);
		try {
			// comingFromSpecialOffers is assigned before the offer lookup, so it keeps the extra's
			// value even when the lookup below throws. In that case isDeal stays false and the
			// location panel is not forced open.
			comingFromSpecialOffers = getIntent().getBooleanExtra("comingFromSpecialOffers", false);
			click_position = getIntent().getIntExtra("click_position", 0);
			// isDeal is true when the offer at click_position has IsDeal "1", compared
			// case-insensitively. A missing or too-short spl_offer_list throws here and lands in
			// the catch.
			isDeal = SpecialOfferActivity.spl_offer_list.get(click_position).getIsDeal().equalsIgnoreCase("1");
			if (comingFromSpecialOffers) {
				mRestaurantView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.e("isDeal null", "isDeal null");
		}

		nowBtn = findViewById(R.id.nowbtn);
		futureBtn = findViewById(R.id.futurebtn);

		// Reset because the field is static and may still hold false from an earlier instance of
		// this screen.
		isNowClicked = true;

		ordernowbtn.setOnClickListener(this);
		specialofferbtn.setOnClickListener(this);
		locationbtn.setOnClickListener(this);
		pastorderbtn.setOnClickListener(this);
		myaccountbtn.setOnClickListener(this);
		aboutbtn.setOnClickListener(this);
		left_image_button.setOnClickListener(this);
		right_image_button.setOnClickListener(this);
		nowBtn.setOnClickListener(this);
		futureBtn.setOnClickListener(this);

		locationDetails = new ArrayList<HashMap<String, Object>>();

		progress_dialog = new Dialog(this);
		progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The user cannot dismiss the progress dialog, so each task dismisses it itself, including
		// on failure.
		progress_dialog.setCancelable(false);
		progress_dialog.setContentView(R.layout.custom_progress_dialog);

		bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
		bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

		bottomUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mRestaurantView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHomeView.setVisibility(View.GONE);
			}
		});

		bottomDown.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mHomeView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mRestaurantView.setVisibility(View.GONE);
				isAnimationRunning = false;
			}
		});

		// Connectivity is sampled before the task starts because the task's background work reads
		// this snapshot rather than checking again.
		mobile = MobileConnectivity.checkNetworkConnections(MainMenuActivity.this);
		new getLocationAsyncTask().execute();

	}

	/**
	 * Lists each location's name and phone in a dialog. Tapping a row stores its index in
	 * clicked_location before the permission check that may place the call, then closes the
	 * dialog.
	 */
	protected void showProceedDialog(final ArrayList<String> common_data_for_list) {
		call_dialog = new Dialog(MainMenuActivity.this);
		call_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		call_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		call_dialog.setCancelable(false);
		call_dialog.setContentView(R.layout.want_to_call);

		dialogTitle = call_dialog.findViewById(R.id.title);
		dialogProceedCancel = call_dialog.findViewById(R.id.cancel);

		dialogProceedPaymentMethodList = call_dialog.findViewById(R.id.appointment_type_list);

		dialogProceedPaymentMethodList.setAdapter(new ArrayAdapter<String>(MainMenuActivity.this, R.layout.simple_text, common_data_for_list));
		dialogProceedPaymentMethodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				clicked_location = arg2;
				verifyCallPhonePermission(MainMenuActivity.this);
				call_dialog.dismiss();
			}
		});

		dialogProceedCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				call_dialog.dismiss();
			}
		});

		call_dialog.show();

	}

	/**
	 * Index into mLocationList of the location to call, set from the tapped call-dialog row.
	 */
	private int clicked_location;


	public int getClick_position() {
		return click_position;
	}

	public void setClick_position(int click_position) {
		this.click_position = click_position;
	}

	@Override
	public void onClick(View v) {

		// Dispatches clicks from the buttons registered in onCreate, by view id.
		switch (v.getId()) {
		case R.id.left_image_button:
			// Reload takes a new connectivity snapshot and fetches the locations again. The list
			// is rebuilt only if the task returns locations.
			mobile = MobileConnectivity.checkNetworkConnections(MainMenuActivity.this);
			new getLocationAsyncTask().execute();
			break;

		case R.id.ordernowbtn:
			// Order Now leaves special-offer mode so that Go opens the menu instead of fetching an
			// offer product. It then rebuilds the list and slides it up.
			comingFromSpecialOffers = false;
			fill_adapter();
			mRestaurantView.startAnimation(bottomUp);
			mRestaurantView.setVisibility(View.VISIBLE);
			break;

		case R.id.specialofferbtn:
			Intent spl_offer_intent = new Intent(MainMenuActivity.this, SpecialOfferActivity.class);
			startActivity(spl_offer_intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case R.id.locationbtn:
			Intent location_intent = new Intent(MainMenuActivity.this, LocationActivity.class);
			startActivity(location_intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case R.id.pastorderbtn:

			// Past orders open only when a customer id is stored. With an empty id, a toast asks
			// the user to log in.
			customer_id = utils.get_shared_preferences(MainMenuActivity.this, MyConstants.Customer_Id);

			if (customer_id.length() > 0) {

				Intent past_order_intent = new Intent(MainMenuActivity.this, ViewPastOrderActivity.class);
				startActivity(past_order_intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			} else {
				Toast.makeText(getApplicationContext(), "First login please.", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.myaccountbtn:
			Intent my_account_intent = new Intent(MainMenuActivity.this, AddressSignInActivity.class);
			startActivity(my_account_intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case R.id.aboutbtn:

			Intent about_intent = new Intent(MainMenuActivity.this, AboutRestaurantActivity.class);
			startActivity(about_intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case R.id.nowbtn:

			// Now and Future set the order mode, highlight the pressed button and rebuild the list
			// so its rows are recreated under the new mode.
			isNowClicked = true;

			nowBtn.setTextColor(Color.parseColor("#FF0000"));
			nowBtn.setBackgroundResource(R.drawable.blue_border_button_bg);

			futureBtn.setTextColor(Color.parseColor("#000000"));
			futureBtn.setBackgroundResource(R.drawable.new_border_button_bg);

			fill_adapter();

			break;

		case R.id.futurebtn:

			isNowClicked = false;

			futureBtn.setTextColor(Color.parseColor("#FF0000"));
			futureBtn.setBackgroundResource(R.drawable.blue_border_button_bg);

			nowBtn.setTextColor(Color.parseColor("#000000"));
			nowBtn.setBackgroundResource(R.drawable.new_border_button_bg);

			fill_adapter();

			break;


		case R.id.right_image_button:
			// In special-offer mode the close button finishes the screen. In either mode it then
			// slides the list down, unless a slide is already running, and rebuilds the list.
			try {
				if (comingFromSpecialOffers) {
					finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
				if (!isAnimationRunning) {
					isAnimationRunning = true;
					mRestaurantView.startAnimation(bottomDown);
				}
				fill_adapter();
				// Nothing sets itemClickPosition or childPos, so this resets the label of the first
				// location's first hour to its default text. It throws, and is caught, when the list
				// or that location's hours are empty.
				mLocationList.get(itemClickPosition).getHourList().get(childPos).setTextLablel("Select future time");
				mLocationadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}

	}


	/**
	 * Picker results. properDate is the converted day and time chosen with Done, and locationId
	 * and locationPhone belong to that row. onGoClicked overwrites the last two for the row whose
	 * Go is pressed.
	 */
	protected String properDate = "";
	protected String locationId = "";
	protected String locationPhone = "";

	@Override
	public void onItemClicked(int position) {

	}

	/**
	 * Opens the day and time picker for the location at position. p1Index goes back to 0 to match
	 * the day wheel, which initWheel1 resets to its first item.
	 */
	@Override
	public void onDatePickerClicked(int position) {

		Log.i("Parent position", "" + position);
		p1Index = 0;
		ParentPos = position;
		// The dialog is placed at the bottom, full width, without dimming the screen behind it.
		// Its views are looked up once, here.
		if (customDateWeel == null) {
			customDateWeel = new Dialog(MainMenuActivity.this);
			customDateWeel.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Window window = customDateWeel.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();

			wlp.gravity = Gravity.BOTTOM;
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(wlp);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			customDateWeel.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			customDateWeel.setCancelable(false);
			customDateWeel.setContentView(R.layout.main);

			cancelbtn = customDateWeel.findViewById(R.id.b1);
			doneBtn = customDateWeel.findViewById(R.id.b2);
			text1 = customDateWeel.findViewById(R.id.r1);
			text2 = customDateWeel.findViewById(R.id.r2);
			text3 = customDateWeel.findViewById(R.id.r3);
			text = customDateWeel.findViewById(R.id.result);
			wheelday = customDateWeel.findViewById(R.id.p1);
			wheelhour = customDateWeel.findViewById(R.id.p2);
		}

		// Day labels come from this location's pick days in order, so the day wheel's index equals
		// the index into getDayTime().
		Todaylist.clear();
		for (int i = 0; i < mLocationList.get(position).getDayTime().size(); i++) {
			Todaylist.add("" + mLocationList.get(position).getDayTime().get(i).getDay().getText());
		}

		// initWheel1 fills the day wheel and, through fillTime, the hour wheel. Both read
		// ParentPos and p1Index, which are set above.
		initWheel1(R.id.p1);
		fillTime();
		initWheel2(R.id.p2);

		// The dialog is reused, so show is skipped when it is already on screen.
		if (!customDateWeel.isShowing())
			customDateWeel.show();

		// Listeners are set again on every opening. setOnClickListener replaces the previous
		// listener, so Done always works on the current ParentPos.
		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				customDateWeel.dismiss();

			}
		});

		// Done writes the chosen day and time onto the row's date button, then stores the
		// converted date and the row's location for onGoClicked.
		doneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The row is found by its visible child index, ParentPos less the first visible
				// position. The date button is expected to be the first child of the row's second
				// LinearLayout.
				View view = mListView.getChildAt(ParentPos - mListView.getFirstVisiblePosition());

				LinearLayout parent = (LinearLayout) view;
				LinearLayout frame = (LinearLayout) parent.getChildAt(1);
				Button btn = (Button) frame.getChildAt(0);

				System.out.println(parent.getChildCount() + "here please");

				// The day is the one at p1Index, and the time is the hour wheel's current item
				// within that day's time list.
				String day = mLocationList.get(ParentPos).getDayTime().get(p1Index).getDay().getText();

				String dayId = mLocationList.get(ParentPos).getDayTime().get(p1Index).getDay().getId();

				String time = mLocationList.get(ParentPos).getDayTime().get(p1Index).getTimeList()
						.get(getWheel(R.id.p2).getCurrentItem()).getText();

				String timeId = mLocationList.get(ParentPos).getDayTime().get(p1Index).getTimeList()
						.get(getWheel(R.id.p2).getCurrentItem()).getId();

				// The button shows the labels: day "Mon" and time "10:30" give "Mon 10:30". The
				// ids form the value passed to getProperDate: ids "3" and "7" give "3 7".
				btn.setText(day + " " + time);

				String dateTime = "" + dayId + " " + timeId;
				Log.e("VALUES", "VALUES" + dateTime);
				properDate = Utils.getProperDate(dateTime);
				locationId = mLocationList.get(ParentPos).getLocationId();
				locationPhone=mLocationList.get(ParentPos).getLocationPhone();
				Log.e("proper date", "proper date" + properDate + "loc id " + locationId);
				customDateWeel.dismiss();
			}
		});

	}

	/**
	 * Rebuilds TodayTimelist from the times of day p1Index at location ParentPos and reloads the
	 * hour wheel, which goes back to its first time. If an index is out of range, the exception is
	 * caught after the clear, so the list is left empty and the wheel keeps its old items.
	 */
	private void fillTime() {
		try {
			TodayTimelist.clear();

			Log.e("position=", "position =" + ParentPos + "-index = " + p1Index + "size"
					+ mLocationList.get(ParentPos).getDayTime().get(p1Index).getTimeList().size());
			for (int i = 0; i < mLocationList.get(ParentPos).getDayTime().get(p1Index).getTimeList().size(); i++) {
				TodayTimelist.add("" + mLocationList.get(ParentPos).getDayTime().get(p1Index).getTimeList().get(i).getText());
			}

			initWheel2(R.id.p2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollStarts(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollEnds(WheelView wheel) {
			try {
				wheelScrolled = false;
				Log.i("wheel.getCurrentItem()", "wheel.getCurrentItem()" + wheel.getCurrentItem());
				p1Index = wheel.getCurrentItem();
				fillTime();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			try {

				wheelScrolled = false;
				p1Index = wheel.getCurrentItem();
				fillTime();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};
	/**
	 * Registered on the day wheel together with scrolledListener in initWheel1.
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			try {

				// Nothing calls onScrollStarts (the wheel reports onScrollingStarted), so wheelScrolled
				// stays false and every change refills the times; onScrollingFinished updates p1Index
				// and refills them again once scrolling stops.
				if (!wheelScrolled) {
					try {
						fillTime();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Fills the day wheel with the pick days of the selected location.
	 */
	private void initWheel1(int id) {
		// Copies Todaylist into the array that backs the day wheel.
		wheelToDayArray = new String[Todaylist.size()];

		for (int i = 0; i < Todaylist.size(); i++) {
			wheelToDayArray[i] = Todaylist.get(i);
		}

		wheelday.setViewAdapter(new ArrayWheelAdapter<String>(this, wheelToDayArray));
		wheelday.setVisibleItems(2); // Number of visible items
		// Starting on the first day matches the p1Index of 0 set by onDatePickerClicked.
		wheelday.setCurrentItem(0);

		wheelday.addChangingListener(changedListener);
		wheelday.addScrollingListener(scrolledListener);
		fillTime();
	}

	/**
	 * Loads TodayTimelist into the hour wheel and selects its first time, so every change of day
	 * resets the chosen time.
	 */
	private void initWheel2(int id) {
		wheelToDayTimeArray = new String[TodayTimelist.size()];

		for (int i = 0; i < TodayTimelist.size(); i++) {
			wheelToDayTimeArray[i] = TodayTimelist.get(i);
		}

		Log.e("time array size", TodayTimelist + "wheelToDayTimeArray" + wheelToDayTimeArray.length);
		wheelhour.setViewAdapter(new ArrayWheelAdapter<String>(this, wheelToDayTimeArray));
		wheelhour.setVisibleItems(2); // Number of visible items
		wheelhour.setCurrentItem(0);

	}

	/**
	 * Looks the wheel up inside the picker dialog, so it works only once customDateWeel exists.
	 * For R.id.p2 it returns the same view as wheelhour.
	 */
	private WheelView getWheel(int id) {
		return customDateWeel.findViewById(id);
	}

	private int getWheelValue(int id) {
		return getWheel(id).getCurrentItem();
	}

	/**
	 * Creates a fresh adapter over mLocationList and attaches it, so the list shows the current
	 * locations. When the list is empty, nothing changes and the previous adapter stays.
	 */
	void fill_adapter() {
		try {
			if (mLocationList != null && mLocationList.size() > 0) {
				mLocationadapter = new LocationExpandableAdapter(this, this, mLocationList, mListView);
				mListView.setAdapter(mLocationadapter);
				mLocationadapter.notifyDataSetChanged();
				mLocationadapter.notifyDataSetInvalidated();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles Go on a location row. In special-offer mode it hands the chosen location and time to
	 * ChooseMenuActivity's static fields and loads the offer product, identified by customer id,
	 * by the session in memory, by the stored session, or by a new session fetched first.
	 * Otherwise it opens ChooseMenuActivity for the location and slides the list down.
	 */
	@Override
	public void onGoClicked(int position) {
		if (comingFromSpecialOffers) {
			// The restaurant and time picked here go where checkout reads them, as the menu does.
			ChooseMenuActivity.locationId = mLocationList.get(position).getLocationId();
			ChooseMenuActivity.locationPhone = mLocationList.get(position).getLocationPhone();
			ChooseMenuActivity.ParentPos = position;
			// properDate is whatever Done stored last, or empty if Done was never pressed.
			ChooseMenuActivity.properDate = properDate;

			utils = new CommonUtils(getApplicationContext());
			webservice = new WebService(getApplicationContext());

			customer_id = utils.get_shared_preferences(MainMenuActivity.this, MyConstants.Customer_Id);

			// Getting product id corresponding with same position in spl offer
			// list
			if (customer_id.length() > 0) {

				if (Utils.isNetWorking(getApplicationContext())) {
					new GetProductDetails(click_position, customer_id).execute();
				} else {
					Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
							ToastConstants.INTERNET_NOTAVAIL.toString());
				}

			} else {

				// With no session in memory, the stored one is tried before asking the server for
				// a new one.
				if (Session_Id.length() == 0 && Session_token.length() == 0) {

					if (utils.get_shared_preferences(MainMenuActivity.this, MyConstants.SessionId) != null
							&& !utils.get_shared_preferences(MainMenuActivity.this, MyConstants.SessionId)
									.equalsIgnoreCase("")) {
						// When the stored session is found, it is restored and the product request
						// starts with it.
						Session_Id = utils.get_shared_preferences(MainMenuActivity.this, MyConstants.SessionId);
						Session_token = utils.get_shared_preferences(MainMenuActivity.this, MyConstants.Sessiontoken);
						if (Utils.isNetWorking(getApplicationContext())) {
							new GetProductDetails(click_position, customer_id).execute();
						} else {
							Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
									ToastConstants.INTERNET_NOTAVAIL.toString());
						}

					} else {

						// No stored session, so GetSessionDetails fetches one and then starts
						// GetProductDetails itself.
						if (Utils.isNetWorking(getApplicationContext())) {
							new GetSessionDetails().execute();
						} else {
							Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
									ToastConstants.INTERNET_NOTAVAIL.toString());
						}
					}
				} else {
					// A session is already in memory, so the product request starts directly.
					if (Utils.isNetWorking(getApplicationContext())) {
						new GetProductDetails(click_position, customer_id).execute();
					} else {
						Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
								ToastConstants.INTERNET_NOTAVAIL.toString());
					}
				}

			}

		}

		else {

			locationId = mLocationList.get(position).getLocationId();
			locationPhone=mLocationList.get(position).getLocationPhone();
			Log.i("Parent position", "list item position" + position + "proper date =" + properDate + "location id ="
					+ locationId);
			Intent intent = new Intent(MainMenuActivity.this, ChooseMenuActivity.class);
			// Extras are sent as strings. properDate goes only with a future order and is empty if
			// Done was never pressed.
			intent.putExtra("locationId", locationId + "");
			intent.putExtra("locationPhone", locationPhone + "");
			if (!isNowClicked) {
				intent.putExtra("properDate", properDate + "");
			}
			intent.putExtra("listPosition", position + "");

			startActivity(intent);
			// The list slides down after the menu screen starts, unless a slide is already
			// running.
			if (!isAnimationRunning) {
				isAnimationRunning = true;
				mRestaurantView.startAnimation(bottomDown);
			}
		}

	}

	/**
	 * The key code is not checked. In special-offer mode every key gets the default handling, so
	 * back finishes the screen. Otherwise, while the location list is visible, any key slides it
	 * down and super is skipped, so back does not leave the screen. When the list is hidden, the
	 * default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isComingFromSpecialOffers()) {
			return super.onKeyDown(keyCode, event);
		} else if (mRestaurantView.getVisibility() == View.VISIBLE) {
			if (!isAnimationRunning) {
				isAnimationRunning = true;
				mRestaurantView.startAnimation(bottomDown);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean isComingFromSpecialOffers() {
		return comingFromSpecialOffers;
	}

	public void setComingFromSpecialOffers(boolean comingFromSpecialOffers) {
		MainMenuActivity.comingFromSpecialOffers = comingFromSpecialOffers;
	}

	/**
	 * Session and customer held in memory. The session pair comes from preferences,
	 * GetSessionDetails or the cart restore response, and customer_id is re-read from preferences
	 * before each product request.
	 */
	String Session_Id = "", Session_token = "", customer_id = "";
	/**
	 * Index into SpecialOfferActivity.spl_offer_list of the offer that opened this screen, taken
	 * from the click_position extra.
	 */
	int click_position = 0;

	/**
	 * Chooses the screen opened after the product loads: DealDetail when true,
	 * OrderThisItemActivity otherwise.
	 */
	private boolean isDeal;

	/**
	 * Fetches the details of the offer product at position in SpecialOfferActivity.spl_offer_list
	 * and parses them into SpecialOfferActivity's static product and attribute lists. It then
	 * opens the deal or order screen and finishes this one.
	 */
	class GetProductDetails extends AsyncTask<String, String, String> {
		String result = "", resultText = "";
		String error = "", code = "", Message = "";
		int position;
		String customer_id;

		public GetProductDetails(int position, String customer_id) {
			this.position = position;
			this.customer_id = customer_id;
		}

		@Override
		protected void onPreExecute() {

			progress_dialog.show();
		}

		@Override
		protected String doInBackground(String... unused) {

			try {

				// A non-empty customer id selects the customer request; otherwise Session_Id and
				// Session_token are sent.
				if (customer_id.length() > 0) {
					result = webservice.getProductDetails(
							SpecialOfferActivity.spl_offer_list.get(position).getProductId(), customer_id);
				}

				else {
					result = webservice.getProductDetailsBySession(
							SpecialOfferActivity.spl_offer_list.get(position).getProductId(), Session_Id,
							Session_token);
				}
				return result;

			} catch (Exception e) {

				result = "0";
				error = "6";
				e.printStackTrace();
			}
			// A null return skips the parsing in onPostExecute, which then shows the alert for
			// error "6".
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				progress_dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				if (result != null) {// get product
										// details
					JSONObject jsonObject = new JSONObject(result);
					// The status object's error field picks the branch below. "0" means success,
					// and the other codes choose an alert message.
					JSONObject status = jsonObject.getJSONObject("status");
					error = status.getString("error");
					code = status.getString("code");
					Message = status.getString("text");

					if (error.equalsIgnoreCase("0")) {

						// The shared lists are cleared before refilling. When the attributes array
						// is empty, attributesList stays as this cleared list.
						SpecialOfferActivity.productDetails.clear();
						SpecialOfferActivity.attributesList.clear();
						SpecialOfferActivity.attributesValueList.clear();

						Log.i("RESULT IN PRODUCT", result);

						JSONObject dataobject = jsonObject.getJSONObject("data");
						JSONObject productObject = dataobject.getJSONObject("products");

						JSONArray attributesArray = productObject.getJSONArray("attributes");

						if (attributesArray.length() > 0) {

							// A new attributes list replaces the cleared one only when the product
							// has attributes.
							SpecialOfferActivity.attributesList = new ArrayList<AttributesModel>();

							for (int i1 = 0; i1 < attributesArray.length(); i1++) {

								JSONObject attribiuesObj = attributesArray.getJSONObject(i1);

								JSONArray attr_valye_array = attribiuesObj.getJSONArray("attr_values");

								// A new value list is created for each attribute, so one with an
								// empty attr_values array gets an empty list.
								SpecialOfferActivity.attributesValueList = new ArrayList<AttributesValueModel>();

								if (attr_valye_array.length() > 0) {

									for (int j = 0; j < attr_valye_array.length(); j++) {

										JSONObject attr_value_object = attr_valye_array.getJSONObject(j);

										SpecialOfferActivity.attributesValueList.add(new AttributesValueModel(

												attr_value_object.getString("attr_value_id"),
												attr_value_object.getString("attr_value_name"),
												attr_value_object.getString("attr_price"),
												attr_value_object.getString("selected"),
												attr_value_object.getString("is_default"),
												attr_value_object.getString("cart_selected")));
									}
								}

								// Each attribute takes the value list built for it just above.
								// cart_qty is read with optString, so a missing value becomes an
								// empty string.
								SpecialOfferActivity.attributesList
										.add(new AttributesModel(attribiuesObj.getString("attr_id"),
												attribiuesObj.getString("attr_name"),
												attribiuesObj.getString("quantitative"),
												attribiuesObj.getString("multiplicable"),
												attribiuesObj.getString("multi_select"),
												attribiuesObj.getString("cart_selected"),
												attribiuesObj.optString("cart_qty"),
												SpecialOfferActivity.attributesValueList)

								);
							}

						}

						// The special price comes from the offer in spl_offer_list when the
						// product's special_price is the empty string, and from the product
						// otherwise. In both branches, a base_price_from_attr of "y", compared
						// case-insensitively, sets the product price to "0.00" in place of
						// product_price.
						if ((isComingFromSpecialOffers() && productObject.getString("special_price") == null)
								|| (productObject.getString("special_price").equalsIgnoreCase(""))) {

							if (productObject.getString("base_price_from_attr").equalsIgnoreCase("y")) {
								SpecialOfferActivity.productDetails.add(new ProductModel("",
										productObject.getString("product_id"),
										productObject.getString("product_name"), productObject
												.getString("product_image"),
										productObject.getString("product_description"), "0.00",
										productObject.getString("delivery"),
										SpecialOfferActivity.spl_offer_list
												.get(getClick_position()).getSpecialPrice(),
										productObject.getString("tax_rate"),
										productObject.getString("base_price_from_attr"),
										productObject.getString("base_price_attr_id"),
										productObject.getString("default_attr_value_id"),
										SpecialOfferActivity.attributesList, "", ""));
							} else {

								SpecialOfferActivity.productDetails.add(new ProductModel("",
										productObject.getString("product_id"),
										productObject.getString("product_name"), productObject
												.getString("product_image"),
										productObject.getString("product_description"),
										productObject.getString("product_price"),
										productObject.getString("delivery"),
										SpecialOfferActivity.spl_offer_list
												.get(getClick_position()).getSpecialPrice(),
										productObject.getString("tax_rate"),
										productObject.getString("base_price_from_attr"),
										productObject.getString("base_price_attr_id"),
										productObject.getString("default_attr_value_id"),
										SpecialOfferActivity.attributesList, "", ""));
							}

						} else {

							if (productObject.getString("base_price_from_attr").equalsIgnoreCase("y")) {
								SpecialOfferActivity.productDetails.add(new ProductModel("",
										productObject.getString("product_id"),
										productObject.getString("product_name"), productObject
												.getString("product_image"),
										productObject.getString("product_description"), "0.00",
										productObject.getString("delivery"),
										productObject.getString("special_price"),
										productObject.getString("tax_rate"),
										productObject.getString("base_price_from_attr"),
										productObject.getString("base_price_attr_id"),
										productObject.getString("default_attr_value_id"),
										SpecialOfferActivity.attributesList, "", ""));
							}

							else {
								SpecialOfferActivity.productDetails.add(new ProductModel("",
										productObject.getString("product_id"),
										productObject.getString("product_name"), productObject
												.getString("product_image"),
										productObject.getString("product_description"),
										productObject.getString("product_price"),
										productObject.getString("delivery"),
										productObject.getString("special_price"),
										productObject.getString("tax_rate"),
										productObject.getString("base_price_from_attr"),
										productObject.getString("base_price_attr_id"),
										productObject.getString("default_attr_value_id"),
										SpecialOfferActivity.attributesList, "", ""));
							}
						}

						CheckItemAvailability.isAvailable(productObject);

						// Both branches finish this screen after starting the next one, so going
						// back from that screen does not return here.
						if (isDeal) {
							Intent intent = new Intent(MainMenuActivity.this, DealDetail.class);
							intent.putExtra("click_position", getClick_position());
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
						} else {
							{
								// Entering the order screen afresh clears justOrdered.
								// showAlsoPurchased is set when either also_purchased or
								// recommended holds at least one entry.
								OrderThisItemActivity.justOrdered = false;
								Log.e("in_cart", "in_cart=" + productObject.getString("in_cart"));
								Intent intent = new Intent(MainMenuActivity.this, OrderThisItemActivity.class);
								try {
									JSONArray also_purchased = productObject.optJSONArray("also_purchased");
									if (also_purchased != null && also_purchased.length() > 0) {
										intent.putExtra("showAlsoPurchased", true);
									}
									JSONArray recommended = productObject.optJSONArray("recommended");
									if (recommended != null && recommended.length() > 0) {
										intent.putExtra("showAlsoPurchased", true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A product already in the cart (in_cart "y") opens the order
								// screen in update mode, with its product and cart item ids.
								if (productObject.getString("in_cart").equalsIgnoreCase("y")) {
									intent.putExtra("comingForUpdate", true);
									intent.putExtra("product_id", productObject.getString("product_id"));
									intent.putExtra("cart_item_id", productObject.getString("cart_item_id"));
								}
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
								finish();
							}

						}
					}

					else if (error.equalsIgnoreCase("1")) {
						Validator.displyAlertWithPostiveButton(MainMenuActivity.this, Message);
					}

					else if (error.equalsIgnoreCase("2")) {
						Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
								ToastConstants.Server_Network_Error.toString());

					}

					else if (error.equalsIgnoreCase("4")) {
						Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
								ToastConstants.Network_Error_connecting_to_server.toString());
					}

					else if (error.equalsIgnoreCase("5")) {
						Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
								ToastConstants.INTERNET_ServerError.toString());
					}

					else if (error.equalsIgnoreCase("6")) {
						Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
								ToastConstants.INTERNET_ServerError.toString());
					}

					else {
						Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
								ToastConstants.Server_Network_Error.toString());
					}

				}

				else if (error.equalsIgnoreCase("6")) {
					Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
							ToastConstants.INTERNET_ServerError.toString());
				}

			} catch (Exception e) {
				System.out.println("Error in get product details API");
				e.printStackTrace();
			}

		}

	}

	/**
	 * Asks the server for a new session and stores sessId and sessiontoken both in preferences and
	 * in memory. It then starts GetProductDetails for the same offer when the network is up.
	 */
	class GetSessionDetails extends AsyncTask<String, String, String> {
		String result, resultText, error, code, Message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The helpers and customer id are set up here, on the main thread, because
			// doInBackground uses webservice and the chained product request reads customer_id.
			utils = new CommonUtils(getApplicationContext());
			webservice = new WebService(getApplicationContext());
			customer_id = utils.get_shared_preferences(MainMenuActivity.this, MyConstants.Customer_Id);
			progress_dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread. A null result leads to the server error alert in
			// onPostExecute.
			result = webservice.getSessionDetails();
			Log.i("result", "result received: " + (result != null));
			if (result != null) {
				return result;
			} else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A chained GetProductDetails shows the dialog again and dismisses it itself.
			Utils.dismissDialog(progress_dialog);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject statusObj = obj.getJSONObject("status");
					JSONObject dataObj = obj.getJSONObject("data");
					error = statusObj.getString("error");
					code = statusObj.getString("code");
					Message = statusObj.getString("text");
					// On "0" the new session is saved, so later screens and the next Go can reuse
					// it without another request.
					if (error.equalsIgnoreCase("0")) {
						utils.set_shared_preferences(MainMenuActivity.this, MyConstants.SessionId,
								dataObj.getString("sessId"));
						utils.set_shared_preferences(MainMenuActivity.this, MyConstants.Sessiontoken,
								dataObj.getString("sessiontoken"));
						Session_Id = dataObj.getString("sessId");
						Session_token = dataObj.getString("sessiontoken");

						if (Utils.isNetWorking(getApplicationContext())) {
							new GetProductDetails(click_position, customer_id).execute();
						}
					} else {
						Validator.displyAlertWithPostiveButton(MainMenuActivity.this, Message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
						ToastConstants.INTERNET_ServerError.toString());
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The cart progress dialog is closed whenever the screen pauses.
		Utils.dismissDialog(dialog);
		// Location updates stop while this screen is away; onResume asks for them again.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Updates are requested again only if the client is already connected; the first request
		// is made in onConnected.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		}

		// With the network up, the cart is restored from the server. The query uses the stored
		// customer id when it is non-empty, otherwise the stored session pair when sessId is
		// non-blank, otherwise nothing. Customer "42" gives RESTORE_CART_ITEMS + "customer_id=42",
		// and session "abc" with token "t" gives RESTORE_CART_ITEMS + "sessId=abc&sessiontoken=t".
		// The parameters are appended with no separator of their own.
		if (Utils.isNetWorking(getApplicationContext())) {
			try {
				utils = new CommonUtils(getApplicationContext());
				// Any earlier cart dialog is closed before a new one is shown, because onResume
				// can run many times.
				Utils.dismissDialog(dialog);
				dialog = Utils.showDialog(this);

				String sessId = utils.get_shared_preferences(MainMenuActivity.this, MyConstants.SessionId);
				String sessionToken = utils.get_shared_preferences(MainMenuActivity.this, MyConstants.Sessiontoken);
				String customer_id = SharedPreferencesHandler.getStringValues(this, "customers_id");
				String URLIS = "";

				// Either value of OrderThisItemActivity.justOrdered leads to the same URL rules
				// below.
				if (OrderThisItemActivity.justOrdered) {

					if (SharedPreferencesHandler.getStringValues(this, "customers_id") != null
							&& !SharedPreferencesHandler.getStringValues(this, "customers_id")
									.equalsIgnoreCase("")) {
						// A customer id made only of spaces falls back to the bare URL.
						if (customer_id.trim().equalsIgnoreCase("")) {
							URLIS = MyConstants.RESTORE_CART_ITEMS;
						} else {
							URLIS = MyConstants.RESTORE_CART_ITEMS + "customer_id=" + customer_id;
						}
					} else {
						if (sessId.trim().equalsIgnoreCase(""))
							URLIS = MyConstants.RESTORE_CART_ITEMS;
						else {
							URLIS = MyConstants.RESTORE_CART_ITEMS + "sessId=" + sessId + "&" + "sessiontoken="
									+ sessionToken;
						}
					}
				} else {
					if (SharedPreferencesHandler.getStringValues(this, "customers_id") != null
							&& !SharedPreferencesHandler.getStringValues(this, "customers_id")
									.equalsIgnoreCase("")) {
						if (customer_id.trim().equalsIgnoreCase("")) {
							URLIS = MyConstants.RESTORE_CART_ITEMS;
						} else {
							URLIS = MyConstants.RESTORE_CART_ITEMS + "customer_id=" + customer_id;
						}
					} else {
						if (sessId.trim().equalsIgnoreCase(""))
							URLIS = MyConstants.RESTORE_CART_ITEMS;
						else {
							URLIS = MyConstants.RESTORE_CART_ITEMS + "sessId=" + sessId + "&" + "sessiontoken="
									+ sessionToken;
						}
					}
				}
				// The request reports back through onResponseRestApi or onError, with
				// WS_RESTORE_CART_ITEMS as its page id.
				QuadaRio post = new QuadaRio(URLIS, this, null, WS_RESTORE_CART_ITEMS, true);

				post.start();
			} catch (Exception e) {
				Utils.dismissDialog(dialog);
				e.printStackTrace();
			}

		} else {
			// Offline, only a toast is shown; no cart data is read here.
			Utils.show_Toast(
					this,
					"Data is being loaded from local database if available, As internet is not available.");
			Utils.printLog("database", "No internet connection. Load from database.");
		}
	}


	/**
	 * Page id given to QuadaRio and returned as the message code the handler switches on.
	 */
	private static final int WS_RESTORE_CART_ITEMS = 101;
	/**
	 * Body of the last QuadaRio response. onResponseRestApi stores it before posting the message
	 * whose handling reads it.
	 */
	private String response;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main thread and can show dialogs. It parses the cart restore response into the session, the
	 * cart totals and locationIds.
	 */
	Handler handler = new Handler() {
		private JSONArray cart_products;
		private JSONArray cart_locations;
		private String sessId;
		private String cart_quantity;
		private String error,item_id,cart_item_id,code,Message,item;
		private String quantity,price,tax_rate,instructions,is_deal;
		private String image,total_price,total_tax;
		private JSONArray attributes;
		private JSONArray deal_products;
		private String sessiontoken;
		@Override
		public void handleMessage(android.os.Message msg) {
            System.out.println("handle message");
			switch (msg.what) {

			case WS_RESTORE_CART_ITEMS:

				try {
					Utils.dismissDialog(dialog);
					// Null bodies and bodies starting with "<!doc", lower case only, are skipped,
					// which leaves item_in_cart unchanged.
					if (response != null && !response.startsWith("<!doc")) {
						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						if (error.equalsIgnoreCase("0")) {
							try {
								// The restored session replaces the one in memory and in
								// preferences, and the currency symbol is stored through Utils.
								JSONObject dataObj = obj.getJSONObject("data");
								sessId = dataObj.getString("sessId");
								sessiontoken = dataObj.optString("sessiontoken");
								Session_Id = dataObj.getString("sessId");
								Session_token = dataObj.optString("sessiontoken");
								Utils.setCurrentcySymbol(MainMenuActivity.this, dataObj.optString("currency_symbol"));
								utils.set_shared_preferences(MainMenuActivity.this, MyConstants.SessionId, dataObj.getString("sessId"));
								utils.set_shared_preferences(MainMenuActivity.this, MyConstants.Sessiontoken, dataObj.optString("sessiontoken"));
								cart_quantity = dataObj.optString("cart_quantity");
								item_in_cart=(dataObj.optString("items_in_cart"));
								System.out.println("total items in cart now"+dataObj.optString("items_in_cart"));
								total_price=dataObj.optString("total_price");
								total_tax=dataObj.optString("total_tax");
								try {

									cart_locations = dataObj.getJSONArray("cart_locations");
									// When cart_locations is an array, each element fills
									// locationIds in order. An element that cannot be read stops
									// the loop and leaves the remaining slots null.
									locationIds=new String[cart_locations.length()];
									for (int i = 0; i < cart_locations.length(); i++) {
										try {
											System.out.println(""+cart_locations.getString(i));
											locationIds[i] = cart_locations.getString(i);
										} catch (Exception e) {
											e.printStackTrace();
											break;
										}
									}
								} catch (Exception e) {
									// cart_locations can come as an object instead of an array
									JSONObject  cart_locationsJSONObject = dataObj.getJSONObject("cart_locations");
									// When cart_locations arrives as a JSON object, the entry under
									// each of its keys is read, whatever the key.
									JSONArray keys = cart_locationsJSONObject.names();
									locationIds=new String[keys.length()];
									for (int i = 0; i < keys.length(); i++) {
										locationIds[i] = cart_locationsJSONObject.getString(keys.getString(i));
									}
									e.printStackTrace();
								}

									try {
										// Each cart product's fields are read into the same
										// handler fields, so after the loop they hold the last
										// product's values. A missing cart_products array is
										// logged as an empty cart.
										cart_products = dataObj.getJSONArray("cart_products");
										for (int i = 0; i < cart_products.length(); i++) {
											JSONObject cartObj = cart_products.getJSONObject(i);
											cart_item_id = cartObj.optString("cart_item_id");
											item_id = cartObj.optString("item_id");
											item = cartObj.optString("item");
											image = cartObj.optString("image");
											quantity = cartObj.optString("quantity");
											price = cartObj.optString("price");
											tax_rate = cartObj.optString("tax_rate");
											instructions = cartObj.optString("instructions");
											try {
												attributes = cartObj.optJSONArray("attributes");
											} catch (Exception e) {
												e.printStackTrace();
											}
											is_deal = cartObj.optString("is_deal");
											System.out.println("is deal"+ is_deal);
											try {
												deal_products = cartObj.optJSONArray("deal_products");
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} catch (Exception e) {
										Log.e("Cart is empty", "CART IS EMPTY");
									}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// A non-zero error shows the server's text in an alert.
							Utils.getAlertDialog(MainMenuActivity.this, ""+ Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					// Reached when the body or its status cannot be parsed; for example, a
					// malformed body makes new JSONObject throw. The cart count then reads "0".
					item_in_cart="0";
					e.printStackTrace();
				}

				break;

			}

		}

	};

	/**
	 * Failure callback for the QuadaRio cart request: it closes that request's progress dialog and
	 * shows a toast.
	 */
	@Override
	public void onError(String error) {
		Utils.dismissDialog(dialog);
		Log.e("error", "error" + error);
		Utils.show_Toast(this, "Network error. Please try later.");
	}
	/**
	 * Stores the body in a field and posts an empty message carrying pageId, so the parsing runs
	 * in the handler rather than in this callback.
	 */
	@Override
	public void onResponseRestApi(String response, int pageId) {
		this.response = response;
		try {
			Log.e("response", "r" + (response != null ? response.length() : 0));
			handler.sendEmptyMessage(pageId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set from the sync intent extra in onCreate and cleared by onStart once a sync starts.
	 */
	private boolean sync = false;

	@Override
	protected void onStart() {
		super.onStart();

		utils = new CommonUtils(getApplicationContext());
		// A null firstUse means no sync has finished queueing its requests since install, or a
		// sync failure has cleared it.
		String firstUse = utils.get_shared_preferences(this, "firstUse");
		Log.e("first use", "fist use" + firstUse);

		if (Utils.isNetWorking(getApplicationContext())) {


			// A full resync wipes the local database first. It runs on an explicit "sync" extra or
			// when "firstUse" has never been stored. The extra is taken once, so a return to this
			// screen does not sync again.
			if (sync || firstUse == null) {
				sync = false;
				errorAlertShown = false;
				db = new DatabaseHandler(this);
				// The database is emptied before any request, so the offline cache stays empty
				// until the sync responses arrive.
				db.deleteAllData();
				// The shared Volley queue carries the sync list request and every request it
				// spawns. Their responses arrive in onResponse and their failures in
				// onErrorResponse.
				mQueue = CustomVolleyRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
				CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.GET,
						MyConstants.SYNCURL, new JSONObject(), new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								if (response != null) {
									try {
										Log.e("Response is: ", "" + response.toString());
										JSONObject obj = response;
										JSONObject statusObj = obj.getJSONObject("status");
										JSONObject dataObj = obj.getJSONObject("data");
										String error = statusObj.getString("error");
										String code = statusObj.getString("code");
										String Message = statusObj.getString("text");

										if (error.equalsIgnoreCase("0")) {

											CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(
													Request.Method.GET,
													MyConstants.URL + "get_content.php?content_key=about",
													new JSONObject(), MainMenuActivity.this, MainMenuActivity.this);
											mQueue.add(jsonRequest);
											CustomJSONObjectRequest jsonRequestLocation = new CustomJSONObjectRequest(
													Request.Method.GET,
													MyConstants.URL + "get_locations.php?pick_list=Y", new JSONObject(),
													MainMenuActivity.this, MainMenuActivity.this);
											mQueue.add(jsonRequestLocation);
											// Each listed URL is decoded once if it contains
											// encoded parts. Only the part after "services/" is
											// kept and appended to MyConstants.URL, so
											// ".../services/get_menu.php?id=1" becomes
											// MyConstants.URL + "get_menu.php?id=1". A URL without
											// "services/" makes split return one element, so the
											// index throws; the catch logs it and the rest of the
											// list is skipped.
											JSONArray urls = dataObj.getJSONArray("urls");
											Log.e("url length", "url length" + urls.length());

											for (int i = 0; i < urls.length(); i++) {
												Log.e("url encoded", "url encoded" + urls.getString(i));
												String url = "";
												if (urls.getString(i)
														.equals(URLDecoder.decode(urls.getString(i), "UTF-8"))) {
													System.out.println("URL didn't contain encoded parts.");
													url = urls.getString(i);
												} else {
													System.out.println("URL contained encoded parts.");
													url = URLDecoder.decode("" + urls.getString(i),
															"UTF-8");
												}
												Log.e("url decoded", "url decoded" + url);

												Log.e("MyConstants.URL",
														"MyConstants.URL " + MyConstants.URL + url.split("services/")[1]);
												CustomJSONObjectRequest jsonRequests = new CustomJSONObjectRequest(
														Request.Method.GET, MyConstants.URL + url.split("services/")[1],
														new JSONObject(), MainMenuActivity.this, MainMenuActivity.this);
												jsonRequests.setTag(i);
												mQueue.add(jsonRequests);
											}

											// firstUse is stored once the requests are queued, not
											// when they complete. onErrorResponse sets it back to
											// null if any of them fails, so the next start syncs
											// again.
											utils.set_shared_preferences(MainMenuActivity.this, "firstUse", "no");

										} else {
											Log.e("bag", "bag");
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						}, MainMenuActivity.this);

				Log.e("tag", "tag" + jsonRequest.getTag());
				mQueue.add(jsonRequest);

			} else {
				System.out.println("busy?");
			}
		}
	}

	/**
	 * Handles a failed Volley request during a sync. When this instance started a sync, the
	 * database is emptied and firstUse is set back to null so onStart tries again. The alert
	 * appears once per sync run, however many requests fail.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			Utils.dismissDialog(dialog);
			Log.e("Volley", "Error" + error.getMessage());
			if (db != null) {
				db.deleteAllData();
				utils.set_shared_preferences(this, "firstUse", null);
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

	/**
	 * Index of the chosen day within the pick days of the location at ParentPos. It is reset to 0
	 * when the picker opens and updated when the day wheel stops.
	 */
	int p1Index = 0;

	/**
	 * Stores each successful sync response in the database, keyed by the syncurl from its status
	 * object, decoded once if needed and with backslashes removed. Responses with a non-zero error
	 * are not stored. db is the handler that onStart created when the sync began.
	 */
	@Override
	public void onResponse(Object response) {
		try {
			if (response != null) {
				try {
					Log.e("Response is: ", "" + response.toString());
					JSONObject obj = (JSONObject) response;
					JSONObject statusObj = obj.getJSONObject("status");

					String error = statusObj.getString("error");
					String code = statusObj.getString("code");
					String Message = statusObj.getString("text");

					if (error.equalsIgnoreCase("0")) {

						JSONObject dataObj = obj.getJSONObject("data");
						String syncurl = statusObj.getString("syncurl");
						// check if already encoded so we don't decode it
						// multipletime
						if (syncurl.equals(URLDecoder.decode(syncurl, "UTF-8"))) {
							System.out.println("URL didn't contain encoded parts." + syncurl);
						} else {
							syncurl = URLDecoder.decode("" + syncurl, "UTF-8");
							System.out.println("URL contained encoded parts." + syncurl);
						}
						String product_id = "" + mQueue.getSequenceNumber();
						try {
							JSONArray productObject = dataObj.getJSONArray("products");
							JSONObject productObjectInner = productObject.getJSONObject(0);
							product_id = product_id + productObjectInner.getString("category_id");
						} catch (Exception e) {
							System.out.println("no value for product");
						}

						db.addUrlData(new UrlWithJsonData("" + syncurl.replace("\\", ""), response.toString()));
						Log.e("product_id" + db.getUrlDataCount(), "db.getUrlDataCount()" + db.getUrlDataCount());

					} else {
						System.out.print("Viah   khalya?");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private DatabaseHandler db;
	boolean errorAlertShown = false;
	private RequestQueue mQueue;

	/**
	 * Starts high-accuracy location updates at a 100 ms interval and copies the last known
	 * location into MyConstants, where getLocationAsyncTask reads it. If the permission is
	 * missing, the SecurityException is caught and no location is taken. With no location, the GPS
	 * dialog appears when GPS is off and the show_gps_enable_dialog resource is true.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		try {
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setInterval(100);
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (mLastLocation != null) {
			MyConstants.FinalLatitude = mLastLocation.getLatitude();
			MyConstants.Finallongitude = mLastLocation.getLongitude();

		} else {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER )&& getResources().getBoolean(R.bool.show_gps_enable_dialog)) {
				showGpsEnableDialog();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onLocationChanged(Location location) {

		// Keeps the shared coordinates current. The location list is not reloaded, so new
		// coordinates take effect at the next load.
		MyConstants.FinalLatitude = location.getLatitude();
		MyConstants.Finallongitude = location.getLongitude();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		// Builds a new client after a failed connection; connect is not called on it here.
		buildGoogleApiClient();

	}

	/**
	 * This activity receives the client's connection and location callbacks. connect is called
	 * from verifyLocationPermission or onRequestPermissionsResult.
	 */
	synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			mGoogleApiClient.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the pickup locations: from the server with the current coordinates when the snapshot
	 * in mobile says the connection is active, otherwise from the cached get_locations response in
	 * the database. Parsing runs in doInBackground and writes straight into the static
	 * mLocationList. onPostExecute then rebuilds the list view or shows an alert chosen by the
	 * status error code.
	 */
	class getLocationAsyncTask extends AsyncTask<Void, String, Void> {

		String result = "", resultText = "";
		String error = "", code = "", Message = "";

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {

				JSONObject json = new JSONObject();
				// Fallback coordinates are used when no fix has been received yet. Each
				// coordinate that is still zero gets its own default.
				if (MyConstants.FinalLatitude == 0)
					MyConstants.FinalLatitude = 30.75d;
				if (MyConstants.Finallongitude == 0)
					MyConstants.Finallongitude = 76.78d;
				// The server request carries pick_list=Y and the coordinates. The URL is built
				// before the connection check but used only when online.
				String url = MyConstants.URL + "get_locations.php?pick_list=Y&lat=" + MyConstants.FinalLatitude
						+ "&long=" + MyConstants.Finallongitude;
				System.out.println("URL===" + url);
				System.out.println("JSON===" + json);
				if (mobile.isIntenetConnectionactive) {
					{
						Log.e("connection active", "connection active");
						result = HttpsPost.getResponse(url, MainMenuActivity.this);
					}
				} else {
					// no connection
					Log.e("connection inactive", "connection inactive ");
					// An id of -1 means no cached response. The alert is then posted to the main
					// thread, result stays empty, and onPostExecute shows nothing more.
					int id = new DatabaseHandler(getApplicationContext())
							.getUrlData(MyConstants.URL + "get_locations.php").getID();
					if (id != -1) {

						result = new DatabaseHandler(getApplicationContext())
								.getUrlData(MyConstants.URL + "get_locations.php").getData();
						Log.e("location data", "location data" + result);

					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.getAlertDialog(MainMenuActivity.this, ToastConstants.INTERNET_NOTAVAIL.toString(),
										new Handler()).show();
							}
						});
					}

				}

				if ((result != null) && (!result.equalsIgnoreCase(""))) {

					System.out.println("RESULT===" + result);
					JSONObject jsonObject = new JSONObject(result);

					JSONObject status = jsonObject.getJSONObject("status");
					error = status.getString("error");
					code = status.getString("code");
					Message = status.getString("text");

					if (error.equalsIgnoreCase("0")) {
						resultText = "0";

						JSONObject dataobject = jsonObject.getJSONObject("data");
						JSONArray locationarray = dataobject.getJSONArray("locations");

						// The old list is replaced as soon as the response holds at least one
						// location, before its rows are parsed, so a parse failure part-way leaves
						// only the locations read so far. An empty array keeps the old list.
						if (locationarray.length() > 0) {

							mLocationList = new ArrayList<LocationModel>();
						}

						for (int i = 0; i < locationarray.length(); i++) {
							JSONObject locationObj = locationarray.getJSONObject(i);

							String locationId = locationObj.getString("location_id");
							String locationName = locationObj.getString("location_name");
							String locationStreet = locationObj.getString("location_street");
							String locationCity = locationObj.getString("location_city");
							String locationState = locationObj.getString("location_state");
							String locationZip = locationObj.getString("location_zip");
							String locationPhone = locationObj.getString("location_phone");
							String locationDelivery = locationObj.getString("delivery");
							String locationdeliveryZip = locationObj.getString("delivery_zips");

							String locationLatitude = locationObj.getString("location_latitude");
							String locationLongitude = locationObj.getString("location_longitude");
							String locationNearRadious = locationObj.getString("near_radious");
							String locationOpenStatus = locationObj.getString("open_status");

							String locationOnlineUser = locationObj.getString("online_users");

							// Hour Data Parsing

							hourList = new ArrayList<LocationHourModel>();

							JSONArray hourArray = locationObj.getJSONArray("hours");

							for (int k = 0; k < hourArray.length(); k++) {

								JSONObject hourobject = hourArray.getJSONObject(k);

								String dayOfWeek = hourobject.getString("dayofweek");
								// The server's spelling "Wednessday" is mapped to "Wednesday",
								// compared case-insensitively.
								if (dayOfWeek.equalsIgnoreCase("Wednessday"))
									dayOfWeek = "Wednesday";

								String openHour = hourobject.getString("open_hour");
								String closeHour = hourobject.getString("close_hour");
								String deliveryOpenHour = hourobject.getString("delivery_open_hour");
								String deliveryCloseHour = hourobject.getString("delivery_close_hour");
								String continues = hourobject.optString("continues");
								Log.e("continues", "continues" + continues);
								// With continues "1", the close hour is taken from actual_close
								// instead of close_hour.
								if (continues != null && continues.equalsIgnoreCase("1"))
								{
									closeHour = hourobject.getString("actual_close");
									Log.e("deliveryCloseHour", "deliveryCloseHour" + closeHour);
								}

								// Every hour starts with the label "Select future time", the same
								// text the close button writes back.
								hourList.add(new LocationHourModel(dayOfWeek, openHour, closeHour, deliveryOpenHour,
										deliveryCloseHour, "Select future time"));
							}
							// pick_days[j] is paired with pick_times[j], so day 0 takes its times
							// from the first inner array of pick_times. Each time's extraFiled1 is
							// read from that time's own pick_times key. A location without
							// pick_list, or with fewer time arrays than days, throws and ends the
							// parse through the outer catch.
							JSONObject pick_list = locationObj.optJSONObject("pick_list");

							JSONArray pick_days = pick_list.optJSONArray("pick_days");

							ArrayList<PickListModel> dayTime = new ArrayList<PickListModel>();
							for (int j = 0; j < pick_days.length(); j++) {
								JSONObject pickDayObj = pick_days.getJSONObject(j);
								String id = pickDayObj.optString("id");
								String text = pickDayObj.optString("text");
								String extraFiled1 = pickDayObj.optString("extraFiled1");
								PickDayModel dayModel = new PickDayModel(id, text, extraFiled1);

								ArrayList<PickDayModel> pickTimeList = new ArrayList<PickDayModel>();

								JSONArray pick_times_array = pick_list.optJSONArray("pick_times");
								JSONArray pick_times = pick_times_array.getJSONArray(j);
								for (int k = 0; k < pick_times.length(); k++) {
									JSONObject time = pick_times.optJSONObject(k);
									id = time.optString("id");
									text = time.optString("text");
									extraFiled1 = time.optString("pick_times");
									PickDayModel timeModel = new PickDayModel(id, text, extraFiled1);
									pickTimeList.add(timeModel);
								}
								dayTime.add(new PickListModel(dayModel, pickTimeList));

							}

							mLocationList.add(new LocationModel(locationId, locationName, locationStreet,
									locationCity, locationState, locationZip, locationDelivery, locationdeliveryZip,
									locationLatitude, locationLongitude, locationNearRadious, locationOpenStatus,
									locationOnlineUser, hourList, locationPhone, dayTime));

						}

					}

				}

				else{
					// An empty result closes the progress dialog here; onPostExecute dismisses it
					// again and shows nothing.
					try {
						progress_dialog.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

			} catch (Exception e) {
				// Any failure sets result to "0" and error to "6", so onPostExecute shows the
				// INTERNET_ServerError alert. For example, a location without an hours array ends
				// here.
				result = "0";
				error = "6";
				progress_dialog.dismiss();
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			try {
				progress_dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty result, from a missing cache or an empty response, shows nothing here.
			if ((result != null) && (!result.equalsIgnoreCase(""))) {

				// Error "0" rebuilds the list from the parsed locations, "1" shows the server's
				// text, and the other codes map to fixed alerts.
				if (error.equalsIgnoreCase("0")) {
					System.out.println("LOCATION LIST SIZE" + mLocationList.size());

					fill_adapter();

				} else if (error.equalsIgnoreCase("1")) {
					Validator.displyAlertWithPostiveButton(MainMenuActivity.this, Message);

				}

				else if (error.equalsIgnoreCase("2")) {
					Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
							ToastConstants.Server_Network_Error.toString());

				}

				else if (error.equalsIgnoreCase("4")) {
					Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
							ToastConstants.Network_Error_connecting_to_server.toString());
				}

				else if (error.equalsIgnoreCase("5")) {
					Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
							ToastConstants.INTERNET_ServerError.toString());
				}

				else if (error.equalsIgnoreCase("6")) {
					Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
							ToastConstants.INTERNET_ServerError.toString());
				}

				else {
					// Unknown codes fall back to the unable-to-connect message, unlike
					// GetProductDetails, which uses the generic server message.
					Validator.displyAlertWithPostiveButton(MainMenuActivity.this,
							ToastConstants.Network_Error_unable_to_connect_network.toString());
				}
			}

		}

	}

}

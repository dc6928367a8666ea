/*
 * Covers the app's start and its main menu: the splash storing session keys and sending the push
 * token, the restaurant list loaded around the device's location, ordering now or for a later time
 * picked on wheels, phone calls, cart counts, the menu buttons and the About page. Most tests
 * begin with launch, which builds the splash, advances the clock until it hands over, builds the
 * main menu from that intent and waits until the restaurants and the session are loaded. Server
 * requests are checked through log lines (sent and logged), and expected values are read from the
 * server directly (serverLocations) rather than hard-coded. Several tests set static fields of the
 * app, such as MyConstants coordinates and MainMenuActivity lists.
 */
package com.lornevex.app;

import static com.lornevex.Steps.click;
import static com.lornevex.Steps.register;
import static com.lornevex.Steps.text;
import static com.lornevex.Steps.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnodor.HttpsPost;
import com.galtevo.WheelView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.helper.SharedPreferencesHandler;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.lornevex.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Jobs of the start (splash, base) and of the main menu: restaurants, order now and later, calls, cart, buttons, About. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

	/**
	 * The test application; default preferences and granted permissions are read and set on it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startKeepsTheSessionKeysAndSendsThePushToken() {
		Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
		String token = FirebaseInstanceId.getInstance().getToken();
		// The token is written to preferences once saved, so the test waits for it there before
		// looking at the request.
		Idle.until("the device token", () -> token.equals(prefs().getString("device_token", null)));

		assertTrue(sent("save_device_token.php?device_token=" + token + "&device_type=A"));
		assertTrue(logged("device token", "Device token saved."));
		// A fresh install stores empty strings, not nulls, for the session keys and the customer
		// id.
		assertEquals("", prefs().getString("sessId", null));
		assertEquals("", prefs().getString("sessiontoken", null));
		assertEquals("", prefs().getString("customer_id", null));
	}

	@Test
	public void startKeepsTheSessionOfAReturningGuest() {
		// A returning guest's keys, written before the start, must come out of the splash
		// unchanged.
		prefs().edit().putString("sessId", "S9").putString("sessiontoken", "t9").putString("customer_id", "").commit();
		Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
		assertEquals("S9", prefs().getString("sessId", null));
		assertEquals("t9", prefs().getString("sessiontoken", null));
	}

	@Test
	public void backInTheForegroundASignedInCustomersNewTokenIsSentAgain() throws Exception {
		// Registers a real customer on the server so the token request can carry a real customer
		// id.
		String customerId = register(unique("start")).getString("customers_id");
		SharedPreferencesHandler.setStringValues(app, "customers_id", customerId);
		// A last-sent token that differs from the current one is what makes a resend due.
		prefs().edit().putString("device_token_last", "token-at-sign-in").commit();
		// The static flag is reset first so only the home step below counts as going to the
		// background.
		BaseActivity.isAppWentToBg = false;
		ActivityController<MainMenuActivity> menu = launch();
		String token = FirebaseInstanceId.getInstance().getToken();
		String resend = "save_device_token.php?device_token=" + token + "&device_type=A&customer_id=" + customerId;
		assertFalse(sent(resend));

		menu.windowFocusChanged(true);
		// Losing window focus and then stopping is what the home button does; the restart after it
		// is the return to the foreground.
		menu.windowFocusChanged(false).pause().stop(); // home: the app goes to the background
		menu.restart().resume();
		Idle.until("the token sent again", () -> logged("Result", "Device token saved."));

		assertTrue(sent(resend));
		// After the resend the current token becomes the last sent one.
		assertEquals(token, prefs().getString("device_token_last", null));
	}

	@Test
	public void restaurantsComeWithTheLastLocationFixAndReloadAgain() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The last known network fix is what the first restaurant request uses, as the coordinates
		// in the URL show.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(39.7817, -89.6501));
		MainMenuActivity menu = launch().get();
		assertTrue(sent("get_locations.php?pick_list=Y&lat=39.7817&long=-89.6501"));

		click(menu, R.id.ordernowbtn);
		assertEquals(3, list(menu).getChildCount());
		// A guest with an empty cart sees 0 on a restaurant's counter.
		assertEquals("0", counter(row(menu, "Brick Oven Downtown")));

		shadowOf(locations).simulateLocation(fix(39.4064, -88.7901));
		shadowOf(Looper.getMainLooper()).idle();
		click(menu, R.id.left_image_button);
		// The left button reloads with the newest fix; waiting also for the progress dialog to
		// close makes sure the rows were rebuilt.
		Idle.until("the restaurants again", () -> sent("get_locations.php?pick_list=Y&lat=39.4064&long=-88.7901")
				&& !menu.progress_dialog.isShowing());
		assertEquals(3, list(menu).getChildCount());
	}

	@Test
	public void orderNowOpensTheMenuOfAnOpenRestaurantAndRefusesAClosedOne() {
		MainMenuActivity menu = launch().get();
		click(menu, R.id.ordernowbtn);

		click(row(menu, "Brick Oven Harbor").findViewById(R.id.linearLayout1));
		// A closed restaurant gets a toast and starts nothing.
		assertEquals(app.getString(R.string.restaurant_closed_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		click(row(menu, "Brick Oven Downtown").findViewById(R.id.linearLayout1));
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ChooseMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("locationId"));
		assertEquals("2175550101", next.getStringExtra("locationPhone"));
		assertEquals("0", next.getStringExtra("listPosition"));
		// Ordering now passes no properDate; only an order for later carries one.
		assertNull(next.getStringExtra("properDate"));
	}

	@Test
	public void orderForLaterNeedsADayAndTimeFromTheWheels() throws Exception {
		MainMenuActivity menu = launch().get();
		click(menu, R.id.ordernowbtn);
		click(menu, R.id.futurebtn);
		View row = row(menu, "Brick Oven Downtown");
		click(row.findViewById(R.id.linearLayout1));
		// Tapping a row in later mode opens its own frame with the time picker and Go buttons.
		assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayoutframe).getVisibility());

		click(row.findViewById(R.id.gobtn));
		// Go without a picked time is refused with a toast.
		assertEquals("Please select any Future time", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		click(row.findViewById(R.id.datepickerbtn));
		Dialog wheels = ShadowDialog.getLatestDialog();
		// Each wheel moves one item down its list, to day 1 and time 1.
		drag((WheelView) wheels.findViewById(R.id.p1), 1);
		drag((WheelView) wheels.findViewById(R.id.p2), 1);
		click(wheels.findViewById(R.id.b2));

		JSONObject downtown = serverLocations().getJSONObject(0).getJSONObject("pick_list");
		JSONObject day = downtown.getJSONArray("pick_days").getJSONObject(1);
		// Times are grouped per day: pick_times[1][1] is the second time of the second day, so the
		// expected button text is built from the same indexes as the drags.
		JSONObject time = downtown.getJSONArray("pick_times").getJSONArray(1).getJSONObject(1);
		assertEquals(day.getString("text") + " " + time.getString("text"),
				((Button) row.findViewById(R.id.datepickerbtn)).getText().toString());

		click(row.findViewById(R.id.gobtn));
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ChooseMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("locationId"));
		// properDate turns the 24-hour pick_times value into 12-hour text, e.g. "14:30" gives
		// "02:30 PM", after the day's extraFiled1 value.
		String hour = new SimpleDateFormat("hh:mm a", Locale.US).format(new SimpleDateFormat("HH:mm", Locale.US)
				.parse(time.getString("pick_times")));
		assertEquals(day.getString("extraFiled1") + " " + hour, next.getStringExtra("properDate"));
	}

	@Test
	public void callARestaurantAsksForThePermissionAndPlacesTheCall() {
		MainMenuActivity menu = launch().get();
		click(menu, R.id.call);
		ListView phones = ShadowDialog.getLatestDialog().findViewById(R.id.appointment_type_list);
		// The dialog lists one entry per restaurant as name and phone; entry 1 is the second
		// restaurant.
		assertEquals("Brick Oven Riverside: 2175550202", phones.getAdapter().getItem(1));

		phones.performItemClick(null, 1, 1);
		ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		// The call waits for the permission result, which the test hands to the menu itself after
		// granting.
		menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });

		Intent call = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:2175550202"), call.getData());
	}

	@Test
	public void everyResumeRestoresTheGuestsCartCountAndCurrency() {
		ActivityController<MainMenuActivity> controller = launch();
		MainMenuActivity menu = controller.get();
		String sessId = prefs().getString("sessId", ""), token = prefs().getString("sessiontoken", "");
		// launch waits for a guest session, so both keys are non-empty and the currency symbol is
		// already stored.
		assertTrue(sessId.length() > 0 && token.length() > 0);
		assertEquals("$", prefs().getString(MyConstants.CURRENCY_SYMBOL, null));

		// Puts two items into the guest's cart on the server without touching the screen, so only
		// the resume can bring the count in.
		new WebService(app).AddToCardBySession("301", sessId, token, "", "", "2");
		controller.pause().resume();
		Idle.until("the cart", () -> "2".equals(MainMenuActivity.item_in_cart));
		click(menu, R.id.ordernowbtn);
		// The count shows on the row of the restaurant the item belongs to, and not on the others.
		assertEquals("2", counter(row(menu, "Brick Oven Downtown")));
		assertEquals("0", counter(row(menu, "Brick Oven Riverside")));
		// Resuming reuses the stored session rather than asking for a new one.
		assertEquals(sessId, prefs().getString("sessId", null));
	}

	@Test
	public void theButtonsOpenTheirScreensAndPastOrdersNeedsASignIn() {
		MainMenuActivity menu = launch().get();
		assertEquals(SpecialOfferActivity.class.getName(), opened(menu, R.id.specialofferbtn));
		assertEquals(LocationActivity.class.getName(), opened(menu, R.id.locationbtn));
		assertEquals(AddressSignInActivity.class.getName(), opened(menu, R.id.myaccountbtn));
		assertEquals(AboutRestaurantActivity.class.getName(), opened(menu, R.id.aboutbtn));

		click(menu, R.id.pastorderbtn);
		assertEquals("First login please.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Any non-empty customer_id counts as signed in for this button.
		prefs().edit().putString("customer_id", "7").commit();
		assertEquals(ViewPastOrderActivity.class.getName(), opened(menu, R.id.pastorderbtn));
	}

	@Test
	public void aboutShowsTheServersPage() {
		MainMenuActivity menu = launch().get();
		click(menu, R.id.aboutbtn);
		AboutRestaurantActivity about = Robolectric.buildActivity(AboutRestaurantActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		TextView title = about.findViewById(R.id.about), page = about.findViewById(R.id.aboutdescription);
		// The page arrives from the server after the screen opens, so its text is waited for.
		Idle.until("the page", () -> page.getText().length() > 0);

		assertEquals("About Brick Oven", title.getText().toString());
		assertTrue(page.getText().toString(), page.getText().toString().contains(
				"Brick Oven has baked pizza in Springfield since 1998.")
				&& page.getText().toString().contains("Everything is made fresh every day & delivered hot."));
	}

	@Test
	public void aboutLeftWhileItsPageLoadsTakesItsProgressAlong() {
		PausedExecutorService fetch = new PausedExecutorService();
		// The executor holds the page request until runAll, so the screen can be destroyed while
		// the load is still open.
		ShadowPausedAsyncTask.overrideExecutor(fetch); // the page loads only when the test says
		ActivityController<AboutRestaurantActivity> about = Robolectric.buildActivity(AboutRestaurantActivity.class).setup();
		Dialog progress = about.get().progress_dialog;
		assertTrue(progress.isShowing());
		about.pause().stop().destroy();
		// Destroying the screen closes its progress dialog while the request is still pending.
		assertFalse(progress.isShowing());
		fetch.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Running the request after the destroy still fills the text, without failing on the gone
		// screen.
		assertTrue(about.get().mDiscription.getText().length() > 0);
	}

	@Test
	public void withoutALocationFixTheRestaurantsComeForTheDefaultPlace() {
		// Zero in both coordinates counts as having no fix, so the request uses the app's default
		// coordinates instead.
		MyConstants.FinalLatitude = 0;
		MyConstants.Finallongitude = 0;
		launch();
		assertTrue(sent("get_locations.php?pick_list=Y&lat=30.75&long=76.78"));
	}

	@Test
	public void locationUpdatesStopWhileTheMenuIsAwayAndStartAgainOnItsReturn() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ActivityController<MainMenuActivity> menu = launch();
		menu.pause().stop();
		MyConstants.FinalLatitude = 0;
		// The fix arrives while the menu is stopped, so the coordinate must stay 0.
		shadowOf(locations).simulateLocation(fix(39.4064, -88.7901));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, MyConstants.FinalLatitude, 0);

		menu.restart().resume();
		// Gives the restarted updates time to start before the next fix is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shadowOf(locations).simulateLocation(fix(38.5234, -89.1253));
		shadowOf(Looper.getMainLooper()).idle();
		// After the return a fix reaches MyConstants.FinalLatitude again.
		assertEquals(38.5234, MyConstants.FinalLatitude, 1e-6);
	}

	@Test
	@Config(qualifiers = "h360dp")
	public void aFutureTimeGoesToItsRowWhenTheListIsScrolled() throws Exception {
		MainMenuActivity menu = launch().get();
		click(menu, R.id.ordernowbtn);
		click(menu, R.id.futurebtn);
		ListView list = list(menu);
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// After the scroll the first child view is the row at adapter position 1.
		assertEquals(1, list.getFirstVisiblePosition());
		View row = row(menu, "Brick Oven Riverside");
		click(row.findViewById(R.id.linearLayout1));
		click(row.findViewById(R.id.datepickerbtn));
		// Confirming without dragging keeps the first day and first time.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.b2));
		JSONObject riverside = serverLocations().getJSONObject(1).getJSONObject("pick_list");
		assertEquals(riverside.getJSONArray("pick_days").getJSONObject(0).getString("text") + " "
				+ riverside.getJSONArray("pick_times").getJSONArray(0).getJSONObject(0).getString("text"),
				((Button) row.findViewById(R.id.datepickerbtn)).getText().toString());
		// The choice must reach the row at adapter position 1, which is child 0 now; locationId
		// "2" shows the menu took the adapter position, not the child index.
		assertEquals("2", menu.locationId);
	}

	@Test
	public void aFailedSessionRequestClosesItsProgress() {
		MainMenuActivity menu = launch().get();
		// The task's callbacks are called directly, without running a request, to feed it a failed
		// result.
		MainMenuActivity.GetSessionDetails session = menu.new GetSessionDetails();
		session.onPreExecute();
		// A null result, as from a failed request, must still close the progress dialog.
		session.onPostExecute(null);
		assertFalse(menu.progress_dialog.isShowing());

		session = menu.new GetSessionDetails();
		session.onPreExecute();
		// Single quotes are swapped for double ones to make valid JSON; an error status also
		// closes the progress and shows its text in an alert.
		session.onPostExecute("{'status':{'error':'1','code':'1','text':'No session'},'data':{}}".replace('\'', '"'));
		assertFalse(menu.progress_dialog.isShowing());
		assertEquals("No session", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anAttributeWithoutValuesOffersNoneOfTheOneBefore() {
		MainMenuActivity menu = launch().get();
		// Static product lists are emptied first, since the parse adds to them and earlier tests
		// may have filled them.
		SpecialOfferActivity.productDetails = new ArrayList<>();
		SpecialOfferActivity.attributesList = new ArrayList<>();
		SpecialOfferActivity.attributesValueList = new ArrayList<>();
		String value = "{'attr_value_id':'11','attr_value_name':'Small','attr_price':'0.00','selected':'1','is_default':'1','cart_selected':'0'}";
		String attribute = "'quantitative':'N','multiplicable':'N','multi_select':'N','cart_selected':'0','attr_values':";
		menu.new GetProductDetails(0, "").onPostExecute(("{'status':{'error':'0','code':'0','text':''},'data':{'products':{"
				+ "'product_id':'101','product_name':'Margherita Pizza','product_image':'','product_description':'',"
				+ "'product_price':'10.00','special_price':'9.99','delivery':'1','tax_rate':'8.00','base_price_from_attr':'n',"
				+ "'base_price_attr_id':'','default_attr_value_id':'11','in_cart':'n','attributes':["
				+ "{'attr_id':'1','attr_name':'Size'," + attribute + "[" + value + "]},"
				+ "{'attr_id':'2','attr_name':'Dips'," + attribute + "[]}]}}}").replace('\'', '"'));
		assertEquals(1, SpecialOfferActivity.attributesList.get(0).getAttrvalueList().size());
		// The second attribute has an empty value list and must keep it, instead of getting the
		// values of the attribute parsed before it.
		assertEquals(0, SpecialOfferActivity.attributesList.get(1).getAttrvalueList().size());
	}

	// ---------------------------------------------------------------------------------------------

	static SharedPreferences prefs() {
		// The app's default shared preferences, where the session keys and tokens are kept.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static Intent launcherIntent() {
		// The intent the launcher sends, aimed at the splash.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
	}

	/** Starts the app from its launcher, lets the splash hand over, and waits for the restaurants and the cart. */
	static ActivityController<MainMenuActivity> launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
		// Advancing the clock three seconds lets the splash hand over to the main menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup();
		ListView restaurants = list(menu.get());
		Idle.until("the restaurants and the cart", () -> restaurants.getAdapter() != null
				&& restaurants.getAdapter().getCount() == 3 && prefs().getString("sessId", "").length() > 0);
		// The location permission request shows up as a started activity; it is cleared so tests
		// see only the activities their own clicks start.
		shadowOf(menu.get()).clearNextStartedActivities(); // the location permission request
		return menu;
	}

	static ListView list(MainMenuActivity menu) {
		return menu.findViewById(R.id.expndOrderNowList);
	}

	/** The visible row of the restaurant whose text starts with name. */
	static View row(MainMenuActivity menu, String name) {
		// Only the rows laid out as children are searched, so a restaurant scrolled out of view is
		// not found.
		ListView list = list(menu);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The description text begins with the name, so a prefix match finds the row.
			if (((TextView) row.findViewById(R.id.description)).getText().toString().startsWith(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	static String counter(View row) {
		return text(row, R.id.countertext);
	}

	private static String opened(MainMenuActivity menu, int button) {
		// Returns the class name of the activity the button started; it fails with a
		// NullPointerException when nothing was started.
		click(menu, button);
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	/** Drags a wheel up by whole items, slowly, as a finger picks a later entry. */
	static void drag(WheelView wheel, int items) {
		// One wheel item is taken as twice 20sp in pixels, 40 px at density 1, so one item moves
		// the finger from y 50 to y 10.
		int item = (int) (2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				wheel.getResources().getDisplayMetrics()));
		long t = SystemClock.uptimeMillis();
		float x = 10, y = 10 + items * item;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves up over 500 ms and lifts after 1000 ms; moving up brings a later entry
		// to the middle.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - items * item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - items * item, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// A current time makes the fix look fresh rather than stale.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** Whether the app requested a URL of the server containing part. */
	static boolean sent(String part) {
		// The app logs each request under the tag "URL https ", so a request is found by a
		// substring of its logged URL.
		return logged("URL https ", part);
	}

	static boolean logged(String tag, String part) {
		// The log items are copied before they are searched.
		List<ShadowLog.LogItem> items = new ArrayList<>(ShadowLog.getLogsForTag(tag));
		return items.stream().anyMatch(item -> item.msg != null && item.msg.contains(part));
	}

	private JSONArray serverLocations() throws Exception {
		// Reads the locations straight from the server, so the tests compare against the data the
		// app was given.
		return new JSONObject(HttpsPost.getResponse(MyConstants.URL + "get_locations.php?pick_list=Y", app))
				.getJSONObject("data").getJSONArray("locations");
	}
}

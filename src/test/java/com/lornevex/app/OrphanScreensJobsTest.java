/*
 * Builds screens straight from intents and checks what each shows and where it leads. The map
 * tests call launch first and reset GoogleMapActivity.position to 0 before building
 * LocationAndHourActivity. The tab helper takes each tab's content intent out of the TabHost so
 * that the tab's activity can be built by hand. The DiscountScreen tests send a coupon code and
 * wait on answered, which skips the progress dialog, and the terms test reads the page's text and
 * its back target.
 */
package com.lornevex.app;

import static com.lornevex.Steps.click;
import static com.lornevex.app.MainMenuJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevex.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** Screens that no other screen starts, started as the manifest registers them. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensJobsTest {

	@Test
	public void locationAndHourShowsTheTimingTabAndTheMapTabSwipesThroughTheRestaurants() {
		launch();
		GoogleMapActivity.position = 0;
		LocationAndHourActivity tabs = Robolectric.buildActivity(LocationAndHourActivity.class).setup().get();
		TextView title = tabs.findViewById(R.id.titletopbar);
		assertEquals("Timing", title.getText().toString());
		// Robolectric's TabHost keeps the tabs' intents without starting them; each is started here as the tab would.
		LocationActivity timing = Robolectric.buildActivity(LocationActivity.class, tab(tabs, "Timing")).setup().get();
		// The Timing tab lists all three restaurants.
		assertEquals(3, ((ListView) timing.findViewById(R.id.location_list)).getAdapter().getCount());

		tabs.getTabHost().setCurrentTabByTag("Location");
		assertEquals("Location", title.getText().toString());
		GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, tab(tabs, "Location")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView address = map.findViewById(R.id.txtAddress);
		// The first line of the address text is the restaurant's name, and the names are collected
		// in order across the swipes.
		StringBuilder seen = new StringBuilder(address.getText().toString().split("\n")[0]);
		// Four swipes record five names. contains only needs the three restaurants in order,
		// wrapping back to Downtown, somewhere in them.
		for (int i = 0; i < 4; i++) {
			swipeLeft(map);
			seen.append(" > ").append(address.getText().toString().split("\n")[0]);
		}
		assertTrue(seen.toString(), seen.toString().contains(
				"Brick Oven Downtown > Brick Oven Riverside > Brick Oven Harbor > Brick Oven Downtown"));
	}

	@Test
	public void theMapTabOpensAgainAfterASwipeThroughEveryRestaurant() {
		launch();
		GoogleMapActivity.position = 0;
		LocationAndHourActivity tabs = Robolectric.buildActivity(LocationAndHourActivity.class).setup().get();
		GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, tab(tabs, "Location")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Two swipes from Downtown reach Harbor, the last of the three.
		for (int i = 0; i < 2; i++) {
			swipeLeft(map);
		}
		assertTrue(((TextView) map.findViewById(R.id.txtAddress)).getText().toString().startsWith("Brick Oven Harbor"));

		// A second map built from the same tab intent after the swipes must still open on a
		// restaurant.
		GoogleMapActivity again = Robolectric.buildActivity(GoogleMapActivity.class, tab(tabs, "Location")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) again.findViewById(R.id.txtAddress)).getText().toString().startsWith("Brick Oven"));
	}

	@Test
	public void theMapTabShowsARestaurantWhereTheDecimalSeparatorIsAComma() {
		launch();
		GoogleMapActivity.position = 0;
		LocationAndHourActivity tabs = Robolectric.buildActivity(LocationAndHourActivity.class).setup().get();
		Locale before = Locale.getDefault();
		// The German locale writes decimals with a comma. The default locale is restored in
		// finally so that later tests are not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, tab(tabs, "Location")).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((TextView) map.findViewById(R.id.txtAddress)).getText().toString().startsWith("Brick Oven Downtown"));
		} finally {
			Locale.setDefault(before);
		}
	}

	private static Intent tab(LocationAndHourActivity tabs, String tag) {
		// getSpecByTag gives the tab's TabSpec, and its shadow holds the content intent.
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	@Test
	public void discountScreenRedeemsACouponCode() {
		// The code save5 must bring a Success alert with the coupon's title and amount. Pressing
		// OK finishes the screen and leaves the title and value in DiscountScreen's static fields.
		DiscountScreen screen = Robolectric.buildActivity(DiscountScreen.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_coupon_code)).setText("save5");
		click(screen, R.id.donebtn);
		Idle.until("the coupon", OrphanScreensJobsTest::answered);

		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Success", shadowOf(offer).getTitle().toString());
		assertEquals("Five off\n$5.00", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals("Five off", DiscountScreen.title); // the accepted coupon, for the screen that needs it
		assertEquals("5.00", DiscountScreen.value);
	}

	@Test
	public void discountScreenRefusesAnEmptyOrUnknownCode() {
		DiscountScreen screen = Robolectric.buildActivity(DiscountScreen.class).setup().get();
		// An empty code is refused at once, without a request, so the alert can be read with no
		// wait.
		click(screen, R.id.donebtn);
		assertEquals("Please enter Coupon code.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((EditText) screen.findViewById(R.id.edt_coupon_code)).setText("NOPE");
		click(screen, R.id.donebtn);
		// An unknown code is refused only after the server answers, and the screen stays open.
		Idle.until("the answer", OrphanScreensJobsTest::answered);
		assertEquals("The coupon code you entered is not valid.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void termsOfServiceShowsTheTermsAndGoesBackToMyAccount() {
		// The intent names the class under the package string and carries the clear-top and
		// new-task flags.
		Intent intent = new Intent().setClassName("com.lornevex.app", TermsOfServiceActivity.class.getName())
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class, intent).setup().get();
		assertEquals("Terms Of Service", ((TextView) terms.findViewById(R.id.titletopbar)).getText().toString());
		StringBuilder screen = new StringBuilder();
		// StartTest.texts collects the texts under the decor view into the builder, so the terms
		// can be found wherever they are drawn.
		StartTest.texts(terms.getWindow().getDecorView(), screen);
		assertTrue(screen.toString(), screen.toString().contains("By using this app to place an order you agree"));

		// Back leads to AddressSignInActivity, and the terms screen finishes.
		click(terms, R.id.left_image_button);
		Intent back = shadowOf(terms).getNextStartedActivity();
		assertEquals(AddressSignInActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(terms.isFinishing());
	}

	/** An alert other than the progress dialog is up. */
	private static boolean answered() {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so the latest alert may be the progress
		// dialog itself, which must not count as an answer.
		return latest != null && !(latest instanceof ProgressDialog) && latest.isShowing();
	}

	/** A quick finger movement from right to left across the screen. */
	private static void swipeLeft(GoogleMapActivity map) {
		// Presses at x 300, then makes five moves of 50 px, 10 ms apart, and releases at x 50 at
		// 60 ms: 250 px leftward in 60 ms along y 200.
		long t = SystemClock.uptimeMillis();
		float y = 200;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 5; i++) {
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 50, y, 0));
		}
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y, 0));
		// Runs the main looper so that the view's update after the swipe is drawn before the
		// address is read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

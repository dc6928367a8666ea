/*
 * Tests the special offers screen and the path from an offer to a restaurant, and from there to
 * the item or deal screen, on a tall configured screen. restaurantsFor opens the offers, taps one,
 * grants fine location and builds the MainMenuActivity that the tap started, then waits for both
 * the restaurant rows and a guest session. dealScreen and chooseTwo build on it for the deal
 * tests. Several checks read static fields of ChooseMenuActivity and MainMenuActivity that this
 * flow writes, and those fields are preset where a check needs to see them change.
 */
package com.lornevex.app;

import static com.lornevex.Steps.seen;
import static com.lornevex.Steps.signedIn;
import static com.lornevex.Steps.tap;
import static com.lornevex.app.ItemJobsTest.cartLines;
import static com.lornevex.app.MenuJobsTest.freshGuest;
import static com.lornevex.app.MenuJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.helper.SharedPreferencesHandler;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the special offers (SpecialOfferActivity), the restaurant chosen for one, and deals (DealDetail). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OffersJobsTest {

	@Before
	public void freshInstall() {
		freshGuest();
	}

	/**
	 * A guest sees only the offers. After signing in and a pause and resume, the same screen adds
	 * the My Deals section and still shows the offers.
	 */
	@Test
	public void theOffersAreListedAndASignedInCustomerAlsoSeesMyDeals() throws Exception {
		ActivityController<SpecialOfferActivity> controller = Robolectric.buildActivity(SpecialOfferActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SpecialOfferActivity.class)).setup();
		SpecialOfferActivity offers = controller.get();
		Idle.until("the offers", () -> seen(offers, "Chocolate Brownie") != null);
		assertNotNull(seen(offers, "Pepperoni Pizza"));
		// The special price is drawn as one text, with no space after Price.
		assertNotNull(seen(offers, "Spl. Price$ 9.99"));
		assertNull(seen(offers, "My Deals Listing"));

		signedIn();
		controller.pause().resume();
		Idle.until("my deals", () -> seen(offers, "Pizza Night for Two") != null);
		assertNotNull(seen(offers, "My Deals Listing"));
		assertNotNull(seen(offers, "Pepperoni Pizza"));
	}

	@Test
	public void anOfferAsksForARestaurantAndItsProductIsOrderedThere() throws Exception {
		// Preset to "3" so the check below proves the offer flow overwrote it with the chosen
		// restaurant's id.
		ChooseMenuActivity.locationId = "3";
		MainMenuActivity main = restaurantsFor("Pepperoni Pizza");
		// Only restaurants that serve the offer are listed.
		assertNull("the offer is not served at Harbor", seen(main, "Brick Oven Harbor"));
		tap(main, "Brick Oven Downtown");
		Intent item = started(main);
		assertEquals(OrderThisItemActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("1", ChooseMenuActivity.locationId);
		assertEquals(0, ChooseMenuActivity.ParentPos);

		OrderThisItemActivity screen = Robolectric.buildActivity(OrderThisItemActivity.class, item).setup().get();
		assertNotNull(seen(screen, "Pepperoni Pizza"));
		assertNotNull(seen(screen, "Spl. $9.99"));
		// Choosing Large changes the total shown on the item screen. The cart line is checked
		// separately after the add.
		tap(screen, "Large");
		assertNotNull(seen(screen, "$16.00"));
		screen.findViewById(R.id.btnAddToCard).performClick();
		// The item screen finishes itself once the add has gone through, so finishing marks the
		// end of the request.
		Idle.until("the item added", screen::isFinishing);
		JSONObject line = cartLines().getJSONObject(0);
		assertEquals("Pepperoni Pizza", line.getString("item"));
		assertEquals("13.99", line.getString("price"));
	}

	@Test
	public void anOfferOrderedForLaterKeepsThatTime() throws Exception {
		// Cleared first so the non-null check below proves that the future-time flow set it.
		ChooseMenuActivity.properDate = null;
		MainMenuActivity main = restaurantsFor("Chocolate Brownie");
		// Order later is chosen before a restaurant, and the restaurant row then offers Select
		// future time, which opens the wheel dialog confirmed with b2.
		main.findViewById(R.id.futurebtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(main, "Brick Oven Downtown");
		tap(main, "Select future time");
		Dialog wheel = ShadowDialog.getLatestDialog();
		wheel.findViewById(R.id.b2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Climbs from the name's text view until a parent holds a gobtn, so the Go button pressed
		// is the one in that restaurant's own row.
		View row = (View) seen(main, "Brick Oven Downtown").getParent();
		while (row.findViewById(R.id.gobtn) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.gobtn).performClick();
		assertEquals(OrderThisItemActivity.class.getName(), started(main).getComponent().getClassName());
		// The time picked on the main menu, held in its instance field, must be copied into the
		// static field that ChooseMenuActivity reads.
		assertFalse(MainMenuActivity.isNowClicked);
		assertEquals("1", ChooseMenuActivity.locationId);
		assertNotNull(ChooseMenuActivity.properDate);
		assertEquals(main.properDate, ChooseMenuActivity.properDate);
	}

	/**
	 * The deal screen lists its total, its special price and each product with its options text,
	 * exactly as formatted here. Adding with quantity 2 must put one line in the cart marked as
	 * deal 901.
	 */
	@Test
	public void aDealShowsItsProductsAndPricesAndAddsTheChosenQuantity() throws Exception {
		signedIn();
		DealDetail deal = dealScreen();
		assertNotNull(seen(deal, "Pizza Night for Two"));
		assertNotNull(seen(deal, "$ 27"));
		assertNotNull(seen(deal, "Spl. $ 19.99"));
		assertNotNull(seen(deal, "Margherita Pizza"));
		assertNotNull(seen(deal, "Size\n Medium,\n"));
		assertNotNull(seen(deal, "Cola"));

		Dialog quantity = chooseTwo(deal);
		quantity.findViewById(R.id.btnGo).performClick();
		Idle.until("the deal added", deal::isFinishing);
		JSONObject line = cartLines().getJSONObject(0);
		assertEquals("1", line.getString("is_deal"));
		assertEquals("901", line.getString("item_id"));
		assertEquals("2", line.getString("quantity"));
	}

	/**
	 * Signs in only to reach the deal, then clears both customer stores. Go on the quantity popup
	 * must then show the toast and send the user to SignInActivity flagged to come back and pay,
	 * while the deal screen stays open.
	 */
	@Test
	public void aGuestAddingADealIsSentToSignIn() throws Exception {
		signedIn();
		DealDetail deal = dealScreen();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesHandler.setStringValues(app, "customers_id", null);
		new CommonUtils(app).set_shared_preferences(app, MyConstants.Customer_Id, "");

		chooseTwo(deal).findViewById(R.id.btnGo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("You must be logged in first.", ShadowToast.getTextOfLatestToast());
		Intent signIn = shadowOf(deal).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		assertTrue(signIn.getBooleanExtra("comeBackAndMakePayment", false));
		assertFalse(deal.isFinishing());
	}

	/** Opens the offers, taps one and returns the main menu it asks a restaurant on, with the restaurants loaded. */
	private static MainMenuActivity restaurantsFor(String offer) {
		SpecialOfferActivity offers = Robolectric.buildActivity(SpecialOfferActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SpecialOfferActivity.class)).setup().get();
		Idle.until(offer, () -> seen(offers, offer) != null);
		tap(offers, offer);
		// Fine location is granted before MainMenuActivity is built from the intent the offer
		// started.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class,
				shadowOf(offers).getNextStartedActivity()).setup().get();
		Context app = RuntimeEnvironment.getApplication();
		// Callers tap a restaurant next, so both the rows and a guest session must be there first.
		Idle.until("the restaurants and the session", () -> seen(main, "Brick Oven Downtown") != null
				&& !new CommonUtils(app).get_shared_preferences(app, MyConstants.SessionId).isEmpty());
		return main;
	}

	private static DealDetail dealScreen() {
		MainMenuActivity main = restaurantsFor("Pizza Night for Two");
		tap(main, "Brick Oven Downtown");
		Intent deal = started(main);
		assertEquals(DealDetail.class.getName(), deal.getComponent().getClassName());
		DealDetail screen = Robolectric.buildActivity(DealDetail.class, deal).setup().get();
		// Runs the deal screen's pending main-looper work before any of its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Add to Cart on a deal, then the quantity popup's plus once: 2. */
	private static Dialog chooseTwo(DealDetail deal) {
		deal.findViewById(R.id.btnAddToCard).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog quantity = ShadowDialog.getLatestDialog();
		quantity.findViewById(R.id.plus).performClick();
		// The popup starts at 1, so one plus gives 2, and this is checked before Go is pressed.
		assertEquals("2", ((TextView) quantity.findViewById(R.id.quantity)).getText().toString());
		return quantity;
	}
}

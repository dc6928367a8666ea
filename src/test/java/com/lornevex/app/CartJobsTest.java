/*
 * Drives the cart screen end to end under Robolectric against the app's server. Each test first
 * selects restaurant 1 through openRestaurant, puts lines into the cart with server calls that
 * copy the item screen, then opens MyCartActivity and checks its rows, totals and dialogs. Cart
 * state lives on the server and in the static MyCartActivity.cartItems, so the tests wait through
 * Idle.until rather than for fixed delays. CheckoutJobsTest reuses the static helpers at the end
 * and the app and prefs fields, and these need openRestaurant to have run first.
 */
package com.lornevex.app;

import static com.lornevex.Steps.click;
import static com.lornevex.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.helper.SharedPreferencesHandler;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.CartModel;
import com.lornevex.model.LocationModel;
import com.lornevex.webservice.WebService;
import com.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/** The cart's jobs: its lines and totals, editing and deleting lines, emptying it, the tip and the coupon. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	/**
	 * Application context set by openRestaurant; it is static so the shared helpers and
	 * CheckoutJobsTest can read it without an instance.
	 */
	static Context app;
	/**
	 * Preference helper over app, used to read and write the guest's session id and token.
	 */
	static CommonUtils prefs;

	/**
	 * Runs before every test, so each one starts with the restaurants loaded, a guest session and
	 * location 1 selected.
	 */
	@Before
	public void openTheRestaurant() {
		openRestaurant();
	}

	/**
	 * Worked totals: a Margherita with options 12 and 21 costs 13.00 and two colas cost 3.00, so
	 * the price is 16.00. The tax is 1.04 plus 0.15, which gives 1.19, and with no tip or discount
	 * the grand total is 16.00 + 1.19 = 17.19.
	 */
	@Test
	public void cartShowsEachLineWithItsOptionsAndAllTotalsAsAmounts() throws Exception {
		addToCart("101", "id[1][]=12&id[2][]=21&", "1");
		addToCart("201", "", "2");
		MyCartActivity cart = openCart().get();

		// The rows are expected in the order in which the lines were added.
		View margherita = row(cart, 0), cola = row(cart, 1);
		assertEquals("Margherita Pizza", text(margherita, R.id.item_name));
		// The attribute names come back joined by a comma with no space.
		assertEquals("Medium,Mushrooms", text(margherita, R.id.attributes));
		assertEquals("Q: 1", text(margherita, R.id.quantity));
		assertEquals("$ 13.00", text(margherita, R.id.rate));
		assertEquals("Cola", text(cola, R.id.item_name));
		assertEquals("$ 3.00", text(cola, R.id.rate));
		assertEquals("$ 16.00", text(cart, R.id.totalPrice));
		assertEquals("$ 1.19", text(cart, R.id.totalTax)); // 8% of 13.00 and 5% of 3.00
		assertEquals("$ 0.00", text(cart, R.id.totalTip));
		assertEquals("$ 0.00", text(cart, R.id.discount));
		assertEquals("$ 17.19", text(cart, R.id.grandTotal));
		// the cart with its lines can be saved or passed between screens
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new CartModel("2", "2", "16.00", "1.19",
				MyCartActivity.cartItems));
	}

	/**
	 * Tapping a row must hand the item screen both the product id and the line's cart_item_id, so
	 * that screen edits this line rather than adding a new one.
	 */
	@Test
	public void aLineOpensInTheItemScreenInCartMode() throws Exception {
		addToCart("101", "id[1][]=13&", "2");
		MyCartActivity cart = openCart().get();

		click(row(cart, 0).findViewById(R.id.wrapper_layout));
		Intent edit = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderThisItemActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("comingFromMyCart", false));
		assertEquals("101", edit.getStringExtra("product_id"));
		assertEquals(MyCartActivity.cartItems.get(0).getCart_item_id(), edit.getStringExtra("cart_item_id"));

		// The item screen is built from the very intent the cart fired, so it sees the same
		// extras.
		OrderThisItemActivity item = Robolectric.buildActivity(OrderThisItemActivity.class, edit).setup().get();
		View update = item.findViewById(R.id.btnUpdateCart);
		// The update button appears once the item screen has loaded the line, and after that the
		// quantity field holds the 2 that was added.
		Idle.until("the cart line on the item screen", () -> update.getVisibility() == View.VISIBLE);
		assertEquals("2", text(item, R.id.edtOrderQty));
	}

	/**
	 * Deletes the cola row, which leaves the Margherita with option 11 at 10.00, then empties the
	 * cart; each action asks for confirmation first.
	 */
	@Test
	public void aLineIsDeletedAndTheCartEmptiedAfterConfirmation() throws Exception {
		addToCart("101", "id[1][]=11&", "1");
		addToCart("201", "", "1");
		MyCartActivity cart = openCart().get();

		click(row(cart, 1).findViewById(R.id.trash));
		assertEquals("Are you sure you want to delete this item?", shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());
		// Deletion goes through the server, so the test waits for the static list to shrink before
		// it reads the rows.
		Idle.until("the cart without the cola", () -> MyCartActivity.cartItems.size() == 1);
		assertEquals("Margherita Pizza", text(row(cart, 0), R.id.item_name));
		assertEquals("$ 10.00", text(cart, R.id.totalPrice));

		click(cart.findViewById(R.id.empty_cart));
		assertEquals("Are you sure you want to empty cart?", shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());
		Idle.until("the empty cart", () -> MyCartActivity.cartItems.isEmpty());
		// Once the cart is empty, the list is hidden and the totals drop to zero.
		assertEquals(View.GONE, cart.findViewById(R.id.lstMyCardList).getVisibility());
		assertEquals("$ 0.00", text(cart, R.id.grandTotal));
	}

	/**
	 * Four colas cost 6.00 with 0.30 tax, so the tip screen receives 6.0 as total_price.
	 */
	@Test
	public void tipByAmountOrPercentComesBackIntoTheTotalsAndClears() throws Exception {
		addToCart("201", "", "4"); // 6.00 and 0.30 tax
		ActivityController<MyCartActivity> controller = openCart();
		MyCartActivity cart = controller.get();

		click(cart.findViewById(R.id.tip));
		Intent tipIntent = shadowOf(cart).getNextStartedActivity();
		assertEquals(AddTipActivity.class.getName(), tipIntent.getComponent().getClassName());
		assertEquals(6.0f, tipIntent.getFloatExtra("total_price", 0), 0.001f);
		// Pausing the cart before the tip screen opens lets the later resume run the cart's
		// onResume, which is where the tip comes back into the totals.
		controller.pause();
		AddTipActivity tip = Robolectric.buildActivity(AddTipActivity.class, tipIntent).setup().get();
		click(tip.findViewById(R.id.keyPad1));
		click(tip.findViewById(R.id.keyPad_));
		click(tip.findViewById(R.id.keyPad5));
		// Typing 1, point and 5 enters a 1.5 tip, and the screen derives the percentage 1.5 / 6.0
		// = 25%.
		assertEquals("1.5", text(tip, R.id.textTip));
		assertEquals("25", text(tip, R.id.textTipPercentage));
		click(tip.findViewById(R.id.toggleTip)); // the keypad now enters the percentage
		// In percentage mode, backspace turns 25 into 2 and 0 makes it 20, so the tip becomes 20%
		// of 6.0 = 1.2; the fifteen percent button then gives 0.9.
		click(tip.findViewById(R.id.backspace));
		click(tip.findViewById(R.id.keyPad0));
		assertEquals("20", text(tip, R.id.textTipPercentage));
		assertEquals("1.2", text(tip, R.id.textTip));
		click(tip.findViewById(R.id.fifteen_percent));
		assertEquals("0.9", text(tip, R.id.textTip));
		click(tip.findViewById(R.id.keyPadGo));
		assertTrue(tip.isFinishing());

		controller.resume();
		// Worked totals: 6.00 + 0.30 tax + 0.90 tip = 7.20, and clearing the tip brings the total
		// back to 6.30.
		Idle.until("the tip in the totals", () -> text(cart, R.id.totalTip).equals("$ 0.90"));
		assertEquals("$ 7.20", text(cart, R.id.grandTotal));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tipClear).getVisibility());
		click(cart.findViewById(R.id.tipClear));
		assertEquals("$ 0.00", text(cart, R.id.totalTip));
		assertEquals("$ 6.30", text(cart, R.id.grandTotal));
	}

	/**
	 * Ten colas make 15.00 with 0.75 tax, 15.75 in all, and SAVE5 takes 5.00 off for 10.75. The
	 * same button first validates a code and then removes the applied coupon.
	 */
	@Test
	public void couponIsValidatedUsedAndRemoved() throws Exception {
		addToCart("201", "", "10"); // 15.00 and 0.75 tax
		MyCartActivity cart = openCart().get();
		EditText code = cart.findViewById(R.id.enter_coupon);
		View validate = cart.findViewById(R.id.apply_clear_coupon);

		code.setText("NOSUCHCODE");
		click(validate);
		// latestAlert is null until some dialog has been shown, hence the null check while the
		// server answers.
		Idle.until("the server's answer", () -> latestAlert() != null && latestAlert().isShowing());
		assertEquals("The coupon code you entered is not valid.", shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());

		code.setText("SAVE5");
		click(validate);
		// The wait also checks the title, since the rejection alert could still be the latest one
		// showing.
		Idle.until("the coupon", () -> latestAlert().isShowing() && "Success".contentEquals(shadowOf(latestAlert()).getTitle()));
		assertEquals("Five off\n$5.00", shadowOf(latestAlert()).getMessage());
		assertEquals("Use coupon!", latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText());
		confirm(latestAlert());
		Idle.until("the discount in the totals", () -> text(cart, R.id.grandTotal).equals("$ 10.75"));
		assertEquals("$ 5.00", text(cart, R.id.discount));
		assertEquals("Remove", text(cart, R.id.apply_clear_coupon));

		// With a coupon applied the button reads Remove, so this click takes the discount off
		// again.
		click(validate);
		Idle.until("the totals without the coupon", () -> text(cart, R.id.grandTotal).equals("$ 15.75"));
		assertEquals("$ 0.00", text(cart, R.id.discount));
		assertEquals("Validate", text(cart, R.id.apply_clear_coupon));
	}

	// ---- shared steps (also used by CheckoutJobsTest) ----

	/** The app as it starts (the splash's empty session keys), the restaurants loaded by the main menu, and
	 * restaurant 1 chosen for "now" as the main menu hands it to the menu screen. */
	static void openRestaurant() {
		app = RuntimeEnvironment.getApplication();
		prefs = new CommonUtils(app);
		// Running the splash screen first sets the session keys as a fresh start would.
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		ListView restaurants = menu.findViewById(R.id.expndOrderNowList);
		// The restaurant list loads asynchronously, so the wait is for an adapter holding at least
		// one entry.
		Idle.until("the restaurants", () -> restaurants.getAdapter() != null && restaurants.getAdapter().getCount() > 0);
		// the menu's cart count gives the guest a server session
		Idle.until("the guest's session", () -> prefs.get_shared_preferences(app, MyConstants.SessionId).length() > 0);
		// Records the list position of location 1 in ChooseMenuActivity.ParentPos. If several
		// entries had that id the last would win, and if none did the earlier value stays.
		for (int i = 0; i < MainMenuActivity.mLocationList.size(); i++) {
			LocationModel location = MainMenuActivity.mLocationList.get(i);
			if (location.getLocationId().equals("1")) {
				ChooseMenuActivity.ParentPos = i;
			}
		}
		// These statics are what the menu screen reads, set as the main menu sets them for a "now"
		// order.
		ChooseMenuActivity.locationId = "1";
		MainMenuActivity.isNowClicked = true;
	}

	/** Adds a product as the item screen does (OrderThisItemActivity.AddItemToCart), keeping a guest's session. */
	static void addToCart(String productId, String attributes, String quantity) throws Exception {
		// A stored customers_id means a signed-in user, whose cart is keyed by customer; otherwise
		// the guest's session id and token from prefs are sent.
		String customer = SharedPreferencesHandler.getStringValues(app, "customers_id");
		WebService webService = new WebService(app);
		String reply = customer != null && customer.length() > 0
				? webService.AddToCardByCustomerId(productId, customer, attributes, "", quantity)
				: webService.AddToCardBySession(productId, prefs.get_shared_preferences(app, MyConstants.SessionId),
						prefs.get_shared_preferences(app, MyConstants.Sessiontoken), attributes, "", quantity);
		JSONObject answer = new JSONObject(reply);
		// The raw reply is the assertion message, so a failed add shows what the server said.
		assertEquals(reply, "0", answer.getJSONObject("status").getString("error"));
		// For a guest, the server's sessId and sessiontoken are saved so that later adds and the
		// cart screen use the same session.
		if (customer == null || customer.length() == 0) {
			prefs.set_shared_preferences(app, MyConstants.SessionId, answer.getJSONObject("data").getString("sessId"));
			prefs.set_shared_preferences(app, MyConstants.Sessiontoken, answer.getJSONObject("data").optString("sessiontoken"));
		}
	}

	/** Opens the cart as the menu's cart button does (no extras) and waits for its lines. */
	static ActivityController<MyCartActivity> openCart() {
		ActivityController<MyCartActivity> controller = Robolectric.buildActivity(MyCartActivity.class,
				new Intent(app, MyCartActivity.class)).setup();
		// The list's adapter is set once the cart's lines have loaded.
		ListView lines = controller.get().findViewById(R.id.lstMyCardList);
		Idle.until("the cart", () -> lines.getAdapter() != null);
		// screens started before the cart (the main menu's permission request) are not the cart's
		while (shadowOf(controller.get()).getNextStartedActivityForResult() != null
				|| shadowOf(controller.get()).getNextStartedActivity() != null) {
		}
		// The loop above drains both queues of started screens, so a test's next
		// getNextStartedActivity call sees only what the cart itself starts.
		return controller;
	}

	/** The cart's row at a position, as the list shows it. */
	static View row(MyCartActivity cart, int position) {
		ListView lines = cart.findViewById(R.id.lstMyCardList);
		// populateItems makes the ListView create its child views; without it, getChildAt would
		// find no rows in a test with no real layout pass.
		shadowOf(lines).populateItems();
		// Returns null if the position lies past the rows that were created.
		return lines.getChildAt(position);
	}

	/** Clicks a dialog's positive button, which the user only sees when it has a label. */
	static void confirm(AlertDialog dialog) {
		// Fails the test if the positive button is hidden, so confirm does not press a button the
		// user could not see.
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the click's handler, and any work it posts, finish before
		// the caller checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * ShadowAlertDialog reports the most recently created alert dialog, or null before there is
	 * any; the cast also accepts subclasses such as ProgressDialog.
	 */
	static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}
}

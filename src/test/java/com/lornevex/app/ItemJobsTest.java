/*
 * Walks a guest or signed-in customer through a restaurant menu into an item screen, then checks
 * what the screen prices and what the server's cart holds afterwards. openItem and screenFrom
 * build the menu and item screens and record each item controller in the open map. addAndWait
 * presses Add to Cart, waits for the screen to finish, tears that controller down and returns
 * whatever it started. Results are read back two ways: the menu badge through assertMenuCount, and
 * the cart lines fetched straight from the server by cartLines, lineOf and attribute.
 */
package com.lornevex.app;

import static com.lornevex.Steps.click;
import static com.lornevex.Steps.seen;
import static com.lornevex.Steps.signedIn;
import static com.lornevex.Steps.tap;
import static com.lornevex.app.MenuJobsTest.freshGuest;
import static com.lornevex.app.MenuJobsTest.menuIntent;
import static com.lornevex.app.MenuJobsTest.saysServerNotResponding;
import static com.lornevex.app.MenuJobsTest.unreachable;
import static com.lornevex.app.MenuJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnodor.HttpsPost;
import com.helper.SharedPreferencesHandler;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the item screen (OrderThisItemActivity) and of the suggestions after adding (AlsoPurchased). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ItemJobsTest {

	/**
	 * Item screens built by screenFrom, keyed to their controllers, so addAndWait can pause, stop
	 * and destroy a screen once it finishes; the entry is removed then, so a screen is torn down
	 * at most once.
	 */
	private final Map<OrderThisItemActivity, ActivityController<OrderThisItemActivity>> open = new HashMap<>();
	/**
	 * Menu of the latest openItem call; each call replaces it, so assertMenuCount and
	 * screenFrom(menu.get(), ...) act on the newest menu.
	 */
	private ActivityController<ChooseMenuActivity> menu;

	@Before
	public void freshInstall() {
		freshGuest();
	}

	@Test
	public void choicesAndQuantitiesSetThePrice() throws Exception {
		OrderThisItemActivity item = openItem("Pizza", "Classic Pizzas", "Margherita Pizza");
		// Base price with the default choices; the later figures follow from it: Large adds 4.00,
		// Medium 2.00, Mushrooms 1.00, Olives 0.75 and each Garlic Dip 0.50.
		assertNotNull(seen(item, "$10.00"));
		tap(item, "Large");
		assertNotNull(seen(item, "$14.00"));
		tap(item, "Medium");
		assertNotNull("single choice: Large is dropped", seen(item, "$12.00"));
		tap(item, "Mushrooms");
		tap(item, "Olives");
		// 12.00 + 1.00 + 0.75 = 13.75, so both toppings count at once.
		assertNotNull(seen(item, "$13.75"));
		tap(item, "Olives");
		assertNotNull("multi choice: a second tap drops it", seen(item, "$13.00"));

		// The add-on quantity row stays hidden until a choice with its own quantity, here Garlic
		// Dip, is picked.
		assertEquals(View.GONE, item.findViewById(R.id.relativeQty).getVisibility());
		tap(item, "Garlic Dip");
		assertEquals(View.VISIBLE, item.findViewById(R.id.relativeQty).getVisibility());
		assertNotNull(seen(item, "$13.50"));
		click(item, R.id.quantity_plus_img_button);
		click(item, R.id.quantity_plus_img_button);
		// 13.00 + 3 × 0.50 = 14.50; the two plus taps raise the dip count from 1 to 3.
		assertNotNull("3 dips at 0.50", seen(item, "$14.50"));

		click(item, R.id.order_plus_img_button);
		// The order quantity multiplies the whole unit price: 2 × 14.50 = 29.00.
		assertNotNull(seen(item, "$29.00"));
		click(item, R.id.order_minus_img_button);
		click(item, R.id.order_minus_img_button);
		// Two minus taps from 2 end at 1, not 0: the order quantity does not go below one.
		assertEquals("1", ((EditText) item.findViewById(R.id.edtOrderQty)).getText().toString());
		assertNotNull(seen(item, "$14.50"));
		((EditText) item.findViewById(R.id.edtAddInstruction)).setText("well done");

		addAndWait(item);
		JSONObject line = cartLines().getJSONObject(0);
		// The line keeps the unit price rather than price times quantity, and the dip count as
		// that attribute's own quantity.
		assertEquals("14.50", line.getString("price"));
		assertEquals("well done", line.getString("instructions"));
		assertEquals("3", attribute(line, "Garlic Dip").getString("quantity"));
	}

	@Test
	public void addingWithNoOptionChosenAsksForOne() {
		OrderThisItemActivity item = openItem("Pizza", "Classic Pizzas", "Margherita Pizza");
		// Small is the chosen size at first, so tapping it again leaves no size chosen and the add
		// must be refused.
		tap(item, "Small");
		item.findViewById(R.id.btnAddToCard).performClick();
		// Runs what the click posted before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(item.getString(R.string.please_select_attribute), ShadowToast.getTextOfLatestToast());
		assertFalse(item.isFinishing());
	}

	@Test
	public void aGuestAddsTheCountGrowsAndASuggestionOpensItsProduct() throws Exception {
		OrderThisItemActivity item = openItem("Pizza", "Classic Pizzas", "Margherita Pizza");
		// As a guest the add ends by starting the suggestions screen; the returned intent is that
		// start.
		Intent next = addAndWait(item);
		assertEquals("Product added to cart successfully.", ShadowToast.getTextOfLatestToast());
		assertMenuCount("1");

		assertEquals(AlsoPurchased.class.getName(), next.getComponent().getClassName());
		AlsoPurchased suggestions = Robolectric.buildActivity(AlsoPurchased.class, next).setup().get();
		// The suggestions come from the server, so the headings are checked only after a row has
		// appeared.
		Idle.until("the suggestions", () -> seen(suggestions, "Chocolate Brownie") != null);
		assertNotNull(seen(suggestions, "Also Purchased"));
		assertNotNull(seen(suggestions, "Suggested"));
		tap(suggestions, "Chocolate Brownie");
		// Tapping a suggestion starts an item screen; building it from that intent must show the
		// suggested product's own price.
		OrderThisItemActivity brownie = Robolectric.buildActivity(OrderThisItemActivity.class,
				shadowOf(suggestions).getNextStartedActivity()).setup().get();
		Idle.until("the brownie", () -> seen(brownie, "Chocolate Brownie") != null);
		assertNotNull(seen(brownie, "$4.00"));
	}

	@Test
	public void aSuggestionThatCannotLoadSaysSo() throws Exception {
		AlsoPurchased suggestions = Robolectric.buildActivity(AlsoPurchased.class,
				addAndWait(openItem("Pizza", "Classic Pizzas", "Margherita Pizza"))).setup().get();
		Idle.until("the suggestions", () -> seen(suggestions, "Chocolate Brownie") != null);
		tap(suggestions, "Chocolate Brownie");
		Intent brownie = shadowOf(suggestions).getNextStartedActivity();
		// Only the brownie's screen is built inside unreachable(...); the add and the suggestions
		// before it ran normally, so the message must come from loading the suggested product.
		unreachable(() -> {
			Robolectric.buildActivity(OrderThisItemActivity.class, brownie).setup();
			saysServerNotResponding();
		});
	}

	@Test
	public void aSignedInCustomerAddsAnItemWithoutSuggestionsAndTheScreenCloses() throws Exception {
		// Once signed in, cartLines looks the cart up by customer id instead of by session.
		signedIn();
		OrderThisItemActivity item = openItem("Drinks", "Cola");
		click(item, R.id.order_plus_img_button);
		// Cola has no suggestions, so the add closes the screen without starting another and
		// addAndWait returns null.
		assertNull("no suggestions: the screen just closes", addAndWait(item));
		// The badge counts items, not lines: one line of quantity 2 shows 2.
		assertMenuCount("2");
		assertEquals(1, cartLines().length());
	}

	@Test
	public void anItemInTheCartOpensFromTheMenuWithItsChoicesAndUpdateChangesThatLine() throws Exception {
		OrderThisItemActivity first = openItem("Drinks", "Lemonade");
		addAndWait(first);
		OrderThisItemActivity item = openItem("Pizza", "Classic Pizzas", "Margherita Pizza");
		tap(item, "Large");
		addAndWait(item);
		assertMenuCount("2");

		// Opening a product already in the cart shows its cart choices (the Large price) and an
		// Update Cart button.
		OrderThisItemActivity again = screenFrom(menu.get(), "Margherita Pizza");
		Idle.until("the cart's choices", () -> seen(again, "Update Cart") != null);
		assertNotNull(seen(again, "$14.00"));
		tap(again, "Small");
		click(again, R.id.order_plus_img_button);
		again.findViewById(R.id.btnUpdateCart).performClick();
		Idle.until("the update", again::isFinishing);
		// Small (10.00) with quantity 2 replaces the values of the existing line; the line count
		// staying 2 shows no new line was added.
		assertEquals("10.00", lineOf("Margherita Pizza").getString("price"));
		assertEquals("2", lineOf("Margherita Pizza").getString("quantity"));
		assertEquals(2, cartLines().length());
	}

	@Test
	public void aSuggestionAlreadyInTheCartUpdatesItsOwnLine() throws Exception {
		// cart_item_id is static and outlives a single screen, so it is set here before any item
		// screen of this test opens.
		OrderThisItemActivity.cart_item_id = "";
		OrderThisItemActivity brownie = openItem("Desserts", "Chocolate Brownie");
		addAndWait(brownie);
		OrderThisItemActivity item = openItem("Pizza", "Classic Pizzas", "Margherita Pizza");
		AlsoPurchased suggestions = Robolectric.buildActivity(AlsoPurchased.class, addAndWait(item)).setup().get();
		Idle.until("the suggestions", () -> seen(suggestions, "Chocolate Brownie") != null);
		tap(suggestions, "Chocolate Brownie");
		OrderThisItemActivity again = Robolectric.buildActivity(OrderThisItemActivity.class,
				shadowOf(suggestions).getNextStartedActivity()).setup().get();
		// The brownie is already in the cart, so the screen opened from the suggestions offers
		// Update Cart.
		Idle.until("the Update button", () -> seen(again, "Update Cart") != null);
		click(again, R.id.order_plus_img_button);
		click(again, R.id.order_plus_img_button);
		again.findViewById(R.id.btnUpdateCart).performClick();
		Idle.until("the update", again::isFinishing);
		assertEquals(2, cartLines().length());
		// One brownie already in the cart plus two taps gives 3 on its own line, and the cart
		// still holds only its two lines.
		assertEquals("3", lineOf("Chocolate Brownie").getString("quantity"));
	}

	@Test
	public void anItemNotAvailableNowSaysWhenAndOkCloses() {
		OrderThisItemActivity item = openItem("Desserts", "Eggnog Cheesecake");
		item.findViewById(R.id.btnAddToCard).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Outside its hours the item is not added; an alert gives the window instead, and OK
		// finishes the screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This items is available between 2020-12-01 11:00 and 2020-12-31 22:00",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(item.isFinishing());
	}

	@Test
	public void theCartOpensFromTheItemScreenWhichShowsTheCount() throws Exception {
		addAndWait(openItem("Drinks", "Cola"));
		OrderThisItemActivity item = openItem("Drinks", "Lemonade");
		// The item screen's badge shows the one Cola added before it opened.
		assertEquals("1", ((TextView) item.findViewById(R.id.txtCounterValue)).getText().toString());
		item.findViewById(R.id.right_image_button).performClick();
		Intent cart = shadowOf(item).getNextStartedActivity();
		assertEquals(MyCartActivity.class.getName(), cart.getComponent().getClassName());
		// The cart screen must come up from that intent and stay open.
		assertFalse(Robolectric.buildActivity(MyCartActivity.class, cart).setup().get().isFinishing());
	}

	/** Opens the menu of restaurant 1, taps the given rows, the last one a product, and opens the item screen. */
	private OrderThisItemActivity openItem(String... rows) {
		// Restaurant 1's menu; its controller is kept in the field so assertMenuCount can later
		// pause and resume it.
		menu = Robolectric.buildActivity(ChooseMenuActivity.class, menuIntent("1")).setup();
		ChooseMenuActivity list = menu.get();
		Idle.until("the top level", () -> seen(list, "Pizza") != null);
		// Every row but the last is a category, and each level loads after the tap before it, so
		// each row is waited for before it is tapped; with a single argument the loop does
		// nothing.
		for (int i = 0; i < rows.length - 1; i++) {
			String row = rows[i];
			Idle.until(row, () -> seen(list, row) != null);
			tap(list, row);
		}
		return screenFrom(list, rows[rows.length - 1]);
	}

	/** Taps a product on the menu and opens the item screen it starts. */
	private OrderThisItemActivity screenFrom(ChooseMenuActivity list, String product) {
		Idle.until(product, () -> seen(list, product) != null);
		tap(list, product);
		// started(list) is the intent the product tap started; the screen is built from it as the
		// system would.
		ActivityController<OrderThisItemActivity> screen = Robolectric.buildActivity(OrderThisItemActivity.class,
				started(list)).setup();
		// Runs what the new screen posted while being set up before the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		open.put(screen.get(), screen);
		return screen.get();
	}

	/**
	 * Add to Cart, then wait until the screen has closed or moved on, and let the system destroy it.
	 * Returns the screen it started (the suggestions), or null.
	 */
	private Intent addAndWait(OrderThisItemActivity item) {
		item.findViewById(R.id.btnAddToCard).performClick();
		// Add to Cart finishes the screen both when it starts the suggestions and when it only
		// closes, so isFinishing marks the end in both cases.
		Idle.until("the item added", item::isFinishing);
		if (open.containsKey(item)) {
			// Only screens built by screenFrom are in the map; screens built from a suggestion's
			// intent are left as they are.
			open.remove(item).pause().stop().destroy();
		}
		Intent next = shadowOf(item).getNextStartedActivity();
		// A second started activity would mean the add opened more than one screen.
		assertNull(shadowOf(item).getNextStartedActivity());
		return next;
	}

	/** The menu's cart badge once the menu is back in front. */
	private void assertMenuCount(String expected) {
		// Pausing and resuming brings the menu back to the front; the badge text then arrives
		// later, hence the wait on its exact value.
		menu.pause().resume();
		TextView count = menu.get().findViewById(R.id.cart_count_txt);
		Idle.until("the count " + expected, () -> expected.contentEquals(count.getText()));
	}

	/** The cart as the server keeps it for this install's guest session or customer. */
	static JSONArray cartLines() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CommonUtils prefs = new CommonUtils(app);
		String customer = SharedPreferencesHandler.getStringValues(app, "customers_id");
		// A stored customers_id selects the customer's cart; without one the guest's session id
		// and session token select it.
		String who = customer != null ? "customer_id=" + customer
				: "sessId=" + prefs.get_shared_preferences(app, MyConstants.SessionId) + "&sessiontoken="
						+ prefs.get_shared_preferences(app, MyConstants.Sessiontoken);
		// Asks the server directly, so the check does not depend on the screens under test.
		JSONObject data = new JSONObject(HttpsPost.getResponse(MyConstants.RESTORE_CART_ITEMS + who, app))
				.getJSONObject("data");
		// A missing or non-array cart_products reads as an empty array, so an empty cart gives
		// length() 0.
		return data.optJSONArray("cart_products") == null ? new JSONArray() : data.getJSONArray("cart_products");
	}

	/**
	 * First cart line whose item name equals name, or null when none does; callers then fail on
	 * the null.
	 */
	private static JSONObject lineOf(String name) throws Exception {
		JSONArray lines = cartLines();
		for (int i = 0; i < lines.length(); i++) {
			if (lines.getJSONObject(i).getString("item").equals(name)) {
				return lines.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Attribute of a cart line with the given value name; unlike lineOf it fails the test at once
	 * when there is none.
	 */
	private static JSONObject attribute(JSONObject line, String value) throws Exception {
		JSONArray attributes = line.getJSONArray("attributes");
		for (int i = 0; i < attributes.length(); i++) {
			if (attributes.getJSONObject(i).getString("value_name").equals(value)) {
				return attributes.getJSONObject(i);
			}
		}
		throw new AssertionError("no " + value + " in " + line);
	}
}

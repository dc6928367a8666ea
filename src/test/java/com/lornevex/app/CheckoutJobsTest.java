/*
 * Walks the checkout path from the cart screen. The checkout bar asks a guest to sign in, or lets
 * a signed-in user choose pickup or delivery; a Pay with dialog then offers cash or credit card.
 * The tests follow these branches as far as the order-placed dialog, a declined charge, a saved
 * card or the privacy page. They build on CartJobsTest's static steps for opening the restaurant,
 * adding lines and opening the cart, and they check results both on screen and by querying the
 * server directly. The card tests set MyCartActivity.SECRET_KEY through cardKey and the @After
 * method resets it, while the approved-card test switches the server's billing to approve and back
 * inside a finally block.
 */
package com.lornevex.app;

import static com.lornevex.Steps.click;
import static com.lornevex.Steps.fill;
import static com.lornevex.Steps.register;
import static com.lornevex.Steps.signedIn;
import static com.lornevex.Steps.text;
import static com.lornevex.Steps.unique;
import static com.lornevex.app.CartJobsTest.addToCart;
import static com.lornevex.app.CartJobsTest.app;
import static com.lornevex.app.CartJobsTest.confirm;
import static com.lornevex.app.CartJobsTest.latestAlert;
import static com.lornevex.app.CartJobsTest.openCart;
import static com.lornevex.app.CartJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnodor.HttpsPost;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.lornevex.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Checking out: the guest's sign-in, pickup or delivery, cash, the card and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

	/**
	 * Uses the same setup as the cart tests, so each test starts at restaurant 1 with a guest
	 * session.
	 */
	@Before
	public void openTheRestaurant() {
		CartJobsTest.openRestaurant();
	}

	/** The card data's key is a deployment's secret: the source leaves MyCartActivity.SECRET_KEY empty, and
	 * with it empty new cards are not encrypted and saved cards cannot be shown. The card tests set one. */
	static void cardKey() {
		MyCartActivity.SECRET_KEY = "key-for-tests";
	}

	/**
	 * Runs after every test, including those that never set a key, so a key cannot carry over to
	 * the next test through the static field.
	 */
	@After
	public void noCardKey() {
		MyCartActivity.SECRET_KEY = "";
	}

	/**
	 * After sign-in, the guest's line is expected in the signed-in user's cart with its quantity
	 * of 2.
	 */
	@Test
	public void guestCheckingOutSignsInAndGetsTheCartBack() throws Exception {
		String email = unique("guest");
		register(email);
		addToCart("201", "", "2");
		ActivityController<MyCartActivity> controller = openCart();
		MyCartActivity cart = controller.get();

		// layout_bottom is the checkout bar; for a guest it shows a login prompt instead of the
		// pickup or delivery choice.
		click(cart.findViewById(R.id.layout_bottom));
		assertEquals(app.getString(R.string.please_login_first), shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());
		Intent signInIntent = shadowOf(cart).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), signInIntent.getComponent().getClassName());
		assertTrue(signInIntent.getBooleanExtra("comeBackAndMakePayment", false));

		// The cart is paused while sign-in runs, so resuming it reloads the cart for the customer
		// who is now signed in.
		controller.pause();
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
		((EditText) signIn.findViewById(R.id.emaillabelet)).setText(email);
		((EditText) signIn.findViewById(R.id.passwordlabelet)).setText("secret1");
		click(signIn.findViewById(R.id.signinbtn));
		Idle.until("the sign-in", signIn::isFinishing);

		// Keeps the list object the guest's cart was loaded into. The reload assigns a new list,
		// so the wait compares references rather than contents.
		List<?> guestsCart = MyCartActivity.cartItems;
		controller.resume();
		Idle.until("the cart again", () -> MyCartActivity.cartItems != guestsCart);
		assertEquals("Cola", text(row(cart, 0), R.id.item_name));
		assertEquals("Q: 2", text(row(cart, 0), R.id.quantity));
		click(cart.findViewById(R.id.layout_bottom));
		// Once the user is signed in, the same bar opens the dialog with the pickup option.
		assertNotNull(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pickup));
	}

	/**
	 * Worked numbers: two colas come to 3.00 + 0.15 = 3.15, below the 15.00 delivery minimum.
	 * Adding a Margherita with option 13 at 14.00 + 1.12 brings the total to 17.00 + 1.27 = 18.27,
	 * and the 3.50 delivery charge makes 21.77.
	 */
	@Test
	public void deliveryNeedsTheMinimumAndConfirmsItsChargeBeforeThePaymentMethods() throws Exception {
		signedIn();
		addToCart("201", "", "2"); // 3.00 and 0.15 tax
		ActivityController<MyCartActivity> controller = openCart();
		MyCartActivity cart = controller.get();

		click(cart.findViewById(R.id.layout_bottom));
		click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.delivery));
		assertEquals("Minimum order amount for delivery is $ 15.00", shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());

		addToCart("101", "id[1][]=13&", "1"); // 14.00 and 1.12 tax
		// The line was added on the server, outside the open cart screen, so a pause and resume
		// makes the cart reload.
		controller.pause().resume();
		Idle.until("the bigger cart", () -> text(cart, R.id.grandTotal).equals("$ 18.27"));
		click(cart.findViewById(R.id.layout_bottom));
		click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.delivery));
		assertEquals("Delivery $ 3.50\nTotal Amount: $ 21.77", shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());
		// The payment dialog lists exactly these two methods, in this order.
		assertEquals(Arrays.asList("Credit card", "cash"), paymentMethods());
	}

	/**
	 * The order total of $3.15 is the 3.00 for two colas plus 0.15 tax.
	 */
	@Test
	public void cashForPickupPlacesTheOrder() throws Exception {
		String customer = signedIn();
		addToCart("201", "", "2");
		MyCartActivity cart = openCart().get();

		click(cart.findViewById(R.id.layout_bottom));
		click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pickup));
		payWith("cash");
		orderPlaced(cart);

		// Placing the order empties the cart; the wait also guards against the static list being
		// null while it reloads.
		Idle.until("the emptied cart", () -> MyCartActivity.cartItems != null && MyCartActivity.cartItems.isEmpty());
		assertEquals("$ 0.00", text(cart, R.id.grandTotal));
		JSONObject order = lastOrder(customer);
		assertEquals("Cola", order.getJSONArray("order_items").getJSONObject(0).getString("item_name"));
		assertEquals("$3.15", order.getString("order_total"));
	}

	@Test
	public void cashForDeliveryTakesAShippingAddressInTheDeliveryArea() throws Exception {
		String customer = signedIn();
		addToCart("201", "", "2");
		addToCart("101", "id[1][]=13&", "1");
		MyCartActivity cart = openCart().get();

		click(cart.findViewById(R.id.layout_bottom));
		click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.delivery));
		// Confirms the delivery charge alert, which opens the Pay with dialog.
		confirm(latestAlert());
		payWith("cash");
		// Cash for delivery reuses the billing address form, with its title set to the shipping
		// address.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.billingAddressLayout).getVisibility());
		assertEquals(app.getString(R.string.shipping_address), text(cart, R.id.billingAddress));
		fill(cart, R.id.streetAddress, "5 Elm Street");
		fill(cart, R.id.city, "Springfield");
		fill(cart, R.id.state, "IL");
		fill(cart, R.id.postalCode, "99999");
		// The zip 99999 is rejected as outside the delivery area and 62702 is accepted; the
		// recorded total includes the delivery charge.
		click(cart.findViewById(R.id.check_out_layout));
		assertEquals("We don't deliver in this region. Please enter correct zip.", shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());

		fill(cart, R.id.postalCode, "62702");
		click(cart.findViewById(R.id.check_out_layout));
		orderPlaced(cart);
		assertEquals("$21.77", lastOrder(customer).getString("order_total")); // with the 3.50 delivery charge
	}

	/**
	 * Pays by card for delivery with two addresses in the book; because billing is not set to
	 * approve, the charge is declined.
	 */
	@Test
	public void cardPaymentTakesTheCardAndTheAddressesAndShowsTheBillingAnswer() throws Exception {
		cardKey();
		String customer = signedIn();
		addAddress(customer, "1 Main Street", "62701");
		addAddress(customer, "2 Oak Avenue", "62702");
		addToCart("201", "", "2");
		addToCart("101", "id[1][]=13&", "1");
		MyCartActivity cart = openCart().get();
		click(cart.findViewById(R.id.layout_bottom));
		click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.delivery));
		confirm(latestAlert());
		openCardForm(cart);

		// The card number comes back masked to its last four digits, and the expiry shows as
		// month/year.
		assertEquals("************1111", text(cart, R.id.p_credit_card_number));
		assertEquals("12/2030", text(cart, R.id.p_expiration_date));
		assertEquals("123", text(cart, R.id.p_credit_card_validation_number));
		fill(cart, R.id.p_name_on_card, "Pat Lee");
		// Moving on from the card form fills the billing address, first name included, from the
		// first address book entry.
		click(cart.findViewById(R.id.p_make_payment_layout));
		Idle.until("the billing address from the address book", () -> text(cart, R.id.streetAddress).equals("1 Main Street"));
		assertEquals("Pat", text(cart, R.id.firstname));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.billingAddressSameAsShipping).getVisibility());

		click(cart.findViewById(R.id.changeAddress));
		// The address book lists each entry as street, city, state and zip joined by " , ".
		pickAddress(cart, 1, "2 Oak Avenue , Springfield , IL , 62702");
		assertEquals("2 Oak Avenue", text(cart, R.id.streetAddress));
		// Switching the toggle reveals a separate shipping form with its own Change link.
		click(cart.findViewById(R.id.toggleButton10)); // shipping is not the billing address
		assertEquals(View.VISIBLE, cart.findViewById(R.id.shipping_layout).getVisibility());
		click(cart.findViewById(R.id.s_changeAddress));
		pickAddress(cart, 0, "1 Main Street , Springfield , IL , 62701");
		assertEquals("1 Main Street", text(cart, R.id.s_streetAddress));
		assertEquals("62701", text(cart, R.id.s_postalCode));
		// The delivery zip check is applied to the shipping zip, not the billing one.
		fill(cart, R.id.s_postalCode, "99999"); // the order goes to the shipping address
		click(cart.findViewById(R.id.check_out_layout));
		assertEquals("We don't deliver in this region. Please enter correct zip.", shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());
		fill(cart, R.id.s_postalCode, "62701");

		click(cart.findViewById(R.id.check_out_layout));
		// A ProgressDialog is itself an AlertDialog, so the wait skips the progress spinner and
		// stops at the alert that carries the answer.
		Idle.until("the billing answer", () -> !(latestAlert() instanceof ProgressDialog) && latestAlert().isShowing());
		assertEquals("Your card was declined.", shadowOf(latestAlert()).getMessage());
	}

	@Test
	public void approvedCardIsSavedWithTheUpdatedAddressThenListedChosenAndDeleted() throws Exception {
		cardKey();
		String customer = signedIn();
		addAddress(customer, "1 Main Street", "62701");
		addToCart("201", "", "2");
		MyCartActivity cart = openCart().get();
		click(cart.findViewById(R.id.layout_bottom));
		click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pickup));
		openCardForm(cart);
		fill(cart, R.id.p_name_on_card, "Pat Lee");
		// Ticks the save-card option, so the approved charge stores the card with the server.
		click(cart.findViewById(R.id.p_saveCardDetails));
		// Billing is switched to approve just around the payment, and the finally block switches
		// it back even if an assertion fails, so later tests see declines again.
		billing("1");
		try {
			click(cart.findViewById(R.id.p_make_payment_layout));
			Idle.until("the billing address", () -> text(cart, R.id.streetAddress).equals("1 Main Street"));
			fill(cart, R.id.streetAddress, "9 Pine Road");
			// updateAddress writes the edited street back into the existing address book entry;
			// the server check below finds one entry with the new street.
			click(cart.findViewById(R.id.updateAddress));
			click(cart.findViewById(R.id.check_out_layout));
			orderPlaced(cart);
		} finally {
			billing("0");
		}
		JSONArray book = new JSONObject(HttpsPost.getResponse(MyConstants.GET_ADDRESS_LIST + "customers_id=" + customer,
				app)).getJSONArray("data");
		assertEquals(1, book.length());
		assertEquals("9 Pine Road", book.getJSONObject(0).getString("street"));

		addToCart("201", "", "1");
		MyCartActivity again = openCart().get();
		click(again.findViewById(R.id.layout_bottom));
		click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pickup));
		payWith("Credit card");
		ListView cards = again.findViewById(R.id.p_cc_listview_);
		// The test waits until the saved-cards adapter reports two entries before it reads row 0.
		Idle.until("the saved cards", () -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
		shadowOf(cards).populateItems();
		View card = cards.getChildAt(0);
		assertEquals("Pat Lee", text(card, R.id.name));
		assertEquals("************1111", text(card, R.id.cc_number));
		assertEquals("12/2030", text(card, R.id.date));
		// Choosing a saved card fills the payment form with its name, masked number and expiry.
		click(card.findViewById(R.id.wrapper_layout));
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_payment_information).getVisibility());
		assertEquals("Pat Lee", text(again, R.id.p_name_on_card));
		assertEquals("************1111", text(again, R.id.p_credit_card_number));
		assertEquals("12/2030", text(again, R.id.p_expiration_date));

		// p_changeCard reloads the list with a new adapter, hence the wait on adapter identity.
		ListAdapter shown = cards.getAdapter();
		click(again.findViewById(R.id.p_changeCard));
		Idle.until("the saved cards again", () -> cards.getAdapter() != shown);
		shadowOf(cards).populateItems();
		click(cards.getChildAt(0).findViewById(R.id.p_trash));
		assertEquals("Are you sure you want to delete this card information?", shadowOf(latestAlert()).getMessage());
		confirm(latestAlert());
		// After the deletion, card.io opens without a camera, and the server query shows no card
		// left for this customer at location 1.
		assertTrue(waitForCardIo(again).intent.getBooleanExtra("io.card.payment.noCamera", false));
		assertEquals(0, new JSONObject(HttpsPost.getResponse(MyConstants.ORDER_CC_INFO + "customers_id=" + customer
				+ "&pos_location_id=1", app)).getJSONObject("data").getJSONArray("ccinfo").length());
	}

	@Test
	public void privacyPolicyOpensInTheWebView() throws Exception {
		signedIn();
		addToCart("201", "", "1");
		MyCartActivity cart = openCart().get();
		click(cart.findViewById(R.id.layout_bottom));
		click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pickup));
		openCardForm(cart);

		// p_guidelines opens WebViewActivity, which titles the page and loads
		// MyConstants.PRIVACY_URL.
		click(cart.findViewById(R.id.p_guidelines));
		Intent page = shadowOf(cart).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("Privacy Policy", text(web, R.id.titletopbar));
		assertEquals(MyConstants.PRIVACY_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	// ---- shared steps ----

	/** "Credit card"; with no saved card the app opens card.io without camera, where the user types the card
	 * (the stand-in has no camera and no keyboard, so its answer is given here). */
	static void openCardForm(MyCartActivity cart) {
		payWith("Credit card");
		ShadowActivity.IntentForResult scan = waitForCardIo(cart);
		assertTrue(scan.intent.getBooleanExtra("io.card.payment.noCamera", false));
		// The result copies card.io's answer: number 4111 1111 1111 1111, expiry 12/2030 and CVV
		// 123, which the form later shows masked as ************1111.
		Intent typed = new Intent().putExtra("io.card.payment.scanResult",
				new CreditCard("4111 1111 1111 1111", 12, 2030, "123", null, null));
		// receiveResult delivers the answer to the cart's onActivityResult for the intent it
		// started, and idling the looper lets the form update.
		shadowOf(cart).receiveResult(scan.intent, Activity.RESULT_OK, typed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_payment_information).getVisibility());
	}

	static ShadowActivity.IntentForResult waitForCardIo(MyCartActivity cart) {
		// A one-element array lets the lambda keep the intent it polled. Each poll removes the
		// next started-for-result intent, so the first one found must be card.io or the assertion
		// fails.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		Idle.until("card.io", () -> (started[0] = shadowOf(cart).getNextStartedActivityForResult()) != null);
		assertEquals(CardIOActivity.class.getName(), started[0].intent.getComponent().getClassName());
		return started[0];
	}

	/** Picks an entry of the address book the "Change" link shows. */
	static void pickAddress(MyCartActivity cart, int position, String shown) {
		ListView book = cart.findViewById(R.id.address_cc_listview);
		Idle.until("the address book", () -> book.getVisibility() == View.VISIBLE && book.getAdapter() != null);
		shadowOf(book).populateItems();
		assertEquals(shown, text(book.getChildAt(position), R.id.address));
		// Clicks the row at the same position and id as the list's listener expects; choosing an
		// entry hides the book again.
		book.performItemClick(book.getChildAt(position), position, position);
		assertEquals(View.GONE, book.getVisibility());
	}

	static void addAddress(String customer, String street, String zip) throws Exception {
		// Adds an address through the server's edit-address endpoint; only spaces in the street
		// are URL-encoded, and the reply is ignored.
		HttpsPost.getResponse(MyConstants.EDIT_ADDRESS + "customer_id=" + customer + "&fname=Pat&lname=Lee&street_address="
				+ street.replace(" ", "%20") + "&city=Springfield&state=IL&zip=" + zip + "&address_id=", app);
	}

	/** The server's billing stand-in: "1" approves card charges, "0" declines them again. */
	static void billing(String approve) {
		HttpsPost.getResponse(MyConstants.URL + "test_billing.php?approve=" + approve, app);
	}

	/** The payment methods the "Pay with" dialog lists. */
	static List<String> paymentMethods() {
		// The dialog and its list can exist before the dialog shows, so the wait checks all three
		// conditions.
		Idle.until("the payment methods", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.appointment_type_list) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		ListView methods = ShadowDialog.getLatestDialog().findViewById(R.id.appointment_type_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < methods.getAdapter().getCount(); i++) {
			// Each method name is the adapter item's string form.
			names.add(String.valueOf(methods.getAdapter().getItem(i)));
		}
		return names;
	}

	/** Taps a payment method in the "Pay with" dialog. */
	static void payWith(String method) {
		// The position follows the dialog's own order, as paymentMethods returns it.
		int position = paymentMethods().indexOf(method);
		ListView methods = ShadowDialog.getLatestDialog().findViewById(R.id.appointment_type_list);
		shadowOf(methods).populateItems();
		methods.performItemClick(methods.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the "order placed" dialog and takes its OK to the main menu. */
	static void orderPlaced(MyCartActivity cart) {
		// Waits for a showing dialog that has an ok button, which sets the order dialog apart from
		// earlier ones.
		Idle.until("the order", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		Dialog placed = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.order_places_successfully),
				((TextView) placed.findViewById(R.id.text)).getText().toString());
		// OK leads back to the main menu and finishes the cart.
		click(placed.findViewById(R.id.ok));
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(cart.isFinishing());
	}

	/** The customer's latest order, as the past orders screen fetches it. */
	static JSONObject lastOrder(String customer) throws Exception {
		// Fetches the customer's past orders and takes the first entry of data, which these tests
		// treat as the newest order.
		JSONArray orders = new JSONObject(new WebService(app).getPastProductDetails(customer)).getJSONArray("data");
		return orders.getJSONObject(0);
	}
}

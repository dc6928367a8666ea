/*
 * Runs the account screens under Robolectric against the server at MyConstants.URL. Each test
 * registers a fresh customer with direct server calls and signs in through SignInActivity. It then
 * opens AddressSignInActivity or MyAddressesActivity the way the app does and drives them by
 * clicks. Results are checked in views, toasts, alerts, started intents, stored preferences and
 * the offline store. Replies arrive on background threads, so Idle.until runs the main looper
 * until the expected state shows.
 */
package com.lornevex.app;

import static com.lornevex.Steps.enc;
import static com.lornevex.Steps.fill;
import static com.lornevex.Steps.register;
import static com.lornevex.Steps.server;
import static com.lornevex.Steps.text;
import static com.lornevex.Steps.unique;
import static com.lornevex.app.SignInJobsTest.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.SharedPreferencesHandler;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.sqllite.DatabaseHandler;
import com.sqllite.UrlWithJsonData;
import com.utils.CommonUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** My account (show, edit, terms, log out, re-sync) and the address book, for a customer signed in through the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The application context, whose preferences and database the screens read as well.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void myAccountShowsTheCustomerAndSavesEdits() throws Exception {
		// A street is given, so the customer starts with an address.
		String id = signedInCustomer("Nora", "Quinn", "2175550110", "1 Elm St", "Springfield");
		AddressSignInActivity account = myAccount();
		assertEquals("Nora", text(account, R.id.titletopbar));
		assertEquals("Quinn", text(account, R.id.lnamelabelet));
		assertEquals("2175550110", text(account, R.id.phonelabelet));
		assertEquals("1 Elm St", text(account, R.id.streetlblet));

		// Five digits are rejected on the screen, so idling is enough to show the alert.
		fill(account, R.id.phonelabelet, "12345");
		account.findViewById(R.id.update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please fill a valid Phone no", alertText());

		String email = unique("nora.q");
		fill(account, R.id.fnamelabelet, "Nora Jo");
		fill(account, R.id.emaillabelet, email);
		fill(account, R.id.phonelabelet, "2175559999");
		account.findViewById(R.id.update).performClick();
		// The update goes through the server, so the test waits until the screen has started its
		// next activity.
		Idle.until("the main menu", () -> shadowOf(account).peekNextStartedActivity() != null);
		assertEquals("Success.", ShadowToast.getTextOfLatestToast());
		assertEquals(MainMenuActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

		// A freshly built screen must show the edited values.
		AddressSignInActivity again = myAccount();
		assertEquals("Nora Jo", text(again, R.id.fnamelabelet));
		assertEquals(email, text(again, R.id.emaillabelet));
		assertEquals("2175559999", text(again, R.id.phonelabelet));
		// Changing the email leaves the stored customer id unchanged.
		assertEquals(id, SharedPreferencesHandler.getStringValues(context, "customers_id"));
	}

	@Test
	public void termsOfServiceOpensThePrivacyPageInTheWebView() throws Exception {
		signedInCustomer("Omar", "Rudd", "2175550111", null, null);
		AddressSignInActivity account = myAccount();
		account.findViewById(R.id.termofserviceBtn).performClick();
		// The terms button starts its activity right away, so no idling is needed here.
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MyConstants.PRIVACY_URL, next.getStringExtra("url"));
		assertEquals("Terms Of Service", next.getStringExtra("title"));
	}

	@Test
	public void logOutForgetsTheCustomerSoPastOrdersAsksToSignIn() throws Exception {
		signedInCustomer("Pia", "Stone", "2175550112", null, null);
		AddressSignInActivity account = myAccount();
		account.findViewById(R.id.logoutbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alertText().startsWith("Are you sure you want to Logout?"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(account.isFinishing());
		// Logging out leaves an empty string as the stored id.
		assertEquals("", SharedPreferencesHandler.getStringValues(context, "customers_id"));
		Intent toMenu = shadowOf(account).getNextStartedActivity();
		// The main menu is built from the intent that logout started.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
		menu.findViewById(R.id.pastorderbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("First login please.", ShadowToast.getTextOfLatestToast());
		// Every intent the menu started is drained, and none may open past orders.
		for (Intent started; (started = shadowOf(menu).getNextStartedActivity()) != null; ) {
			assertFalse(started.getComponent() != null
					&& ViewPastOrderActivity.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	@Test
	public void cloudIconResyncsTheOfflineStore() throws Exception {
		signedInCustomer("Quin", "Tate", "2175550113", null, null);
		DatabaseHandler db = new DatabaseHandler(context);
		// A row stored before the sync, to show that the sync does not keep it.
		db.addUrlData(new UrlWithJsonData("https://stale.example/old.php", "{}"));
		// The URLs the sync is expected to store, taken from the server.
		JSONArray urls = server("get_sync_urls.php").getJSONObject("data").getJSONArray("urls");

		AddressSignInActivity account = myAccount();
		account.findViewById(R.id.right_image_button).performClick();
		// Moving the main looper's clock on 1000 ms lets delayed posts from the click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Idle.until("every list in the offline store", () -> {
			for (int i = 0; i < urls.length(); i++) {
				// An id of -1 means no row is stored for that URL.
				if (db.getUrlData(urls.optString(i)).getID() == -1) {
					return false;
				}
			}
			// Two fixed lists are stored as well as the server's URLs.
			return db.getUrlData(MyConstants.URL + "get_locations.php").getID() != -1
					&& db.getUrlData(MyConstants.URL + "get_content.php?content_key=about").getID() != -1;
		});
		// After the re-sync no row is left for the URL stored before it.
		assertEquals(-1, db.getUrlData("https://stale.example/old.php").getID());
		assertEquals("no", new CommonUtils(context).get_shared_preferences(context, "firstUse"));
	}

	@Test
	public void addressBookListsTheAddressesAndSavesAnEdit() throws Exception {
		String id = signedInCustomer("Rosa", "Ueda", "2175550114", "9 Oak Ave", "Peoria");
		// A second address is added at the server, so the book lists two rows in that order.
		addAddress(id, "Rosa", "Ueda", "12 Pine Rd", "Decatur");
		MyAddressesActivity book = addressBook();
		ListView list = book.findViewById(R.id.address_cc_listview);
		// Each row reads "Address : street , city , state , zip".
		assertEquals("Address : 9 Oak Ave , Peoria , IL , 62701", rowText(list, 0));
		assertEquals("Address : 12 Pine Rd , Decatur , IL , 62701", rowText(list, 1));

		// Editing a row opens the form filled with that row's values.
		row(list, 1).findViewById(R.id.edit_address).performClick();
		assertEquals(View.VISIBLE, book.findViewById(R.id.address_layout).getVisibility());
		assertEquals("12 Pine Rd", text(book, R.id.streetAddress));
		fill(book, R.id.streetAddress, "14 Pine Rd");
		book.findViewById(R.id.update_layout).performClick();
		Idle.until("the edited address", () -> "Address : 14 Pine Rd , Decatur , IL , 62701".equals(rowText(list, 1)));
		assertEquals(View.GONE, book.findViewById(R.id.address_layout).getVisibility());
		assertEquals(2, list.getAdapter().getCount());

		// A street with "&" and a non-ASCII letter reaches the server whole.
		row(list, 1).findViewById(R.id.edit_address).performClick();
		fill(book, R.id.streetAddress, "2 Caf\u00e9 & Bar Rd");
		book.findViewById(R.id.update_layout).performClick();
		Idle.until("the second edit", () -> "Address : 2 Caf\u00e9 & Bar Rd , Decatur , IL , 62701".equals(rowText(list, 1)));
	}

	@Test
	public void addressBookDeletesAnAddressAfterConfirmation() throws Exception {
		String id = signedInCustomer("Sven", "Voss", "2175550115", "3 Birch Ln", "Urbana");
		addAddress(id, "Sven", "Voss", "5 Cedar Ct", "Normal");
		MyAddressesActivity book = addressBook();
		ListView list = book.findViewById(R.id.address_cc_listview);

		row(list, 0).findViewById(R.id.delete_address).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Are you sure to delete this address?", alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmed delete goes through the server, so the test waits for the list to shrink.
		Idle.until("the shorter list", () -> list.getAdapter().getCount() == 1);
		assertEquals("Address : 5 Cedar Ct , Normal , IL , 62701", rowText(list, 0));
	}

	/**
	 * Registers a customer (with a first address when street is given) straight at the server, then signs
	 * in through the sign-in screen as a user does. Returns the customer id.
	 */
	private String signedInCustomer(String first, String last, String phone, String street, String city) throws Exception {
		// A unique email lets each run register again on the shared server.
		String email = unique(first.toLowerCase());
		String id = register(email, first, last, phone, "secret1").getString("customers_id");
		if (street != null) {
			addAddress(id, first, last, street, city);
		}
		// Signing in through the real screen stores the ids the way the app does.
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		SignInJobsTest.signIn(signIn, email, "secret1");
		assertEquals(id, SharedPreferencesHandler.getStringValues(context, "customers_id"));
		return id;
	}

	/** Test setup only: the app has no "add address" job of its own here. */
	private static void addAddress(String id, String first, String last, String street, String city) throws Exception {
		server("manage_address_book.php?customer_id=" + id + "&fname=" + first + "&lname=" + last + "&street_address="
				+ enc(street) + "&city=" + city + "&state=IL&zip=62701&address_id=");
	}

	/** My account as the main menu opens it. */
	private AddressSignInActivity myAccount() {
		// An explicit intent with no extras.
		return Robolectric.buildActivity(AddressSignInActivity.class,
				new Intent(context, AddressSignInActivity.class)).setup().get();
	}

	/** The address book as My account opens it, once its list has loaded. */
	private MyAddressesActivity addressBook() {
		AddressSignInActivity account = myAccount();
		account.findViewById(R.id.addresslbl).performClick();
		// This call consumes the intent, so the address book is built from it directly.
		Intent toBook = shadowOf(account).getNextStartedActivity();
		assertEquals(MyAddressesActivity.class.getName(), toBook.getComponent().getClassName());
		MyAddressesActivity book = Robolectric.buildActivity(MyAddressesActivity.class, toBook).setup().get();
		ListView list = book.findViewById(R.id.address_cc_listview);
		// Waits until the adapter has rows. This needs at least one address, so each caller adds
		// one first.
		Idle.until("the address list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The load must not have raised an alert.
		assertFalse(alertText() != null);
		return book;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row. Clicks on it reach the adapter's
		// own listeners, not a row that is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.address)).getText().toString();
	}
}

/*
 * Drives the past-orders screens end to end under Robolectric against the live server. Each test
 * registers and signs in a fresh customer through the sign-in screen. It then places orders
 * straight through the web service and the order URL, and opens the past-orders list from the main
 * menu. The helpers are used in order: signedInMenu, then addToCart and placeOrder, then
 * openPastOrders. Rows can only be looked up after layout has run, and nextStarted catches each
 * screen hand-over so it can be rebuilt as a new activity.
 */
package com.lornevex.app;

import static com.lornevex.Steps.register;
import static com.lornevex.Steps.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evnodor.HttpsPost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.CartItemModel;
import com.lornevex.model.LocationModel;
import com.lornevex.webservice.WebService;
import com.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The past-order jobs: list the customer's orders and open one, re-order one into the cart, route to its restaurant. */
@RunWith(RobolectricTestRunner.class)
public class PastOrdersJobsTest {

	/**
	 * Shared application context, used by the helpers for web-service calls and for reading the
	 * stored customer id.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void pastOrdersListEachOrderAndOpenOneToItsItems() {
		MainMenuActivity menu = signedInMenu();
		addToCart("101", "id[1][]=12&id[2][]=21", "2");
		addToCart("202", "", "1");
		// The first order gets two items and the second gets one; the returned order numbers are
		// what the list must show, newest first.
		String first = placeOrder("1");
		addToCart("301", "", "2");
		String second = placeOrder("1");

		ViewPastOrderActivity past = openPastOrders(menu);
		ExpandableListView list = past.findViewById(R.id.expandable_listView_for_past_order);
		// The customer is new, so the list holds exactly one group for each of the two orders
		// placed above.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		String orders = screen(past);
		// Rows run newest first, so the second order's heading (number, total, age, status) must
		// come before the first's. The age may read either way because a minute boundary can pass
		// before the screen loads.
		assertTrue(orders, orders.matches("(?s).*Order No. " + second
				+ "\n\\$6\\.48\n\\((Just now|1 minute ago)\\)\nPending\n.*Order No. " + first + "\n.*"));

		// Opening the older order (second row) shows each item with quantity, price+tax and options.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// Expanding a group adds child rows, and they only get views and texts after another
		// measure and layout pass.
		layout(past);
		String opened = screen(past);
		assertTrue(opened, opened.contains("Margherita Pizza\n2\n$13.00+1.04\nSize(Medium)\nExtra Toppings(Mushrooms)\n"
				+ "Lemonade\n1\n$2.25+0.11\n"));
		// Opening the newest one closes the other.
		list.performItemClick(list.getChildAt(0), 0, 0);
		layout(past);
		opened = screen(past);
		assertTrue(opened, opened.contains("Chocolate Brownie\n2\n$3.00+0.24\n") && !opened.contains("Lemonade"));
	}

	@Test
	public void reorderEmptiesTheCartCopiesTheOrderAndOpensTheCart() {
		MainMenuActivity menu = signedInMenu();
		addToCart("101", "id[1][]=13", "2");
		// The order is placed at location 2. The item added afterwards stays in the cart so the
		// test can see reorder empty it first.
		placeOrder("2");
		addToCart("201", "", "1");

		ViewPastOrderActivity past = openPastOrders(menu);
		reorderButton(past).performClick();
		// Runs the click handler's queued work so the confirmation dialog exists before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to reorder?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent cart = nextStarted(past, MyCartActivity.class);
		// Reordering switches the chosen restaurant to the order's location, 2 here, through this
		// static field.
		assertEquals("2", ChooseMenuActivity.locationId);
		// Clearing the static list first means the wait below passes only once the new cart screen
		// has loaded its own items, not on a list left over from earlier.
		MyCartActivity.cartItems = null;
		Robolectric.buildActivity(MyCartActivity.class, cart).setup();
		Idle.until("the cart's items", () -> MyCartActivity.cartItems != null);
		// One line, not two: item 201 from before was dropped, and only the ordered pizza was
		// copied, with its quantity 2.
		assertEquals(1, MyCartActivity.cartItems.size());
		CartItemModel line = MyCartActivity.cartItems.get(0);
		assertEquals("Margherita Pizza", line.getItem());
		assertEquals("2", line.getQuantity());
	}

	@Test
	public void reorderOfAnOrderWhoseRestaurantIsNotListedSaysSo() {
		MainMenuActivity menu = signedInMenu();
		addToCart("201", "", "1");
		placeOrder("3");
		// The location list is static and shared by every test in the run. A copy without location
		// 3 is swapped in here, and the original is put back in finally.
		ArrayList<LocationModel> listed = MainMenuActivity.mLocationList;
		MainMenuActivity.mLocationList = new ArrayList<>(listed);
		MainMenuActivity.mLocationList.removeIf(l -> l.getLocationId().equals("3"));
		try {
			ViewPastOrderActivity past = openPastOrders(menu);
			reorderButton(past).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Selected location not available right now. Please select some other location.",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The refusal starts no screen, so no cart is opened.
			assertEquals(null, shadowOf(past).getNextStartedActivity());
		} finally {
			MainMenuActivity.mLocationList = listed;
		}
	}

	@Test
	public void mapIconOpensTheRouteToTheOrdersRestaurant() {
		MainMenuActivity menu = signedInMenu();
		addToCart("201", "", "1");
		placeOrder("2");

		ViewPastOrderActivity past = openPastOrders(menu);
		ExpandableListView list = past.findViewById(R.id.expandable_listView_for_past_order);
		// Row 0 is the only order. The map icon inside that row is clicked, not the map fragment
		// on the route screen.
		list.getChildAt(0).findViewById(R.id.map).performClick();
		Intent route = nextStarted(past, MapRouteActivity.class);
		assertEquals("2", route.getStringExtra("location_id"));

		MapRouteActivity map = Robolectric.buildActivity(MapRouteActivity.class, route).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(map), screen(map).contains("Brick Oven Riverside"));
		AtomicReference<GoogleMap> shown = new AtomicReference<>();
		((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(shown::set);
		shadowOf(Looper.getMainLooper()).idle();
		LatLng pin = shown.get().getMarkers().get(0).getPosition();
		// The pin must sit at the restaurant's stored coordinates; the tolerance only absorbs
		// double rounding.
		assertEquals(39.4064, pin.latitude, 1e-9);
		assertEquals(-88.7901, pin.longitude, 1e-9);
	}

	/** A new customer, registered and then signed in on the sign-in screen; the main menu it opens, restaurants listed. */
	private MainMenuActivity signedInMenu() {
		String email = unique("past");
		try {
			register(email, "Pat", "Orders", "2175550100", "secret1");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		((EditText) signIn.findViewById(R.id.emaillabelet)).setText(email);
		((EditText) signIn.findViewById(R.id.passwordlabelet)).setText("secret1");
		signIn.findViewById(R.id.signinbtn).performClick();
		Intent started = nextStarted(signIn, MainMenuActivity.class);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, started).setup().get();
		ListView restaurants = menu.findViewById(R.id.expndOrderNowList);
		// The main menu fetches its restaurants in the background. Returning before the list fills
		// would let later steps run against an empty menu.
		Idle.until("the restaurants", () -> restaurants.getAdapter() != null && restaurants.getAdapter().getCount() > 0);
		return menu;
	}

	private String customerId() {
		// Reads the id that sign-in stored in shared preferences; every server call in these tests
		// is made for this customer.
		return new CommonUtils(app).get_shared_preferences(app, MyConstants.Customer_Id);
	}

	private void addToCart(String productId, String options, String quantity) {
		// Adds the item through the web service rather than the menu screens, passing options on
		// as a query fragment.
		new WebService(app).AddToCardByCustomerId(productId, customerId(), options, "", quantity);
	}

	/** Places a cash pickup order of the signed-in customer's cart with what MyCartActivity.placeOrder sends. */
	private String placeOrder(String locationId) {
		try {
			// Delivery is empty, tips are zero and payment is cash on delivery, so the order is a
			// pickup at locationId.
			JSONObject placed = new JSONObject(HttpsPost.getResponse(MyConstants.URL + "order_confirm.php?customer_id="
					+ customerId() + "&delivery=&pos_location_id=" + locationId + "&tips=0.00&payment_method=cod", app));
			// A status error other than "0" fails the test, with the whole response as the
			// message.
			assertEquals(placed.toString(), "0", placed.getJSONObject("status").getString("error"));
			return placed.getJSONObject("data").getString("orders_id");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps "past orders" on the main menu and opens the screen it starts, its orders listed. */
	private ViewPastOrderActivity openPastOrders(MainMenuActivity menu) {
		menu.findViewById(R.id.pastorderbtn).performClick();
		// The tap's handler runs on the main looper, and idling lets its startActivity be
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = nextStarted(menu, ViewPastOrderActivity.class);
		ViewPastOrderActivity past = Robolectric.buildActivity(ViewPastOrderActivity.class, intent).setup().get();
		ExpandableListView list = past.findViewById(R.id.expandable_listView_for_past_order);
		Idle.until("the orders", () -> list.getExpandableListAdapter() != null);
		// Lays out the screen so the list creates row views; getChildAt returns null until then.
		layout(past);
		return past;
	}

	private View reorderButton(ViewPastOrderActivity past) {
		ExpandableListView list = past.findViewById(R.id.expandable_listView_for_past_order);
		// Row 0 is the newest order, the one each reorder test placed last.
		return list.getChildAt(0).findViewById(R.id.btnReorder);
	}

	private static Intent nextStarted(android.app.Activity from, Class<?> screen) {
		AtomicReference<Intent> found = new AtomicReference<>();
		Idle.until(screen.getSimpleName(), () -> {
			// Drains every queued start and keeps the last one aimed at the wanted class. Starts
			// aimed at other classes are consumed and dropped, so a later call cannot see them.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found.set(i);
				}
			}
			// Idle.until repeats this check until a matching start appears, so a start recorded
			// after a background call returns is still caught.
			return found.get() != null;
		});
		assertNotNull(found.get());
		return found.get();
	}

	private static void layout(android.app.Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Exact 1080 by 1920 pixel specs give the views a real size without a display.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String screen(android.app.Activity activity) {
		StringBuilder out = new StringBuilder();
		StartTest.texts(activity.getWindow().getDecorView(), out);
		// texts indents each line by two spaces. Stripping that indent at every line start lets
		// the assertions match lines such as "Pending" directly.
		return out.toString().replaceAll("(?m)^  ", "");
	}
}

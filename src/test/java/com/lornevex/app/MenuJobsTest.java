/*
 * Drives ChooseMenuActivity under Robolectric through the jobs a user does on it: opening category
 * levels and climbing back, filtering and sorting the top level, loading a product, and opening
 * the cart. Each test starts from freshGuest, which blanks every session and customer key, so the
 * screen has to obtain a guest session by itself. openMenu builds the activity and returns only
 * after the top level is drawn. Every wait polls a visible condition through Idle.until instead of
 * sleeping for a fixed time.
 */
package com.lornevex.app;

import static com.lornevex.Steps.seen;
import static com.lornevex.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.SharedPreferencesHandler;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.MenuItemModel;
import com.lornevex.webservice.WebService;
import com.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs of the menu browser (ChooseMenuActivity): categories, filter and sort, opening a product, the cart. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Runs before every test, so a session or customer left by an earlier test cannot let a test
	 * skip the guest-session path it means to cover.
	 */
	@Before
	public void freshInstall() {
		freshGuest();
	}

	/**
	 * Walks Pizza, then Specialty Pizzas, then Vegetarian, and back. Each back must restore
	 * exactly the parent level, with no rows of a sibling or child left over, and a back at the
	 * top must leave the screen.
	 */
	@Test
	public void categoriesOpenLevelByLevelAndBackClimbsToTheMainMenu() {
		ChooseMenuActivity menu = openMenu("1");
		tap(menu, "Pizza");
		Idle.until("Pizza's sub-categories", () -> seen(menu, "Classic Pizzas") != null);
		// Specialty Pizzas is the sibling of Classic Pizzas on the same level, so both must be
		// listed.
		assertNotNull(seen(menu, "Specialty Pizzas"));

		tap(menu, "Classic Pizzas");
		Idle.until("Classic's products", () -> seen(menu, "Margherita Pizza") != null);
		// Back from a product list returns to the sub-category level, which the sibling row still
		// being there proves.
		back(menu);
		assertNotNull(seen(menu, "Specialty Pizzas"));

		tap(menu, "Specialty Pizzas");
		Idle.until("Specialty's sub-categories", () -> seen(menu, "Vegetarian") != null);
		assertNotNull(seen(menu, "Meat Lovers"));
		// Opening Specialty replaces Pizza's level entirely: neither the sibling opened before nor
		// its products may remain.
		assertNull(seen(menu, "Classic Pizzas"));
		assertNull(seen(menu, "Margherita Pizza"));

		tap(menu, "Vegetarian");
		Idle.until("Vegetarian's products", () -> seen(menu, "Garden Veggie Pizza") != null);
		// Menu prices are shown with a space after the dollar sign.
		assertNotNull(seen(menu, "$ 11.50"));

		back(menu);
		assertNotNull(seen(menu, "Meat Lovers"));
		assertNull(seen(menu, "Garden Veggie Pizza"));
		back(menu);
		assertNotNull(seen(menu, "Classic Pizzas"));
		assertNull(seen(menu, "Meat Lovers"));
		// The third back leaves the top level: the screen starts MainMenuActivity explicitly and
		// finishes itself.
		back(menu);
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	/**
	 * The price range opens at the menu's bounds, 1 to 14. Moving the upper thumb near the left
	 * end must narrow the top level to Drinks alone, and each sort button must reload the groups
	 * in its own order.
	 */
	@Test
	public void filterAndSortReloadTheTopLevelAndResetClearsThem() {
		ChooseMenuActivity menu = openMenu("1");
		menu.findViewById(R.id.search_button).performClick();
		TextView min = menu.findViewById(R.id.minvalue), max = menu.findViewById(R.id.maxvalue);
		assertEquals("1", min.getText().toString());
		assertEquals("14", max.getText().toString());

		// 0.12 of the bar's width is asserted to show 2, which pins how the bar maps a touch
		// position to a whole number.
		dragMaxThumbTo(menu, 0.12f);
		assertEquals("2", max.getText().toString());
		go(menu, R.id.gofilterbtn);
		assertEquals(List.of("Drinks"), groups(menu));

		((EditText) menu.findViewById(R.id.keywordet)).setText("brownie");
		// Reset empties the keyword field and reloads the full top level, even though the typed
		// keyword was never applied with Go.
		go(menu, R.id.resetfilterbtn);
		assertEquals("", ((EditText) menu.findViewById(R.id.keywordet)).getText().toString());
		assertEquals(List.of("Pizza", "Drinks", "Desserts"), groups(menu));

		((EditText) menu.findViewById(R.id.keywordet)).setText("chocolate brownie");
		go(menu, R.id.gofilterbtn);
		assertEquals(List.of("Desserts"), groups(menu));
		tap(menu, "Desserts");
		Idle.until("the filtered desserts", () -> seen(menu, "Chocolate Brownie") != null);
		assertNull(seen(menu, "Eggnog Cheesecake"));
		((EditText) menu.findViewById(R.id.keywordet)).setText("");

		// With the keyword cleared above, each sort button followed by Go must reload all three
		// groups: price gives Drinks, Desserts, Pizza, favourites gives Pizza, Desserts, Drinks,
		// and alphabetical gives Desserts, Drinks, Pizza.
		menu.findViewById(R.id.pricefilter).performClick();
		go(menu, R.id.gofilterbtn);
		assertEquals(List.of("Drinks", "Desserts", "Pizza"), groups(menu));
		menu.findViewById(R.id.favouritefilter).performClick();
		go(menu, R.id.gofilterbtn);
		assertEquals(List.of("Pizza", "Desserts", "Drinks"), groups(menu));
		menu.findViewById(R.id.alphabetfilter).performClick();
		go(menu, R.id.gofilterbtn);
		assertEquals(List.of("Desserts", "Drinks", "Pizza"), groups(menu));
	}

	/**
	 * A level whose reply has no rows must leave the list empty rather than keep the children
	 * drawn for the level before. Both a keyword applied with Go and one typed into the panel
	 * before it is closed are covered.
	 */
	@Test
	public void aLevelThatComesBackEmptyShowsNothingOfTheLevelBefore() {
		ChooseMenuActivity menu = openMenu("1");
		tap(menu, "Desserts");
		Idle.until("the desserts", () -> seen(menu, "Chocolate Brownie") != null);
		// Opening Desserts first makes Chocolate Brownie the last children drawn, so the check
		// below can catch them being left over.
		back(menu);
		menu.findViewById(R.id.search_button).performClick();
		((EditText) menu.findViewById(R.id.keywordet)).setText("drinks");
		go(menu, R.id.gofilterbtn);
		assertEquals(List.of("Drinks"), groups(menu));
		tap(menu, "Drinks");
		// idle waits for the progress dialog to close, because an empty level draws no row that
		// could be waited for.
		idle();
		assertNull("no drink has the word, and the desserts are not shown for them", seen(menu, "Chocolate Brownie"));

		((EditText) menu.findViewById(R.id.keywordet)).setText("pizza");
		go(menu, R.id.gofilterbtn);
		assertEquals(List.of("Pizza"), groups(menu));
		// The panel is reopened and closed without Go. With cola typed, opening Pizza is expected
		// to leave group 0 with no children.
		menu.findViewById(R.id.search_button).performClick();
		((EditText) menu.findViewById(R.id.keywordet)).setText("cola");
		menu.findViewById(R.id.closefilter).performClick();
		tap(menu, "Pizza");
		idle();
		assertEquals(0, ((ExpandableListView) menu.findViewById(R.id.expandChooseMenuList)).getExpandableListAdapter()
				.getChildrenCount(0));
	}

	/**
	 * With the server unreachable, a tap must end in the server-not-responding alert with no
	 * progress dialog left up. This is checked both with a guest session and after that session is
	 * blanked, and neither tap may start a screen.
	 */
	@Test
	public void aProductThatCannotLoadSaysSoAndTheMenuStaysInUse() {
		ChooseMenuActivity menu = openMenu("1");
		tap(menu, "Drinks");
		Idle.until("the drinks", () -> seen(menu, "Lemonade") != null);
		Context app = RuntimeEnvironment.getApplication();
		CommonUtils prefs = new CommonUtils(app);
		// Waiting for the guest session makes the first tap take the path where a session already
		// exists. The second tap, after the session is blanked, takes the path that first has to
		// create one.
		Idle.until("a guest session", () -> !prefs.get_shared_preferences(app, MyConstants.SessionId).isEmpty());
		unreachable(() -> {
			tap(menu, "Lemonade");
			saysServerNotResponding();
			prefs.set_shared_preferences(app, MyConstants.SessionId, "");
			prefs.set_shared_preferences(app, MyConstants.Sessiontoken, "");
			tap(menu, "Lemonade");
			saysServerNotResponding();
		});
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	/**
	 * The session is blanked after the drinks have loaded, so the tap itself must obtain a new
	 * guest session before loading the product. The intent it then starts must carry enough for
	 * OrderThisItemActivity to show the name and price.
	 */
	@Test
	public void aGuestWithoutASessionGetsOneAndTheProductOpensOnTheItemScreen() {
		ChooseMenuActivity menu = openMenu("1");
		tap(menu, "Drinks");
		Idle.until("the drinks", () -> seen(menu, "Lemonade") != null);
		Context app = RuntimeEnvironment.getApplication();
		CommonUtils prefs = new CommonUtils(app);
		prefs.set_shared_preferences(app, MyConstants.SessionId, "");
		prefs.set_shared_preferences(app, MyConstants.Sessiontoken, "");

		tap(menu, "Lemonade");
		// started polls because the item screen is started once background work ends, not during
		// the tap.
		Intent item = started(menu);
		assertEquals(OrderThisItemActivity.class.getName(), item.getComponent().getClassName());
		assertFalse(prefs.get_shared_preferences(app, MyConstants.SessionId).isEmpty());
		OrderThisItemActivity screen = Robolectric.buildActivity(OrderThisItemActivity.class, item).setup().get();
		assertNotNull(seen(screen, "Lemonade"));
		// The item screen formats prices without the space the menu list uses.
		assertNotNull(seen(screen, "$2.25"));
	}

	/**
	 * Adds three of product 201 straight through WebService, using the guest session the menu
	 * created. After a pause and resume, the cart count must read 3 and clicking it must open a
	 * cart screen that stays open.
	 */
	@Test
	public void theCartOpensFromTheMenuWithItsCount() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CommonUtils prefs = new CommonUtils(app);
		org.robolectric.android.controller.ActivityController<ChooseMenuActivity> controller =
				Robolectric.buildActivity(ChooseMenuActivity.class, menuIntent("1")).setup();
		ChooseMenuActivity menu = controller.get();
		Idle.until("a guest session", () -> !prefs.get_shared_preferences(app, MyConstants.SessionId).isEmpty());
		JSONObject added = new JSONObject(new WebService(app).AddToCardBySession("201",
				prefs.get_shared_preferences(app, MyConstants.SessionId),
				prefs.get_shared_preferences(app, MyConstants.Sessiontoken), "", "", "3"));
		// A status.error of "0" in the reply is the success check, so the count below cannot pass
		// for some other reason.
		assertEquals("0", added.getJSONObject("status").getString("error"));

		// Pause and resume are what the test relies on to bring the new count onto the
		// already-open screen.
		controller.pause().resume();
		TextView count = menu.findViewById(R.id.cart_count_txt);
		// contentEquals compares the CharSequence directly, with no toString.
		Idle.until("the count", () -> "3".contentEquals(count.getText()));
		count.performClick();
		Intent cart = shadowOf(menu).getNextStartedActivity();
		assertEquals(MyCartActivity.class.getName(), cart.getComponent().getClassName());
		// The cart screen is built from the very intent the count started and must not finish
		// during setup.
		assertFalse(Robolectric.buildActivity(MyCartActivity.class, cart).setup().get().isFinishing());
	}

	// ---- shared with ItemJobsTest and OffersJobsTest ----

	/** As the splash screen leaves a fresh install: empty session and customer. */
	static void freshGuest() {
		// Both stores are reset: the CommonUtils keys, and the customers_id key kept by
		// SharedPreferencesHandler.
		Context app = RuntimeEnvironment.getApplication();
		CommonUtils prefs = new CommonUtils(app);
		prefs.set_shared_preferences(app, MyConstants.SessionId, "");
		prefs.set_shared_preferences(app, MyConstants.Sessiontoken, "");
		prefs.set_shared_preferences(app, MyConstants.Customer_Id, "");
		SharedPreferencesHandler.setStringValues(app, "customers_id", null);
	}

	/** The intent MainMenuActivity.onGoClicked sends for the restaurant at list position 0. */
	static Intent menuIntent(String locationId) {
		// Every extra is passed as a String, listPosition included.
		return new Intent(RuntimeEnvironment.getApplication(), ChooseMenuActivity.class)
				.putExtra("locationId", locationId).putExtra("locationPhone", "2175550101").putExtra("listPosition", "0");
	}

	/**
	 * Returns only once the top level's Pizza group is drawn, so callers can tap top-level groups
	 * straight away.
	 */
	static ChooseMenuActivity openMenu(String locationId) {
		ChooseMenuActivity menu = Robolectric.buildActivity(ChooseMenuActivity.class, menuIntent(locationId)).setup().get();
		Idle.until("the top level", () -> seen(menu, "Pizza") != null);
		return menu;
	}

	/** Waits for the screen that a's background work starts. */
	static Intent started(Activity a) {
		// The array lets the lambda keep the intent. getNextStartedActivity removes the intent it
		// returns, so the intent must be kept on the very poll that finds it.
		Intent[] next = new Intent[1];
		Idle.until("a started screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs steps while the server cannot be reached, as when the network drops after the screen opened. */
	static void unreachable(Runnable steps) {
		// MyConstants.URL is a static field that the whole app reads. It is restored in finally so
		// that later steps and tests get the original base URL back even when an assertion inside
		// steps fails.
		String url = MyConstants.URL;
		MyConstants.URL = "https://ordering.example:1/services/";
		try {
			steps.run();
		} finally {
			MyConstants.URL = url;
		}
	}

	/** Waits for the message that the server did not answer, closes it, and finds no progress dialog left up. */
	static void saysServerNotResponding() {
		// The alert must exist, be showing, and carry this exact message. An older or closed alert
		// is not enough.
		Idle.until("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Server Not Responding.".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Idling lets the dismissal's callbacks run before the dialogs are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// getShownDialogs also lists dialogs shown earlier. Only a ProgressDialog still showing
		// fails.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse("a progress dialog is still up", shown instanceof ProgressDialog && shown.isShowing());
		}
	}

	/** Waits until no progress dialog is up: the request has been answered. */
	private static void idle() {
		// Passes at once if no progress dialog is showing, so it must be called after the request
		// has put one up.
		Idle.until("the reply", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	static void back(Activity a) {
		// Back is the top bar's left button, not the system back key, and its effects are run on
		// the main looper before returning.
		a.findViewById(R.id.left_image_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a filter button and waits for the reloaded top level. */
	private static void go(ChooseMenuActivity menu, int button) {
		ExpandableListView list = menu.findViewById(R.id.expandChooseMenuList);
		// Waits on adapter identity, so it relies on every reload setting a new adapter. A reload
		// that reused the old one would time out here.
		ExpandableListAdapter before = list.getExpandableListAdapter();
		menu.findViewById(button).performClick();
		Idle.until("the reloaded menu", () -> list.getExpandableListAdapter() != before);
	}

	private static List<String> groups(ChooseMenuActivity menu) {
		ExpandableListAdapter adapter = ((ExpandableListView) menu.findViewById(R.id.expandChooseMenuList))
				.getExpandableListAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Each group is cast to MenuItemModel. The names therefore come from the data models,
			// not from the drawn text.
			names.add(((MenuItemModel) adapter.getGroup(i)).getCategoryName());
		}
		return names;
	}

	/** Drags the price bar's upper thumb to a fraction of its width, as a finger would. */
	private static void dragMaxThumbTo(ChooseMenuActivity menu, float fraction) {
		// The bar is the first child of the priceseekBar1 layout.
		View bar = ((LinearLayout) menu.findViewById(R.id.priceseekBar1)).getChildAt(0);
		// Pending main-looper work is run before the bar's size is read, because the touch
		// coordinates are computed from its width and height.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// The press lands one pixel inside the right edge, where the upper thumb sits at the
		// maximum. The move and release then follow at 50 ms and 100 ms, at fraction times the
		// width, along the bar's middle.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y, 0));
	}
}

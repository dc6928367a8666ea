/*
 * Checks the offline store that the sync fills. syncUrls asks the server for its sync list and
 * builds the expected keys, and each test waits until DatabaseHandler holds exactly that many rows
 * with every key found. The first test then removes the active network and walks the main menu,
 * the categories and the About page, requiring that any request logged under the "URL https " tag
 * after that point is a device-token save. The other two tests cover the resync from the sign-in
 * screen and a main menu opened with sync set to true.
 */
package com.lornevex.app;

import static com.lornevex.Steps.click;
import static com.lornevex.Steps.seen;
import static com.lornevex.Steps.tap;
import static com.lornevex.app.MainMenuJobsTest.launch;
import static com.lornevex.app.MainMenuJobsTest.prefs;
import static com.lornevex.app.MainMenuJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evnodor.HttpsPost;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.sqllite.DatabaseHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Offline use: the sync stores every URL the server lists; with the network off the screens read that store. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

	/**
	 * The one application context, shared by the database handler and the sync request.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theFirstRunStoresEveryUrlAndOfflineTheScreensOpenFromTheStore() throws Exception {
		List<String> urls = syncUrls();
		launch();
		DatabaseHandler db = new DatabaseHandler(app);
		Idle.until("the offline store", () -> db.getUrlDataCount() == urls.size());
		for (String url : urls) {
			// getID returns -1 when no row matches the key, so each expected key must be present.
			assertTrue(url, db.getUrlData(url).getID() != -1);
		}
		// After the first sync, the firstUse preference must read no.
		assertEquals("no", prefs().getString("firstUse", null));

		// Removing the active network makes every screen opened after this take its offline path.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Requests logged up to this point are counted so that only later ones are checked.
		int requests = ShadowLog.getLogsForTag("URL https ").size();
		MainMenuActivity menu = launch().get();
		click(menu, R.id.ordernowbtn);
		click(row(menu, "Brick Oven Downtown").findViewById(R.id.linearLayout1));
		ChooseMenuActivity categories = Robolectric.buildActivity(ChooseMenuActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		Idle.until("the categories", () -> seen(categories, "Drinks") != null);
		tap(categories, "Pizza");
		Idle.until("Pizza's categories", () -> seen(categories, "Classic Pizzas") != null);
		tap(categories, "Drinks");
		Idle.until("the drinks", () -> seen(categories, "Cola") != null && seen(categories, "Lemonade") != null);

		click(menu, R.id.aboutbtn);
		AboutRestaurantActivity about = Robolectric.buildActivity(AboutRestaurantActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		Idle.until("the about page", () -> seen(about, "About Brick Oven") != null);

		List<ShadowLog.LogItem> sent = new ArrayList<>(ShadowLog.getLogsForTag("URL https "));
		for (ShadowLog.LogItem item : sent.subList(requests, sent.size())) {
			assertTrue(item.msg, item.msg.contains("save_device_token.php"));
		}
	}

	@Test
	public void theResyncFromSignInStoresEveryUrlAgain() throws Exception {
		List<String> urls = syncUrls();
		DatabaseHandler db = new DatabaseHandler(app);
		Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// The store is emptied after the sign-in screen is set up and before the button is
		// clicked, so every row found afterwards comes from the resync.
		db.deleteAllData();
		click(signIn, R.id.right_image_button);
		// Advances the main looper's clock by one second so that delayed work posted by the button
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Idle.until("the offline store", () -> db.getUrlDataCount() == urls.size());
		for (String url : urls) {
			assertTrue(url, db.getUrlData(url).getID() != -1);
		}
	}

	@Test
	public void aReturnToTheMainMenuOpenedToSyncKeepsTheOfflineStore() throws Exception {
		List<String> urls = syncUrls();
		launch();
		DatabaseHandler db = new DatabaseHandler(app);
		Idle.until("the offline store", () -> db.getUrlDataCount() == urls.size());
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class,
				new Intent(app, MainMenuActivity.class).putExtra("sync", true)).setup();
		Idle.until("the offline store again", () -> db.getUrlDataCount() == urls.size());

		// A full stop and restart must neither clear nor duplicate rows, so the count must stay
		// exact.
		menu.pause().stop().restart().resume();
		assertEquals(urls.size(), db.getUrlDataCount());
	}

	/** The keys the screens read offline: the restaurants, About, and every list the server's sync list names. */
	private List<String> syncUrls() throws Exception {
		// The expected keys come from the same sync URL, read from the data.urls array of its
		// reply.
		JSONArray listed = new JSONObject(HttpsPost.getResponse(MyConstants.SYNCURL, app)).getJSONObject("data")
				.getJSONArray("urls");
		List<String> urls = new ArrayList<>();
		// These two keys are added by hand because the restaurant list and the About page are read
		// offline as well.
		urls.add(MyConstants.URL + "get_locations.php");
		urls.add(MyConstants.URL + "get_content.php?content_key=about");
		for (int i = 0; i < listed.length(); i++) {
			urls.add(listed.getString(i));
		}
		return urls;
	}
}

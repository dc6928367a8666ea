package com.lornevex.app;

import static com.lornevex.Steps.register;
import static com.lornevex.Steps.unique;
import static com.lornevex.app.MainMenuJobsTest.click;
import static com.lornevex.app.MainMenuJobsTest.launch;
import static com.lornevex.app.MainMenuJobsTest.prefs;
import static com.lornevex.app.MainMenuJobsTest.row;
import static com.lornevex.app.MainMenuJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnodor.HttpsPost;
import com.helper.SharedPreferencesHandler;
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
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Offline use: the sync stores every URL the server lists; with the network off the screens read that store. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theFirstRunStoresEveryUrlAndOfflineTheScreensOpenFromTheStore() throws Exception {
		List<String> urls = syncUrls();
		launch();
		DatabaseHandler db = new DatabaseHandler(app);
		Idle.until("the offline store", () -> db.getContactsCount() == urls.size());
		for (String url : urls) {
			assertTrue(url, db.getUrlData(url).getID() != -1);
		}
		assertEquals("no", prefs().getString("firstUse", null));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int requests = ShadowLog.getLogsForTag("URL https ").size();
		MainMenuActivity menu = launch().get();
		click(menu, R.id.ordernowbtn);
		tap(row(menu, "Brick Oven Downtown").findViewById(R.id.linearLayout1));
		ChooseMenuActivity categories = Robolectric.buildActivity(ChooseMenuActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		Idle.until("the categories", () -> find(categories, "Drinks") != null);
		tapText(categories, "Pizza");
		Idle.until("Pizza's categories", () -> find(categories, "Classic Pizzas") != null);
		tapText(categories, "Drinks");
		Idle.until("the drinks", () -> find(categories, "Cola") != null && find(categories, "Lemonade") != null);

		click(menu, R.id.aboutbtn);
		AboutRestaurantActivity about = Robolectric.buildActivity(AboutRestaurantActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		Idle.until("the about page", () -> find(about, "About Brick Oven") != null);

		List<ShadowLog.LogItem> sent = new ArrayList<>(ShadowLog.getLogsForTag("URL https "));
		for (ShadowLog.LogItem item : sent.subList(requests, sent.size())) {
			assertTrue(item.msg, item.msg.contains("save_device_token.php"));
		}
	}

	@Test
	public void theResyncFromSignInAndMyAccountStoresEveryUrlAgain() throws Exception {
		List<String> urls = syncUrls();
		DatabaseHandler db = new DatabaseHandler(app);
		Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		resync(signIn, db, urls);

		SharedPreferencesHandler.setStringValues(app, "customers_id", register(unique("offline")).getString("customers_id"));
		Activity account = Robolectric.buildActivity(AddressSignInActivity.class).setup().get();
		resync(account, db, urls);
	}

	/** Empties the store, presses the cloud button and waits until the store holds every URL again. */
	private static void resync(Activity screen, DatabaseHandler db, List<String> urls) {
		db.deleteAllData();
		click(screen, R.id.right_image_button);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Idle.until("the offline store", () -> db.getContactsCount() == urls.size());
		for (String url : urls) {
			assertTrue(url, db.getUrlData(url).getID() != -1);
		}
	}

	/** The keys the screens read offline: the restaurants, About, and every list the server's sync list names. */
	private List<String> syncUrls() throws Exception {
		JSONArray listed = new JSONObject(HttpsPost.getInputStream(MyConstants.SYNCURL, app)).getJSONObject("data")
				.getJSONArray("urls");
		List<String> urls = new ArrayList<>();
		urls.add(MyConstants.URL + "get_locations.php");
		urls.add(MyConstants.URL + "get_content.php?content_key=about");
		for (int i = 0; i < listed.length(); i++) {
			urls.add(listed.getString(i));
		}
		return urls;
	}

	private static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the visible text's nearest clickable parent. */
	private static void tapText(Activity activity, String text) {
		View view = find(activity, text);
		assertNotNull("no visible " + text, view);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		tap(view);
	}
}

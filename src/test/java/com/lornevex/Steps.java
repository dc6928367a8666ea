package com.lornevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.helper.SharedPreferencesHandler;
import com.lornevex.constant.MyConstants;
import com.utils.CommonUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/** Steps shared by the job tests: customers set up straight at the server, and reading and typing on screens. */
public final class Steps {

	private Steps() {
	}

	/** An email address no other test uses on the shared server. */
	public static String unique(String name) {
		// nanoTime keeps every address in one test run distinct, so repeat runs do not clash on
		// the shared server.
		return name + System.nanoTime() + "@example.com";
	}

	public static String enc(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** Test setup only: one call straight to the server replacement; fails unless the server reports success. */
	public static JSONObject server(String call) throws Exception {
		// MyConstants.URL must be https, or this cast fails.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(MyConstants.URL + call).openConnection();
		// A POST with no body; every parameter travels in the query string.
		connection.setRequestMethod("POST");
		StringBuilder body = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			// readLine drops the line breaks, which does not matter for JSON.
			for (String line; (line = in.readLine()) != null; ) {
				body.append(line);
			}
		}
		JSONObject reply = new JSONObject(body.toString());
		// An error value of "0" means success. On failure the message shows the whole reply.
		assertEquals(reply.toString(), "0", reply.getJSONObject("status").getString("error"));
		return reply;
	}

	/** Registers the customer Pat Lee, password secret1, under this email; returns the reply's data. */
	public static JSONObject register(String email) throws Exception {
		return register(email, "Pat", "Lee", "2175550100", "secret1");
	}

	/** Registers a customer with a password as SignUpActivity calls sign_up.php; returns the reply's data. */
	public static JSONObject register(String email, String first, String last, String phone, String password)
			throws Exception {
		// Every value is URL-encoded; facebook_id is sent empty.
		return server("sign_up.php?fname=" + enc(first) + "&lname=" + enc(last) + "&email=" + enc(email) + "&phone="
				+ enc(phone) + "&password=" + enc(password) + "&facebook=N&facebook_id=").getJSONObject("data");
	}

	/** A new customer (Pat Lee), signed in: the ids kept as SignInActivity keeps them. Returns the customer id. */
	public static String signedIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String id = register(unique("pat")).getString("customers_id");
		// The id is kept in both stores, as sign-in keeps it, since screens read it from either.
		SharedPreferencesHandler.setStringValues(app, "customers_id", id);
		new CommonUtils(app).set_shared_preferences(app, MyConstants.Customer_Id, id);
		return id;
	}

	/** The text of the TextView with this id on a screen. */
	public static String text(Activity screen, int id) {
		// Throws if the view is missing or is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id in a row or dialog. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Types into the EditText with this id. */
	public static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks this view, as a tap does, and runs what the tap queued. */
	public static void click(View view) {
		assertNotNull(view);
		view.performClick();
		// Runs what the click posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view with this id on a screen. */
	public static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	/** The TextView showing this text (or this first line) that is on top where it is drawn (what a user sees), or null. */
	public static TextView seen(Activity a, String text) {
		View root = a.getWindow().getDecorView();
		List<TextView> all = new ArrayList<>();
		collect(root, text, all);
		for (TextView t : all) {
			int[] xy = new int[2];
			t.getLocationInWindow(xy);
			// Views that have not been laid out (zero size) are skipped. Visibility is tested at
			// the view's centre.
			if (t.getWidth() > 0 && t.getHeight() > 0
					&& onTop(root, xy[0] + t.getWidth() / 2, xy[1] + t.getHeight() / 2, t)) {
				return t;
			}
		}
		return null;
	}

	private static void collect(View view, String text, List<TextView> out) {
		// A hidden or gone view drops its whole subtree, even children marked visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
				|| ((TextView) view).getText().toString().startsWith(text + "\n"))) {
			out.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text, out);
			}
		}
	}

	/** Whether target is on the path of the topmost visible views under the point. */
	private static boolean onTop(View view, int x, int y, View target) {
		if (view == target) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Later children draw over earlier ones, so they are checked first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int[] xy = new int[2];
				child.getLocationInWindow(xy);
				if (child.getVisibility() == View.VISIBLE && x >= xy[0] && x < xy[0] + child.getWidth()
						&& y >= xy[1] && y < xy[1] + child.getHeight()) {
					// Only the topmost child containing the point is followed. A target covered by
					// a sibling is not on top.
					return onTop(child, x, y, target);
				}
			}
		}
		return false;
	}

	/** Taps the row or button showing this text, where a user sees it. */
	public static void tap(Activity a, String text) {
		View v = seen(a, text);
		assertNotNull("not on screen: " + text, v);
		// Climbs to the nearest ancestor with a click listener, or to a row that sits directly in
		// a list.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			// A list row is clicked through its AdapterView, so the item-click listener gets the
			// row's position and id.
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

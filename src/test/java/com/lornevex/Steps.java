package com.lornevex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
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

import javax.net.ssl.HttpsURLConnection;

/** Steps shared by the job tests: customers set up straight at the server, and reading and typing on screens. */
public final class Steps {

	private Steps() {
	}

	/** An email address no other test uses on the shared server. */
	public static String unique(String name) {
		return name + System.nanoTime() + "@example.com";
	}

	public static String enc(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** Test setup only: one call straight to the server replacement; fails unless the server reports success. */
	public static JSONObject server(String call) throws Exception {
		HttpsURLConnection connection = (HttpsURLConnection) new URL(MyConstants.URL + call).openConnection();
		connection.setRequestMethod("POST");
		StringBuilder body = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				body.append(line);
			}
		}
		JSONObject reply = new JSONObject(body.toString());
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
		return server("sign_up.php?fname=" + enc(first) + "&lname=" + enc(last) + "&email=" + enc(email) + "&phone="
				+ enc(phone) + "&password=" + enc(password) + "&facebook=N&facebook_id=").getJSONObject("data");
	}

	/** A new customer (Pat Lee), signed in: the ids kept as SignInActivity keeps them. Returns the customer id. */
	public static String signedIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String id = register(unique("pat")).getString("customers_id");
		SharedPreferencesHandler.setStringValues(app, "customers_id", id);
		new CommonUtils(app).set_shared_preferences(app, MyConstants.Customer_Id, id);
		return id;
	}

	/** The text of the TextView with this id on a screen. */
	public static String text(Activity screen, int id) {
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
}

package com.lornevex.webservice;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.lornevex.Idle;
import com.lornevex.constant.MyConstants;
import com.volley.request.queue.CustomJSONObjectRequest;
import com.volley.request.queue.CustomVolleyRequestQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The app's transports against the running server replacement, reached over HTTPS as ordering.example. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	public static class ListeningActivity extends Activity implements QuadaRioListener {
		final AtomicReference<String> reply = new AtomicReference<>();

		@Override
		public void onResponseRestApi(String message, int PageId) {
			reply.set(PageId + ":" + message);
		}

		@Override
		public void onError(String message) {
			reply.set("error:" + message);
		}
	}

	@Test
	public void webServiceAnswersNullWhenTheCallFails() throws Exception {
		String saved = MyConstants.URL;
		MyConstants.URL = "https://nowhere.invalid/services/";
		try {
			AtomicReference<String> reply = new AtomicReference<>("unset");
			Thread call = new Thread(() -> reply.set(new WebService(context).getSessionDetails()));
			call.start();
			call.join(20000);
			assertNull(reply.get());
		} finally {
			MyConstants.URL = saved;
		}
	}

	@Test
	public void quadaRioPostsItsFormAndReportsWithItsPageId() {
		ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
		HashMap<String, String> nvp = new HashMap<>();
		nvp.put("location_id", "1");
		new QuadaRio(MyConstants.RESTORE_CART_ITEMS, activity, nvp, 101, true).start();
		Idle.until("restore_cart_items reply", () -> activity.reply.get() != null);
		assertTrue(activity.reply.get(), activity.reply.get().startsWith("101:{"));
		assertTrue(activity.reply.get().contains("\"sessId\""));
	}

	@Test
	public void customJsonRequestDeliversTheSyncListOnTheMainThread() {
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		Response.Listener<JSONObject> listener = reply::set;
		CustomVolleyRequestQueue.getInstance(context).getRequestQueue().add(new CustomJSONObjectRequest(
				Request.Method.GET, MyConstants.SYNCURL, new JSONObject(), listener, error -> { }));
		Idle.until("get_sync_urls reply", () -> reply.get() != null);
		assertTrue(reply.get().optJSONObject("data").optJSONArray("urls").length() > 0);
	}
}

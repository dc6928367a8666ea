/*
 * Runs the app's HTTP helpers against live requests and checks what each one hands back: the
 * blocking WebService call, the QuadaRio and HttpWithListener threads, the static HttpsPost and a
 * Volley JSON request. Callbacks and worker threads store replies in AtomicReference fields as
 * "pageId:body" or "error:message". Tests then either join the worker for at most 20 seconds or
 * wait with Idle.until until a reply is set.
 */
package com.lornevex.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.android.volley.Request;
import com.evnodor.HttpWithListener;
import com.evnodor.HttpsListener;
import com.evnodor.HttpsPost;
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

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app's transports against the running server replacement, reached over HTTPS as ordering.example. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * QuadaRio takes an activity as its listener. The AtomicReference makes a reply set on another
	 * thread visible to the test thread.
	 */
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

	public static class Listener implements HttpsListener {
		final AtomicReference<String> reply = new AtomicReference<>();

		@Override
		public void onResponse(String message, int pageId) {
			reply.set(pageId + ":" + message);
		}

		@Override
		public void onError(String message) {
			reply.set("error:" + message);
		}
	}

	@Test
	public void webServiceAnswersNullWhenTheCallFails() throws Exception {
		// MyConstants.URL is a shared static, so the finally block restores it even when the
		// assertion fails.
		String saved = MyConstants.URL;
		// Hosts under the reserved .invalid domain never resolve, so the call fails.
		MyConstants.URL = "https://nowhere.invalid/services/";
		try {
			// The reply starts as "unset", not null. If the call is still running after the
			// 20-second join, the value stays "unset" and assertNull fails instead of passing.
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
		// The final true asks for a POST, and the next test shows that false gives a GET. The
		// value 101 comes back as the page id.
		new QuadaRio(MyConstants.RESTORE_CART_ITEMS, activity, nvp, 101, true).start();
		Idle.until("restore_cart_items reply", () -> activity.reply.get() != null);
		assertTrue(activity.reply.get(), activity.reply.get().startsWith("101:{"));
		assertTrue(activity.reply.get().contains("\"sessId\""));
	}

	@Test
	public void quadaRioReportsAFailedReadAndSendsGetWhenNotPost() throws Exception {
		ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
		new QuadaRio(MyConstants.URL + "no_such_service.php", activity, null, 102, true).start();
		Idle.until("the error", () -> activity.reply.get() != null);
		assertEquals("error:No Data Found", activity.reply.get());

		// Cleared so that the wait below ends on the GET reply, not on the error still stored from
		// the first call.
		activity.reply.set(null);
		QuadaRio get = new QuadaRio(MyConstants.PAYMENT_MODULES, activity, null, 103, false);
		get.start();
		Idle.until("get_payment_modules reply", () -> activity.reply.get() != null);
		// The reply does not show the request method, so the private conn field is read by
		// reflection to ask the connection which method it used.
		Field conn = QuadaRio.class.getDeclaredField("conn");
		conn.setAccessible(true);
		assertEquals("GET", ((HttpURLConnection) conn.get(get)).getRequestMethod());
	}

	@Test
	public void httpsPostReturnsFromAFailedReadOnALooperThread() throws Exception {
		Thread call = new Thread(() -> {
			// Makes the worker a looper thread. Looper.loop is never called, so the thread ends
			// once getResponse returns, and isAlive checks that below.
			Looper.prepare();
			HttpsPost.getResponse(MyConstants.URL + "no_such_service.php", context);
		});
		call.start();
		call.join(20000);
		assertFalse(call.isAlive());
	}

	@Test
	public void httpWithListenerPostsItsPairsAndEndsAfterAnError() throws Exception {
		HashMap<String, String> nvp = new HashMap<>();
		nvp.put("content_key", "about");
		Listener about = new Listener();
		HttpWithListener call = new HttpWithListener(MyConstants.URL + "get_content.php", about, nvp, 5);
		call.start();
		call.join(20000);
		assertTrue(about.reply.get(), about.reply.get().startsWith("5:{") && about.reply.get().contains("\"content\""));

		Listener failed = new Listener();
		HttpWithListener missing = new HttpWithListener(MyConstants.URL + "no_such_service.php", failed, null, 6);
		missing.start();
		missing.join(20000);
		assertFalse(missing.isAlive());
		assertEquals("error:Time out Exception.", failed.reply.get());
	}

	/** Calls at the same time, half for a session and half for the about page: each gets its own reply. */
	@Test
	public void concurrentCallsEachGetTheirOwnReply() throws Exception {
		List<Thread> calls = new ArrayList<>();
		List<AtomicReference<String>> posts = new ArrayList<>();
		List<Listener> listeners = new ArrayList<>();
		// Each pass adds an HttpsPost thread and an HttpWithListener on the same URL, so 32
		// requests run at once. Page id i lets each reply be matched to its own call.
		for (int i = 0; i < 16; i++) {
			String url = MyConstants.URL + (i % 2 == 0 ? "get_session.php" : "get_content.php?content_key=about");
			AtomicReference<String> post = new AtomicReference<>();
			posts.add(post);
			calls.add(new Thread(() -> post.set(HttpsPost.getResponse(url, context))));
			Listener listener = new Listener();
			listeners.add(listener);
			calls.add(new HttpWithListener(url, listener, null, i));
		}
		for (Thread call : calls) {
			call.start();
		}
		// All joins share one 20-second deadline. Math.max keeps each wait at 1 ms or more,
		// because join(0) would wait forever once the deadline has passed.
		long end = System.currentTimeMillis() + 20000;
		for (Thread call : calls) {
			call.join(Math.max(1, end - System.currentTimeMillis()));
		}
		for (int i = 0; i < 16; i++) {
			String key = i % 2 == 0 ? "\"sessId\"" : "\"content\"";
			// String.valueOf turns a missing reply into "null", so the check fails instead of
			// throwing.
			assertTrue(i + ": " + posts.get(i).get(), String.valueOf(posts.get(i).get()).contains(key));
			// The "i:{" prefix proves the reply carries this call's own page id. On a null reply
			// the prefix check fails first, so contains is never reached.
			assertTrue(i + ": " + listeners.get(i).reply.get(), String.valueOf(listeners.get(i).reply.get()).startsWith(i + ":{")
					&& listeners.get(i).reply.get().contains(key));
		}
	}

	@Test
	public void customJsonRequestDeliversTheSyncListOnTheMainThread() {
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		Response.Listener<JSONObject> listener = reply::set;
		CustomVolleyRequestQueue.getInstance(context).getRequestQueue().add(new CustomJSONObjectRequest(
				Request.Method.GET, MyConstants.SYNCURL, new JSONObject(), listener, error -> { }));
		Idle.until("get_sync_urls reply", () -> reply.get() != null);
		// optJSONObject and optJSONArray give null for a missing key, and the chained call then
		// throws, which fails the test.
		assertTrue(reply.get().optJSONObject("data").optJSONArray("urls").length() > 0);
	}
}

/*
 * Runs one HTTPS request on its own thread and passes either the response body or an error message
 * to a listener. The constructor parses the URL and URL-encodes the name/value map into a form
 * body. run() then opens the connection, sends that body when it is non-empty, reads the reply and
 * calls back with the pageId given at construction. It prepares a Looper on its thread so failure
 * toasts can be shown there. Certificates are checked by a trust manager that defers to the
 * platform default, and hostnames by a verifier that adds one extra rejection rule.
 */
package com.QuadaRio;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class QuadaRio extends Thread {
	/**
	 * Separator written before the next pair: empty before the first pair, then "&".
	 */
	private String and = "";
	/**
	 * Form-encoded body built once in the constructor; run() treats an empty value as nothing to
	 * send.
	 */
	private String postParams = "";
	URL url;
	QuadaRioListener listener;
	HashMap<String,String> nvp;
	private Activity ctx;
	private NullX509TrustManager nmtm;
	int pageId;
	private OutputStream os;
	private HttpsURLConnection conn;
	private boolean isPost=true;

	static HostnameVerifier hostnameVerifier = null;
	private static Toast msg;


	public QuadaRio(String url, QuadaRioListener l, HashMap<String,String> nvp, int pageId, boolean isPost)
	{
		// A malformed URL is only printed and leaves url null; run() then fails on url.toString()
		// and reports the failure through its outer catch.
		try {
			this.url=new URL(url);
			System.out.println("URL"+url);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		try {

			this.listener=l;
			this.pageId=pageId;
			this.nvp=nvp;
			this.isPost=isPost;


			try{
				// Builds "k1=v1&k2=v2" in HashMap iteration order, each key and value URL-encoded as
				// UTF-8; a null map is caught here and leaves postParams empty.
				for (Map.Entry<String, String>  entry: nvp.entrySet()) {

					// For example, {"a b":"1"} gives "a+b=1", and a null value is encoded as the
					// text "null" because of the "" + concatenation.
					postParams = postParams+and+URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode("" + entry.getValue(), "UTF-8");

					Log.e("Params", "params "+entry.getKey() +" val4u "+  entry.getValue());
					if(and.isEmpty())
						and = "&";

				}
			}catch(Exception e)
			{
				System.out.println("nvp null");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void withData(String params) throws IOException {
		try {

			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(params);
			writer.close();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void run()
	{
		// Throws if this thread already has a Looper, so run() must execute on the new thread
		// created by start(), not on a thread such as the UI thread.
		Looper.prepare();
		// The listener must also be an Activity. The cast sits before the try, so a listener that
		// is not an Activity ends the thread with a ClassCastException before any request.
		ctx = (Activity)listener;

		try {

			nmtm = new NullX509TrustManager();

			Log.e("URL https ", "" + url.toString());

			String result = new String();

			 // Replaces the static verifier on every run. Hostnames containing the fixed marker
			 // below are refused; all others are checked by the platform's default verifier.
			 hostnameVerifier = new HostnameVerifier() {

				@Override
				public boolean verify(String hostname, SSLSession session) {

					HostnameVerifier hv =
							HttpsURLConnection.getDefaultHostnameVerifier();
					Log.e("RestUtilImpl", "Approving certificate for --1" + hostname + "--");


					if(hostname.contains("xyz123"))
						return false;
					else
						return hv.verify(hostname, session);
				}
			};

			conn=(HttpsURLConnection)url.openConnection();
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new X509TrustManager[]{nmtm}, new SecureRandom());
			// Sets the process-wide default factory, which every HttpsURLConnection created
			// afterwards starts with, not only this one.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			conn.setHostnameVerifier(hostnameVerifier);
			// Both timeouts are 60000 ms, one minute each.
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.setRequestMethod(isPost ? "POST" : "GET");

			// With no params nothing is written, so the request goes out without a body whatever
			// isPost says.
			if(!postParams.isEmpty()){
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				// The encoded params are plain ASCII, so the byte count matches what writeBytes
				// below writes, one byte per char.
				conn.setFixedLengthStreamingMode(postParams.getBytes().length);
				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

				wr.writeBytes(postParams);
				wr.flush();
				wr.close();
			}else
				conn.setDoInput(true);

			// A read timeout throws SocketTimeoutException, which is an IOException, so it lands
			// in the first catch below with the "No Data Found." toast. A connect failure while
			// writing the body happens above, outside this try, and goes to the outer catch.
			try{

				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String inputLine;

				while ((inputLine = in.readLine()) != null) {
					// readLine strips line endings and nothing is put between lines, so a body
					// "a\nb" arrives as "ab".
					result = result+inputLine;

				}
				in.close();

				// pageId is passed through unchanged so the listener can match the reply to its
				// request.
				sendResponse(result,pageId);

			}catch (IOException e) {
				e.printStackTrace();

				StringToastMessage(ctx, "No Data Found.");
				// Quitting first lets Looper.loop() run the pending messages and return, so the toast
				// and sendError after it run and the thread ends.
				Looper.myLooper().quitSafely();
				Looper.loop();
				StringToastMessage(ctx, "No Data Found.");
				sendError("No Data Found");
			}
			catch (Exception e) {
				// Runtime exceptions thrown while reading come here instead of the IOException
				// branch.
				e.printStackTrace();
				StringToastMessage(ctx, "Time out Exception.");
				Looper.myLooper().quitSafely();
				Looper.loop();
				StringToastMessage(ctx, "No Data Found.");
				sendError("No Data Found");
			}
		} catch (Exception e) {

			// Covers failures before the read: a null url, TLS setup, opening the connection or
			// writing the body. Unlike the inner catches, it reports the error before the toast
			// and does not run the Looper.
			sendError("No Data Found");
			StringToastMessage(ctx, "Time out Exception.");
			e.printStackTrace();
		}
	}

	/**
	 * With a null listener the result is dropped; sendError behaves the same way.
	 */
	private void sendResponse(String response, int pageId)
	{
		if(listener!=null){
			listener.onResponseRestApi(response, pageId);
		}
	}


	private void sendError(String err)
	{
		if(listener!=null){
			listener.onError(err);
		}
	}

	private void done(HttpURLConnection con) throws IOException{
		try {
			con.disconnect();
			os.close();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}


	/**
	 * Replaces the shared static msg on each call, so msg always refers to the latest toast; the
	 * offsets are half the toast's defaults.
	 */
	public static void StringToastMessage(Context ctx,String message){
		msg=Toast.makeText(ctx, message, Toast.LENGTH_LONG);
		msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
		msg.show();
	}

	/**
	 * Every check is delegated to the platform's default X509 trust manager, so certificates are
	 * validated by it and its CertificateException propagates.
	 */
	static class NullX509TrustManager implements X509TrustManager {
		private final X509TrustManager defaultTrustManager;

		NullX509TrustManager() throws GeneralSecurityException {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			// The first X509TrustManager it yields is kept, and finding none fails construction
			// with KeyStoreException.
			tmf.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					found = (X509TrustManager) tm;
					break;
				}
			}
			if (found == null)
				throw new KeyStoreException("No X509TrustManager available");
			defaultTrustManager = found;
		}

		public void checkClientTrusted(X509Certificate[] chain,
									   String authType) throws CertificateException {
			Log.i("check", "checkClientTrusted");
			defaultTrustManager.checkClientTrusted(chain, authType);
		}
		public void checkServerTrusted(X509Certificate[] chain,
									   String authType) throws CertificateException {

			Log.i("check", "checkServerTrusted");
			defaultTrustManager.checkServerTrusted(chain, authType);
		}
		public X509Certificate[] getAcceptedIssuers() {

			return defaultTrustManager.getAcceptedIssuers();
		}
	}
}

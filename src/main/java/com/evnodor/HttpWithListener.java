/*
 * Runs one HTTPS POST on its own thread and hands the result to an HttpsListener. The constructor
 * stores the URL, the optional form pairs and a pageId. start() leads to run(), which calls
 * getInputStream to set up TLS, write the form body through HttpsPost.writeBody and open the
 * response, then reads the whole response into one string and passes it to onResponse with the
 * pageId. Any failure goes to onError instead, after which the thread's Looper is quit and
 * drained. The trust manager and hostname verifier are static and installed as process-wide
 * HttpsURLConnection defaults, the same defaults that HttpsPost sets.
 */
package com.evnodor;

import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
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

public class HttpWithListener extends Thread {
    /**
     * Shared by every instance; each constructor replaces it, and getInputStream reads it when
     * building the SSLContext.
     */
    private static NullX509TrustManager nmtm;
    /**
     * Rebuilt on each getInputStream call and installed as the process-wide default verifier.
     */
    static HostnameVerifier hostnameVerifier = null;
    // Captured before this class installs its own default verifier.
    private static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    HttpsListener listener;
    int pageId;
    String url;
    HashMap<String, String> nvp;

    /**
     * The nameValuePairs map, when given, is sent URL-encoded as the form body of the POST.
     */
    public HttpWithListener(String url,  HttpsListener l,
                            HashMap<String, String> nameValuePairs, int pageId) {
        this.url = url;
        this.listener = l;
        this.pageId = pageId;
        this.nvp = nameValuePairs;
        nmtm = new NullX509TrustManager();
        Log.e("URL", "URL" + this.url);
    }

    public void run() {
        // Gives this worker thread a Looper, which the error branches later quit and drain;
        // prepare throws if called twice on one thread, and a Thread can only be started once.
        Looper.prepare();
        try {
            String result = new String();
            InputStream is = getInputStream(this.url, this.nvp);
            // If getInputStream caught a failure and returned null, this constructor throws
            // NullPointerException, so the generic catch below reports it.
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            // readLine strips line terminators, so a body "a\nb" arrives as "ab".
            while ((inputLine = in.readLine()) != null) {
                result = result + inputLine;
            }
            in.close();
            // The listener gets the text with the pageId given to the constructor, so one listener
            // can tell several requests apart.
            sendResponse(result, this.pageId);
        } catch (IOException e1) {
            e1.printStackTrace();
            sendError("No Data Found");
            // Quitting first lets Looper.loop() run the pending messages and return, so the second
            // onError call runs and the thread ends.
            Looper.myLooper().quitSafely();
            Looper.loop();
            sendError("No Data Found");
        } catch (Exception e) {
            e.printStackTrace();
            sendError("No Data Found");
            Looper.myLooper().quitSafely();
            Looper.loop();
            sendError("Time out Exception.");
        }
    }

    private void sendResponse(String response, int pageId) {
        // With a null listener, results and errors are dropped.
        if (this.listener != null)
            this.listener.onResponse(response, pageId);
    }

    private void sendError(String error) {
        if (this.listener != null)
            this.listener.onError(error);
    }

    /**
     * Never throws: when any step fails it prints the exception and returns null.
     */
    private static InputStream getInputStream(String url, HashMap<String, String> nvp) {

        InputStream inputStream = null;
        try {

            hostnameVerifier = new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {

                    Log.e("RestUtilImpl",
                            "Approving certificate for --2"
                                    + hostname+ "--");

                    // Any hostname containing this text is rejected outright; every other hostname
                    // goes to the default verifier captured at class load.
                    if (hostname.contains("xyz123")) {
                        return false;
                    } else {
                        return defaultHostnameVerifier.verify(hostname, session);
                    }

                }
            };

            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            SSLContext sc = SSLContext.getInstance("TLS");
            // NullX509TrustManager checks server chains against the platform trust store.
            sc.init(null, new X509TrustManager[]{nmtm}, new SecureRandom());
            // These setters change static defaults for the whole process, and HttpsPost installs
            // its own into the same slots.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
            HttpsURLConnection
                    .setDefaultHostnameVerifier(hostnameVerifier);
            // Both timeouts are 60000 ms, one minute for the connect and one for each read.
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            // The pairs go as a form body "k1=v1&k2=v2", each key and value URL-encoded as UTF-8.
            if (nvp != null) {
                String body = "", and = "";
                // HashMap iteration order is unspecified, so the pairs may go in any order; a null
                // value is sent as the text null, and {"q":"a b"} becomes q=a+b.
                for (Map.Entry<String, String> entry : nvp.entrySet()) {
                    body = body + and + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode("" + entry.getValue(), "UTF-8");
                    and = "&";
                }
                HttpsPost.writeBody(conn, body);
            }
            conn.connect();
            inputStream = conn.getInputStream();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /*
     * for validating SSL certificate from server
     */
    static class NullX509TrustManager implements X509TrustManager {

        /**
         * Only logs; it throws for no client chain.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            Log.i("check", "checkClientTrusted");

        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            Log.i("check", "checkServerTrusted");
            // Delegates to the platform trust manager, whose CertificateException aborts the
            // handshake when a chain is untrusted.
            platformTrustManager().checkServerTrusted(arg0, arg1);

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array, so no issuer list is advertised.
            return new X509Certificate[0];
        }

        // The system's default trust manager, backed by the platform trust store.
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                // A new factory is built on each call; init with a null KeyStore loads the
                // platform default store.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapping keeps the checkServerTrusted contract, which can throw only
                // CertificateException.
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

    }

}

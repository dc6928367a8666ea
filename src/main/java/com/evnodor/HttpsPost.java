package com.evnodor;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsPost extends Thread {
    private static Context ctx;
    private static Toast msg;
    // Captured before this class installs its own default verifier.
    private static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Must run on a thread with a prepared Looper: the Toast calls and Looper.loop() in the
     * catches need one, and a failed read quits it. Returns the body, or null when setup or
     * the read fails.
     */
    public static String getResponse(String url, Context context) {
        return getResponse(url, null, context);
    }

    /**
     * As above, and sends body (form-encoded, may be null) as the POST body, so values such as
     * passwords stay out of the URL.
     */
    public static String getResponse(String url, String body, Context context) {

        String result;

        try {
            ctx = context;
            // Replaces the shared static trust manager on every call.
            nmtm = new NullX509TrustManager();
            Log.e("URL https ", "" + url);
            result = new String();

            // Rejects any hostname containing the given substring; all others go to the default
            // check.
            hostnameVerifier = new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {

                    Log.e("RestUtilImpl",
                            "Approving certificate for --3"
                                    + hostname+ "--");

                    if (hostname.contains("xyz123")) {
                        return false;
                    } else {
                        return defaultHostnameVerifier.verify(hostname, session);
                    }

                }
            };

            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new X509TrustManager[]{nmtm},
                    new SecureRandom());
            // These defaults are process-wide and stay in effect for every later HTTPS connection.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
            HttpsURLConnection
                    .setDefaultHostnameVerifier(hostnameVerifier);
            // Both timeouts are 60000 ms, one minute each.
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            try {
                if (body != null) {
                    writeBody(conn, body);
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String inputLine = "";
                // Lines are joined without separators, since readLine drops terminators.
                while ((inputLine = in.readLine()) != null) {
                    result = result + inputLine;
                }
                in.close();
                Log.e("result", "https" + result);
            } catch (IOException e1) {
                e1.printStackTrace();
                StringToastMessage(ctx, "No Data Found.");
                // Quitting first lets Looper.loop() run the pending messages and return, so the
                // next toast shows and the method returns.
                Looper.myLooper().quitSafely();
                Looper.loop();

                StringToastMessage(ctx, "No Data Found.");
                result = null;

            } catch (Exception e1) {
                e1.printStackTrace();
                StringToastMessage(ctx, "Time out Exception.");
                Looper.myLooper().quitSafely();
                Looper.loop();
                StringToastMessage(ctx, "No Data Found.");
                result = null;
            }

        } catch (Exception e) {
            StringToastMessage(ctx, "Time out Exception.");
            // Null signals a failure, here in setup; a read failure sets it in the catches above.
            result = null;
            e.printStackTrace();
        }

        return result;
    }

    /** Sends body, already form-encoded, as the request's form body; HttpWithListener sends its pairs through it too. */
    static void writeBody(HttpsURLConnection conn, String body) throws IOException {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
    }

    static HostnameVerifier hostnameVerifier = null;
    private static NullX509TrustManager nmtm;

    /**
     * Halving the default offsets moves the toast toward the exact center.
     */
    public static void StringToastMessage(Context context, String output) {
        msg = Toast.makeText(context, output, //
                Toast.LENGTH_LONG);
        msg.setGravity(Gravity.CENTER,//
                (msg.getXOffset() / 2),//
                (msg.getYOffset() / 2));
        msg.show();

    }

    static class NullX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            Log.i("check", "checkClientTrusted");

        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            Log.i("check", "checkServerTrusted");
            platformTrustManager().checkServerTrusted(arg0, arg1);

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        // The system's default trust manager, backed by the platform trust store.
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

    }


}

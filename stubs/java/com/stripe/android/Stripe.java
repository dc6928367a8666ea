// Stand-in for the Stripe SDK (billing): every card is declined unless a test has called setTestApproval(true).
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    private static volatile boolean testApproval;

    /** For tests only: whether createToken approves cards (true) or declines them (false, the default). */
    public static void setTestApproval(boolean approve) {
        testApproval = approve;
    }

    public void createToken(final Card card, String publishableKey, final TokenCallback callback) {
        final boolean approve = testApproval;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (approve) {
                    callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
                } else {
                    callback.onError(new Exception("Your card was declined."));
                }
            }
        });
    }
}

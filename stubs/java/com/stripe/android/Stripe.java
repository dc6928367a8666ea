// Stand-in for the Stripe SDK (billing): it answers unpaid, so every card is declined.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

public class Stripe {
    public void createToken(final Card card, String publishableKey, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Exception("Your card was declined."));
            }
        });
    }
}

// Stand-in for card.io (a camera card scanner): there is no camera, so it scans nothing and closes at once with RESULT_CANCELED.
package io.card.payment;

import android.app.Activity;
import android.os.Bundle;

public class CardIOActivity extends Activity {
    public static boolean canReadCardWithCamera() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

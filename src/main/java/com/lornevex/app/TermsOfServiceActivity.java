/*
 * Shows the terms of service under a header titled "Terms Of Service", with the header's right
 * button and counter hidden. The header back button and the hardware Back key take the same path:
 * they open AddressSignInActivity, clearing activities above it, with a right-slide transition,
 * then finish this screen.
 */
package com.lornevex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.CommonUtils;

public class TermsOfServiceActivity extends BaseActivity implements View.OnClickListener {

    //element of screen elements
    private TextView txtHeaderTitle, txtCounterValue;
    private ImageView right_image_button;
    private ImageView back_button;
    Intent in;
    public static boolean flag = false;


    private CommonUtils utils; // object of common utils

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* set content view */
        setContentView(R.layout.activity_terms_of_service);

        // find id's
        findId();

        // set click listeners
        setCLickListeners();

    }


    /**
     * This method is used to find id's of any view<br>
     * which are defined in layout xml file
     */
    private void findId() {


        back_button = findViewById(R.id.left_image_button);
        txtHeaderTitle = findViewById(R.id.titletopbar);
        txtHeaderTitle.setText("Terms Of Service");
        right_image_button = findViewById(R.id.right_image_button);
        txtCounterValue = findViewById(R.id.txtCounterValue);


        // INVISIBLE keeps the two views' space in the header layout, unlike GONE, so the title
        // stays where it is.
        right_image_button.setVisibility(View.INVISIBLE);
        txtCounterValue.setVisibility(View.INVISIBLE);
    }


    /**
     * This method is used to set click listener of views<br>
     * like action buttons etc
     */
    private void setCLickListeners() {
        back_button.setOnClickListener(this);

    }

    @Override
    public void onClick(View mView) {

        // Only left_image_button registers this listener, so the default branch is reached only if
        // another view is later wired to it.
        switch (mView.getId()) {
            case R.id.left_image_button:
                Intent in = new Intent(TermsOfServiceActivity.this, AddressSignInActivity.class);
                // CLEAR_TOP removes any activities above an existing AddressSignInActivity in the
                // task and brings it forward instead of stacking a second copy.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent(TermsOfServiceActivity.this, AddressSignInActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_right);
            finish();
            // The custom navigation replaces the default Back handling, since super.onKeyDown is
            // skipped for this key; other keys fall through to it below.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}

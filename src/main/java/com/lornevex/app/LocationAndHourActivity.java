/*
 * Builds a two-tab screen whose "Timing" tab hosts LocationActivity and whose "Location" tab hosts
 * GoogleMapActivity, each as the content of a TabHost tab. A tab-change listener keeps the top-bar
 * title in step with the selected tab. The left button goes back to MainMenuActivity and closes
 * this screen, and the right button only shows a placeholder message.
 */
package com.lornevex.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LocationAndHourActivity extends TabActivity {
	
	ArrayList<TextView> txtViewList = null;
	TabHost tabHost;
	TextView titletopbar;
    ImageView right_image_button,left_image_button;
    TextView txtCounterValue;
    ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_and_timing_screen);
		
		
		// TabHost that will contain the Tabs
		TabHost tabHost = getTabHost();

		
		// The tag "Timing" given here is the string onTabChanged compares against, so the two must
		// stay the same.
		Intent i = new Intent().setClass(this, LocationActivity.class);
		TabHost.TabSpec timingSpec = tabHost.newTabSpec("Timing");
		timingSpec.setIndicator("Timing",getResources().getDrawable(R.drawable.timing_tab_selector));
		timingSpec.setContent(i);
		tabHost.addTab(timingSpec);
		

		i = new Intent().setClass(this, GoogleMapActivity.class);
		TabHost.TabSpec locationSpec = tabHost.newTabSpec("Location").setIndicator("Location",getResources().getDrawable(R.drawable.location_tab_selector)).setContent(i);
		tabHost.addTab(locationSpec);
		

		// Gives each tab indicator the same background, whatever the number of tabs added above.
		for (int i2 = 0; i2 < tabHost.getTabWidget().getChildCount(); i2++) {
			tabHost.getTabWidget().getChildAt(i2)
					.setBackgroundResource(R.drawable.nav);

		}
     // Top Bar Setting
        titletopbar = findViewById(R.id.titletopbar);
        // The counter badge from the shared top bar has no use on this screen.
        txtCounterValue=findViewById(R.id.txtCounterValue);
        txtCounterValue.setVisibility(View.GONE);
        left_image_button = findViewById(R.id.left_image_button);
        right_image_button = findViewById(R.id.right_image_button);
        // The first tab added is selected, so the title starts as the timing one.
        titletopbar.setText(getResources().getString(R.string.title_timing));
        left_image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocationAndHourActivity.this.getApplicationContext(),MainMenuActivity.class);
				// With CLEAR_TOP, an existing MainMenuActivity in the back stack is brought
				// forward and the activities above it are finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

        right_image_button.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
			}
		});
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	            @Override
	            public void onTabChanged(String tabId) {
	            	// Tab tags are compared ignoring case; a tag matching neither name leaves the
	            	// title unchanged.
	            	if(tabId.equalsIgnoreCase("Timing")) {
	            		titletopbar.setText(getResources().getString(R.string.title_timing));
	               
	            	}
	            	else if(tabId.equalsIgnoreCase("Location")) {
	            		titletopbar.setText(getResources().getString(R.string.title_location));
	            	}
	            }

	        });
        
	}

}

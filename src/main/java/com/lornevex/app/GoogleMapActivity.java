/*
 * Shows the locations in MainMenuActivity.mLocationList one at a time on a Google map. Each one
 * gets a marker, its address below the map, and a highlighted dot in a row of indicator dots. The
 * map is requested in onResume, and once it is ready, the location at the static position is
 * shown. Each swipe then shows the next location, wrapping to the first after the last. Touches
 * reach SimpleGestureFilter through dispatchTouchEvent, which is how swipes arrive in onSwipe.
 * Because position is static, reopening the screen starts at the location after the last one
 * shown.
 */
package com.lornevex.app;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lornevex.model.LocationHourModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class GoogleMapActivity extends BaseActivity implements SimpleGestureFilter.SimpleGestureListener{
	private GoogleMap googleMap;
	LinearLayout ll_indicator;
	TextView txtAddress;
	LinearLayout txtMap;
	DecimalFormat decimalFormat;
	/**
	 * Index of the next location to show, one past the one on screen. It is static, so it outlives
	 * the activity and is shared between instances.
	 */
	static int position;
	/**
	 * One indicator dot per location, in list order. AddMarkarInMap highlights the dot at the
	 * shown index.
	 */
	ArrayList<TextView> txtListView=null;
	String completeAddress="";
	ArrayList<LocationHourModel> hoursDetails;
	private SimpleGestureFilter detector;
	String complete_address="";
	String latitude,longitude;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_activity);
		init();
	}
	@SuppressWarnings("null")
	private void init() {
		txtMap=findViewById(R.id.txtMap);
		ll_indicator=findViewById(R.id.ll_indicator);
		txtAddress=findViewById(R.id.txtAddress);
		txtListView=new ArrayList<TextView>();
		for(int i=0;i<MainMenuActivity.mLocationList.size();i++)
		{
			// LayoutParams takes raw pixels here: a 12 by 12 dot with 2 pixel margins on each
			// side.
			LinearLayout.LayoutParams lparam=new LinearLayout.LayoutParams(12,12);
			lparam.setMargins(2, 2, 2, 2);
			TextView txt=new TextView(this);
			txt.setLayoutParams(lparam);
			txt.setBackgroundResource(R.drawable.circle_shape);
			ll_indicator.addView(txt);
			txtListView.add(txt);
		}
		// Locale.US symbols force a dot as the decimal separator, so the later Double.parseDouble
		// of the formatted text also works on devices whose locale uses a comma.
		decimalFormat =new DecimalFormat("####0.000000", DecimalFormatSymbols.getInstance(Locale.US));
		// Detect touched area
		detector = new SimpleGestureFilter(this,this);
		// Returning true consumes every touch on this view, so its parents never handle them.
		// Swipes are still detected because dispatchTouchEvent feeds the detector first.
		txtMap.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {

		// Every touch goes to the gesture detector first, whichever child it lands on, including
		// the map, and is then dispatched normally.
		detector.onTouchEvent(me);

		return super.dispatchTouchEvent(me);

	}

	@Override
	protected void onResume() {			
		super.onResume();

		try {
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}	/**
	 * function to load map. If map is not created it will create it for you
	 * */
	private void initilizeMap() 
	{
		// Only the first resume requests the map. Later resumes keep the existing map and the
		// location it shows.
		if (googleMap == null) 
		{
			// The cast relies on the R.id.map fragment in the layout being a MapFragment.
			MapFragment mf = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
			mf.getMapAsync(new OnMapReadyCallback() {
				
				@Override
				public void onMapReady(GoogleMap map) {
					googleMap=map;
					if (googleMap == null) 
					{
							Toast.makeText(getApplicationContext(),
									"Sorry! unable to create maps", Toast.LENGTH_SHORT)
									.show();
					} else
					{
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						googleMap.setMyLocationEnabled(true);
						googleMap.getUiSettings().setZoomControlsEnabled(false);//Hide the zoom control  
						googleMap.getUiSettings().setMyLocationButtonEnabled(true);
						googleMap.getUiSettings().setCompassEnabled(true);
						googleMap.getUiSettings().setRotateGesturesEnabled(true);
						googleMap.getUiSettings().setZoomGesturesEnabled(true);
						// Shows the stored position and advances it, so the first swipe after this
						// shows the next location. An earlier visit's last swipe can leave it at the
						// list size, so it is wrapped into the list.
						position = position % MainMenuActivity.mLocationList.size();
						AddMarkarInMap(position);
						position++;
					}
					
				}
			});
			

		}
	}


	@Override
	public void onSwipe(int direction) {
		switch (direction) {			
		case SimpleGestureFilter .SWIPE_LEFT:		
			// Swipes made before the map is ready are ignored, and position stays unchanged.
			if(googleMap!=null)
			{
				// Wraps at the list size. For example, with 3 locations, position 3 shows index 0
				// and then becomes 1.
				if(position ==MainMenuActivity.mLocationList.size())
				{
					Log.i("position", position+"");
					position=0;
					AddMarkarInMap(position);
					position++;
				}
				else
				{
					Log.i("position", position+"");
					AddMarkarInMap(position);
					position++;	
				}
			}

			break;
		// Same steps as a left swipe, so both directions move forward through the list.
		case SimpleGestureFilter.SWIPE_RIGHT :
			if(googleMap!=null)
			{
				if(position ==MainMenuActivity.mLocationList.size())
				{
					Log.i("position", position+"");
					position=0;
					AddMarkarInMap(position);
					position++;
				}
				else
				{
					Log.i("position", position+"");
					AddMarkarInMap(position);
					position++;	
				}
			}
			break;
	
		}
	}

	/**
	 * Double taps are ignored.
	 */
	@Override
	public void onDoubleTap() {
		
	}
	
	/**
	 * The parameter shadows the static position field, so callers pass the index and advance the
	 * field themselves. An index outside the list throws from get.
	 */
	void AddMarkarInMap(int position)
	{
		complete_address="";
		hoursDetails = MainMenuActivity.mLocationList.get(position).getHourList();
		// The label has three lines: name, street, then city and state separated by a comma.
		complete_address+=(MainMenuActivity.mLocationList.get(position).getLocationName()+"\n");
		complete_address+=(MainMenuActivity.mLocationList.get(position).getLocationStreet()+"\n");
		complete_address+=MainMenuActivity.mLocationList.get(position).getLocationCity()+", ";
		complete_address+=MainMenuActivity.mLocationList.get(position).getLocationState();

		// Coordinates are rounded to 6 decimals with a dot, whatever the device's locale, for
		// example 12.3456789 becomes 12.345679. A non-numeric string throws NumberFormatException.
		latitude=decimalFormat.format(Double.parseDouble(MainMenuActivity.mLocationList.get(position).getLocationLatitude()));
		longitude=decimalFormat.format(Double.parseDouble(MainMenuActivity.mLocationList.get(position).getLocationLongitude()));
		
		Log.i("latitude", latitude);
		Log.i("longitude", longitude);

		// The rounded strings are parsed back, so the marker and the camera both use the 6-decimal
		// values.
		MarkerOptions marker=new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude)));

		// The earlier location's marker is removed, so only the one shown stays.
		googleMap.clear();
		googleMap.addMarker(marker);

		//Creating a camera
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude))).zoom(15).build();

		//Moving the camera
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		// Only the dot at position gets the hover background. All the others are reset, which
		// clears the previous highlight.
		for(int i=0;i<MainMenuActivity.mLocationList.size();i++)
		{
			if(i==position)
			txtListView.get(i).setBackgroundResource(R.drawable.circle_hover_bg);
			else
			txtListView.get(i).setBackgroundResource(R.drawable.circle_shape);
		}
		
		
		txtAddress.setText(complete_address);
	
	}
	

}

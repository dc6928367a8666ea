/*
 * Shows one restaurant location on a full-screen map. onCreate finds the location by the id passed
 * in the intent and sets the title. onResume asks the map fragment for its map once; when the map
 * arrives, it is set up and showLocation adds a marker and moves the camera there. Back and the
 * top-left button both close the screen with the same exit animation.
 */
package com.lornevex.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lornevex.model.LocationModel;

/**
 * Shows on the map the restaurant of MainMenuActivity.mLocationList whose id is the "location_id"
 * extra.
 */
public class MapRouteActivity extends BaseActivity implements View.OnClickListener {

	private GoogleMap googleMap;
	private TextView titletopbar;
	private ImageView left_image_button;
	private LocationModel location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_route);

		left_image_button = findViewById(R.id.left_image_button);
		titletopbar = findViewById(R.id.titletopbar);
		left_image_button.setOnClickListener(this);

		// The first entry whose id equals the extra wins; with no match, location stays null, the
		// title falls back to "Location" and no marker is drawn.
		String locationId = getIntent().getStringExtra("location_id");
		for (LocationModel model : MainMenuActivity.mLocationList) {
			if (model.getLocationId() != null && model.getLocationId().equals(locationId)) {
				location = model;
				break;
			}
		}
		titletopbar.setText(location != null ? location.getLocationName() : "Location");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the map has arrived, it stays set, so later resumes do not ask for it again.
		if (googleMap == null) {
			MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
			fragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap map) {
					googleMap = map;
					// A null map gets only a toast; showLocation needs a map.
					if (googleMap == null) {
						Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
					} else {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						showLocation();
					}
				}
			});
		}
	}

	private void showLocation() {
		if (location == null) {
			return;
		}
		// Latitude and longitude are stored as text and must parse as numbers, or parseDouble
		// throws.
		LatLng latLng = new LatLng(Double.parseDouble(location.getLocationLatitude()),
				Double.parseDouble(location.getLocationLongitude()));
		googleMap.addMarker(new MarkerOptions().position(latLng));
		// Zoom 15 centred on the marker; animateCamera moves there smoothly instead of jumping.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_image_button) {
			close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same path as the button so the exit animation is the same.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		finish();
		// No enter animation; the closing screen leaves with bottom_down.
		overridePendingTransition(0, R.anim.bottom_down);
	}
}

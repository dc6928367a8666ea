/*
 * Returns a provider's last known location, and for an enabled provider first asks for updates
 * that this object, as the listener, stops at the first fix. Without a location manager or a
 * location permission, it returns null.
 */
package com.lornevex.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Gives the last known location of a provider, after asking an enabled provider for updates.
 */
public class AppLocationService implements LocationListener {

	/**
	 * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
	 */
	private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
	/**
	 * Minimum movement between updates, in meters.
	 */
	private static final long MIN_DISTANCE_FOR_UPDATE = 10;

	private final Context context;
	protected LocationManager locationManager;

	public AppLocationService(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLocation(String provider) {
		// Either fine or coarse permission is enough to go on.
		if (locationManager == null || !hasLocationPermission()) {
			return null;
		}
		// Updates are requested only while the provider is enabled, but the cached fix is returned
		// either way and without waiting, so it can be null when the provider has none yet.
		if (locationManager.isProviderEnabled(provider)) {
			locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
		}
		return locationManager.getLastKnownLocation(provider);
	}

	private boolean hasLocationPermission() {
		return context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The first fix ends the updates, so the listener stays registered for one reading at
		// most.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

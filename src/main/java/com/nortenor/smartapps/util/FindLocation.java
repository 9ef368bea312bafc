package com.nortenor.smartapps.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the device's position once: it listens to the GPS and network providers that are on and
 * hands the first fix to the LocationResult. When no fix comes within the wait, the newest last
 * known fix of those providers is handed over instead, or null when there is none (also when no
 * provider is on or location access is not granted).
 */
public class FindLocation {

	private static final long WAIT_MILLIS = 20000;

	/**
	 * Receives the position found, or null.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private LocationManager locationManager;
	private LocationResult locationResult;
	private boolean gpsEnabled, networkEnabled, done;
	/**
	 * Updates are also delivered on the main looper, so the fallback and onLocationChanged both
	 * call finish on one thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			finish(location);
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
	};

	private final Runnable lastKnownFix = new Runnable() {
		@Override
		public void run() {
			finish(getLastKnownLocation());
		}
	};

	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		// Cleared so that this instance can look up again once an earlier lookup has finished.
		done = false;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			finish(null);
			return;
		}
		// A provider whose state cannot be read counts as off.
		try {
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			gpsEnabled = false;
		}
		try {
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			networkEnabled = false;
		}
		if (!gpsEnabled && !networkEnabled) {
			finish(null);
			return;
		}
		try {
			if (gpsEnabled) {
				// minTime and minDistance of 0 ask for fixes as often as the provider gives them.
				// Only the first is used, since finish removes the listener.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			}
			if (networkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			finish(null);
			return;
		}
		// The fallback runs after 20 seconds unless a fix comes first and finish cancels it.
		handler.postDelayed(lastKnownFix, WAIT_MILLIS);
	}

	private Location getLastKnownLocation() {
		Location gps = null, network = null;
		try {
			if (gpsEnabled) {
				gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (networkEnabled) {
				network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			return null;
		}
		if (gps != null && network != null) {
			// When both providers have a fix, the one with the later fix time wins.
			return gps.getTime() >= network.getTime() ? gps : network;
		}
		return gps != null ? gps : network;
	}

	private void finish(Location location) {
		// Whichever comes first (a fix, the timeout or an error) delivers the result. Later calls
		// do nothing, so gotLocation is called once per lookup.
		if (done) {
			return;
		}
		done = true;
		// The timer and the updates are stopped before the result is handed over. A failure to
		// remove updates is ignored so that the result is still delivered.
		handler.removeCallbacks(lastKnownFix);
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (Exception e) {
			}
		}
		if (locationResult != null) {
			locationResult.gotLocation(location);
		}
	}
}

/*
 * Gets one current GPS location for a request and reports the outcome, with timing, in a
 * LocationRetrieveResponse. execute first checks a preference that substitutes a fixed test
 * location. Next it checks the request's authorization flag and whether the GPS provider is
 * enabled. Only then does it start a background Looper thread to receive location updates. The
 * calling thread polls the shared location field until a good enough fix arrives, the time budget
 * runs out or cancel is called, and then it removes the listener and quits the Looper.
 */
package com.bin.android.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bin.android.shared.Helper;
import com.bin.android.shared.LocationRetrieveStatus;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.TestHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LocationRetrieverImpl implements LocationRetriever {
	private static final String TAG = LocationRetrieverImpl.class.getName();
	
	/**
	 * Volatile so that a cancel from another thread is seen by the polling loop.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Copied from the request in execute and read by the listener when judging each fix.
	 */
	private float targetAccuracy;
	private SharedPreferences prefs;
	private LocationManager locationManager;
	/**
	 * Latest fix accepted by isValidLocation. It is written on the Looper thread and read by the
	 * polling loop, so it is volatile.
	 */
	private volatile Location location;
	private Thread locationThread;
	/**
	 * Set by the update thread once it runs, and used by stopLocationThread to end that thread's
	 * loop.
	 */
	private Looper locationThreadLooper;
	
	public boolean isCancelled() {
    	return cancelled;
    }
	public void setCancelled(boolean cancelled) {
    	this.cancelled = cancelled;
    }
	private SharedPreferences getPrefs() {
    	return prefs;
    }
	
	@Override
	public void cancel() {
		this.setCancelled(true);
    }
	
	@Override
	public LocationRetrieveResponse execute(LocationRetrieveRequest request) {
		LocationRetrieveResponse response = new LocationRetrieveResponse();
		response.getLocationTimer().start();
		
		// Assigned before the try because getParm* read preferences through this field.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(request.getContext());
		try {
			this.locationManager = (LocationManager) request.getContext().getSystemService(Context.LOCATION_SERVICE);
			this.targetAccuracy = request.getTargetAccuracy();
			
			// The test-location preference overrides every other check: after a pause, it answers
			// SUCCESS with a location chosen by id.
			if (this.getParmUseTestGpsLocation(request.getContext())) {
				Helper.wait(5000);
				Location location = null;
				// The id is a string preference with default "3". Ids 1 and 2 select fixed
				// TestHelper locations. Any other id, including the default 3, falls through and
				// leaves the location null, while the status is still set to SUCCESS. A
				// non-numeric value throws NumberFormatException and ends in FAILURE.
				Integer locationId = Integer.valueOf(this.getParmTestGpsLocation(request.getContext()));
				switch (locationId) {
				case 1:
					location = TestHelper.LOCATION_LOUISVILLE_1015_TURNBERRY_CIRCLE;
					break;
				case 2:
					location = TestHelper.LOCATION_SUPERIOR_304_W_MAPLE;
					break;
				default:
				}
				response.setLocation(location);
				response.setStatus(LocationRetrieveStatus.SUCCESS);
				response.getLocationTimer().stop();
			} else if (!request.isGpsUseAuthorized()) {
				response.setStatus(LocationRetrieveStatus.SUCCESS_GPS_USE_NOT_AUTHORIZED);
			} else if (!this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				response.setStatus(LocationRetrieveStatus.FAILURE_GPS_NOT_ENABLED);
			} else {
				this.determineCurrentLocation(request, response);
			}
		} catch (Exception e) {
			// Any exception, including one from the polling path, becomes FAILURE and is logged
			// and sent to Crashlytics.
			response.setStatus(LocationRetrieveStatus.FAILURE);
			Log.e(TAG, "Problem retrieving the location.", e);
			FirebaseCrashlytics.getInstance().recordException(new Exception("Problem retrieving the location.", e));
		} finally {
			// Stops the timer on every path out of execute.
			response.getLocationTimer().stop();
		}

		return response;
    }

	/**
	 * Polls instead of blocking: each pass waits one interval, then checks for a valid fix, a
	 * timeout and a cancel, in that order. A fix that lands in the same pass as the timeout still
	 * counts as SUCCESS, and a cancel is noticed only at the end of an interval. With the defaults
	 * of 2000 and 20000, the timeout is first seen on the tenth or eleventh pass.
	 */
	private void determineCurrentLocation(LocationRetrieveRequest request, LocationRetrieveResponse response) {
	    this.startLocationThread();
	    boolean moreToDo = true;
	    boolean timedOut = false;
	    long startTime = System.currentTimeMillis(); 
	    while (moreToDo) {
	    	Helper.wait(request.getWaitTimeInterval());
	    	timedOut = (System.currentTimeMillis() - startTime) > request.getMaxTimeToWait();
	    	if (this.location != null) {
	    		response.setLocation(this.location);
	    		response.setStatus(LocationRetrieveStatus.SUCCESS);
	    		moreToDo = false;
	    	} else if (timedOut) {
	    		response.setStatus(LocationRetrieveStatus.FAILURE_TIMED_OUT);
	    		moreToDo = false;
	    	} else if (this.isCancelled()) {
	    		response.setStatus(LocationRetrieveStatus.CANCELLED);
	    		moreToDo = false;
	    	}
	    }
	    // Runs after whichever condition ended the loop, so updates are removed on success,
	    // timeout and cancel.
	    this.stopLocationThread();
    }

	/**
	 * Starts a thread with its own Looper so LocationManager can deliver callbacks to it. minTime
	 * 0 and minDistance 0 ask for every update the GPS provider produces. Looper.loop blocks that
	 * thread until stopLocationThread quits it.
	 */
	private void startLocationThread() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				locationThreadLooper = Looper.myLooper(); 
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
				Looper.loop();
			}
		};
		this.locationThread = new Thread(runnable);
		this.locationThread.start();
    }

	/**
	 * Unregisters the listener first so no further callbacks are delivered, then quits the Looper
	 * so loop returns and the thread can finish.
	 */
	private void stopLocationThread() {
	    this.locationManager.removeUpdates(this.locationListener);
	    this.locationThreadLooper.quit();
    }

	/**
	 * Only onLocationChanged acts: it keeps a fix only when isValidLocation accepts it, so a later
	 * poor fix never replaces an accepted one.
	 */
	private LocationListener locationListener = new LocationListener() {
	    @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
	    	Log.d(TAG, "onStatusChanged()");
        }
	    @Override
        public void onProviderEnabled(String provider) {
	    	Log.d(TAG, "onProviderEnabled()");
        }
	    @Override
        public void onProviderDisabled(String provider) {
	    	Log.d(TAG, "onProviderDisabled()");
        }
	    @Override
        public void onLocationChanged(Location newLocation) {
	    	Log.d(TAG, "onLocationChanged()");
	    	if (isValidLocation(newLocation, targetAccuracy)) {
	    		location = newLocation;
	    	}
        }
	};
	
	/**
	 * A fix is valid only when it is non-null, its timestamp falls within the last 20000 ms of
	 * wall-clock time, and it reports an accuracy no larger than targetAccuracy. For example, with
	 * a target of 50, an accuracy of 30 from 5 s ago passes, while an accuracy of 60, or a fix 25
	 * s old, is rejected.
	 */
	private boolean isValidLocation(Location newLocation, float targetAccuracy) {
	    boolean valid = true;
		if (newLocation == null) {
	    	valid = false;
	    } else if (newLocation.getTime() < (System.currentTimeMillis() - 20000)) {
	    	valid = false;
	    } else if (!newLocation.hasAccuracy() || (newLocation.getAccuracy() > targetAccuracy)) {
	    	valid = false;
	    }
	    return valid;
    }
	
	/**
	 * Reads the test location id, default "3", under a key from ResourceHelper. execute must set
	 * prefs before this is called.
	 */
	private String getParmTestGpsLocation(Context context) {
		String value = this.getPrefs().getString(context.getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyTestGPSLocation()), "3");
		return value;
	}
	
	/**
	 * Reads the test-location switch, which defaults to false.
	 */
	private boolean getParmUseTestGpsLocation(Context context) {
		boolean value = this.getPrefs().getBoolean(context.getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyUseTestGPSLocation()), false);
		return value;
	}
}

/*
 * Runs a single refresh of the local travel-guide tables and reports to an optional listener
 * through one shared response object. execute marks the response RUNNING and notifies start. It
 * then gets the DAO from ObjectFactory using the request's Context. Unless cancel has already been
 * called, it notifies progress and asks the DAO to update its tables for the destination's current
 * date and the trip dates stored in default SharedPreferences. The same response object is passed
 * to every callback and then returned.
 */
package com.bin.android.command;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.nordelor.util.tg.hours.CalendarDate;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;

public class LocalDataUpdaterImpl implements LocalDataUpdater {
	private static final String LOG_TAG = LocalDataUpdaterImpl.class.getName();
	
	/**
	 * Set by cancel. execute reads it only once, before calling the DAO, so a cancel that arrives
	 * after that point does not stop an update already running.
	 */
	private boolean cancelled = false;
	private TravelGuideDao dao;
	
	private TravelGuideDao getDao() {
		return this.dao;
	}
	private void setDao(TravelGuideDao dao) {
		this.dao = dao;
	}
	private boolean isCancelled() {
		return this.cancelled;
	}
	private void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	@Override
	public LocalDataUpdaterResponse execute(LocalDataUpdaterRequest request) {
		Log.d(LOG_TAG, "starting local data update");
		
		LocalDataUpdaterResponse response = new LocalDataUpdaterResponse();
		// If the request is null, all work is skipped and this RUNNING status is what the caller
		// gets back.
		response.setStatus(LocalDataUpdaterResponse.LocalDataUpdateStatus.RUNNING);
		
		notifyListenerOfStart(request, response);
		
		if (request != null) {
			try {
				// The Context is passed as a constructor argument for the DAO bean.
				TravelGuideDao dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, new Object[]{request.getContext()});
				setDao(dao);
				
				if (!isCancelled()) { 
					notifyListenerOfProgress(request, response);
					// The destination's current local time is parsed as the reference date. The
					// trip start and end dates may be null when their preference is missing or
					// unparsable. A ParseException here, or a DAO failure, goes to the catch
					// below.
					dao.updateTablesDaily(CalendarDate.parseDate(Helper.getCurrentLocalTimeAtDestination()), this.getParmTripStartDate(request), this.getParmTripEndDate(request), request.isClean());
					response.setStatus(LocalDataUpdaterResponse.LocalDataUpdateStatus.COMPLETED_SUCCESS);
				} else {
					Log.d(LOG_TAG, "local data update cancelled");
					response.setStatus(LocalDataUpdaterResponse.LocalDataUpdateStatus.COMPLETED_CANCELLED);
				}
				
			} catch (Exception e) {
				// Any failure, such as a null Context or an unparsable destination time, is
				// logged, wrapped and sent to Crashlytics, and mapped to COMPLETED_FAILURE_OTHER.
				Log.e(LOG_TAG, "Problems running LocalDataUpdater", e);
				FirebaseCrashlytics.getInstance().recordException(new Exception("Problems running LocalDataUpdater", e));
				
				response.setStatus(LocalDataUpdaterResponse.LocalDataUpdateStatus.COMPLETED_FAILURE_OTHER);
			} 
		}
		
		// This call sits outside the try, so the listener hears about completion after success,
		// after cancellation and after a caught failure.
		notifyListenerOfCompletion(request, response);
		Log.d(LOG_TAG, "finished local data update");
		return response;
    }
	
	@Override
	public boolean cancel() {
		// Only raises the flag and returns true whether or not an update is running.
		this.setCancelled(true);
	    return true;
    }
	
	/**
	 * These notify helpers do nothing when the request or its listener is null.
	 */
	private void notifyListenerOfStart(LocalDataUpdaterRequest request, LocalDataUpdaterResponse response) {
		if (request != null && request.getListener() != null) {
			request.getListener().localDataUpdateStarted(response);
		}
	}
	private void notifyListenerOfCompletion(LocalDataUpdaterRequest request, LocalDataUpdaterResponse response) {
		if (request != null && request.getListener() != null) {
			request.getListener().localDataUpdateComplete(response);
		}
	}
	private void notifyListenerOfProgress(LocalDataUpdaterRequest request, LocalDataUpdaterResponse response) {
		if (request != null && request.getListener() != null) {
			request.getListener().localDataUpdateProgressUpdated(response);
		}
	}
	
	private SharedPreferences getPrefs(LocalDataUpdaterRequest request) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(request.getContext());
		return prefs;
	}
	
	/**
	 * Reads the trip start date string from default SharedPreferences, using a key resource
	 * supplied by ResourceHelper. Returns null when the key is absent or its value fails to parse,
	 * and logs the parse error instead of failing the update.
	 */
	private CalendarDate getParmTripStartDate(LocalDataUpdaterRequest request) {
		CalendarDate value = null;

		SharedPreferences prefs = this.getPrefs(request);
		ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
		String key = request.getContext().getString(resourceHelper.getResourceIdPrefsKeyTripStartDate());
		String prefsValue = prefs.getString(key, null); 
		if (prefsValue != null) {
			try {
				value = CalendarDate.parseDate(prefsValue);
			} catch (ParseException e) {
				Log.e(LOG_TAG, "Problems parsing the trip start date.", e);
			}
		}

		return value;
	}
	/**
	 * Works like getParmTripStartDate, but reads the trip end-date key.
	 */
	private CalendarDate getParmTripEndDate(LocalDataUpdaterRequest request) {
		CalendarDate value = null;

		SharedPreferences prefs = this.getPrefs(request);
		ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
		String key = request.getContext().getString(resourceHelper.getResourceIdPrefsKeyTripEndDate());
		String prefsValue = prefs.getString(key, null); 
		if (prefsValue != null) {
			try {
				value = CalendarDate.parseDate(prefsValue);
			} catch (ParseException e) {
				Log.e(LOG_TAG, "Problems parsing the trip end date.", e);
			}
		}

		return value;
	}
}

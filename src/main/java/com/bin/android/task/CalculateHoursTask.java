/*
 * Fills in the formatted hours on each summary in a list on a background thread, then tells the
 * listener it is done. All summaries are computed against one reference time. That time is the
 * trip start date when one is given, otherwise the current local time at the destination from
 * Helper. Each summary is first set to a dash placeholder, so a null result or an exception leaves
 * the placeholder in place. The task returns nothing; callers read the updated summaries they
 * passed in. cleanup drops the listener and context on completion or cancel.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.shared.Helper;
import com.nordelor.util.tg.hours.CalendarDateTime;

import java.util.List;

/**
 * Async task that calculates the hours for a list of calendar events
 */
public class CalculateHoursTask extends AsyncTask<CalculateHoursTaskParms,Void,Void> {

    private static final String TAG = "CalculateHoursTask";

    private CalculateHoursTaskListener listener;
    private Context context;

    public CalculateHoursTask(CalculateHoursTaskListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private CalculateHoursTaskListener getListener() {
        return listener;
    }

    private void setListener(CalculateHoursTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(CalculateHoursTaskParms... params) {

        // Needs exactly one parms object. Otherwise nothing is updated, but onPostExecute still
        // reports completion.
        if ((params != null) && (params.length == 1)) {
            CalculateHoursTaskParms parms = params[0];

            // The summaries are changed in place. A null list would throw when the loop iterates
            // it.
            List<? extends CalculatedHoursSummary> calendarHours = parms.getCalculatedHours();

            // loop through and update the calculated hours
            CalendarDateTime calendarDateTime = null;

            // The reference time is worked out once, before the loop, and shared by every summary.
            if (parms.getTripStartDate() != null) {
                calendarDateTime = parms.getTripStartDate().toCalendarDateTime();
            } else {
                // use the current time within the screens time zone
                // to calculate the open/close time
                calendarDateTime = CalendarDateTime.parseDateTime(Helper.getCurrentLocalTimeAtDestination());
            }

            for (CalculatedHoursSummary calculatedHoursSummary : calendarHours) {
                // Checked before each summary, so a cancel stops between items. Because the task
                // was cancelled, AsyncTask then calls onCancelled instead of onPostExecute, and
                // calculateHoursCompleted is not called.
                if (isCancelled()) {
                    Log.d(TAG,"**cancel task received");
                    return null;
                }
                calculatedHoursSummary.setFormattedHours("----");  // just a default
                try {
                    String formatted = calculatedHoursSummary.formatCalculatedHours(calendarDateTime, false);
                    if (formatted != null) {
                        calculatedHoursSummary.setFormattedHours(formatted);
                    } else {
                        calculatedHoursSummary.setFormattedHours("----");  // just a default
                    }
                } catch (Exception e) {
                    Log.e(TAG,"Problems parsing the hours, ent id = " + calculatedHoursSummary.getEntityId() +
                                              ", event id = " + calculatedHoursSummary.getEventId() +
                                              ", hours = " + calculatedHoursSummary.getTodaysHours() +
                                              ", type = " + calculatedHoursSummary.getTodaysHoursType(), e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

        if (getListener() != null) {
            getListener().calculateHoursProgressUpdate();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
        Log.d(TAG,"**cancel task finished");
    }

    @Override
    protected void onPostExecute(Void param) {
        if (getListener() != null) {
            getListener().calculateHoursCompleted();
        }
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}

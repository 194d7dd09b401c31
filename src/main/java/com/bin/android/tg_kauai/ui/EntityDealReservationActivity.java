/*
 * Creates a reservation for one deal and shows whether it succeeded. A Mode value drives the
 * screen: it starts as RESERVING and is saved in the instance state. onResume calls refreshView,
 * which in RESERVING shows a non-cancelable spinner and starts an EntityDealReservationCreateTask
 * if none is held. The task is carried across configuration changes and reattached as the
 * listener. Its callback clears the task reference, switches the mode to success or failure and
 * redraws. The button then finishes the activity with RESULT_OK.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bin.android.shared.Helper;
import com.bin.android.task.EntityDealReservationCreateListener;
import com.bin.android.task.EntityDealReservationCreateResult;
import com.bin.android.task.EntityDealReservationCreateTask;
import com.bin.android.task.EntityDealReservationCreateTaskParms;
import com.bin.android.tg_kauai.R;

public class EntityDealReservationActivity extends Activity implements EntityDealReservationCreateListener
{
    /**
     * The screen states: waiting for the request, request succeeded, and request failed or
     * returned no result.
     */
    private enum Mode 
    {
        RESERVING,
        RESERVATION_SUCCESSFUL,
        RESERVATION_FAILURE
    }

    // This section contains controls used by this activity.
    private Button reservationButton;
    private TextView reservationMessageTextView;

    // This section contains fields for this activity.
    private SharedPreferences prefs;
    private Long entityId;
    private Long dealId;
    /**
     * Saved in onSaveInstanceState, so a recreated activity shows a finished outcome instead of
     * reserving again.
     */
    private Mode mode;
    private ProgressDialog progressDialog;
    /**
     * Non-null only while a request is in flight. refreshView checks it to avoid starting a second
     * request.
     */
    private EntityDealReservationCreateTask createReservationTask;
    
    // This section contains getters/setters.
    private Mode getMode()
    {
        return this.mode;
    }
    private void setMode(Mode mode)
    {
        this.mode = mode;
    }
    
    private EntityDealReservationCreateTask getCreateReservationTask()
    {
        return this.createReservationTask;
    }
    private void setCreateReservationTask(EntityDealReservationCreateTask createReservationTask)
    {
        this.createReservationTask = createReservationTask;
    }

    private Long getEntityId()
    {
        return this.entityId;
    }
    private void setEntityId(Long entityId)
    {
        this.entityId = entityId;
    }

    private Long getDealId()
    {
        return this.dealId;
    }
    private void setDealId(Long dealId)
    {
        this.dealId = dealId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_deal_reservation);
        
        // Retrieve arguments.
        Bundle bundle = getIntent().getExtras();
        // The activity must be started with Long extras under these keys. getExtras returns null
        // otherwise and this line would throw.
        setEntityId((Long) bundle.get("entityId"));
        setDealId((Long) bundle.get("entityDealId"));

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        // Create the 'blocking' progress dialog to be used to block the user from doing other operations while reserving the deal.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("Reserving The Deal...");
        // The dialog cannot be dismissed, so the user cannot act while the request runs. It is
        // closed only by refreshView in an outcome mode or by onDestroy.
        this.progressDialog.setCancelable(false);
        
        // Get references to controls.
        this.reservationMessageTextView = (TextView) findViewById(R.id.reservation_message);
        
        this.reservationButton = (Button) findViewById(R.id.reservation_button);
        this.reservationButton.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is visible only once an outcome is shown. It returns RESULT_OK for
                // both success and failure.
                navigateBackToCaller();
            }
        });
        
        // Initialize variables for the current step being displayed.
        setMode(Mode.RESERVING);
        // For example, after a rotation that follows success, RESERVATION_SUCCESSFUL is restored,
        // refreshView shows the message, and no task is started.
        if ((savedInstanceState != null) && (savedInstanceState.getSerializable("mode") != null))
        {
            setMode((Mode) savedInstanceState.getSerializable("mode"));
        }
        
        // Retain a reference to the task if this activity is being recreated due to a screen orientation change.
        EntityDealReservationCreateTask createReservationTask = (EntityDealReservationCreateTask) getLastNonConfigurationInstance();
        // After a rotation mid-request the retained task is reattached, so refreshView in
        // RESERVING finds it and does not start another.
        if (createReservationTask != null)
        {
            setCreateReservationTask(createReservationTask);
            createReservationTask.setListener(this);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // The first resume in RESERVING with no held task starts the request. Any later resume in
        // RESERVING without a task starts one again.
        refreshView();
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // When the activity is being recreated due to a screen orientation change, need to keep 
        // a reference to the running task that created the reservation.
        return getCreateReservationTask();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Mode is an enum and is therefore Serializable, which lets it be stored in the Bundle.
        outState.putSerializable("mode", getMode());
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        dismissProgressDialogIfShowing();;
    }

    // Activity Operations
    
    private void dismissProgressDialogIfShowing()
    {
        if ((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
    
    private void resetCreateReservationTask()
    {
        if (getCreateReservationTask() != null)
        {
            // Detaching the listener means the finished task will not call back again.
            getCreateReservationTask().setListener(null);
        }
        setCreateReservationTask(null);
    }
    
    private void navigateBackToCaller()
    {
        Intent intent = new Intent();
        // The result intent carries no data, only the OK code.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private String getParmServerUrl()
    {
        return prefs.getString(getString(R.string.prefs_key_server_url), null);
    }
    
    private String getParmTravelDestinationId()
    {
        return prefs.getString(getString(R.string.prefs_key_trav_dest_id), null);
    }
    
    private void refreshView()
    {
        // Populate the controls based on the mode.
        switch (getMode())
        {
        case RESERVING:
            // The dialog is shown on every refresh while reserving, including after recreation.
            progressDialog.show();
            reservationMessageTextView.setVisibility(View.GONE);
            reservationButton.setVisibility(View.GONE);
            // This guard prevents a duplicate reservation when the screen is resumed or recreated
            // with a task already running.
            if (getCreateReservationTask() == null)
            {
                startTaskCreateDealReservation();
            }
            break;
        case RESERVATION_SUCCESSFUL:
            dismissProgressDialogIfShowing();
            reservationMessageTextView.setText("Reservation successful");
            reservationMessageTextView.setVisibility(View.VISIBLE);
            reservationButton.setVisibility(View.VISIBLE);
            break;
        case RESERVATION_FAILURE:
            dismissProgressDialogIfShowing();
            reservationMessageTextView.setText("Reservation failed, please try again");
            reservationMessageTextView.setVisibility(View.VISIBLE);
            reservationButton.setVisibility(View.VISIBLE);
            break;
        }
    }

    private void startTaskCreateDealReservation()
    {
        setCreateReservationTask(new EntityDealReservationCreateTask(
                this, 
                getApplicationContext()));

        EntityDealReservationCreateTaskParms parms = new EntityDealReservationCreateTaskParms();
        // The user comes from Helper.getParmGoogleAccount. The server URL and destination id come
        // from preferences and are null if unset.
        parms.setUser(Helper.getParmGoogleAccount(this));
        parms.setServerUrl(getParmServerUrl());
        parms.setTravelDestinationId(getParmTravelDestinationId());
        parms.setEntityId(getEntityId());
        parms.setDealId(getDealId());
        
        // The task is stored before execute so that a rotation during the request can retain it.
        getCreateReservationTask().execute(parms);
    }
    
    // Event Handlers
    @Override
    public void entityDealReservationCreateComplete(EntityDealReservationCreateResult result)
    {
        // Cleared before refreshView, so any later return to RESERVING would start a new request
        // rather than wait on this finished one.
        resetCreateReservationTask();
        if (result != null)
        {
            if (result.isSuccess())
            {
                setMode(Mode.RESERVATION_SUCCESSFUL);
                refreshView();
            }
            else
            {
                setMode(Mode.RESERVATION_FAILURE);
                refreshView();
            }
        }
        else
        {
            // A null result is treated the same as an unsuccessful one.
            setMode(Mode.RESERVATION_FAILURE);
            refreshView();
        }
    }
}

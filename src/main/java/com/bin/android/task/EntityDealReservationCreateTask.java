/*
 * Creates a deal reservation in two steps off the UI thread. First it sends a request through the
 * EntityDealReservationCreator command; then it saves the reservation from the response through
 * TravelGuideDao. Success needs three things: the command status and the inner response status
 * must both be SUCCESS, and the DAO must return a new id. Any failure leaves success false and no
 * reservation on the result. The listener gets the result in onPostExecute. The listener and
 * context are then cleared, as they also are on cancel.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.command.EntityDealReservationCreator;
import com.bin.android.command.EntityDealReservationCreatorRequest;
import com.bin.android.command.EntityDealReservationCreatorResponse;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.EntityDealReservationResult;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.xml.ResponseStatus;

public class EntityDealReservationCreateTask extends AsyncTask<EntityDealReservationCreateTaskParms, Void, EntityDealReservationCreateResult> {

    private EntityDealReservationCreateListener listener;
    private Context context;

    public EntityDealReservationCreateTask(EntityDealReservationCreateListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private EntityDealReservationCreateListener getListener() {
        return listener;
    }

    public void setListener(EntityDealReservationCreateListener listener) {
        this.listener = listener;
    }

    @Override
    protected EntityDealReservationCreateResult doInBackground(EntityDealReservationCreateTaskParms... params) {

        EntityDealReservationCreateResult result = new EntityDealReservationCreateResult();
        // This default stands when params are missing or more than one.
        result.setSuccess(false);

        if ((params != null) && (params.length == 1)) {
            EntityDealReservationCreateTaskParms parms = params[0];

            // Unlike the DAO, the creator bean is obtained without a context.
            EntityDealReservationCreator creator = ObjectFactory.getBean(EntityDealReservationCreator.BEAN_NAME,
                                                                         EntityDealReservationCreator.class);
            // Copies the server URL, user, destination, entity and deal ids from the parms into
            // the command request.
            EntityDealReservationCreatorRequest request = new EntityDealReservationCreatorRequest();
            request.setServerUrl(parms.getServerUrl());
            request.setUser(parms.getUser());
            request.setTravelDestinationId(parms.getTravelDestinationId());
            request.setEntityId(parms.getEntityId());
            request.setDealId(parms.getDealId());

            // Runs on this background thread. The response is read directly, so it must not be
            // null.
            EntityDealReservationCreatorResponse response = creator.execute(request);
            // Two status checks happen in turn: the command's own status, then the status inside
            // the reservation result. A failed check or a missing result clears the reservation.
            if (EntityDealReservationCreatorResponse.Status.SUCCESS.equals(response.getStatus())) {
                if ((response.getDealReservationResult() != null) &&
                        ResponseStatus.SUCCESS.equals(response.getDealReservationResult().getResponseStatus())) {
                    processResults(response.getDealReservationResult(), result);
                } else {
                    result.setSuccess(false);
                    result.setDealReservation(null);
                }
            } else {
                result.setSuccess(false);
                result.setDealReservation(null);
            }
        }
        return result;
    }

    /**
     * Saves the reservation from the response in local storage. A null id from
     * createEntityDealReservation counts as a failed save, so the listener sees success only once
     * the reservation is stored.
     */
    private void processResults(EntityDealReservationResult result, EntityDealReservationCreateResult createResult) {
        TravelGuideDao dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class,
                                                    getContext());
        Long reservationId = dao.createEntityDealReservation(result.getDealReservation());
        if (reservationId != null) {
            createResult.setSuccess(true);
            createResult.setDealReservation(result.getDealReservation());
        } else {
            createResult.setSuccess(false);
            createResult.setDealReservation(null);
        }
    }

    @Override
    protected void onPostExecute(EntityDealReservationCreateResult result) {
        if (getListener() != null) {
            getListener().entityDealReservationCreateComplete(result);
        }
        cleanup();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}

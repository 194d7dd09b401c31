/*
 * Looks up one stored deal reservation by id off the UI thread and passes the outcome to the
 * listener. RETRIEVE with an id is the only path that can succeed. It succeeds only when the DAO
 * returns a reservation, which is then placed on the result. Every other action, or a missing id,
 * leaves success false. Completion and cancel both clear the listener and context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.EntityDealReservation;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

public class EntityDealReservationCRUDTask extends AsyncTask<EntityDealReservationCRUDTaskParms, Void, EntityDealReservationCRUDResult> {

    private EntityDealReservationCRUDListener listener;
    private Context context;

    public EntityDealReservationCRUDTask(EntityDealReservationCRUDListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private EntityDealReservationCRUDListener getListener() {
        return listener;
    }

    /**
     * Public, unlike the other accessors, so code outside the task can replace or clear the
     * listener before onPostExecute reads it.
     */
    public void setListener(EntityDealReservationCRUDListener listener) {
        this.listener = listener;
    }

    @Override
    protected EntityDealReservationCRUDResult doInBackground(EntityDealReservationCRUDTaskParms... params) {

        EntityDealReservationCRUDResult result = new EntityDealReservationCRUDResult();
        // This default stands for missing or extra params and for every branch that does not find
        // a reservation.
        result.setSuccess(false);

        if ((params != null) && (params.length == 1)) {
            EntityDealReservationCRUDTaskParms parms = params[0];

            TravelGuideDao dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class,
                    getContext());

            // The action must be set, because switching on a null enum throws
            // NullPointerException.
            switch (parms.getAction()) {
                case CREATE:
                    result.setSuccess(false);   // shouldn't be hitting this
                    break;
                case RETRIEVE:
                    // A null id cannot be looked up, so it is reported as a failure.
                    if (parms.getDealReservationId() != null) {
                        EntityDealReservation reservation = dao.findEntityDealReservation(parms.getDealReservationId());
                        // A null from the DAO is reported as a failure, with no reservation set.
                        if (reservation != null) {
                            result.setDealReservation(reservation);
                            result.setSuccess(true);
                        } else {
                            result.setSuccess(false);
                        }
                    } else {
                        result.setSuccess(false); // shouldn't be hitting this either
                    }
                    break;
                case UPDATE:
                    result.setSuccess(false);   // shouldn't be hitting this
                    break;
                case DELETE:
                    result.setSuccess(false);   // shouldn't be hitting this
                    break;
                // Any other action value leaves success false.
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(EntityDealReservationCRUDResult result) {
        if (getListener() != null) {
            getListener().entityDealReservationCRUDActionCompleted(result);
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

/*
 * Runs a promotion lookup in the background against TravelGuideDao and reports a
 * FindPromotionsResult to a FindPromotionsListener. The task is executed with one
 * FindPromotionsTaskParms, and doInBackground reads its PromotionSearchCriteria to pick one of
 * three queries. onPostExecute then delivers the result on the UI thread. Completion and
 * cancellation both drop the listener and Context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

/**
 * FindPromotions Task which looksup either {@link EntityPromo} or
 * {@link EntityPromoSummary}s based on a {@link PromotionSearchCriteria}. 
 * 
 */
public class FindPromotionsTask extends AsyncTask<FindPromotionsTaskParms, Void, FindPromotionsResult> {

    private FindPromotionsListener  listener;
    private Context                 context;

    public FindPromotionsTask(FindPromotionsListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindPromotionsListener getListener() {
        return listener;
    }

    private void setListener(FindPromotionsListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindPromotionsResult doInBackground(FindPromotionsTaskParms... params) {
        FindPromotionsResult result = new FindPromotionsResult();
        result.setSuccess(false);
        // Any argument count other than one leaves the result at success false with neither
        // summaries nor a promotion.
        if (params != null && params.length == 1) {
            FindPromotionsTaskParms parms = params[0];
            TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class, new Object[]{getContext()});
            // Branch order sets precedence: an entity id wins over an entity promo id. Criteria
            // carrying both therefore return summaries for the entity, and the promo id is
            // ignored.
            if (parms.getSearchCriteria() != null
                    && parms.getSearchCriteria().getEntityId() != null) {
                // The destination id is passed through unchecked, so it may be null here.
                result.setEntityPromoSummaries(service.findEntityPromos(parms.getSearchCriteria()
                        .getEntityId(), parms.getSearchCriteria().getDestinationId()));
                result.setSuccess(true);
            } else if (parms.getSearchCriteria() != null
                    && parms.getSearchCriteria().getEntityPromoId() != null) {
                // Only the single-promotion field is set on this path, so the summaries list in
                // the result stays null.
                result.setEntityPromo(service.findEntityPromo(parms.getSearchCriteria()
                        .getEntityPromoId()));
                result.setSuccess(true);
            } else {
                // Fallback for null criteria or criteria with neither id: summaries are requested
                // with a null entity id, and the destination id is passed only if criteria exist.
                // For example, null criteria give findEntityPromos(null, null).
                result.setEntityPromoSummaries(service.findEntityPromos(null, parms
                        .getSearchCriteria() != null ? parms.getSearchCriteria().getDestinationId() : null));
                result.setSuccess(true);
            }
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    @Override
    protected void onPostExecute(FindPromotionsResult result) {
        if (getListener() != null) {
            getListener().promotionsSearchComplete(result);
        }
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}

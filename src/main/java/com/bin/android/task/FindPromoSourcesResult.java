/*
 * Result of a promotion source lookup: a success flag defaulting to false and a list of
 * PromoSource objects, null until set.
 */
package com.bin.android.task;

import com.bin.android.domain.PromoSource;

import java.util.List;

public class FindPromoSourcesResult {
    private boolean success;
    private List<PromoSource> promoSources;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<PromoSource> getPromoSources() {
        return promoSources;
    }

    public void setPromoSources(List<PromoSource> promoSources) {
        this.promoSources = promoSources;
    }
}

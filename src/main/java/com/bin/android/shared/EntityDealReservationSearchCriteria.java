/*
 * Serializable criteria type with no fields; the fixed serialVersionUID keeps serialized forms
 * compatible.
 */
package com.bin.android.shared;

import java.io.Serializable;

public class EntityDealReservationSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    public EntityDealReservationSearchCriteria() {
    }
}

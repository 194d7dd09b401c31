/*
 * Six states a user subscription purchase can be in, from INITIAL to END.
 */
package com.bin.android.shared;

public enum UserSubscriptionPurchaseState {

    INITIAL,
    TRIAL,
    PURCHASE,
    EXTEND,
    OVERRIDE,
    END

}

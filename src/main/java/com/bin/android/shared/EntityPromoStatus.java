/*
 * Three promotion states as plain constants with no fields or behavior.
 */
package com.bin.android.shared;

public enum EntityPromoStatus {
    
    ACTIVE,
    EXPIRED,
    PENDING

}

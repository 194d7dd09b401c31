package com.bin.android.shared;

/**
 * Represents the desired overall format of the entity:
 * SIMPLE = icon, title and general details are presented to indicate rough sorting order
 * SIMPLE_HYBRID = a listing of entities or entity content that is a mix of text and image based
 */
public enum DisplayFormatEntity {
    /**
     * The two values match the formats described in the comment above.
     */
    SIMPLE,
    SIMPLE_HYBRID
}

package com.bin.android.xml;

/**
 * XML namespaces and prefixes used by the message models.
 */
public class Constants {

    public static final String TYPES_NS = "http://xml.nordelor.com/travel-guide/1.0/types";
    /**
     * EntityEmbeddedModel repeats this prefix as a literal, so change both together.
     */
    public static final String TYPES_PREFIX = "types";
    public static final String MESSAGES_NS = "http://xml.nordelor.com/travel-guide/1.0/messages";
    public static final String MESSAGES_PREFIX = "msg";
}

/*
 * Maps a business status element to its id and name, both optional strings in the types namespace;
 * an absent element leaves its field null.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntityBusinessStatusModel {

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String statusId;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String name;

    public String getStatusId() {
        return statusId;
    }

    public String getName() {
        return name;
    }

}

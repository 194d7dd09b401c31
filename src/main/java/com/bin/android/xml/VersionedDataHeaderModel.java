/*
 * Maps a header naming a data set and giving its version, both optional text, so a missing version
 * reads as null rather than zero.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class VersionedDataHeaderModel {

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String name;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String version;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

}

/*
 * Maps one searchable tag: its id, name, the id of the category it belongs to, and an options
 * string. All four are optional text in the types namespace, and the category is held as a bare id
 * rather than a nested object.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class SearchableTagModel {

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String tagId;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String name;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String tagCategoryId;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String options;

    public String getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public String getTagCategoryId() {
        return tagCategoryId;
    }

    public String getOptions() {
        return options;
    }

}

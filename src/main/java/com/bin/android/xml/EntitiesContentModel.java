/*
 * Holds an ordered list of EntityContentModel entries that Simple XML maps to repeated
 * entityContentModel elements with no wrapping element; the constructor starts the list empty so
 * addContent can append at once.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Entity content model collection.
 */
public class EntitiesContentModel {
    @ElementList(inline = true, required = false, entry = "entityContentModel")
    private List<EntityContentModel> content;

    public EntitiesContentModel() {
        setContent(new ArrayList<EntityContentModel>());
    }

    public List<EntityContentModel> getContent() {
        return content;
    }

    public void setContent(List<EntityContentModel> content) {
        this.content = content;
    }

    /**
     * Appends to the same list the getter returns, and throws NullPointerException if setContent
     * was given null.
     */
    public void addContent(EntityContentModel model) {
        getContent().add(model);
    }
}

/*
 * Root message for an entity collection: Simple XML reads and writes an EntitiesModel element
 * whose entityModel children are inlined into a list of EntityEmbeddedModel, and unknown elements
 * are ignored because strict is false. The messages namespace is declared as the default and the
 * types namespace under its prefix.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.MESSAGES_NS;
import static com.bin.android.xml.Constants.TYPES_NS;
import static com.bin.android.xml.Constants.TYPES_PREFIX;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Entities model represents entities collection.
 */
@Root(name = "EntitiesModel", strict = false)
@NamespaceList({@Namespace(reference = MESSAGES_NS),
        @Namespace(reference = TYPES_NS, prefix = TYPES_PREFIX)})
public class EntitiesModel {
    @ElementList(inline = true, required = false, entry = "entityModel")
    private List<EntityEmbeddedModel> entities;

    public EntitiesModel() {
        setEntities(new ArrayList<EntityEmbeddedModel>());
    }

    public List<EntityEmbeddedModel> getEntities() {
        return entities;
    }

    public void setEntities(List<EntityEmbeddedModel> entities) {
        this.entities = entities;
    }

    // Appends to the same live list that getEntities exposes.
    public void addEntity(EntityEmbeddedModel model) {
        getEntities().add(model);
    }
}

/*
 * Carries the outcome of a taggable object search: a success flag, an event-present flag and the
 * found objects. The list stays null until the first addTaggableObject call or an explicit set, so
 * readers must handle a null list when nothing was added.
 */
package com.bin.android.shared;

import com.bin.android.domain.TaggableObject;

import java.util.ArrayList;
import java.util.List;

public class TaggableObjectSearchResult {

    private boolean success;
    private List<TaggableObject> taggableObjects;
    private boolean eventPresent;

    public TaggableObjectSearchResult() {
        super();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<TaggableObject> getTaggableObjects() {
        return taggableObjects;
    }

    public void setTaggableObjects(List<TaggableObject> taggableObjects) {
        this.taggableObjects = taggableObjects;
    }

    /**
     * Creates an ArrayList on the first add, then appends.
     */
    public void addTaggableObject(TaggableObject taggableObject) {
        if (getTaggableObjects() == null) {
            this.setTaggableObjects(new ArrayList<TaggableObject>());
        }

        getTaggableObjects().add(taggableObject);
    }

    public boolean isEventPresent() {
        return eventPresent;
    }

    public void setEventPresent(boolean eventPresent) {
        this.eventPresent = eventPresent;
    }

}

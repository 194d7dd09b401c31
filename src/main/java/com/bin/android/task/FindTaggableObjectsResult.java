/*
 * Carries a success flag and a list of TaggableObject from a taggable-objects lookup to whoever
 * reads it. Both start at their defaults, false and null, until a setter runs.
 */
package com.bin.android.task;

import com.bin.android.domain.TaggableObject;

import java.util.List;

/**
 * Result object containing the results of an FindTaggableObjectsTask request.
 *
 */
public class FindTaggableObjectsResult {

    private boolean                    success;
    private List<TaggableObject>       taggableObjects;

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
}

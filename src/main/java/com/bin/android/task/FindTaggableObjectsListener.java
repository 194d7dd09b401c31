package com.bin.android.task;

import com.bin.android.shared.TaggableObjectSearchResult;

/**
 * Interface called on completion of FindTaggableObjects.
 *
 */
public interface FindTaggableObjectsListener {

    /**
     * Receives a TaggableObjectSearchResult from the shared package rather than a task result.
     */
    void taggableObjectsSearchComplete(TaggableObjectSearchResult result);
}

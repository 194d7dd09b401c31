/*
 * Result of a searchable tag lookup: a success flag defaulting to false and a list of
 * SearchableTag items, null until set.
 */
package com.bin.android.task;

import com.bin.android.domain.SearchableTag;

import java.util.List;

public class FindSearchableTagsResult {
    private boolean success;
    private List<SearchableTag> tags;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<SearchableTag> getTags() {
        return tags;
    }

    public void setTags(List<SearchableTag> tags) {
        this.tags = tags;
    }
}

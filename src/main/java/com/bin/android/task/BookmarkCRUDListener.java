/*
 * Callback that BookmarkCRUDTask calls on the UI thread with its finished BookmarkCRUDResult.
 */
package com.bin.android.task;

public interface BookmarkCRUDListener {
    public void bookmarkCRUDActionCompleted(BookmarkCRUDResult result);
}

/*
 * Plain holder that BookmarkCRUDTask fills in on its background thread and then hands to its
 * listener. It carries the success flag, the action that was run, and, for a retrieve, either one
 * bookmark or a list of bookmarks.
 */
package com.bin.android.task;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.shared.CRUDTaskAction;

import java.util.List;

public class BookmarkCRUDResult {

    /**
     * Starts false in the task and becomes true only in a branch that finished its DAO call.
     */
    private boolean success;
    private CRUDTaskAction action;
    /**
     * Set only by a retrieve that was given an id, to whatever the DAO lookup returned.
     */
    private Bookmarkable bookmarkableObject;
    /**
     * Set only by a retrieve that had no id, to the list the DAO returned.
     */
    private List<Bookmarkable> bookmarkableObjects;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public CRUDTaskAction getAction() {
        return action;
    }

    public void setAction(CRUDTaskAction action) {
        this.action = action;
    }

    public Bookmarkable getBookmarkableObject() {
        return bookmarkableObject;
    }

    public void setBookmarkableObject(Bookmarkable bookmarkableObject) {
        this.bookmarkableObject = bookmarkableObject;
    }

    public List<Bookmarkable> getBookmarkableObjects() {
        return bookmarkableObjects;
    }

    public void setBookmarkableObjects(List<Bookmarkable> bookmarkableObjects) {
        this.bookmarkableObjects = bookmarkableObjects;
    }
}

/*
 * Input for BookmarkCRUDTask: the action to run, plus the fields that this action reads.
 */
package com.bin.android.task;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.domain.Bookmarkable.BookmarkType;
import com.bin.android.shared.CRUDTaskAction;

public class BookmarkCRUDTaskParms {
    private CRUDTaskAction action;
    /**
     * Read together with id for a single retrieve or delete.
     */
    private BookmarkType bookmarkType;
    /**
     * Read only by CREATE.
     */
    private Bookmarkable bookmarkableObject;
    /**
     * Null makes a retrieve or delete apply to all bookmarks rather than one.
     */
    private Long id;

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

    public BookmarkType getBookmarkType() {
        return bookmarkType;
    }

    public void setBookmarkType(BookmarkType bookmarkType) {
        this.bookmarkType = bookmarkType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

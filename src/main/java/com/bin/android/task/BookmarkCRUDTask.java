/*
 * Runs one bookmark create, retrieve or delete against TravelGuideDao off the UI thread and
 * reports a BookmarkCRUDResult to the listener. The caller passes exactly one
 * BookmarkCRUDTaskParms to execute. The action, and whether an id is set, choose which DAO call
 * runs. onPostExecute delivers the result. Both onPostExecute and onCancelled clear the listener
 * and context, so the task keeps neither reference once it ends.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

import java.util.List;

public class BookmarkCRUDTask extends AsyncTask<BookmarkCRUDTaskParms, Void, BookmarkCRUDResult> {

    private BookmarkCRUDListener listener;
    private Context context;

    public BookmarkCRUDTask(BookmarkCRUDListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private BookmarkCRUDListener getListener() {
        return listener;
    }

    private void setListener(BookmarkCRUDListener listener) {
        this.listener = listener;
    }

    @Override
    protected BookmarkCRUDResult doInBackground(BookmarkCRUDTaskParms... params) {

        BookmarkCRUDResult result = new BookmarkCRUDResult();
        // Success stays false when params are missing or more than one, and for UPDATE, which
        // makes no DAO call.
        result.setSuccess(false);

        if ((params != null) && (params.length == 1)) {
            BookmarkCRUDTaskParms parms = params[0];
            // The action is copied first, so the listener can tell which request finished even
            // when it failed.
            result.setAction(parms.getAction());

            // Uses the context given to the constructor; cleanup nulls it only after the task
            // finishes or is cancelled.
            TravelGuideDao dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class,
                    getContext());

            // The action must be set, because switching on a null enum throws
            // NullPointerException.
            switch (parms.getAction()) {
                case CREATE:
                    dao.createBookmark(parms.getBookmarkableObject());
                    // CREATE reports success without checking any return value from the DAO.
                    result.setSuccess(true);
                    break;
                case RETRIEVE:
                    // A non-null id selects a single lookup by bookmark type and id; a null id
                    // loads the whole bookmark list instead.
                    if (parms.getId() != null) {
                        Bookmarkable bookmark = dao.findBookmark(parms.getBookmarkType(), parms.getId());
                        result.setBookmarkableObject(bookmark);
                        result.setSuccess(true);
                    } else {
                        List<Bookmarkable> list = dao.findBookmarks();
                        result.setBookmarkableObjects(list);
                        result.setSuccess(true);
                    }
                    break;
                case UPDATE:
                    break;
                case DELETE:
                    // With an id, one bookmark of the given type is deleted; without one, every
                    // bookmark is deleted. Either way, the DAO's boolean becomes the success flag.
                    if (parms.getId() != null) {
                        boolean success = dao.deleteBookmark(parms.getId(), parms.getBookmarkType());
                        result.setSuccess(success);
                    } else {
                        boolean success = dao.deleteAllBookmarks();
                        result.setSuccess(success);
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(BookmarkCRUDResult result) {
        // The listener may be null if none was given. The result is then dropped, and cleanup
        // still runs.
        if (getListener() != null) {
            getListener().bookmarkCRUDActionCompleted(result);
        }
        cleanup();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}

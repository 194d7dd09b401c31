/*
 * Lists bookmarks in a filterable RecyclerView and runs every load and delete through a
 * BookmarkCRUDTask that reports back to bookmarkCRUDActionCompleted. The list in objects is
 * created once and refilled in place with each result. Deletes come from two places: the overflow
 * menu, which sends a bare DELETE, and a broadcast carrying one bookmark's id and type. A
 * successful delete of either kind starts a fresh RETRIEVE, and each retrieve reapplies the
 * current search text.
 */
package com.bin.android.tg_kauai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.task.BookmarkCRUDListener;
import com.bin.android.task.BookmarkCRUDResult;
import com.bin.android.task.BookmarkCRUDTask;
import com.bin.android.task.BookmarkCRUDTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.BookmarkAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListActivity extends BaseSecuredActivity implements BookmarkCRUDListener {

    /**
     * The bookmarkId extra defaults to -1 when it is missing, and a delete starts only when both a
     * real id and a bookmark type are present.
     */
    private BroadcastReceiver deleleBookmarkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Long bookmarkId = intent.getLongExtra("bookmarkId", -1);
            if (bookmarkId != -1) {
                Bookmarkable.BookmarkType bookmarkType = (Bookmarkable.BookmarkType)intent.getSerializableExtra("bookmarkType");
                if (bookmarkType != null) {
                    startTaskDeleteBookmark(bookmarkId, bookmarkType);
                }
            }
        }
    };

    private SearchView searchView;

    private BookmarkAdapter adapter;
        private BookmarkAdapter getAdapter() { return adapter; }
        private void setAdapter(BookmarkAdapter value) { adapter = value; }

    private List<Bookmarkable> objects;
        private List<Bookmarkable> getObjects() { return objects; }
        private void setObjects(List<Bookmarkable> value) { objects = value; }

    private RecyclerView recyclerView;

    public final static int OPTIONS_MENU_DELETE_BOOKMARKS = -1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bookmark_list);
        initToolbar(R.drawable.ic_arrow_back_black);

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action; the receiver is
        // unregistered in onDestroy through cleanUpReceiver.
        ContextCompat.registerReceiver(this, deleleBookmarkReceiver,
                new IntentFilter("com.bin.android.tg_kauai.DELETE_BOOKMARK"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // The list is created once and handed to the adapter's constructor. The retrieve handler
        // clears and refills this same instance and never calls setObjects again.
        setObjects(new ArrayList<Bookmarkable>());
        BookmarkAdapter adapter = new BookmarkAdapter(this, R.layout.row_bookmark, getObjects());
        setAdapter(adapter);

        recyclerView = (RecyclerView) this.findViewById(R.id.bookmark_list);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

        // Wire search view
        searchView = (SearchView)this.findViewById(R.id.search);
        // Filtering runs on every keystroke; returning false from both callbacks leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) { return false; }


            @Override
            public boolean onQueryTextChange(String s) {
                getAdapter().getFilter().filter(s);
                return false;
            }
        });
        // A tap anywhere on the search view expands it, not only a tap on its icon.
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // SHOW_AS_ACTION_NEVER keeps the delete item in the overflow menu; its id of -1 is what
        // onOptionsItemSelected switches on.
        MenuItem managePreferencesMenuItem = menu.add(Menu.NONE, OPTIONS_MENU_DELETE_BOOKMARKS,
                Menu.NONE, R.string.entity_opt_menu_delete_bookmarks);
        managePreferencesMenuItem.setIcon(this.getDrawable(R.drawable.ic_delete_black));
        managePreferencesMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case OPTIONS_MENU_DELETE_BOOKMARKS:
                startTaskDeleteBookmarks();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Each run of init starts a fresh load, so the list is fetched again rather than kept from an
     * earlier run.
     */
    @Override
    protected void init() {
        if (toolbar != null) {
            toolbar.setTitle("Bookmarks");
        }

        // load bookmarks
        startTaskFindBookmarks();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        cleanUpReceiver();
    }


    /**
     * The field is nulled after unregistering so a second call does nothing. An
     * IllegalArgumentException from a receiver that is not registered is swallowed.
     */
    private void cleanUpReceiver() {
        if (deleleBookmarkReceiver != null) {
            try {
                unregisterReceiver(deleleBookmarkReceiver);
            } catch (IllegalArgumentException e) {
                // ignore IllegalArgumentException: called when trying an unregister
                // against a receiver that isn't registered
            }
            deleleBookmarkReceiver = null;
        }
    }


    /**
     * Only the RETRIEVE action is set, with no id or type; results arrive in
     * bookmarkCRUDActionCompleted.
     */
    private void startTaskFindBookmarks() {
        // Execute this on a background thread
        BookmarkCRUDTask task = new BookmarkCRUDTask(this, getApplicationContext());
        BookmarkCRUDTaskParms parms = new BookmarkCRUDTaskParms();
        parms.setAction(CRUDTaskAction.RETRIEVE);
        task.execute(parms);
    }


    /**
     * This uses the same DELETE action as startTaskDeleteBookmark but leaves the id and bookmark
     * type unset; it serves the overflow menu item.
     */
    private void startTaskDeleteBookmarks() {
        BookmarkCRUDTask task = new BookmarkCRUDTask(this, getApplicationContext());
        BookmarkCRUDTaskParms parms = new BookmarkCRUDTaskParms();
        parms.setAction(CRUDTaskAction.DELETE);
        task.execute(parms);
    }


    /**
     * Called from the broadcast receiver with the id and type it pulled from the intent.
     */
    private void startTaskDeleteBookmark(Long id, Bookmarkable.BookmarkType bookmarkType) {
        BookmarkCRUDTask task = new BookmarkCRUDTask(this, getApplicationContext());
        BookmarkCRUDTaskParms parms = new BookmarkCRUDTaskParms();
        parms.setId(id);
        parms.setBookmarkType(bookmarkType);
        parms.setAction(CRUDTaskAction.DELETE);
        task.execute(parms);
    }


    // BookmarkCRUDListener interface method(s)
    @Override
    public void bookmarkCRUDActionCompleted(BookmarkCRUDResult result) {
        // A null result is ignored; otherwise its action decides between refilling the list and
        // reloading after a delete.
        if (result != null) {
            switch (result.getAction()) {
                case RETRIEVE:
                    // With three bookmarks returned, the toast reads "3 results found." and the
                    // list is refilled with those three. An empty or null list clears the screen
                    // and shows the longer "No bookmarks were found." toast.
                    if (result.getBookmarkableObjects() != null && result.getBookmarkableObjects().size() > 0) {
                        Toast.makeText(getApplicationContext(),
                                result.getBookmarkableObjects().size() + " results found.",
                                Toast.LENGTH_SHORT).show();
                        getObjects().clear();
                        getObjects().addAll(result.getBookmarkableObjects());
                        getAdapter().notifyDataSetChanged(true);
                    }
                    else {
                        Toast.makeText(getApplicationContext(),
                                "No bookmarks were found.",
                                Toast.LENGTH_LONG).show();
                        getObjects().clear();
                        getAdapter().notifyDataSetChanged(true);
                    }

                    // reapply the current search view filter to the new results
                    if (searchView.getQuery() != null && searchView.getQuery().toString().length() > 0) {
                        getAdapter().getFilter().filter(searchView.getQuery());
                    }

                    break;
                case DELETE:
                    // Only success is reported; a failed delete shows no message and leaves the
                    // list as it is. Success reloads so that the deleted rows disappear.
                    if (result.isSuccess()) {
                        Toast.makeText(getApplicationContext(),
                                "Bookmark(s) deleted successfully.", Toast.LENGTH_SHORT).show();
                        startTaskFindBookmarks();
                    }
                    break;
            }
        }
    }
}

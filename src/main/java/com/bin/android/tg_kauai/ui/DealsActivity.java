/*
 * Shows the name of one entity whose id arrives in the intent. It fetches the entity again through
 * FindEntitiesTask each time the activity resumes and fills in the name from the
 * entitiesSearchComplete callback. Its options menu leads to the bookmark list and the preferences
 * screen.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bin.android.domain.Entity;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.tg_kauai.R;

public class DealsActivity extends Activity implements FindEntitiesListener {

    public final static int OPTIONS_MENU_BOOKMARKS = -1;
    public final static int OPTIONS_MENU_SETTINGS = -2;

    private Long entityId;
        private Long getEntityId() { return entityId; }
        private void setEntityId(Long value) { entityId = value; }

    private Entity entity;
        private Entity getEntity() { return entity; }
        private void setEntity(Entity value) { entity = value; }

    private TextView entityNameTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deals);

        // Parameters
        Bundle extras = getIntent().getExtras();
        // entityId must be supplied as a Long extra; it is kept for every later fetch.
        this.setEntityId((Long) extras.get("entityId"));

        entityNameTextView = (TextView)this.findViewById(R.id.deals_entity_name);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The cached entity is dropped before each fetch, but the name already on screen stays
        // until the callback supplies a new one.
        this.setEntity(null);
        this.startTaskFindEntity(getEntityId());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Orders 0 and 1 put Bookmarks above Settings; ids -1 and -2 are what
        // onOptionsItemSelected switches on.
        menu.add(Menu.NONE, OPTIONS_MENU_BOOKMARKS,
                0, R.string.opt_menu_bookmarks);
        menu.add(Menu.NONE, OPTIONS_MENU_SETTINGS,
                1, R.string.opt_menu_settings);

        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case OPTIONS_MENU_BOOKMARKS:
                this.navigateToBookmarks();
                return true;
            case OPTIONS_MENU_SETTINGS:
                this.navigateToSettings();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void navigateToBookmarks() {
        Intent i = new Intent().setClass(this, BookmarkListActivity.class);
        this.startActivity(i);
    }


    private void navigateToSettings() {
        Intent i = new Intent().setClass(this, TravelGuidePreferencesActivity.class);
        this.startActivity(i);
    }


    /**
     * Only entityId is set on the parameters; the task answers through entitiesSearchComplete on
     * this listener.
     */
    private void startTaskFindEntity(Long entityId) {
        // Execute this on a background thread
        FindEntitiesTask task = new FindEntitiesTask(this, getApplicationContext());
        FindEntitiesTaskParms parms = new FindEntitiesTaskParms();
        parms.setEntityId(entityId);
        task.execute(parms);
    }


    /**
     * Does nothing while no entity is loaded, so the name view keeps whatever text it already has.
     */
    private void refreshView() {
        if (this.getEntity() != null) {
            entityNameTextView.setText(this.getEntity().getName());
        }
    }


    // FindEntitiesListener methods
    @Override
    public void entitiesSearchComplete(FindEntitiesResult result) {
        // A result without an entity leaves the previous entity and name in place.
        Entity entity = result.getEntity();
        if (entity != null) {
            this.setEntity(entity);
            this.refreshView();
        }
    }
}

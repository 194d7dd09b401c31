/*
 * Shows an entity's name and one block of HTML content for that entity. onCreate reads the entity
 * id, content id and content type from the intent extras and binds the views. Each onResume clears
 * the held entity and starts a FindEntitiesTask with this activity as listener. The task's
 * callback, entitiesSearchComplete, stores the found entity and redraws the name and then the
 * content section. The content is read through Helper from a file located by the base content
 * directory, entity id and content id, and is rendered with Html.fromHtml.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bin.android.domain.Entity;
import com.bin.android.shared.Helper;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.tg_kauai.R;

public class EntityContentViewerActivity extends Activity implements FindEntitiesListener
{
    /**
     * Passed to Helper when the content file is read.
     */
    private static final String LOG_TAG = "nordelor.EntityContentViewerActivity";

    // This section contains the controls used by this activity.
    private TextView entityNameTextView;
    private TextView entityContentSectionHeaderTextView;
    private TextView entityContentTextView;
    
    // This section contains activity fields.
    private Long entityId;
    /**
     * When null, refreshViewForContent clears the content section and stops, so no header or file
     * is shown.
     */
    private Long contentId;
    /**
     * Selects the header text: "DESC_ENTITY" or "KNOW_ENTITY". Any other value leaves the header
     * blank, but the content file is still loaded.
     */
    private String contentType;
    /**
     * Set only by a successful search that returned an entity, and reset to null on every resume.
     */
    private Entity entity;
    private SharedPreferences prefs;

    /**
     * Negative values used as menu item ids and matched again in onOptionsItemSelected.
     */
    public static final int OPTIONS_MENU_BOOKMARKS = -1;
    public static final int OPTIONS_MENU_SETTINGS  = -2;
    
    // This section contains getters/setters.
    private Long getEntityId()
    {
        return this.entityId;
    }
    private void setEntityId(Long entityId)
    {
        this.entityId = entityId;
    }
    
    private Long getContentId()
    {
        return this.contentId;
    }
    private void setContentId(Long contentId)
    {
        this.contentId = contentId;
    }
    
    private Entity getEntity()
    {
        return this.entity;
    }
    private void setEntity(Entity entity)
    {
        this.entity = entity;
    }
    
    private String getContentType()
    {
        return this.contentType;
    }
    private void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_content_viewer);
        
        // Retrieve arguments.
        Bundle bundle = getIntent().getExtras();
        // The activity must be started with extras, because getExtras returns null otherwise and
        // this line would throw. The casts require the caller to put Long and String values under
        // these keys.
        setEntityId( (Long) bundle.get("entityId"));
        setContentId((Long) bundle.get("entityContentId"));
        setContentType((String) bundle.get("entityContentType"));
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Get references to controls.
        this.entityNameTextView = (TextView) findViewById(R.id.entity_name);
        this.entityContentSectionHeaderTextView = (TextView) findViewById(R.id.entity_content_section_header);
        this.entityContentTextView = (TextView) findViewById(R.id.entity_content);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        // Clearing first means a failed search leaves the name blank rather than showing an
        // earlier entity.
        setEntity(null);
        // The search runs on every resume, including a return from the bookmarks or settings
        // screens.
        startTaskFindEntity(getEntityId());
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean result = super.onCreateOptionsMenu(menu);
        menu.add(
                Menu.NONE, 
                OPTIONS_MENU_BOOKMARKS, 
                Menu.NONE, 
                R.string.opt_menu_bookmarks);
        // Order Menu.FIRST (1) sorts after the bookmarks item's Menu.NONE (0), so settings is
        // listed second.
        menu.add(
                Menu.NONE, 
                OPTIONS_MENU_SETTINGS, 
                Menu.FIRST, 
                R.string.opt_menu_settings);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Returning true marks the item as handled. Other ids fall through to the superclass.
            case OPTIONS_MENU_BOOKMARKS: navigateToBookmarks(); return true;
            case OPTIONS_MENU_SETTINGS:  navigateToSettings();  return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void navigateToBookmarks()
    {
        Intent parmIntent = new Intent().setClass(this, BookmarkListActivity.class);
        startActivity(parmIntent);
    }
    
    private void navigateToSettings()
    {
        Intent parmIntent = new Intent().setClass(this, TravelGuidePreferencesActivity.class);
        startActivity(parmIntent);
    }
    
    private void startTaskFindEntity(Long entityId)
    {
        // The activity is passed as the listener, and the task reports back through
        // entitiesSearchComplete.
        FindEntitiesTask task = new FindEntitiesTask(this, getApplicationContext());

        FindEntitiesTaskParms parms = new FindEntitiesTaskParms();
        parms.setEntityId(entityId);
        
        task.execute(parms);
    }
    
    private void refreshViewForEntity()
    {
        // Cleared first so that a null entity shows a blank name instead of stale text.
        this.entityNameTextView.setText(null);
        if (getEntity() != null)
        {
            this.entityNameTextView.setText(getEntity().getName());   
        }
    }
    
    @Override
    public void entitiesSearchComplete(FindEntitiesResult result)
    {
        // Keep the current entity when the result is not available.
        if ((result == null) || !result.isSuccess())
        {
            // Refresh the view.
            refreshViewForEntity();
            refreshViewForContent();
            return;
        }

        // A successful result with no entity keeps the current value, which is null after a
        // resume.
        if (result.getEntity() != null)
        {
            setEntity(result.getEntity());
        }

        // Refresh the view.
        refreshViewForEntity();
        refreshViewForContent();
    }
    
    private void refreshViewForContent()
    {
        // Both views are cleared first, so a null content id or an unreadable file leaves the
        // section empty.
        this.entityContentSectionHeaderTextView.setText(null);
        this.entityContentTextView.setText(null);
        if (getContentId() == null)
        {
            return;
        }
        
        if ("DESC_ENTITY".equals(getContentType()))
        {
            this.entityContentSectionHeaderTextView.setText("Description");
        }
        else if ("KNOW_ENTITY".equals(getContentType()))
        {
            this.entityContentSectionHeaderTextView.setText("What You Need To Know");
        }
        
        String contentFileBaseDirectory = Helper.getBaseContentDirectory(this);
        String content = Helper.getContentFileHtmlContentAsString(
                contentFileBaseDirectory, 
                getEntityId(), 
                getContentId(),
                LOG_TAG);
        // With null content the header may still show while the body stays blank.
        if (content != null)
        {
            this.entityContentTextView.setText(Html.fromHtml(content));
        }
    }
}

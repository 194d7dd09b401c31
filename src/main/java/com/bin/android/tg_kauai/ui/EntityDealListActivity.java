/*
 * Lists deals that match search criteria passed in a serializable extra. onCreate shows a spinner
 * dialog. It then either reattaches to a FindEntityDealsTask carried over a configuration change,
 * or starts a new task using the criteria and the server URL from preferences. The task reports to
 * entityDealsSearchComplete, which detaches the task, dismisses the dialog and replaces the
 * contents of the list behind the adapter in place. Tapping a row opens EntityDealViewerActivity
 * for that deal. Pressing back cancels and detaches any running search.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bin.android.domain.EntityDealSummary;
import com.bin.android.shared.EntityDealSearchCriteria;
import com.bin.android.shared.Helper;
import com.bin.android.task.FindEntityDealsListener;
import com.bin.android.task.FindEntityDealsResult;
import com.bin.android.task.FindEntityDealsTask;
import com.bin.android.task.FindEntityDealsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.shared.EntityDealArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class EntityDealListActivity extends Activity implements FindEntityDealsListener
{
    // This section contains controls used by this activity.
    private ListView listView;
    
    // This section contains fields for this activity.
    private EntityDealSearchCriteria searchCriteria;
    /**
     * Non-null while a search is in flight. It is handed to the next instance through
     * onRetainNonConfigurationInstance so that a rotation does not restart the search.
     */
    private FindEntityDealsTask findEntityDealsTask;
    private SharedPreferences prefs;
    /**
     * The same list instance the adapter was built with. Results are copied into it and the
     * adapter is notified, so assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<EntityDealSummary> objects;
    private EntityDealArrayAdapter adapter;
    private ProgressDialog progressDialog;
    
    /**
     * Negative values used as menu item ids and matched again in onOptionsItemSelected.
     */
    public static final int OPTIONS_MENU_BOOKMARKS = -1;
    public static final int OPTIONS_MENU_SETTINGS  = -2;
    
    // This section contains getters/setters.
    private EntityDealSearchCriteria getSearchCriteria()
    {
        return this.searchCriteria;
    }
    private void setSearchCriteria(EntityDealSearchCriteria searchCriteria)
    {
        this.searchCriteria = searchCriteria;
    }

    private FindEntityDealsTask getFindEntityDealsTask()
    {
        return this.findEntityDealsTask;
    }
    private void setFindEntityDealsTask(FindEntityDealsTask findEntityDealsTask)
    {
        this.findEntityDealsTask = findEntityDealsTask;
    }

    private EntityDealArrayAdapter getAdapter()
    {
        return this.adapter;
    }
    private void setAdapter(EntityDealArrayAdapter adapter)
    {
        this.adapter = adapter;
    }

    private List<EntityDealSummary> getObjects()
    {
        return this.objects;
    }
    private void setObjects(List<EntityDealSummary> objects)
    {
        this.objects = objects;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_deal_list);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        // Retrieve arguments.
        Bundle bundle = getIntent().getExtras();
        // Without extras the criteria stay null and are passed as null to both the task and the
        // adapter.
        if (bundle != null)
        {
            setSearchCriteria((EntityDealSearchCriteria) bundle.getSerializable("entityDealSearchCriteria"));
        }
        
        // Create the 'blocking' progress dialog to be used when searching.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("Searching for deals...");
        // Cancelling the dialog with back only closes the dialog; the task keeps running and the
        // list still fills in when it completes.
        this.progressDialog.setCancelable(true);
        
        // Retain a reference to the task if this activity is being recreated due to a screen orientation change.
        FindEntityDealsTask findDealsTask = (FindEntityDealsTask) getLastNonConfigurationInstance();
        // On recreation the retained task is pointed at this new instance so its callback reaches
        // a live activity. The dialog is shown again because the earlier one belonged to the
        // destroyed instance.
        if (findDealsTask != null)
        {
            this.progressDialog.show();
            setFindEntityDealsTask(findDealsTask);
            findDealsTask.setListener(this);
        }
        else
        {
            this.progressDialog.show();
            startTaskFindEntityDeals();
        }
        
        // Create and attach adapter for the list view.
        List<EntityDealSummary> objects = new ArrayList<EntityDealSummary>();
        setObjects(objects);
        EntityDealArrayAdapter adapter = new EntityDealArrayAdapter(
                this, 
                R.layout.row_entity_deal, 
                objects,
                getSearchCriteria());
        setAdapter(adapter);
        
        // Get references to controls.
        this.listView = (ListView) findViewById(R.id.entity_deal_list_view);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, 
                long id)
            {
                // The row is read back from the adapter by position to get the ids passed to the
                // viewer.
                EntityDealSummary deal = (EntityDealSummary) EntityDealListActivity.this.listView.getAdapter().getItem(position);
                navigateToEntityDealViewer(
                    deal.getEntityId(),
                    deal.getId(),
                    deal.getType());
            }
        });
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        dismissProgressDialogIfShowing();;
    }
    
    @Override
    public void onBackPressed()
    {
        // Cancel the currently running task if it exists.
        cancelFindDealsTaskIfRunning();
        
        // Dismiss the blocking progress dialog if it is showing.
        dismissProgressDialogIfShowing();
        
        // Call the superclass method.
        super.onBackPressed();
    }
    
    private void cancelFindDealsTaskIfRunning()
    {
        Helper.cancelTaskIfRunning(getFindEntityDealsTask());
        resetFindDealsTask();
    }

    private void resetFindDealsTask()
    {
        // Clearing the listener means a task that still completes will not call back into this
        // activity.
        if (getFindEntityDealsTask() != null)
        {
            getFindEntityDealsTask().setListener(null);
        }
        setFindEntityDealsTask(null);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // When the activity is being recreated due to a screen orientation change, need to keep 
        // a reference to the running task that searches for the deals.
        return getFindEntityDealsTask();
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
            case OPTIONS_MENU_BOOKMARKS: navigateToBookmarks(); return true;
            case OPTIONS_MENU_SETTINGS:  navigateToSettings();  return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    // Asynchronous Tasks
    private void startTaskFindEntityDeals()
    {
        // Stored before execute so that a rotation during the search can hand the task over.
        setFindEntityDealsTask(new FindEntityDealsTask(this, getApplicationContext()));
        
        FindEntityDealsTaskParms parms = new FindEntityDealsTaskParms();
        parms.setSearchCriteria(getSearchCriteria());
        // May be null if the server URL preference has never been set.
        parms.setServerUrl(getParmServerUrl());
        
        getFindEntityDealsTask().execute(parms);
    }
    
    // Navigation Operations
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
    
    private void navigateToEntityDealViewer(Long entityId, Long entityDealId, String entityDealType)
    {
        Intent parmIntent = new Intent().setClass(this, EntityDealViewerActivity.class);
        // These extra keys are the names the viewer activity is expected to read.
        parmIntent.putExtra("entityId", entityId);
        parmIntent.putExtra("entityDealId", entityDealId);
        parmIntent.putExtra("entityDealType", entityDealType);
        startActivity(parmIntent);
    }
    
    // UI Operations
    private void dismissProgressDialogIfShowing()
    {
        if ((this.progressDialog != null) && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
    }
    
    // Event Handlers
    @Override
    public void entityDealsSearchComplete(FindEntityDealsResult result)
    {
        // Clearing the task reference first means a rotation after completion starts a new search
        // instead of reattaching a finished task.
        resetFindDealsTask();
        dismissProgressDialogIfShowing();
        
        // A null result, a null list and an empty list are all treated as no results. For example,
        // 3 deals show the message "3 results found." and fill the list with those 3 rows.
        if ((result != null) && (result.getDeals() != null) && (result.getDeals().size() > 0))
        {
            Toast.makeText(
                this, 
                result.getDeals().size() + " results found.", 
                Toast.LENGTH_SHORT).show();
            
            // Update the existing results.
            getObjects().clear();
            getObjects().addAll(result.getDeals());
            getAdapter().notifyDataSetChanged();
        }
        else
        {
            Toast.makeText(
                this, 
                "No results were found.", 
                Toast.LENGTH_SHORT).show();
            // Clearing here removes rows left over from an earlier search.
            getObjects().clear();
            getAdapter().notifyDataSetChanged();
        }
    }
    
    // Preference Operations
    private String getParmServerUrl()
    {
        // Returns null when the preference is missing.
        return prefs.getString(getString(R.string.prefs_key_server_url), null);
    }
}

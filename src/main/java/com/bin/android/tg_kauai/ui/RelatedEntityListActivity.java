/*
 * Shows the entities related to one entity in a filterable RecyclerView, with the main entity's
 * name as the toolbar title. onCreate reads the RelatedEntitySearchCriteria passed in the intent
 * and wires up the list and search box. init() then starts two background tasks, one loading the
 * entity by the criteria's entity id and one loading related entity summaries with the whole
 * criteria. Their callbacks set the title and replace the contents of the list the adapter was
 * built on, reapplying any filter text already typed.
 */
package com.bin.android.tg_kauai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntitySummary;
import com.bin.android.shared.RelatedEntitySearchCriteria;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.task.FindRelatedEntitiesListener;
import com.bin.android.task.FindRelatedEntitiesResult;
import com.bin.android.task.FindRelatedEntitiesTask;
import com.bin.android.task.FindRelatedEntitiesTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.RelatedEntityArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class RelatedEntityListActivity extends BaseSecuredActivity implements FindEntitiesListener, FindRelatedEntitiesListener {
    private RelatedEntitySearchCriteria searchCriteria;
    private Long entityId;
    private Entity entity;
    private List<EntitySummary> objects;
    private RelatedEntityArrayAdapter adapter;
    private RecyclerView recyclerView;
    private SearchView searchView;

    private RelatedEntitySearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    private void setSearchCriteria(RelatedEntitySearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    private Long getEntityId() {
        return entityId;
    }

    private void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    private Entity getEntity() {
        return entity;
    }

    private void setEntity(Entity entity) {
        this.entity = entity;
    }

    private List<EntitySummary> getObjects() {
        return objects;
    }

    private void setObjects(List<EntitySummary> objects) {
        this.objects = objects;
    }

    private RelatedEntityArrayAdapter getAdapter() {
        return adapter;
    }

    private void setAdapter(RelatedEntityArrayAdapter adapter) {
        this.adapter = adapter;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.related_entity_list);
        initToolbar(R.drawable.ic_arrow_back_black);

        Bundle parms = getIntent().getExtras();
        if (parms != null) {
            // The entity id comes from the criteria, so the entity lookup and the related-entity
            // search refer to the same entity.
            RelatedEntitySearchCriteria localSearchCriteria = (RelatedEntitySearchCriteria)parms.getSerializable("relatedEntitySearchCriteria");
            setSearchCriteria(localSearchCriteria);
            setEntityId(localSearchCriteria.getEntityId());
        }

        setObjects(new ArrayList<EntitySummary>());
        // The adapter is built over the objects list, and relatedEntitiesSearchComplete changes
        // that same list in place rather than replacing it.
        RelatedEntityArrayAdapter localAdapter = new RelatedEntityArrayAdapter(this, R.layout.row_related_entity, getObjects());
        setAdapter(localAdapter);
        recyclerView = (RecyclerView) findViewById(R.id.entity_list);
        recyclerView.setAdapter(localAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        searchView = (SearchView) findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit handling; filtering
                // already happens on every text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters the adapter on each keystroke, so the list narrows as the user types
                // without a new task.
                getAdapter().getFilter().filter(query);
                return false;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the search field when any part of the search view is tapped, not only
                // the icon.
                searchView.setIconified(false);
            }
        });

    }

    protected void init() {
        // Clears any earlier entity so the title is updated only from this load's result.
        setEntity(null);
        startTaskFindEntity(getEntityId());
        startTaskFindRelatedEntities();
    }

    private void startTaskFindEntity(Long parmEntityId) {
        FindEntitiesTask task = new FindEntitiesTask(this, getApplicationContext());
        FindEntitiesTaskParms param = new FindEntitiesTaskParms();
        param.setEntityId(parmEntityId);
        task.execute(param);
    }

    private void startTaskFindRelatedEntities() {
        FindRelatedEntitiesTask task = new FindRelatedEntitiesTask(this, getApplicationContext());
        FindRelatedEntitiesTaskParms param = new FindRelatedEntitiesTaskParms();
        param.setSearchCriteria(getSearchCriteria());
        task.execute(param);
    }

    private void refreshView() {
        // The title changes only once the entity has loaded and the base toolbar exists.
        if (getEntity() != null && toolbar != null) {
            toolbar.setTitle(getEntity().getName());
        }
    }

    /**
     * Leaves the current title unchanged when the result has no entity.
     */
    public void entitiesSearchComplete(FindEntitiesResult result) {
        Entity localEntity = result.getEntity();
        if (localEntity != null) {
            setEntity(localEntity);
            refreshView();
        }
    }

    public void relatedEntitiesSearchComplete(FindRelatedEntitiesResult result) {
        // A non-empty result replaces the list and toasts the count; otherwise the list is emptied
        // and a longer toast reports no results.
        if (result != null && result.getEntities() != null && result.getEntities().size() > 0) {
            Toast.makeText(getApplicationContext(), result.getEntities().size() + " results found.", Toast.LENGTH_SHORT).show();
            getObjects().clear();
            getObjects().addAll(result.getEntities());
            getAdapter().notifyDataSetChanged(true);
        } else {
            Toast.makeText(getApplicationContext(), "No results were found.", Toast.LENGTH_LONG).show();
            getObjects().clear();
            getAdapter().notifyDataSetChanged(true);
        }
        // The new data arrives unfiltered, so any text already in the search box is applied again
        // to keep the shown rows consistent with the query.
        if (searchView.getQuery() != null && searchView.getQuery().toString().length() > 0) {
            getAdapter().getFilter().filter(searchView.getQuery());
        }
    }

}

/*
 * Shows searchable tags in a RecyclerView, lets the user narrow them by typing in a SearchView
 * and, when the criteria allow it, switch the sort between tag name and category. onCreate settles
 * the search criteria from saved state or intent extras, wires the adapter to a list the activity
 * owns, and hooks the query box to the adapter's filter. init sets the title, syncs the header
 * sort icons and starts a FindSearchableTagsTask. entitySearchableTagsFound refills the list and
 * reapplies any typed filter, while the sort menu item flips the criteria and reruns the search.
 */
package com.bin.android.tg_kauai.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.SearchableTag;
import com.bin.android.shared.EntitySearchableTagSearchCriteria;
import com.bin.android.shared.Helper;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.task.FindSearchableTagsListener;
import com.bin.android.task.FindSearchableTagsResult;
import com.bin.android.task.FindSearchableTagsTask;
import com.bin.android.task.FindSearchableTagsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.EntitySearchableTagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity responsible for showing a list of searchable tags, filterable by tag name and
 * optionally sortable either by tag name or by category name.
 */
public class EntitySearchableTagListActivity extends BaseSecuredActivity implements FindSearchableTagsListener {

    // For menu reference (must be unique)
    public static final int OPTIONS_MENU_SORT_TOGGLE = Menu.NONE - 1;
	
    /**
     * The same instance is passed to the adapter constructor and to each search task, and the sort
     * toggle calls toggleSort on it instead of replacing it.
     */
    private EntitySearchableTagSearchCriteria searchCriteria;
    private EntitySearchableTagAdapter adapter;
    /**
     * Backing list given to the adapter in onCreate; results are copied in with clear and addAll
     * rather than by assigning a new list, so the instance handed to the adapter stays the one
     * being changed.
     */
    private List<SearchableTag> objects;
    
    private RecyclerView recyclerView;
    private SearchView searchView; // For filter by tag name
    
    // Views in our custom header (these are used for showing toggle state)
    private ImageView headerSortByName;
    /**
     * At most one of the two header icons is visible, marking the active sort; refreshSortView
     * sets them from the criteria.
     */
    private ImageView headerSortByCategory;

    
    private EntitySearchableTagSearchCriteria getSearchCriteria() {
   		return searchCriteria;
    }
    private void setSearchCriteria(EntitySearchableTagSearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
    private EntitySearchableTagAdapter getAdapter() {
   		return adapter;
    }
    private void setAdapter(EntitySearchableTagAdapter adapter) {
		this.adapter = adapter;
	}
    private List<SearchableTag> getObjects() {
   		return objects;
    }
    private void setObjects(List<SearchableTag> objects) {
		this.objects = objects;
	}	
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.entity_searchable_tag_list);
    	initToolbar(R.drawable.ic_arrow_back_black);
                
        // Criteria are restored from the saved instance state when present, otherwise read from
        // the intent extras. Without them a new default criteria object is used and the sort flag
        // is not forced.
        Bundle extras = getIntent().getExtras();
		// Saved state wins over extras so a sort picked with the toggle survives recreation: only
		// criteria taken from the extras are forced to sort by tag name. Example: the user
		// switches to category and rotates, savedCriteria is non-null, and category sorting is
		// kept.
		EntitySearchableTagSearchCriteria savedCriteria = savedInstanceState != null ? (EntitySearchableTagSearchCriteria) savedInstanceState.getSerializable("entitySearchableTagSearchCriteria") : null;
		if (savedCriteria != null) {
			setSearchCriteria(savedCriteria);
		} else if (extras != null) {
			EntitySearchableTagSearchCriteria searchCriteria = (EntitySearchableTagSearchCriteria) extras.getSerializable("entitySearchableTagSearchCriteria");
			if (searchCriteria != null) {
				setSearchCriteria(searchCriteria);
				getSearchCriteria().setSortyByTagName(true); // Default to sort by tag name on initial display
			} else {
				setSearchCriteria(new EntitySearchableTagSearchCriteria());
			}
		} else {
			setSearchCriteria(new EntitySearchableTagSearchCriteria());
		}
        
        // Created before the adapter because the adapter is constructed over this list.
        setObjects(new ArrayList<>());

        EntitySearchableTagAdapter adapter = new EntitySearchableTagAdapter(this,
        		R.layout.row_entity_searchable_tag, getObjects(),
        		getSearchCriteria());
        setAdapter(adapter);
        
        recyclerView = (RecyclerView) this.findViewById(R.id.entityTagList);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        
        searchView = (SearchView) findViewById(R.id.search);
		// Filtering runs on every keystroke through the adapter's filter instead of rerunning the
		// search task; returning false in both callbacks leaves the SearchView's own default
		// handling in place.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String query) {
				getAdapter().getFilter().filter(query);
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}
		});
		// A tap anywhere on the collapsed SearchView expands it for typing, not just a tap on its
		// icon.
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchView.setIconified(false);
			}
		});
		
		// Show/hide sort toggle on header (depends on search criteria)
		View vSortLayout = (View) findViewById(R.id.sort_layout);
		// GONE removes the sort header from the layout entirely, unlike the INVISIBLE used for the
		// single icons in refreshSortView.
		if (getSearchCriteria() != null && getSearchCriteria().isEnableSortToggle()) {
			vSortLayout.setVisibility(View.VISIBLE);
		} else {
			vSortLayout.setVisibility(View.GONE);
		}
		
		// refreshSortView dereferences these two views without null checks, so it depends on these
		// lookups having been done.
		headerSortByName = (ImageView) findViewById(R.id.sort_tag_name);
		headerSortByCategory = (ImageView) findViewById(R.id.sort_tag_category_name);
	}
    
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Stored under the same key onCreate reads, so a recreated activity picks up the current
    	// sort instead of the one from the intent.
    	if (getSearchCriteria() != null) {
    		savedInstanceState.putSerializable("entitySearchableTagSearchCriteria", getSearchCriteria());
    	}
        super.onSaveInstanceState(savedInstanceState);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Add sort toggle if specified in search criteria
		if (getSearchCriteria() != null && getSearchCriteria().isEnableSortToggle()) {
			// The item shows in the toolbar at all times rather than in the overflow; it and the
			// sort header are shown under the same isEnableSortToggle test.
			MenuItem miSort = menu.add(Menu.NONE, OPTIONS_MENU_SORT_TOGGLE, 1, "Sort");
			miSort.setIcon(getDrawable(R.drawable.sort_arrows_2));
			miSort.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			Helper.createToolTip(getApplicationContext(), this, miSort, getString(R.string.prefs_key_tool_tip_count_food_sort), "Sort by category or by category description", 3, toolbar);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The criteria are toggled first so that both the header icons and the new search
			// reflect the flipped sort.
			case OPTIONS_MENU_SORT_TOGGLE: {
				if (getSearchCriteria() != null) {
					getSearchCriteria().toggleSort();
				}
				refreshSortView();
				startTaskFindSearchableTags();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Refreshes the sort view based on the state of the search criteria.
	 */
	private void refreshSortView() {
		// With null criteria neither icon is touched. INVISIBLE keeps the hidden icon's space, so
		// the header does not shift when the sort flips.
		if (getSearchCriteria() != null) {
			if (getSearchCriteria().isSortyByTagName()) {
				headerSortByName.setVisibility(View.VISIBLE);
				headerSortByCategory.setVisibility(View.INVISIBLE);				
			} else {
				headerSortByName.setVisibility(View.INVISIBLE);
				headerSortByCategory.setVisibility(View.VISIBLE);								
			}
		}
	}

	/**
	 * A new task is built for each search and reports back through entitySearchableTagsFound,
	 * since this activity is its listener.
	 */
	private void startTaskFindSearchableTags() {
		FindSearchableTagsTask task = new FindSearchableTagsTask(this, getApplicationContext());
		FindSearchableTagsTaskParms parms = new FindSearchableTagsTaskParms();
		parms.setSearchCriteria(getSearchCriteria());
		task.execute(parms);
	}
	@Override
	public void entitySearchableTagsFound(FindSearchableTagsResult result) {
		// A null result and an empty tag list are treated alike: the list is emptied and a no-tags
		// toast is shown. Example: 12 tags back gives a "12 tags found." toast and 12 rows before
		// filtering.
		if (result != null && result.getTags().size() > 0) {
			Toast.makeText(getApplicationContext(), result.getTags().size() + " tags found.", Toast.LENGTH_SHORT).show();
			// Resync search adapter
			getObjects().clear();
			getObjects().addAll(result.getTags());
			getAdapter().notifyDataSetChanged(true);
		} else {
			Toast.makeText(getApplicationContext(), "No tags were found.", Toast.LENGTH_SHORT).show();						
			// Resync search adapter
			getObjects().clear();
			getAdapter().notifyDataSetChanged(true);
		}
		
		// If we have an existing filter value, rerun the filter.
		 if (searchView.getQuery() != null && searchView.getQuery().toString().length() > 0) {
			 getAdapter().getFilter().filter(searchView.getQuery());			 
		 }
	}

	@Override
	protected void init() {
		// The title changes only when the criteria carry one and the toolbar exists; otherwise the
		// toolbar keeps its current title.
		if (getSearchCriteria() != null && getSearchCriteria().getSearchResultsTitle() != null) {
			if (toolbar != null) {
				toolbar.setTitle(getSearchCriteria().getSearchResultsTitle());
			}
		}
		// The search started here gives the list its first contents; until it reports back the
		// list is empty.
		refreshSortView();
		startTaskFindSearchableTags();	
	}
}

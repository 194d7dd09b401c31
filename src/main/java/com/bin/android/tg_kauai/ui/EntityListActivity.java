/*
 * Lists entity summaries matching search criteria from the launching intent, with a search box
 * that filters the list as text is typed. onCreate builds an empty list shared with the adapter
 * and wires the search view; init, an override of the secured base activity, starts the
 * asynchronous search and sets the toolbar title. When results arrive they replace the shared
 * list's contents and any active query is reapplied. A second task then works on the same
 * summaries to calculate hours, and the adapter redraws on each of its progress calls and at its
 * end.
 */
package com.bin.android.tg_kauai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.EntitySummary;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.task.CalculateHoursTask;
import com.bin.android.task.CalculateHoursTaskListener;
import com.bin.android.task.CalculateHoursTaskParms;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.EntityAdapter;

import java.util.ArrayList;
import java.util.List;

public class EntityListActivity extends BaseSecuredActivity implements FindEntitiesListener,
		CalculateHoursTaskListener {

	private RecyclerView recyclerView;
	private SearchView searchView;
	private EntitySearchCriteria searchCriteria;
	private EntityAdapter adapter;
	/**
	 * The adapter is given this very list, so results are copied into it with clear and addAll
	 * rather than replacing it, keeping activity and adapter on one list.
	 */
	private List<EntitySummary> objects;

	private EntitySearchCriteria getSearchCriteria() {
		return this.searchCriteria;
	}

	private void setSearchCriteria(EntitySearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	private EntityAdapter getAdapter() {
		return this.adapter;
	}

	private void setAdapter(EntityAdapter adapter) {
		this.adapter = adapter;
	}

	private List<EntitySummary> getObjects() {
		return this.objects;
	}

	private void setObjects(List<EntitySummary> objects) {
		this.objects = objects;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.entity_list);
		initToolbar(R.drawable.ic_arrow_back_black);

		// Get search criteria passed in
		Bundle bundle = this.getIntent().getExtras();
		// Without extras the criteria stay null, and that null is passed to both the adapter and
		// the search task.
		if (bundle != null) {
			this.setSearchCriteria((EntitySearchCriteria) bundle.getSerializable("entitySearchCriteria"));
		}

		this.setObjects(new ArrayList<EntitySummary>());
		this.setAdapter(new EntityAdapter(this, R.layout.row_entity, this.getObjects(), this.getSearchCriteria()));

		// Setup the adapter
		recyclerView = (RecyclerView) findViewById(R.id.entityList);
		recyclerView.setAdapter(this.getAdapter());

		// use a linear layout manager
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));


		searchView = findViewById(R.id.search);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {

				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Filtering runs on each keystroke through the adapter's filter; submit does
				// nothing extra since the list is already filtered while typing, and returning
				// false leaves the search view's default handling in place.
				getAdapter().getFilter().filter(newText);
				return false;
			}
		});
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click anywhere on the collapsed search view expands it, not only on its icon.
				searchView.setIconified(false);
			}
		});

	}

	@Override
	protected void init() {

		// The search starts first; the title changes only when criteria, their results title and
		// the toolbar all exist.
		this.startTaskFindEntities();
		if (this.getSearchCriteria() != null) {
			if ((this.getSearchCriteria().getSearchResultsTitle() != null) && (toolbar != null)) {
				toolbar.setTitle(this.getSearchCriteria().getSearchResultsTitle());
			}
		}
	}

	private void startTaskFindEntities() {
		FindEntitiesTask task = new FindEntitiesTask(this, this.getApplicationContext());
		FindEntitiesTaskParms taskParms = new FindEntitiesTaskParms();
		taskParms.setSearchCriteria(this.getSearchCriteria());
		task.execute(new FindEntitiesTaskParms[] { taskParms });
	}

	private void startTaskCalculateHours(List<? extends CalculatedHoursSummary> summaries) {
		CalculateHoursTask task = new CalculateHoursTask(this, this.getApplicationContext());
		CalculateHoursTaskParms taskParms = new CalculateHoursTaskParms();
		// The same summary objects held in the list are handed to the task, and each of its
		// progress or completion callbacks redraws the adapter.
		taskParms.setCalculatedHours(summaries);
		task.execute(new CalculateHoursTaskParms[] { taskParms });
	}

	/**
	 * ASYNCHRONOUS TASK RESPONSES
	 **********************************************************************************************************/

	public void entitiesSearchComplete(FindEntitiesResult result) {
		// A null result or an empty list falls to the else branch, which empties the list and
		// shows a toast instead of keeping old rows; for example 12 entities give "12 results
		// found." and a 12-row list.
		if ((result != null) && (result.getEntities().size() > 0)) {

			Toast.makeText(this, result.getEntities().size() + " results found.", Toast.LENGTH_SHORT).show();
			this.getObjects().clear();
			this.getObjects().addAll(result.getEntities());
			this.getAdapter().notifyDataSetChanged(true);

			// schedule async thread to calculate/set values of hours today
			this.startTaskCalculateHours(result.getEntities());
		} else {
			Toast.makeText(this, "No results were found.", Toast.LENGTH_SHORT).show();
			this.getObjects().clear();
			this.getAdapter().notifyDataSetChanged(true);
		}
		//The following code forces filter on listview
		if (searchView.getQuery() != null && searchView.getQuery().toString().length() > 0) {
			getAdapter().getFilter().filter(searchView.getQuery());
		}
	}

	@Override
	public void calculateHoursProgressUpdate() {
		// The null check skips the redraw if a callback arrives without an adapter; otherwise
		// every row is redrawn on each progress step.
		if (this.getAdapter() != null)
			this.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void calculateHoursCompleted() {
		if (this.getAdapter() != null)
			this.getAdapter().notifyDataSetChanged();
	}
}

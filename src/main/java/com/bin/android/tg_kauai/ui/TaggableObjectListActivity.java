/*
 * Displays a list of taggable objects found for the search criteria passed in the intent extras,
 * and lets the user sort, filter, text-search and re-search by current location. init starts a
 * find task. Its result fills the one list the adapter was built on, then a calculate-hours task
 * runs over that list, and its callbacks refresh the adapter. The spinner and the location result
 * change the shared criteria object in place and start a new search. Each task field is cancelled
 * before it is replaced, cleared when its callback arrives, and cancelled again in onDestroy.
 */
package com.bin.android.tg_kauai.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.TaggableObject;
import com.bin.android.shared.Helper;
import com.bin.android.shared.LocationRetrieveStatus;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.shared.TaggableObjectSearchResult;
import com.bin.android.task.CalculateHoursTask;
import com.bin.android.task.CalculateHoursTaskListener;
import com.bin.android.task.CalculateHoursTaskParms;
import com.bin.android.task.FindTaggableObjectsListener;
import com.bin.android.task.FindTaggableObjectsTask;
import com.bin.android.task.FindTaggableObjectsTaskParms;
import com.bin.android.task.GetCurrentLocationListener;
import com.bin.android.task.GetCurrentLocationTask;
import com.bin.android.task.GetCurrentLocationTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.TaggableObjectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The three listener interfaces are how the find, location and calculate-hours tasks report back;
 * each callback also clears its task field.
 */
public class TaggableObjectListActivity
		extends BaseSecuredActivity
		implements FindTaggableObjectsListener, GetCurrentLocationListener, CalculateHoursTaskListener {

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
	 * recognise the location permission answer.
	 */
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
	/**
	 * Item id given to the Near Me menu entry in onCreateOptionsMenu and compared against in
	 * onOptionsItemSelected.
	 */
	public static final int OPTIONS_MENU_NEAR_ME = -999;

	/**
	 * Each task field holds at most one task: the start methods cancel and replace the previous
	 * one, and the completion callbacks null it.
	 */
	private FindTaggableObjectsTask findTaggableObjectsTask;
	private GetCurrentLocationTask getCurrentLocationTask;
	private CalculateHoursTask calcHoursTask;

	
	
	/**
	 * One criteria object is shared with the adapter and with every find task, so changes made by
	 * the spinner or the location callback apply to the next search.
	 */
	private TaggableObjectSearchCriteria searchCriteria;
	/**
	 * The adapter is built on this same list instance, so clear and addAll here change what it
	 * shows; it is only set to null in onDestroy.
	 */
	private List<TaggableObject> objects;

	/**
	 * Written on a successful location fix; the search itself reads the coordinates copied into
	 * the criteria, not this field.
	 */
	private Location currentLocation;

	private RecyclerView recyclerView;
	private TaggableObjectAdapter adapter;

	private ProgressDialog progressDialog;

	private Spinner sortFilterOptionSpinner;
	/**
	 * Android calls onItemSelected once for the spinner's initial selection; this flag makes that
	 * first call skip the search so the screen does not search twice on open.
	 */
	private boolean firstTime;

	private SearchView searchView;

	
	
	
	private TaggableObjectSearchCriteria getSearchCriteria() { return this.searchCriteria; }
	private void setSearchCriteria(TaggableObjectSearchCriteria searchCriteria) { this.searchCriteria = searchCriteria; }

	private Location getCurrentLocation() { return this.currentLocation; }
	private void setCurrentLocation(Location currentLocation) { this.currentLocation = currentLocation; }

	private TaggableObjectAdapter getAdapter() { return adapter; }
	private void setAdapter(TaggableObjectAdapter adapter) { this.adapter = adapter; }

	private List<TaggableObject> getObjects() { return this.objects; }
	private void setObjects(List<TaggableObject> objects) { this.objects = objects; }

	
	
	
	
	@Override
	public void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.taggable_object_list);

		initToolbar(
				R.drawable.ic_arrow_back_black);
		
		// With no extras the criteria stay null, both the sort and search UI are hidden, and the
		// null checks below keep title building and hours parameters from touching it.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			setSearchCriteria(
					(TaggableObjectSearchCriteria)bundle.getSerializable("taggableObjectSearchCriteria"));
		}
		
		
		// Created once and reused for each Near Me request; it is cancelable, but cancelling only
		// hides it and the location task keeps running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Determining Current Location...");
		progressDialog.setCancelable(true);

		// Starts empty so the adapter shows no rows until the first search result arrives.
		setObjects(new ArrayList<>());
		
		TaggableObjectAdapter adapter = new TaggableObjectAdapter(
				this,
				R.layout.row_taggable_object,
				getObjects(),
				getSearchCriteria());
		setAdapter(adapter);
		
		this.recyclerView = (RecyclerView) findViewById(R.id.taggable_object_list);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(
				new SimpleDividerItemDecoration(getApplicationContext()));

		this.firstTime = true;
		this.sortFilterOptionSpinner = (Spinner) findViewById(R.id.sort_filter_options_spinner);
		if (getSearchCriteria() != null
				&& getSearchCriteria().isDisplaySortUI())
		{
			this.sortFilterOptionSpinner.setVisibility(View.VISIBLE);
			// Maps the selected label to a retrieval option, sort and promotion flag, then
			// searches again. For example, the promo label gives PROVIDER, sort by provider and
			// promotion present true.
			this.sortFilterOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(
						AdapterView<?> parent,
						View view,
						int position,
						long id)
				{
					if (!firstTime)
					{
						// Matches the spinner text against string resources, so entries must equal
						// those strings exactly; any other value does nothing.
						String selectedItemValue = String.valueOf(parent.getItemAtPosition(position));
						if (getString(R.string.sort_filter_option_filter_provider)
								.equals(selectedItemValue))
						{
							getSearchCriteria().setEventProviderRetrievalOption(
									TaggableObjectSearchCriteria.EventProviderRetrievalOption.PROVIDER);
							getSearchCriteria().setSortByProvider();
							getSearchCriteria().setCurrentPromotionPresent(
									false);
							startTaskFindTaggableObjects();
						}
						else if (getString(R.string.sort_filter_option_filter_promo)
								.equals(selectedItemValue))
						{
							getSearchCriteria().setEventProviderRetrievalOption(
									TaggableObjectSearchCriteria.EventProviderRetrievalOption.PROVIDER);
							getSearchCriteria().setSortByProvider();
							getSearchCriteria().setCurrentPromotionPresent(
									true);
							startTaskFindTaggableObjects();
						}
						else if (getString(R.string.sort_filter_option_sort_price).equals(selectedItemValue))
						{
							getSearchCriteria().setEventProviderRetrievalOption(
									TaggableObjectSearchCriteria.EventProviderRetrievalOption.OFFERINGS);
							getSearchCriteria().setSortByPrice();
							getSearchCriteria().setCurrentPromotionPresent(
									false);
							startTaskFindTaggableObjects();
						}
						else if (getString(R.string.sort_filter_option_sort_provider)
								.equals(selectedItemValue))
						{
							getSearchCriteria().setEventProviderRetrievalOption(
									TaggableObjectSearchCriteria.EventProviderRetrievalOption.OFFERINGS);
							getSearchCriteria().setSortByProvider();
							getSearchCriteria().setCurrentPromotionPresent(
									false);
							startTaskFindTaggableObjects();
						}
					}
					// Cleared after the check so only the first callback is skipped and every
					// later selection searches.
					firstTime = false;
				}

				@Override
				public void onNothingSelected(
						AdapterView<?> parent)
				{
					// DO NOTHING
				}
			});
		}
		else
		{
			this.sortFilterOptionSpinner.setVisibility(View.GONE);
		}

		
		searchView =  (SearchView) findViewById(R.id.search);
		if (getSearchCriteria() != null
				&& getSearchCriteria().isDisplaySearchUI())
		{
			searchView.setVisibility(View.VISIBLE);
			// Filtering runs on every text change rather than on submit; returning false leaves
			// the SearchView's default handling in place.
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{
				@Override
				public boolean onQueryTextSubmit(final String query)
				{
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText)
				{
					// Filters the adapter's rows locally without starting a new search.
					getAdapter().getFilter().filter(newText);
					return false;
				}
			});
			searchView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Expands the search field when the view is tapped anywhere, not just on its
					// icon.
					searchView.setIconified(false);
				}
			});
		}
		else
		{
			searchView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The base menu is built first so its items stay, and Near Me is added to it and always
		// shown in the toolbar.
		boolean result = super.onCreateOptionsMenu(menu);
		
		MenuItem nearMeItem = menu.add(Menu.NONE, OPTIONS_MENU_NEAR_ME, 0, "Near Me");
		nearMeItem.setIcon(getDrawable(R.drawable.ic_near_me_black));
		nearMeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		Helper.createToolTip(
				this.getApplicationContext(),
				this,
				nearMeItem,
				getString(R.string.prefs_key_tool_tip_count_near_me),
				"Show entries that are closest to my current location",
				3,
				toolbar);
		
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item)
	{
		// Without fine-location permission the request is made and the result arrives later in
		// onRequestPermissionsResult; otherwise the location lookup starts at once.
		if (item.getItemId() == OPTIONS_MENU_NEAR_ME)
		{
			if (ContextCompat.checkSelfPermission(
					this.getApplicationContext(),
					Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(
						this,
						new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
						MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
			}
			else
			{
				refreshViewCurrentLocation();
			}
			
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	
	@Override
	protected void onDestroy()
	{
		// Cancels all three tasks before dropping references so that no callback reaches the
		// adapter or views after they are nulled below.
		super.onDestroy();

		Log.i("TaggableObjectListActiv", "**onDestroy**");
		
		cancelTaskCalculateHours();
		cancelTaskFindTaggableObjects();
		cancelTaskGetCurrentLocation();
		
		setObjects(null);
		
		if (getAdapter() != null)
		{
			// Clears the adapter's lists so it no longer holds the objects after the activity is
			// gone.
			getAdapter().setOriginalList(null);
			getAdapter().setWorkingList(null);
		}

		if (this.recyclerView != null)
		{
			this.recyclerView.setAdapter(null);
			this.recyclerView.setLayoutManager(null);
			this.recyclerView = null;
		}

		if (this.searchView != null)
		{
			this.searchView.setOnQueryTextListener(null);
			this.searchView.setOnClickListener(null);
			this.searchView = null;
		}
		
		this.adapter = null;
		// Dismissed before the reference is dropped so a showing dialog is not left attached to
		// the finished activity.
		dismissProgressDialogIfShowing();
		this.progressDialog = null;

		if (this.sortFilterOptionSpinner != null)
		{
			this.sortFilterOptionSpinner.setOnItemSelectedListener(null);
			this.sortFilterOptionSpinner.setAdapter(null);
			this.sortFilterOptionSpinner = null;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Saves the criteria, with any spinner or location changes made to it, under the same key
		// used for the intent extra.
		if (getSearchCriteria() != null)
		{
			savedInstanceState.putSerializable(
					"taggableObjectSearchCriteria",
					getSearchCriteria());
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	
	private void dismissProgressDialogIfShowing()
	{
		if (this.progressDialog != null
				&& this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}
	}
	
	private void startTaskFindTaggableObjects()
	{
		// Cancels any running search first, so quick spinner changes leave only the latest task
		// running and referenced.
		cancelTaskFindTaggableObjects();
		
		findTaggableObjectsTask = new FindTaggableObjectsTask(
				this,
				this.getApplicationContext());
		
		FindTaggableObjectsTaskParms parms = new FindTaggableObjectsTaskParms();
		parms.setSearchCriteria(getSearchCriteria());
		findTaggableObjectsTask.execute(parms);
	}
	
	private void cancelTaskFindTaggableObjects()
	{
		if (findTaggableObjectsTask != null)
		{
			findTaggableObjectsTask.cancel(true);
			findTaggableObjectsTask = null;
		}
	}
	
	/**
	 * The task receives the displayed list itself; each progress callback refreshes the adapter so
	 * rows redraw as the task works through the list.
	 */
	private void startTaskCalculateHours(List<? extends CalculatedHoursSummary> calculatedHoursSummaries)
	{
		cancelTaskCalculateHours();
		
		calcHoursTask = new CalculateHoursTask(
				this,
				this.getApplicationContext());
		
		CalculateHoursTaskParms parms = new CalculateHoursTaskParms();
		parms.setCalculatedHours(calculatedHoursSummaries);

		// A trip start date from Helper is passed only when the criteria use open trip dates;
		// otherwise it is left unset.
		if (getSearchCriteria() != null
				&& getSearchCriteria().isOpenTripDates())
		{
			parms.setTripStartDate(Helper.getParmTripStartDate(this.getApplicationContext()));
		}

		calcHoursTask.execute(parms);
	}
	
	private void cancelTaskCalculateHours()
	{
		if (calcHoursTask != null)
		{
			calcHoursTask.cancel(true);
			calcHoursTask = null;
		}
	}
	
	private void startTaskGetCurrentLocation()
	{
		cancelTaskGetCurrentLocation();
		
		getCurrentLocationTask = new GetCurrentLocationTask(
				this,
				this.getApplicationContext());

		GetCurrentLocationTaskParms parms = new GetCurrentLocationTaskParms();
		// Permission has been checked before this point, so the task is told GPS use is
		// authorized.
		parms.setGpsUseAuthorized(true);
		getCurrentLocationTask.execute(parms);
	}
	
	private void cancelTaskGetCurrentLocation()
	{
		if (getCurrentLocationTask != null)
		{
			getCurrentLocationTask.cancel(true);
			getCurrentLocationTask = null;
		}
	}
	
	@Override
	protected void init()
	{
		// The toolbar title changes only when criteria and a results title both exist; the search
		// starts either way, even with null criteria.
		if (getSearchCriteria() != null
				&& getSearchCriteria().getSearchResultsTitle() != null)
		{
			if (this.toolbar != null)
			{
				if (getSearchCriteria().isShowSearchCriteriaInTitle())
				{
					this.toolbar.setTitle(createToolbarTitle());
				}
				else
				{
					this.toolbar.setTitle(getSearchCriteria().getSearchResultsTitle());
				}
			}
		}
		
		startTaskFindTaggableObjects();
	}
	
	@Override
	public void taggableObjectsSearchComplete(
			TaggableObjectSearchResult taggableObjectSearchResult)
	{
		// A null result, a null list and an empty list all take the "No results" branch, which
		// still clears the rows shown from any earlier search.
		if (taggableObjectSearchResult != null
				&& taggableObjectSearchResult.getTaggableObjects() != null
				&& taggableObjectSearchResult.getTaggableObjects().size() > 0)
		{
			Toast.makeText(
					this.getApplicationContext(),
					taggableObjectSearchResult.getTaggableObjects().size()
							+ " results found.",
					Toast.LENGTH_SHORT).show();

			// The list is refilled rather than replaced so the adapter keeps the same reference.
			getObjects().clear();
			getObjects().addAll(taggableObjectSearchResult.getTaggableObjects());
			getAdapter().notifyDataSetChanged(true);
			// Hours are calculated only when there are rows to show.
			startTaskCalculateHours(getObjects());
		}
		else
		{
			Toast.makeText(
					this.getApplicationContext(),
					"No results were found.",
					Toast.LENGTH_SHORT).show();

			getObjects().clear();
			getAdapter().notifyDataSetChanged(true);
		}

		// New data replaces the adapter's rows, so text already in the search box is applied
		// again. For example, a query typed before a spinner change still filters the new results.
		if (getSearchCriteria() != null
				&& getSearchCriteria().isDisplaySearchUI())
		{
			if (searchView.getQuery() != null
					&& searchView.getQuery().toString().length() > 0)
			{
				getAdapter().getFilter().filter(searchView.getQuery());
			}
		}
		
		cancelTaskFindTaggableObjects();
	}

	@Override
	public void getCurrentLocationComplete(
			LocationRetrieveStatus locationRetrieveStatus,
			Location location)
	{
		// The progress dialog is dismissed first, whatever the outcome.
		dismissProgressDialogIfShowing();

		if (locationRetrieveStatus != null)
		{
			// Only a fresh fix is used; a cached last location is rejected with a message and no
			// new search runs.
			if (LocationRetrieveStatus.SUCCESS.equals(locationRetrieveStatus))
			{
				setCurrentLocation(location);

				if (getSearchCriteria() != null)
				{
					// The coordinates go into the criteria so the next search can find nearby
					// entries; with null criteria the search still runs, without them.
					getSearchCriteria().setFindNearbyLatitude(
							location.getLatitude());
					getSearchCriteria().setFindNearbyLongitude(
							location.getLongitude());
				}

				startTaskFindTaggableObjects();
			}
			else if (LocationRetrieveStatus.SUCCESS_USED_LAST_LOCATION.equals(locationRetrieveStatus))
			{
				Toast.makeText(
						this.getApplicationContext(),
						"An older location was returned which may not be accurate so it was not used.",
						Toast.LENGTH_LONG).show();
			}
			else if (LocationRetrieveStatus.FAILURE_GPS_NOT_ENABLED.equals(locationRetrieveStatus))
			{
				Toast.makeText(
						this.getApplicationContext(),
						"You must enable GPS usage on your device, via system settings, in order to retrieve your current location.",
						Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(
						this.getApplicationContext(),
						"Could not retrieve your current location.",
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(
					this.getApplicationContext(),
					"Could not retrieve your current location.",
					Toast.LENGTH_LONG).show();
		}

		cancelTaskGetCurrentLocation();
	}
	
	/**
	 * Called as the hours task advances; the null check covers a callback that arrives after
	 * onDestroy has dropped the adapter.
	 */
	@Override
	public void calculateHoursProgressUpdate()
	{
		if (getAdapter() != null)
		{
			getAdapter().notifyDataSetChanged();
		}
	}
	
	@Override
	public void calculateHoursCompleted()
	{
		if (getAdapter() != null)
		{
			getAdapter().notifyDataSetChanged();
		}
		
		// Only clears the task field, because the task has already finished.
		cancelTaskCalculateHours();
	}
	
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults)
	{
		// Other request codes are ignored, and a denied or cancelled request does nothing.
		switch (requestCode)
		{
			case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
			{
				// If request is cancelled, the result arrays are empty
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					refreshViewCurrentLocation();
				}
				break;
			}
		}
	}

	private void refreshViewCurrentLocation()
	{
		// The dialog covers the wait for a fix and is closed in getCurrentLocationComplete.
		progressDialog.show();
		startTaskGetCurrentLocation();
	}
	
	
	
	/**
	 * Appends the active filters in a fixed order to the results title. For example, "Activities"
	 * with open trip dates and tags ACT_RAINY and ACT_COST_FREE gives "Activities (Trip
	 * Dates/Rainy/Free)".
	 */
	private String createToolbarTitle()
	{
		StringBuilder filters = new StringBuilder();

		// Because the builder starts with "(", a length above 1 means a label has already been
		// added; that test places the "/" separators and decides whether the suffix is appended.
		filters.append("(");

		if (getSearchCriteria() != null
				&& getSearchCriteria().isOpenTripDates())
		{
			filters.append("Trip Dates");
		}

		if (getSearchCriteria() != null
				&& getSearchCriteria().getSearchableTagIds() != null
				&& getSearchCriteria().getSearchableTagIds().contains("ACT_SMALL_CHILD"))
		{
			if (filters.length() > 1)
			{
				filters.append("/");
			}
			filters.append("Child");
		}

		if (getSearchCriteria() != null
				&& getSearchCriteria().getSearchableTagIds() != null
				&& getSearchCriteria().getSearchableTagIds().contains("ACT_SENIORS"))
		{
			if (filters.length() > 1)
			{
				filters.append("/");
			}
			filters.append("Seniors");
		}

		if (getSearchCriteria() != null
				&& getSearchCriteria().getSearchableTagIds() != null
				&& getSearchCriteria().getSearchableTagIds().contains("ACT_RAINY"))
		{
			if (filters.length() > 1)
			{
				filters.append("/");
			}
			filters.append("Rainy");
		}

		if (getSearchCriteria() != null
				&& getSearchCriteria().getSearchableTagIds() != null
				&& getSearchCriteria().getSearchableTagIds().contains("ACT_COST_FREE"))
		{
			if (filters.length() > 1)
			{
				filters.append("/");
			}
			filters.append("Free");
		}

		if (getSearchCriteria() != null
				&& getSearchCriteria().getSearchableTagIds() != null
				&& getSearchCriteria().getSearchableTagIds().contains("ACT_COST_AFFORD"))
		{
			if (filters.length() > 1)
			{
				filters.append("/");
			}
			filters.append("Affordable");
		}

		// Stays empty only for null criteria; init calls this only when the criteria and their
		// results title are present.
		String title = "";
		if (getSearchCriteria() != null)
		{
			title = getSearchCriteria().getSearchResultsTitle();
		}

		// With no matching filter the plain results title is returned, with no empty brackets.
		if (filters.length() > 1)
		{
			title += (" " + filters.append(")").toString());
		}

		return title;
	}
}

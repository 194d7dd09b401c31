/*
 * Shows a scrollable list of TypeSummary rows matching a TypeSearchCriteria passed in the
 * launching intent, and lets the user narrow it two ways. Typing in the SearchView filters the
 * adapter's rows in memory, while the optional Search Filter dialog rewrites the criteria tags and
 * starts a new FindTypesTask. The task reports back through typesSearchComplete, which replaces
 * the contents of the list the adapter was built on and reapplies any typed query. The first
 * search and toolbar title come from init, which needs the criteria to be non-null, since
 * refreshToolbarTitle reads it without a null check.
 */
package com.bin.android.tg_kauai.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.TypeSummary;
import com.bin.android.shared.Helper;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.shared.TypeSearchCriteria;
import com.bin.android.task.FindTypesListener;
import com.bin.android.task.FindTypesResult;
import com.bin.android.task.FindTypesTask;
import com.bin.android.task.FindTypesTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.TypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class TypeListActivity extends BaseSecuredActivity
    implements FindTypesListener {

    /**
     * Item id for the filter entry added in onCreateOptionsMenu; onOptionsItemSelected matches on
     * this same value to open the dialog.
     */
    public static final int OPTIONS_MENU_SEARCH_FILTER = -1;

    private TypeAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so typesSearchComplete changes what is
     * shown by editing this list in place. It is set to null in onDestroy so that a late search
     * result skips the list update.
     */
    private List<TypeSummary> objects;
    private SearchView searchView;
    private RecyclerView recyclerView;
    /**
     * Comes from the intent extra and stays null when there are no extras or the key is absent.
     * The filter dialog edits this one object in place, and the adapter and every search task
     * receive this same reference.
     */
    private TypeSearchCriteria searchCriteria;

    private TypeSearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    private void setSearchCriteria(TypeSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    private TypeAdapter getAdapter() {
        return adapter;
    }

    private void setAdapter(TypeAdapter adapter) {
        this.adapter = adapter;
    }

    private List<TypeSummary> getObjects() {
        return objects;
    }

    private void setObjects(List<TypeSummary> objects) {
        this.objects = objects;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.type_list);
        initToolbar(R.drawable.ic_arrow_back_black);

        Bundle extras = getIntent().getExtras();

        if (extras!=null) {

            setSearchCriteria((TypeSearchCriteria) extras.getSerializable("typeSearchCriteria"));
        }

        // The list must exist before the adapter is built, because the adapter is given this
        // reference rather than a copy.
        setObjects(new ArrayList<TypeSummary>());
        TypeAdapter typeAdapter = new TypeAdapter(this, R.layout.row_type, getObjects(), getSearchCriteria());
        setAdapter(typeAdapter);
        recyclerView = findViewById(R.id.type_list);
        recyclerView.setAdapter(getAdapter());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        searchView = findViewById(R.id.search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering here only narrows rows already loaded; no new task is started for
                // typed text.
                getAdapter().getFilter().filter(query);
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the collapsed search view opens it for typing.
                searchView.setIconified(false);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The base menu is built first and its return value is passed through unchanged; the
        // filter item is only added on top of it.
        final boolean isRet = super.onCreateOptionsMenu(menu);

        // Because the item exists only when criteria are present and allow a filter,
        // showSearchFilterDialog is reached only with non-null criteria.
        if (getSearchCriteria() != null && getSearchCriteria().isShowSearchFilter()) {

            MenuItem menuItem;

            menuItem = menu.add(Menu.NONE, OPTIONS_MENU_SEARCH_FILTER, Menu.FIRST, "Search Filter");

            menuItem.setIcon(getDrawable(R.drawable.search_filter_resized));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            Helper.createToolTip(getApplicationContext(), this, menuItem, getString(R.string.prefs_key_tool_tip_count_search_filter), "Search by: Trip Dates, Free, Affordable, Rainy Day, and Child Friendly", 3, toolbar);
        }

        return isRet;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == OPTIONS_MENU_SEARCH_FILTER)
        {
            showSearchFilterDialog();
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
        super.onDestroy();

        Log.d("", "**onDestroy**");

        // After this, typesSearchComplete sees a null list and skips clearing and notifying the
        // adapter.
        setObjects(null);

        if (recyclerView != null) {
            // Detaching the adapter and layout manager leaves the recycler view without references
            // to this activity's adapter.
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
        }

        recyclerView = null;
        searchView = null;
        adapter = null;
    }

    public void showSearchFilterDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Search Filter");

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.search_filter_dialog, null);

        final CheckBox rainyDayCheckBox, childrenCheckBox, seniorsCheckBox, tripDatesCheckBox;

        rainyDayCheckBox = dialogLayout.findViewById(R.id.search_filter_rainy_day);
        childrenCheckBox = dialogLayout.findViewById(R.id.search_filter_children);
        seniorsCheckBox = dialogLayout.findViewById(R.id.search_filter_seniors);
        tripDatesCheckBox = dialogLayout.findViewById(R.id.search_filter_trip_dates);

        final Spinner priceSpinner = dialogLayout.findViewById(R.id.search_filter_price_spinner);

        // Each checkbox mirrors whether its tag is already in the criteria; a null tag list leaves
        // all three unchecked.
        childrenCheckBox.setChecked(searchCriteria.getSearchableTagIds() != null && searchCriteria.getSearchableTagIds().contains("ACT_SMALL_CHILD"));

        seniorsCheckBox.setChecked(searchCriteria.getSearchableTagIds() != null && searchCriteria.getSearchableTagIds().contains("ACT_SENIORS"));

        rainyDayCheckBox.setChecked(searchCriteria.getSearchableTagIds() != null && searchCriteria.getSearchableTagIds().contains("ACT_RAINY"));

        // If app setting set to search for activities by trip dates, then show/hide the search by trip dates option accordingly.
        if (Helper.searchByTripDates(this.getApplicationContext())) {
            tripDatesCheckBox.setVisibility(View.VISIBLE);
            tripDatesCheckBox.setChecked(searchCriteria.isOpenTripDates());
        }
        else {
            tripDatesCheckBox.setVisibility(View.GONE);
        }

        // Spinner position 0 means no price filter, 1 free and 2 affordable. If both cost tags
        // were present, free is checked first and wins, giving position 1.
        if (searchCriteria.getSearchableTagIds() != null && searchCriteria.getSearchableTagIds().contains("ACT_COST_FREE")) {
            priceSpinner.setSelection(1);
        }
        else if (searchCriteria.getSearchableTagIds() != null && searchCriteria.getSearchableTagIds().contains("ACT_COST_AFFORD")) {
            priceSpinner.setSelection(2);
        }
        else {
            priceSpinner.setSelection(0);
        }

        builder.setView(dialogLayout);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.label_search_filter_apply, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {

                boolean isRainy, isChildren, isSeniors, isTripDates;

                isRainy = rainyDayCheckBox.isChecked();
                isChildren = childrenCheckBox.isChecked();
                isSeniors = seniorsCheckBox.isChecked();
                isTripDates = tripDatesCheckBox.isChecked();

                Object field = priceSpinner.getSelectedItem();

                // The whole tag list is emptied before the checked options are re-added, so
                // unticking a box removes its tag. Any other tags the criteria held when the
                // activity was opened are dropped too.
                getSearchCriteria().clearSearchableTagIds();

                dialogInterface.dismiss();

                getSearchCriteria().setOpenTripDates(isTripDates);

                if (isTripDates) {
                    getSearchCriteria().setOpenTripDates(true);
                }
                else {
                    getSearchCriteria().setOpenTripDates(false);
                }

                if (isChildren) {
                    getSearchCriteria().addSearchableTagId("ACT_SMALL_CHILD");
                }

                if (isSeniors) {
                    getSearchCriteria().addSearchableTagId("ACT_SENIORS");
                }

                if (isRainy) {
                    getSearchCriteria().addSearchableTagId("ACT_RAINY");
                }

                // The price choice is matched by the selected item's text against the string
                // resources, not by position; an item matching neither string adds no price tag.
                if (getString(R.string.search_filter_price_option_free).equals(field)) {
                    getSearchCriteria().addSearchableTagId("ACT_COST_FREE");
                }
                else if (getString(R.string.search_filter_price_option_affordable).equals(field)) {
                    getSearchCriteria().addSearchableTagId("ACT_COST_AFFORD");
                }

                // The title is updated from the new criteria before the search starts, so it
                // changes even if the search later returns no results.
                refreshToolbarTitle();

                startTaskFindTypes();

            }
        });

        builder.show();

    }

    private void refreshToolbarTitle() {
        // The builder starts with "(", so a length above 1 means at least one label has already
        // been added and a "/" separator is needed. For example, trip dates, rainy and free give
        // the title "Activities (Trip Dates/Rainy/Free)".
        StringBuilder stringBuilder = new StringBuilder("(");

        if (getSearchCriteria().isOpenTripDates()) {
            stringBuilder.append("Trip Dates");
        }

        if (getSearchCriteria().getSearchableTagIds() != null && getSearchCriteria().getSearchableTagIds().contains("ACT_SMALL_CHILD")) {
            if (stringBuilder.length() > 1) {
                stringBuilder.append("/");
            }
            stringBuilder.append("Child");
        }

        if (getSearchCriteria().getSearchableTagIds() != null && getSearchCriteria().getSearchableTagIds().contains("ACT_SENIORS")) {
            if (stringBuilder.length() > 1) {
                stringBuilder.append("/");
            }
            stringBuilder.append("Seniors");
        }

        if (getSearchCriteria().getSearchableTagIds() != null && getSearchCriteria().getSearchableTagIds().contains("ACT_RAINY")) {
            if (stringBuilder.length() > 1) {
                stringBuilder.append("/");
            }
            stringBuilder.append("Rainy");
        }

        if (getSearchCriteria().getSearchableTagIds() != null && getSearchCriteria().getSearchableTagIds().contains("ACT_COST_FREE")) {
            if (stringBuilder.length() > 1) {
                stringBuilder.append("/");
            }
            stringBuilder.append("Free");
        }

        if (getSearchCriteria().getSearchableTagIds() != null && getSearchCriteria().getSearchableTagIds().contains("ACT_COST_AFFORD")) {
            if (stringBuilder.length() > 1) {
                stringBuilder.append("/");
            }
            stringBuilder.append("Affordable");
        }


        if (stringBuilder.length() > 1) {

            stringBuilder.append(")");

            if (toolbar != null) {
                toolbar.setTitle("Activities " + stringBuilder.toString());
            }

        }
        else {

            // With no filter labels, the title falls back to the criteria's own results title, or
            // to "All Activities" when that is null.
            if (toolbar != null) {
                if (getSearchCriteria().getSearchResultsTitle() != null) {
                    toolbar.setTitle(getSearchCriteria().getSearchResultsTitle());
                }
                else {
                    toolbar.setTitle("All Activities");
                }
            }
        }
    }

    private void startTaskFindTypes() {
        // A new task is built for every search, and this activity, acting as FindTypesListener, is
        // handed to it along with the current criteria object.
        FindTypesTask findTypesTask = new FindTypesTask(this, getApplicationContext());
        FindTypesTaskParms findTypesTaskParms = new FindTypesTaskParms();
        findTypesTaskParms.setSearchCriteria(getSearchCriteria());
        findTypesTask.execute(findTypesTaskParms);
    }

    public void typesSearchComplete(FindTypesResult result) {

        // A null result, a null type list and an empty one are all handled the same way: a "No
        // types" message and an emptied list.
        if (result != null && result.getTypes() != null && result.getTypes().size() > 0) {

            Toast.makeText(getApplicationContext(), result.getTypes().size() + " types found.", Toast.LENGTH_SHORT).show();

            // The contents are replaced rather than the list itself, so the adapter keeps pointing
            // at the same instance.
            if (getObjects() != null) {
                getObjects().clear();
                getObjects().addAll(result.getTypes());
                getAdapter().notifyDataSetChanged(true);
            }

        }
        else {

            Toast.makeText(getApplicationContext(), "No types were found.", Toast.LENGTH_SHORT).show();

            if (getObjects() != null) {
                getObjects().clear();
                getAdapter().notifyDataSetChanged(true);
            }

        }

        // Text already typed in the search box is applied again to the newly loaded rows, so the
        // visible list still matches the query.
        if (searchView != null && searchView.getQuery() != null && searchView.getQuery().toString().length() > 0) {
            getAdapter().getFilter().filter(searchView.getQuery());
        }

    }

    @Override
    protected void init() {

        refreshToolbarTitle();

        startTaskFindTypes();

    }
}

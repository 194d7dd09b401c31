/*
 * Lets the user pick a travel region and, optionally, a subregion from two linked spinners, then
 * opens TaggableObjectListActivity with search criteria for either food providers or activities.
 * init() starts two background tasks, and their callbacks fill the region list and the full
 * subregion list. Picking a region narrows the subregion spinner to that region's subregions,
 * placed behind a leading "**None**" entry. The chosen region and subregion live in fields that
 * the spinner listeners write and the search button reads. Region, subregion and mode survive
 * recreation by id and name, and subregionRestored stops the first region selection after a
 * restore from clearing the restored subregion.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.task.FindTravelRegionListener;
import com.bin.android.task.FindTravelRegionResult;
import com.bin.android.task.FindTravelRegionTask;
import com.bin.android.task.FindTravelRegionTaskParms;
import com.bin.android.task.FindTravelSubregionListener;
import com.bin.android.task.FindTravelSubregionResult;
import com.bin.android.task.FindTravelSubregionTask;
import com.bin.android.task.FindTravelSubregionTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;

import java.util.ArrayList;
import java.util.List;

public class RegionListActivity extends BaseSecuredActivity implements FindTravelRegionListener, FindTravelSubregionListener {
    /**
     * Sentinel that always sits at position 0 of the subregion spinner and means "whole region";
     * the search button compares against it with equals, so a selected sentinel adds no subregion
     * id to the criteria.
     */
    private static final TravelSubregion SUBREGION_NONE = new TravelSubregion("-999", "**None**");

    /**
     * Chooses the facet, sort order and titles; every check is Mode.FOOD.equals(getMode()), so a
     * null mode behaves like ACTIVITY.
     */
    public enum Mode { FOOD, ACTIVITY }

    private ArrayAdapter<TravelRegion> regionAdapter;
    private Spinner regionSpinner;
    private List<TravelRegion> regions;

    private ArrayAdapter<TravelSubregion> subregionAdapter;
    private Spinner subregionSpinner;
    private List<TravelSubregion> subregions;

    private TravelRegion region;
    private TravelSubregion subregion;

    private Mode mode;

    /**
     * Set only by onRestoreInstanceState when a subregion was saved, and consumed by the next
     * region selection, which then keeps the restored subregion instead of resetting it.
     */
    private boolean subregionRestored = false;

    private Mode getMode() {
        return mode;
    }

    private void setMode(Mode mode) {
        this.mode = mode;
    }

    private ArrayAdapter<TravelRegion> getRegionAdapter() {
        return regionAdapter;
    }

    private void setRegionAdapter(ArrayAdapter<TravelRegion> regionAdapter) {
        this.regionAdapter = regionAdapter;
    }

    private ArrayAdapter<TravelSubregion> getSubregionAdapter() {
        return subregionAdapter;
    }

    private void setSubregionAdapter(ArrayAdapter<TravelSubregion> subregionAdapter) {
        this.subregionAdapter = subregionAdapter;
    }

    private List<TravelRegion> getRegions() {
        return regions;
    }

    private void setRegions(List<TravelRegion> regions) {
        this.regions = regions;
    }

    private List<TravelSubregion> getSubregions() {
        return subregions;
    }

    private void setSubregions(List<TravelSubregion> subregions) {
        this.subregions = subregions;
    }

    private TravelRegion getRegion() {
        return region;
    }

    private void setRegion(TravelRegion region) {
        this.region = region;
    }

    private TravelSubregion getSubregion() {
        return subregion;
    }

    private void setSubregion(TravelSubregion subregion) {
        this.subregion = subregion;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region_list);
        initToolbar(R.drawable.ic_arrow_back_black);

        Bundle parms = getIntent().getExtras();
        if (parms != null) {
            // The intent extra uses the same "regionListMode" key that onSaveInstanceState writes,
            // so both paths fill the mode the same way.
            setMode((Mode)parms.getSerializable("regionListMode"));
        }

        Button searchButton = (Button) findViewById(R.id.regions_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaggableObjectSearchCriteria searchCriteria = new TaggableObjectSearchCriteria();
                // In FOOD mode the criteria get facet "FOOD_PROV" and provider sort; otherwise
                // they get "ACTIVITY" and price sort. Both modes ask for OPEN and CLOSED_TEMP
                // businesses.
                searchCriteria.setSearchableFacetId(Mode.FOOD.equals(getMode()) ? "FOOD_PROV" : "ACTIVITY");
                searchCriteria.addBusinessStatusId("OPEN");
                searchCriteria.addBusinessStatusId("CLOSED_TEMP");
                searchCriteria.setUISearch();
                if (Mode.FOOD.equals(getMode())) {
                    searchCriteria.setSortByProvider();
                } else {
                    searchCriteria.setSortByPrice();
                }
                // With no region chosen yet, for example before the region task returns, the click
                // does nothing and the criteria built above are discarded.
                if (getRegion() == null) {
                    return;
                }
                searchCriteria.setTravelRegionId(getRegion().getId());

                // Example: FOOD mode with subregion S in region R gives the title "Food Providers
                // (S/R)"; with the None entry or no subregion it gives "Food Providers (R)".
                String searchResultsTitle = Mode.FOOD.equals(getMode()) ? "Food Providers" : "Activities";
                //Subregion can be null or "-999"!!!
                if (getSubregion() != null && !getSubregion().equals(SUBREGION_NONE)) {
                    searchCriteria.setTravelSubregionId(getSubregion().getId());
                    searchCriteria.setSearchResultsTitle(searchResultsTitle + " (" +
                            getSubregion().getName() + "/" +
                            getRegion().getName() + ")");
                } else {
                    searchCriteria.setSearchResultsTitle(searchResultsTitle + " (" +
                            getRegion().getName() + ")");
                }
                navigateToFindTaggableObjects(searchCriteria);
            }
        });

        regionSpinner = (Spinner) findViewById(R.id.regions_spinner);
        setRegions(new ArrayList<TravelRegion>());
        setRegionAdapter(new ArrayAdapter<TravelRegion>(this, android.R.layout.simple_spinner_dropdown_item, getRegions()));
        regionSpinner.setAdapter(getRegionAdapter());
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TravelRegion regionSelected = (TravelRegion)parent.getItemAtPosition(position);
                setRegion(regionSelected);
                // A normal selection clears the subregion and rebuilds the subregion spinner for
                // the new region; the first selection after a restore only clears the flag, so the
                // restored subregion survives.
                if (!subregionRestored) {
                    setSubregion(null);
                    if (getSubregions() != null) {
                        List<TravelSubregion> filteredSubregions = new ArrayList<>();
                        filteredSubregions.add(SUBREGION_NONE);
                        // getSubregions() holds every subregion from the subregion task; only
                        // those whose parent region id equals the selected region's id are kept,
                        // and subregions with no region are skipped.
                        for (TravelSubregion subregion : getSubregions()) {
                            if (subregion.getRegion() != null && subregion.getRegion().getId().equals(regionSelected.getId())) {
                                filteredSubregions.add(subregion);
                            }
                        }
                        // The adapter's contents are replaced in place, so the spinner shows only
                        // None plus the matches, and selecting index 0 makes None the current
                        // choice.
                        getSubregionAdapter().clear();
                        getSubregionAdapter().addAll(filteredSubregions);
                        getSubregionAdapter().notifyDataSetChanged();
                        subregionSpinner.setSelection(0);
                    }
                } else {
                    subregionRestored = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        subregionSpinner = (Spinner) findViewById(R.id.subregions_spinner);
        setSubregions(new ArrayList<TravelSubregion>());
        // The adapter is built over the list held in the subregions field at this point.
        setSubregionAdapter(new ArrayAdapter<TravelSubregion>(this, android.R.layout.simple_spinner_dropdown_item, getSubregions()));
        subregionSpinner.setAdapter(getSubregionAdapter());
        subregionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TravelSubregion subregionSelected = (TravelSubregion)parent.getItemAtPosition(position);
                // Also fires for the None entry, so getSubregion() can hold SUBREGION_NONE as well
                // as a real subregion.
                setSubregion(subregionSelected);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Only ids and names are stored, not whole objects; on restore the region and subregion are
     * rebuilt from these pairs.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (getRegion() != null) {
            savedInstanceState.putString("regionId", getRegion().getId());
            savedInstanceState.putString("regionName", getRegion().getName());
        }
        if (getSubregion() != null) {
            savedInstanceState.putString("subregionId", getSubregion().getId());
            savedInstanceState.putString("subregionName", getSubregion().getName());
        }
        if (getMode() != null) {
            savedInstanceState.putSerializable("regionListMode", getMode());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Rebuilt objects carry only id and name, and a subregion is restored only when both of its
     * strings are present. The spinners are set to them later through refreshRegionView and
     * refreshSubregionView once the task data arrives.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String regionId = savedInstanceState.getString("regionId", null);
        String regionName = savedInstanceState.getString("regionName", null);
        if (regionId != null && regionName != null) {
            setRegion(new TravelRegion(regionId, regionName));
        }
        String subregionId = savedInstanceState.getString("subregionId", null);
        String subregionName = savedInstanceState.getString("subregionName", null);
        if (subregionId != null && subregionName != null) {
            subregionRestored = true;
            setSubregion(new TravelSubregion(subregionId, subregionName));
        }
        // Overwrites the mode read from the intent in onCreate; if no mode was saved this sets
        // null, which the mode checks treat as ACTIVITY.
        setMode((Mode) savedInstanceState.getSerializable("regionListMode"));
    }

    /**
     * Sets the toolbar title from the mode, then starts both lookups; their completion callbacks
     * can arrive in either order.
     */
    protected void init() {
        if (toolbar != null) {
            toolbar.setTitle(Mode.FOOD.equals(getMode()) ? "Food By Region" : "Activities By Region");
        }
        startTaskFindRegions();
        startTaskFindSubregions();
    }

    /**
     * Finds the stored region in the adapter with ArrayAdapter.getPosition, which matches by
     * equals, so a region rebuilt from saved state is found only if TravelRegion equality agrees
     * with the loaded item.
     */
    private void refreshRegionView() {
        if (getRegion() != null && getRegionAdapter() != null) {
            int position = getRegionAdapter().getPosition(getRegion());
            regionSpinner.setSelection(position);
        }
    }

    private void refreshSubregionView() {
        if (getSubregion() != null && getSubregionAdapter() != null) {
            int position = getSubregionAdapter().getPosition(getSubregion());
            subregionSpinner.setSelection(position);
        }
    }

    /**
     * Regions are limited to the travel destination id returned by getParmTravelDestinationId.
     */
    private void startTaskFindRegions() {
        FindTravelRegionTask task = new FindTravelRegionTask(this, getApplicationContext());
        FindTravelRegionTaskParms param = new FindTravelRegionTaskParms();
        param.setTravelDestinationId(getParmTravelDestinationId());
        task.execute(param);
    }

    /**
     * Runs with an empty parameter array, and the subregions it returns are filtered by region on
     * this side rather than by the task.
     */
    private void startTaskFindSubregions() {
        FindTravelSubregionTask task = new FindTravelSubregionTask(this, getApplicationContext());
        task.execute(new FindTravelSubregionTaskParms[0]);
    }

    /**
     * Fills the list that backs the region adapter in place and toasts the count, or empties it
     * and toasts that nothing was found. It then reselects the stored region, which matters after
     * a restore.
     */
    public void travelRegionSearchComplete(FindTravelRegionResult result) {
        if (result != null && result.getRegions() != null && result.getRegions().size() > 0) {
            Toast.makeText(getApplicationContext(), result.getRegions().size() + " regions found.", Toast.LENGTH_SHORT).show();
            getRegions().clear();
            getRegions().addAll(result.getRegions());
            getRegionAdapter().notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), "No regions were found.", Toast.LENGTH_SHORT).show();
            getRegions().clear();
            getRegionAdapter().notifyDataSetChanged();
        }
        refreshRegionView();
    }

    private void navigateToFindTaggableObjects(TaggableObjectSearchCriteria searchCriteria) {
        Intent intent = new Intent().setClass(getApplicationContext(), TaggableObjectListActivity.class);
        Bundle parms = new Bundle();
        parms.putSerializable("taggableObjectSearchCriteria", searchCriteria);
        intent.putExtras(parms);
        startActivity(intent);
    }

    /**
     * Replaces the subregions field with the task's list, but rebuilds the spinner contents only
     * when a subregion and region are already set, as after a restore. Without them, the region
     * selection listener does the filtering.
     */
    public void travelSubregionSearchComplete(FindTravelSubregionResult result) {
        if (result != null && result.getSubregions() != null && result.getSubregions().size() > 0) {
            setSubregions(result.getSubregions());
            if (getSubregion() != null && getRegion() != null && getSubregions() != null) {
                List<TravelSubregion> filteredSubregions = new ArrayList<>();
                filteredSubregions.add(SUBREGION_NONE);
                for (TravelSubregion subregion : getSubregions()) {
                    // Keeps only subregions whose parent region id equals the current region's id,
                    // after the None sentinel, so position lookup in refreshSubregionView can find
                    // the restored subregion.
                    if (subregion.getRegion().getId().equals(getRegion().getId())) {
                        filteredSubregions.add(subregion);
                    }
                }
                getSubregionAdapter().clear();
                getSubregionAdapter().addAll(filteredSubregions);
                getSubregionAdapter().notifyDataSetChanged();
            }
        }
        // Runs even when the task returned nothing, moving the spinner to the stored subregion if
        // the adapter holds it.
        refreshSubregionView();
    }

}

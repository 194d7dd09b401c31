/*
 * Loads every promotion into a scrolling list that the user can narrow by typing in a search box.
 * onCreate creates an empty backing list, hands it to the adapter and RecyclerView, and sends each
 * change of the search text to the adapter's filter. init, the base activity's hook, starts a
 * FindPromotionsTask. promotionsSearchComplete is that task's callback: it refills the shared list
 * in place, notifies the adapter and reapplies any query the user has already typed.
 */
package com.bin.android.tg_kauai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.shared.PromotionSearchCriteria;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.task.FindPromotionsListener;
import com.bin.android.task.FindPromotionsResult;
import com.bin.android.task.FindPromotionsTask;
import com.bin.android.task.FindPromotionsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.EntityPromoAdapter;

import java.util.ArrayList;
import java.util.List;

public class EntityPromoListAllActivity extends BaseSecuredActivity implements FindPromotionsListener {

    public static final int OPTIONS_MENU_CALL = -6;

    //Tier 1
    private SearchView searchView;
    private RecyclerView recyclerView;

    //Tier 2
    private List<EntityPromoSummary> objects;
    private EntityPromoAdapter adapter;

    private EntityPromoAdapter getAdapter() { return adapter; }

    private void setAdapter(EntityPromoAdapter adapter) { this.adapter = adapter; }

    private List<EntityPromoSummary> getObjects() {
        return objects;
    }

    private void setObjects(List<EntityPromoSummary> objects) { this.objects = objects; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_promo_list_all);
        initToolbar(R.drawable.ic_arrow_back_black);

        // Set custom toolbar
        // Tier 1 - Get view references
        // Tier 2 - Set listeners

        // ****** Tier 1
        // Get views for manipulation
        // ******
        setObjects(new ArrayList<EntityPromoSummary>());
        // The adapter starts with the empty list and gets data only when promotionsSearchComplete
        // runs.
        EntityPromoAdapter adapter = new EntityPromoAdapter(this
                , R.layout.row_entity_promo
                , getObjects());
        setAdapter(adapter);
        this.recyclerView = this.findViewById(R.id.promo_list);
        this.recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getApplicationContext()
        ));
        this.searchView = this.findViewById(R.id.search);

        // ****** Tier 2
        // Set listeners
        // ******
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit action to SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke, so clearing the box passes an empty string and the
                // filter runs again with it.
                getAdapter().getFilter().filter(s);
                return false;
            }
        });
        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click anywhere on the collapsed search view expands it into an editable field,
                // not just a click on its icon.
                searchView.setIconified(false);
            }
        });
    }

    @Override
    protected void init() {

        startTaskFindPromotions();

        if ( toolbar != null ) {
            toolbar.setTitle("Promotions");
        }
    }

    @Override
    public void promotionsSearchComplete(FindPromotionsResult result) {
        // A null or empty result clears the list and shows the longer "No promotions were found."
        // message instead of a count.
        if ( result.getEntityPromoSummaries() != null
                && result.getEntityPromoSummaries().size() > 0 ) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    (result.getEntityPromoSummaries().size() + " results found."),
                    Toast.LENGTH_SHORT);
            toast.show();
            getObjects().clear();
            getObjects().addAll( result.getEntityPromoSummaries() );
            // notifyDataSetChanged(true) is an overload that the adapter itself defines.
            getAdapter().notifyDataSetChanged(true);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "No promotions were found.",
                    Toast.LENGTH_LONG);
            toast.show();
            getObjects().clear();
            getAdapter().notifyDataSetChanged(true);
        }

        // New results arrive unfiltered. If the user typed a query such as "sn" before the task
        // finished, the filter is applied again here so the list still matches the box.
        if ( this.searchView.getQuery() != null
                && this.searchView.getQuery().toString().length() > 0) {
            getAdapter().getFilter().filter(this.searchView.getQuery());
        }
    }

    private void startTaskFindPromotions() {

        FindPromotionsTask task = new FindPromotionsTask(this, getApplicationContext());
        FindPromotionsTaskParms taskParms = new FindPromotionsTaskParms();

        // No field of the criteria is set before it is sent to the task.
        PromotionSearchCriteria params = new PromotionSearchCriteria();
        taskParms.setSearchCriteria(params);
        task.execute(taskParms);
    }

}

/*
 * Step 3 of a five-screen activity search, where the user enters a minimum and maximum weight.
 * Each field is saved through the base class's updateParm methods on every edit and read back from
 * its getParm methods in init. Two text watchers validate the pair. Each one stores its own field,
 * clears its own error and re-enables Search, Next and the toolbar, then disables all three again
 * if the minimum exceeds the maximum.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bin.android.shared.InputFilterMinMax;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseActivitySearchActivity;
import com.google.android.material.textfield.TextInputLayout;

public class ActivitySearchWeightActivity extends BaseActivitySearchActivity {

    private EditText minWeightEditText;
    private EditText maxWeightEditText;
    private TextInputLayout minWeightInputLayout;
    private TextInputLayout maxWeightInputLayout;
    /**
     * These are fields rather than locals because both text watchers enable and disable them after
     * onCreate has returned.
     */
    private Button searchButton;
    private Button nextButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_weight);
        initToolbar(R.drawable.ic_arrow_back_black);

        minWeightEditText = (EditText)this.findViewById(R.id.minWeightEditText);
        maxWeightEditText = (EditText)this.findViewById(R.id.maxWeightEditText);
        minWeightInputLayout = (TextInputLayout) this.findViewById(R.id.minWeightInputLayout);
        maxWeightInputLayout = (TextInputLayout) this.findViewById(R.id.maxWeightInputLayout);

        // wire events
        minWeightInputLayout.requestFocus();
        // Both fields get the same InputFilterMinMax bounds of 1 and 500, applied while the user
        // types.
        minWeightEditText.setFilters(new InputFilter[]{new InputFilterMinMax("1", "500")});
        maxWeightEditText.setFilters(new InputFilter[]{new InputFilterMinMax("1", "500")});
        // Any later setText fires these watchers just as typing does, including the restore in
        // init and the clear button.
        minWeightEditText.addTextChangedListener(createMinWeightTextListener());
        maxWeightEditText.addTextChangedListener(createMaxWeightTextListener());

        // wire buttons
        searchButton = (Button)this.findViewById(R.id.activity_search_button);
        searchButton.setOnClickListener(createSearchButtonOnClickListener());

        Button clearButton = (Button)this.findViewById(R.id.activity_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText(null) fires each watcher with empty text, which stores an empty string
                // and re-enables the buttons. The two calls below then overwrite both stored
                // values with null.
                minWeightEditText.setText(null);
                maxWeightEditText.setText(null);
                updateParmActivitySearchWeightMin(ActivitySearchWeightActivity.this, null);
                updateParmActivitySearchWeightMax(ActivitySearchWeightActivity.this, null);
            }
        });

        nextButton = (Button)this.findViewById(R.id.activity_next_button);
        // Next opens the height step with a plain intent carrying no extras; the weights entered
        // here have already been stored by the watchers.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivitySearchWeightActivity.this, ActivitySearchHeightActivity.class);
                ActivitySearchWeightActivity.this.startActivity(i);
            }
        });
    }


    /**
     * Each setText below runs its watcher, which writes the same value back and reruns the range
     * check. Once both fields are filled, an inverted saved pair is flagged on the max field
     * straight away.
     */
    @Override
    protected void init() {
        if (toolbar != null) {
            toolbar.setTitle("Activity Search (Step 3 of 5)");
        }

        String minWeight = getParmActivitySearchWeightMin();
        minWeightEditText.setText(minWeight);

        String maxWeight = getParmActivitySearchWeightMax();
        maxWeightEditText.setText(maxWeight);
    }


    /**
     * An empty minimum field is stored as an empty string, not null, and skips the comparison.
     */
    private TextWatcher createMinWeightTextListener() {
        return new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                String minWeight = s.toString();
                updateParmActivitySearchWeightMin(ActivitySearchWeightActivity.this, minWeight);

                // The watcher resets to the valid state first, so the error and the disabled
                // buttons remain only when the check below fails again.
                minWeightInputLayout.setError(null);
                searchButton.setEnabled(true);
                nextButton.setEnabled(true);
                resetToolbar(R.drawable.ic_arrow_back_black, true);
                // check for min weight to be larger than max weight
                String maxWeight = maxWeightEditText.getText().toString();
                // Both values must be non-empty before parsing; with either one blank, the pair
                // counts as valid.
                if (!maxWeight.isEmpty()) {
                    if (minWeight != null && minWeight.length() > 0) {
                        int iMinWeight = Integer.valueOf(minWeight);
                        int iMaxWeight = Integer.valueOf(maxWeight);
                        // Equal values pass: min 100 with max 100 leaves everything enabled, while
                        // min 120 with max 100 sets the error and disables Search, Next and the
                        // toolbar.
                        if (iMaxWeight < iMinWeight) {
                            minWeightInputLayout.setError("Min Weight must be less than max weight");
                            searchButton.setEnabled(false);
                            nextButton.setEnabled(false);
                            resetToolbar(R.drawable.ic_arrow_back_black, false);
                        }
                    }

                }
            }
        };
    }


    private TextWatcher createMaxWeightTextListener() {
        return new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                String maxWeight = s.toString();
                updateParmActivitySearchWeightMax(ActivitySearchWeightActivity.this, maxWeight);

                maxWeightInputLayout.setError(null);
                searchButton.setEnabled(true);
                nextButton.setEnabled(true);
                resetToolbar(R.drawable.ic_arrow_back_black, true);
                // check for min weight to be larger than max weight
                String minWeight = minWeightEditText.getText().toString();
                // This is the same test as in the minimum watcher, written as one condition: min
                // 80 with max 60 fails because 80 > 60, while min 60 with max 80 passes.
                if (!minWeight.isEmpty() && maxWeight != null && maxWeight.length() > 0) {
                    int iMinWeight = Integer.valueOf(minWeight);
                    int iMaxWeight = Integer.valueOf(maxWeight);
                    if (iMinWeight > iMaxWeight) {
                        maxWeightInputLayout.setError("Max Weight must be more than min weight");
                        searchButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        resetToolbar(R.drawable.ic_arrow_back_black, false);
                    }
                }
            }
        };
    }

}

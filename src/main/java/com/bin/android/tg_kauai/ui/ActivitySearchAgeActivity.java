/*
 * Second step of the activity search, collecting an optional minimum and maximum age. Each edit is
 * saved immediately through the inherited update methods. Whenever the minimum is larger than the
 * maximum, the edited field shows an error and the search and next buttons are disabled. Clear
 * empties both fields and their saved values, and next opens the weight step. init restores the
 * saved text into the fields.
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

public class ActivitySearchAgeActivity extends BaseActivitySearchActivity {
    private EditText minAgeEditText;
    private EditText maxAgeEditText;
    private TextInputLayout minAgeInputLayout;
    private TextInputLayout maxAgeInputLayout;
    private Button nextButton;
    private Button searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_age);

        initToolbar(R.drawable.ic_arrow_back_black);

        minAgeEditText = (EditText) findViewById(R.id.minAgeEditText);
        maxAgeEditText = (EditText) findViewById(R.id.maxAgeEditText);
        minAgeInputLayout = (TextInputLayout) findViewById(R.id.minAgeInputLayout);
        maxAgeInputLayout = (TextInputLayout) findViewById(R.id.maxAgeInputLayout);

        minAgeInputLayout.requestFocus();

        // Both fields get an InputFilterMinMax with the bounds "1" and "99". setFilters replaces
        // any filters declared in the layout.
        minAgeEditText.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "99") });
        maxAgeEditText.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "99") });

        // The watchers are attached before init can run, so the text init restores passes through
        // them and the same values are stored again.
        minAgeEditText.addTextChangedListener(createMinAgeTextListener());
        maxAgeEditText.addTextChangedListener(createMaxAgeTextListener());

        searchButton = (Button) findViewById(R.id.activity_search_button);
        searchButton.setOnClickListener(createSearchButtonOnClickListener());

        Button clearButton = (Button) findViewById(R.id.activity_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText(null) empties each field and fires its watcher, which saves the empty
                // text and re-enables the buttons. The explicit calls after that store null for
                // both keys.
                minAgeEditText.setText(null);
                maxAgeEditText.setText(null);
                updateParmActivitySearchAgeMin(ActivitySearchAgeActivity.this, null);
                updateParmActivitySearchAgeMax(ActivitySearchAgeActivity.this, null);
            }
        });

        nextButton = (Button) findViewById(R.id.activity_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySearchAgeActivity.this, ActivitySearchWeightActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Restores both fields from saved values. It dereferences the views, so it must run after
     * onCreate has set them.
     */
    @Override
    protected void init() {
        if (toolbar != null) {
            toolbar.setTitle("Activity Search (Step 2 of 5)");
        }

        String minAgeParmValue = getParmActivitySearchAgeMin();
        minAgeEditText.setText(minAgeParmValue);

        String maxAgeParmValue = getParmActivitySearchAgeMax();
        maxAgeEditText.setText(maxAgeParmValue);
    }

    /**
     * Saves the text first, then clears this field's error and re-enables search, next and the
     * toolbar before checking the pair again.
     */
    private TextWatcher createMinAgeTextListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String minAge = s.toString();
                updateParmActivitySearchAgeMin(ActivitySearchAgeActivity.this, minAge);

                minAgeInputLayout.setError(null);
                searchButton.setEnabled(true);
                nextButton.setEnabled(true);
                resetToolbar(R.drawable.ic_arrow_back_black, true);

                String maxAge = maxAgeEditText.getText().toString();
                // The comparison runs only when both fields have text, because Integer.valueOf
                // throws on an empty string. A blank field therefore never blocks the buttons.
                if (!maxAge.isEmpty() && minAge != null && minAge.length() > 0) {
                    int minInt = Integer.valueOf(minAge);
                    // Only a strictly smaller maximum is an error. Min 45 with max 30 disables
                    // search and next, while min 30 with max 30 passes.
                    if (Integer.valueOf(maxAge).intValue() < minInt) {
                        minAgeInputLayout.setError("Min Age must be less than max age");
                        searchButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        resetToolbar(R.drawable.ic_arrow_back_black, false);
                    }
                }
            }
        };
    }

    /**
     * Mirrors the min watcher, with the comparison reversed and the error shown on the max field.
     */
    private TextWatcher createMaxAgeTextListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String maxAge = s.toString();
                updateParmActivitySearchAgeMax(ActivitySearchAgeActivity.this, maxAge);

                maxAgeInputLayout.setError(null);
                searchButton.setEnabled(true);
                nextButton.setEnabled(true);
                resetToolbar(R.drawable.ic_arrow_back_black, true);

                String minAge = minAgeEditText.getText().toString();
                if (!minAge.isEmpty() && maxAge != null && maxAge.length() > 0) {
                    int maxInt = Integer.valueOf(maxAge);
                    // For example, min 40 with max typed as 25 gives 40 > 25, so the max field
                    // shows the error and both buttons are disabled.
                    if (Integer.valueOf(minAge).intValue() > maxInt) {
                        maxAgeInputLayout.setError("Max Age must be more than min age");
                        searchButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        resetToolbar(R.drawable.ic_arrow_back_black, false);
                    }
                }
            }
        };
    }
}

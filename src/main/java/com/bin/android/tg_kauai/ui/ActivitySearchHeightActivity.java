/*
 * Fourth step of the activity search, collecting an optional minimum and maximum height. Every
 * edit is saved at once through the inherited update methods. A watcher on each field clears its
 * error and re-enables the buttons. It then disables search, next and the toolbar when the minimum
 * exceeds the maximum. Clear empties both fields and their saved values, next opens the health
 * step, and init restores the saved text.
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

public class ActivitySearchHeightActivity extends BaseActivitySearchActivity {
    private EditText minHeightEditText;
    private EditText maxHeightEditText;
    private TextInputLayout minHeightInputLayout;
    private TextInputLayout maxHeightInputLayout;
    private Button nextButton;
    private Button searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_height);

        initToolbar(R.drawable.ic_arrow_back_black);

        minHeightEditText = (EditText) findViewById(R.id.minHeightEditText);
        maxHeightEditText = (EditText) findViewById(R.id.maxHeightEditText);
        minHeightInputLayout = (TextInputLayout) findViewById(R.id.minHeightInputLayout);
        maxHeightInputLayout = (TextInputLayout) findViewById(R.id.maxHeightInputLayout);

        // Focus starts on the min-height layout so that entry begins with the lower bound.
        minHeightInputLayout.requestFocus();

        // Both fields get an InputFilterMinMax with the bounds "1" and "84". setFilters replaces
        // any filters declared in the layout.
        minHeightEditText.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "84") });
        maxHeightEditText.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "84") });

        // The watchers are attached before init can run, so the text init restores flows through
        // them and is stored again unchanged.
        minHeightEditText.addTextChangedListener(createMinHeightTextListener());
        maxHeightEditText.addTextChangedListener(createMaxHeightTextListener());

        searchButton = (Button) findViewById(R.id.activity_search_button);
        searchButton.setOnClickListener(createSearchButtonOnClickListener());

        Button clearButton = (Button) findViewById(R.id.activity_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText(null) fires each watcher, which saves the empty text and re-enables the
                // buttons. The explicit calls after that store null for both keys.
                minHeightEditText.setText(null);
                maxHeightEditText.setText(null);
                updateParmActivitySearchHeightMin(ActivitySearchHeightActivity.this, null);
                updateParmActivitySearchHeightMax(ActivitySearchHeightActivity.this, null);
            }
        });

        nextButton = (Button) findViewById(R.id.activity_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next moves on regardless of the values entered; only the watchers below can
                // disable this button.
                Intent intent = new Intent(ActivitySearchHeightActivity.this, ActivitySearchHealthActivity.class);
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
            toolbar.setTitle("Activity Search (Step 4 of 5)");
        }

        String minHeightParmValue = getParmActivitySearchHeightMin();
        minHeightEditText.setText(minHeightParmValue);

        String maxHeightParmValue = getParmActivitySearchHeightMax();
        maxHeightEditText.setText(maxHeightParmValue);
    }

    /**
     * Saves the text before validating, so an inverted range is still stored even while the
     * buttons are disabled.
     */
    private TextWatcher createMinHeightTextListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String minHeight = s.toString();
                updateParmActivitySearchHeightMin(ActivitySearchHeightActivity.this, minHeight);

                minHeightInputLayout.setError(null);
                searchButton.setEnabled(true);
                nextButton.setEnabled(true);
                resetToolbar(R.drawable.ic_arrow_back_black, true);

                String maxHeight = maxHeightEditText.getText().toString();
                // The comparison needs text in both fields, because Integer.valueOf throws on an
                // empty string. A blank field never blocks the buttons.
                if (!maxHeight.isEmpty() && minHeight != null && minHeight.length() > 0) {
                    int minInt = Integer.valueOf(minHeight);
                    // Min 60 with max 48 gives 48 < 60, so the error is shown and search, next and
                    // the toolbar are disabled. Equal values such as 60 and 60 pass.
                    if (Integer.valueOf(maxHeight).intValue() < minInt) {
                        minHeightInputLayout.setError("Min Height must be less than max height");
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
    private TextWatcher createMaxHeightTextListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String maxHeight = s.toString();
                updateParmActivitySearchHeightMax(ActivitySearchHeightActivity.this, maxHeight);

                maxHeightInputLayout.setError(null);
                searchButton.setEnabled(true);
                nextButton.setEnabled(true);
                resetToolbar(R.drawable.ic_arrow_back_black, true);

                String minHeight = minHeightEditText.getText().toString();
                if (!minHeight.isEmpty() && maxHeight != null && maxHeight.length() > 0) {
                    int maxInt = Integer.valueOf(maxHeight);
                    // For example, max typed as 50 with min 70 gives 70 > 50, so the max field
                    // shows the error and both buttons are disabled.
                    if (Integer.valueOf(minHeight).intValue() > maxInt) {
                        maxHeightInputLayout.setError("Max Height must be more than min height");
                        searchButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        resetToolbar(R.drawable.ic_arrow_back_black, false);
                    }
                }
            }
        };
    }
}

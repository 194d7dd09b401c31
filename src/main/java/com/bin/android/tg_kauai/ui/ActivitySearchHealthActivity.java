/*
 * Last step of the activity search, with six independent check boxes for health conditions. Each
 * box writes its state through the inherited update methods as soon as it changes. init reads the
 * saved values back into the boxes. This step has only search and clear buttons. Clear unchecks
 * every box and then stores null for each of the six keys.
 */
package com.bin.android.tg_kauai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseActivitySearchActivity;

public class ActivitySearchHealthActivity extends BaseActivitySearchActivity {
    /**
     * One box per condition. Each box is a field so that the clear button and init can reach all
     * six.
     */
    private CheckBox pregnantCheckBox;
    private CheckBox swimCheckBox;
    private CheckBox backCheckBox;
    private CheckBox heartCheckBox;
    private CheckBox heightsCheckBox;
    private CheckBox motionSicknessCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_health);

        initToolbar(R.drawable.ic_arrow_back_black);

        pregnantCheckBox = (CheckBox) findViewById(R.id.pregnantCheckBox);
        swimCheckBox = (CheckBox) findViewById(R.id.swimCheckBox);
        backCheckBox = (CheckBox) findViewById(R.id.backCheckBox);
        heartCheckBox = (CheckBox) findViewById(R.id.heartCheckBox);
        heightsCheckBox = (CheckBox) findViewById(R.id.heightsCheckBox);
        motionSicknessCheckBox = (CheckBox) findViewById(R.id.motionSicknessCheckBox);

        // Each listener stores only its own box's state. Unlike step 1, any combination of boxes
        // can be checked.
        pregnantCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateParmActivitySearchHealthPregnant(ActivitySearchHealthActivity.this, isChecked);
            }
        });

        swimCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateParmActivitySearchHealthSwim(ActivitySearchHealthActivity.this, isChecked);
            }
        });

        backCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateParmActivitySearchHealthBack(ActivitySearchHealthActivity.this, isChecked);
            }
        });

        heartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateParmActivitySearchHealthHeart(ActivitySearchHealthActivity.this, isChecked);
            }
        });

        heightsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateParmActivitySearchHealthHeights(ActivitySearchHealthActivity.this, isChecked);
            }
        });

        motionSicknessCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateParmActivitySearchHealthMotion(ActivitySearchHealthActivity.this, isChecked);
            }
        });

        // Search uses the listener from the base class, the same one the age and height steps use.
        Button searchButton = (Button) findViewById(R.id.activity_search_button);
        searchButton.setOnClickListener(createSearchButtonOnClickListener());

        Button clearButton = (Button) findViewById(R.id.activity_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking a checked box fires its listener, which stores false. A box that is
                // already unchecked fires nothing.
                pregnantCheckBox.setChecked(false);
                swimCheckBox.setChecked(false);
                backCheckBox.setChecked(false);
                heartCheckBox.setChecked(false);
                heightsCheckBox.setChecked(false);
                motionSicknessCheckBox.setChecked(false);
                // These calls then store null for all six keys, replacing whatever the listeners
                // just wrote.
                updateParmActivitySearchHealthPregnant(ActivitySearchHealthActivity.this, null);
                updateParmActivitySearchHealthSwim(ActivitySearchHealthActivity.this, null);
                updateParmActivitySearchHealthBack(ActivitySearchHealthActivity.this, null);
                updateParmActivitySearchHealthHeart(ActivitySearchHealthActivity.this, null);
                updateParmActivitySearchHealthHeights(ActivitySearchHealthActivity.this, null);
                updateParmActivitySearchHealthMotion(ActivitySearchHealthActivity.this, null);
            }
        });
    }

    /**
     * Restores the six boxes from saved values. setChecked fires the listener of any box whose
     * state changes, which writes the same value back. It dereferences the boxes, so it must run
     * after onCreate.
     */
    @Override
    protected void init() {
        if (toolbar != null) {
            toolbar.setTitle("Activity Search (Step 5 of 5)");
        }

        pregnantCheckBox.setChecked(getParmActivitySearchHealthPregnant());
        swimCheckBox.setChecked(getParmActivitySearchHealthSwim());
        backCheckBox.setChecked(getParmActivitySearchHealthBack());
        heartCheckBox.setChecked(getParmActivitySearchHealthHeart());
        heightsCheckBox.setChecked(getParmActivitySearchHealthHeights());
        motionSicknessCheckBox.setChecked(getParmActivitySearchHealthMotion());
    }
}

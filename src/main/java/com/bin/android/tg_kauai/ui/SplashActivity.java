/*
 * A launch screen that at once starts TravelGuideHomeActivity and finishes itself, so pressing
 * back from the home screen does not return here.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mainActivityIntent = new Intent(this, TravelGuideHomeActivity.class);
        startActivity(mainActivityIntent);

        finish();
    }
}

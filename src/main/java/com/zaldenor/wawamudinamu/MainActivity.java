/*
 * Picks the first screen of a fresh start and adds it to fragment_container: a CategoryFragment by
 * default, or a SubjectsFragment when the launching intent holds "gazYear". Later screens replace
 * it in the same container, as SubjectsAdapter's clicks do.
 */
package com.zaldenor.wawamudinamu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The start: shows the category list, or the gazette subjects when the launching intent carries
 * "gazYear" (with "lanId" and "graNo"), in fragment_container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment manager restores the shown fragment after a recreation.
        if (savedInstanceState == null) {
            Fragment opFragment = new CategoryFragment();
            if (getIntent().hasExtra("gazYear")) {
                opFragment = new SubjectsFragment();
                // The whole extras bundle is handed on, so any other keys in the intent travel
                // along with the three gazette ones.
                opFragment.setArguments(getIntent().getExtras());
            }
            // No back-stack entry is added, so Back on this first screen leaves the activity
            // instead of emptying the container.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, opFragment).commit();
        }
    }
}

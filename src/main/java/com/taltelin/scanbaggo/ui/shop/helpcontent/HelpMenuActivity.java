/*
 * Presents the help menu as a standalone screen: the action bar is titled with the offline string,
 * its home button is disabled, and HelpMenuFragment is added into main_view.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.taltelin.scanbaggo.R;

public class HelpMenuActivity extends AppCompatActivity {

    private static final String FRAGMENT_TAG = "help_fragment_tag";

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_menu);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(getString(R.string.offline));
        }
        // Added only on first creation; after recreation the fragment manager restores the tagged
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_view, new HelpMenuFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }
}

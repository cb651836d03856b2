/*
 * Shows one of a fixed set of screens in an activity whose up button is drawn as a close icon.
 * Callers build the launch Intent with newInstance and a ClosableFragmentValue. onCreate reads
 * that enum back, uses its string resource as the title, and adds the fragment it creates to
 * R.id.main_view. Tapping the close icon finishes the activity.
 */
package com.taltelin.scanbaggo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.ui.about.AboutFragment;
import com.taltelin.scanbaggo.ui.terms.TermsAndConditionsFragment;

public class ClosableDetailActivity extends AppCompatActivity {

    private static final String EXTRA_FRAGMENT_KEY = "extra_fragment_key";

    private static final String FRAGMENT_TAG = "closable_fragment_tag";

    /**
     * The enum travels as a Serializable extra, which works because Java enums are serializable.
     * onCreate requires this extra: without it, value is null and getTitle throws.
     */
    public static Intent newInstance(Context context, ClosableFragmentValue fragmentValue) {
        Intent intent = new Intent(context, ClosableDetailActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_KEY, fragmentValue);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_holder);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.close);
        }

        ClosableFragmentValue value = (ClosableFragmentValue) getIntent().getSerializableExtra(EXTRA_FRAGMENT_KEY);
        setTitle(value.getTitle());
        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the tagged fragment itself, so adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_view, value.newInstance(), FRAGMENT_TAG).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button, shown as the close icon set in onCreate; every other
        // item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Represents fragments which are displayed in this activity
    public enum ClosableFragmentValue {
        ABOUT(R.string.menu_about) {
            @Override
            public Fragment newInstance() {
                return new AboutFragment();
            }
        },
        TERMS_AND_CONDITIONS(R.string.menu_terms) {
            @Override
            public Fragment newInstance() {
                return new TermsAndConditionsFragment();
            }
        };

        private int title;

        ClosableFragmentValue(int title) {
            this.title = title;
        }

        public int getTitle() {
            return title;
        }

        /**
         * Each constant overrides this to build its own fresh fragment, so a new screen needs only
         * a new constant with a title resource.
         */
        public abstract Fragment newInstance();
    }
}

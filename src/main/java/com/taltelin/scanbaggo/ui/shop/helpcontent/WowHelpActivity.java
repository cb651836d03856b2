/*
 * Hosts WowOnBoardingFragment and returns its outcome to the caller. buildIntent stores two flags:
 * ON_BOARD_TYPE is passed to the fragment, and SHOULD_UP_ENABLED decides whether a back-to-menu
 * control and a help title are shown. When the fragment calls onGetStarted, the activity finishes
 * with RESULT_OK and a fade.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;

public class WowHelpActivity extends AppCompatActivity implements WowOnBoardingFragment.OnGetStartedInteractionListener {
    /**
     * Request code exposed for callers that start this activity for a result; it isn't read in
     * this class.
     */
    public static final int SBG_TUTORIAL_REQUEST_CODE = 22;
    private static final String ON_BOARD_TYPE = "ON_BOARD_TYPE";
    private static final String SHOULD_UP_ENABLED = "SHOULD_UP_ENABLED";

    @BindView(R.id.wow_toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbar_title) TextView mToolbarTitle;
    @BindView(R.id.back_to_menu) ImageView mBackToMenu;
    /**
     * Both flags default to false when the intent or extra is missing.
     */
    private boolean isGuidedShopping, shouldUpEnabled;

    public static Intent buildIntent(@NonNull final Context context, final boolean onBoardType, final boolean upEnabled) {
        final Intent intent = new Intent(context, WowHelpActivity.class);
        intent.putExtra(ON_BOARD_TYPE, onBoardType);
        intent.putExtra(SHOULD_UP_ENABLED, upEnabled);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wow_help);
        // Must precede setUpActionbar, which uses the three bound views.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            isGuidedShopping = getIntent().getBooleanExtra(ON_BOARD_TYPE, false);
            shouldUpEnabled = getIntent().getBooleanExtra(SHOULD_UP_ENABLED, false);
        }
        setUpActionbar();
        initWowOnBoardingFragment(savedInstanceState);

    }

    private void setUpActionbar() {
        setSupportActionBar(mToolbar);
        // Up enabled: the back image finishes without setting a result, so the caller receives
        // RESULT_CANCELED. That lets the caller tell it apart from onGetStarted.
        if (shouldUpEnabled) {
            mBackToMenu.setVisibility(View.VISIBLE);
            mToolbarTitle.setText(getString(R.string.help));
            mBackToMenu.setOnClickListener(view -> {
                finish();
                // Called after finish, so the fade animations replace the default exit transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });
        } else {
            mBackToMenu.setVisibility(View.GONE);
            mToolbarTitle.setText(getString(R.string.action_title_on_boarding));
        }
    }

    private void initWowOnBoardingFragment(@Nullable final Bundle savedInstanceState) {
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            final WowOnBoardingFragment fragment = WowOnBoardingFragment.newInstance(isGuidedShopping, shouldUpEnabled);
            getSupportFragmentManager().beginTransaction().replace(R.id.wow_help_fragment_container, fragment).commit();
        }
    }

    @Override
    public void onGetStarted() {
        // RESULT_OK is set only here, marking that onboarding was completed rather than left.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

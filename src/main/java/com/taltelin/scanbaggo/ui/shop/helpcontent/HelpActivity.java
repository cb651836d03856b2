/*
 * Shows the help pages in their own screen and passes a single boolean along. buildIntent stores
 * SHOPPING_SESSION_TUTORIAL in the intent, onCreate reads it, and setupFragment hands it to
 * HelpViewpagerFragment as an argument, which picks the pager content. The close link at the
 * bottom finishes the activity with RESULT_OK. In onCreate, the layout must be set and ButterKnife
 * bound before setupClose touches closeLinkButton.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.ui.InternalURLSpan;

public class HelpActivity extends AppCompatActivity {
    public static final String LOG_TAG = HelpActivity.class.getSimpleName();

    /**
     * The same key is used for the intent extra and for the fragment argument;
     * HelpViewpagerFragment reads it back under this name.
     */
    public static final String SHOPPING_SESSION_TUTORIAL = "SHOPPING_SESSION_TUTORIAL";
    public static final String HELP_VIEWPAGER_FRAGMENT_TAG = "HELP_VIEWPAGER_FRAGMENT_TAG";
    @BindView(R.id.help_close_link) protected TextView closeLinkButton;

    /**
     * Stays false when there is no intent or no extra.
     */
    private boolean shopping_session_tutorial;

    public static Intent buildIntent(final Context context, final boolean shoppingSessionTutorial) {
        final Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(SHOPPING_SESSION_TUTORIAL, shoppingSessionTutorial);
        return intent;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        // Fills closeLinkButton from the content view, so it must follow setContentView and
        // precede setupClose.
        ButterKnife.bind(this);
        setupClose();
        if (getIntent() != null) {
            shopping_session_tutorial = getIntent().getBooleanExtra(SHOPPING_SESSION_TUTORIAL, false);
        }
        // Runs after the flag is read, because the flag is copied into the fragment's arguments.
        setupFragment(savedInstanceState);
    }

    private void setupFragment(@Nullable final Bundle savedInstanceState) {
        // On recreation, the fragment manager restores the tagged fragment with its saved
        // arguments, so the fragment is only set up on first creation.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            HelpViewpagerFragment fragment = (HelpViewpagerFragment) fm.findFragmentByTag(HELP_VIEWPAGER_FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new HelpViewpagerFragment();
            }
            Bundle args = new Bundle();
            args.putBoolean(SHOPPING_SESSION_TUTORIAL, shopping_session_tutorial);
            fragment.setArguments(args);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.help_main_container, fragment, HELP_VIEWPAGER_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
    }

    private void setupClose() {
        final String closeText = getString(R.string.close);
        final int telLength = closeText.length();
        SpannableString link = new SpannableString(closeText);
        // The span covers the whole close text, from 0 to its length. Tapping it sets RESULT_OK
        // and finishes, so the caller can tell an explicit close from Back.
        link.setSpan(new InternalURLSpan(view -> {
            setResult(RESULT_OK);
            finish();
        }), 0, telLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        closeLinkButton.setText(link);
        // Without LinkMovementMethod, the TextView doesn't deliver taps to the clickable span.
        closeLinkButton.setMovementMethod(LinkMovementMethod.getInstance());
    }

}

/*
 * Robolectric tests of the information screens. homeInStore builds the home screen from ToHome's
 * intent for store TAL01. tapDrawer clicks a drawer row found by its text, and shown returns the
 * fragment in R.id.main_view, whose views are then checked. The session-info screen is reached by
 * calling onNavigationItemSelected directly with a rebuilt item list, because the drawer under
 * test leaves that row out. The legacy LoginActivity test follows the started intents to the
 * closable terms screen and closes it through the home button.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltelin.scanbaggo.ui.ClosableDetailActivity;
import com.taltelin.scanbaggo.ui.about.AboutFragment;
import com.taltelin.scanbaggo.ui.about.StoreInfoFragment;
import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.terms.TermsAndConditionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J09: About, Terms and conditions and the current store's info, from the home screen's drawer, and the terms in the
 * closable screen the legacy login opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreInfoTest {

    /** Signs in as the shopper; the location check finds store TAL01 and opens the home screen. */
    private static WoWChooseShoppingTypeActivity homeInStore() {
        Intent home = ToHome.homeIntent("shopper@example.com", "Shop2024!", "TAL01");
        return Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, home).setup().get();
    }

    /** Taps the drawer row that shows this text; false when the drawer has no such row. */
    private static boolean tapDrawer(WoWChooseShoppingTypeActivity home, int text) {
        // The loop starts past the header rows, which have no text view; with headers getAdapter
        // includes them, so one position serves both getView and performItemClick.
        ListView drawer = home.findViewById(R.id.left_drawer);
        String wanted = home.getString(text);
        for (int position = drawer.getHeaderViewsCount(); position < drawer.getCount(); position++) {
            // A fresh row from the adapter rather than an on-screen child, so rows scrolled out of
            // view are found too.
            View row = drawer.getAdapter().getView(position, null, drawer);
            if (wanted.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                drawer.performItemClick(row, position, position);
                // Runs the fragment change the click queued.
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_view);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeDrawerShowsAboutTermsAndTheStoreInfo() throws Exception {
        WoWChooseShoppingTypeActivity home = homeInStore();

        assertTrue(tapDrawer(home, R.string.menu_about));
        assertTrue(shown(home) instanceof AboutFragment);
        assertEquals(home.getString(R.string.menu_about), home.getSupportActionBar().getTitle().toString());
        assertTrue(GuidedShoppingTest.shows(shown(home).getView(), "Scan Bag Go lets you scan your items"));
        AppStartTest.picture(home, "about.png");

        assertTrue(tapDrawer(home, R.string.menu_terms));
        assertTrue(shown(home) instanceof TermsAndConditionsFragment);
        assertEquals(home.getString(R.string.menu_terms), home.getSupportActionBar().getTitle().toString());
        assertTrue(GuidedShoppingTest.shows(shown(home).getView(), "responsible for scanning every item"));

        // The release build (isReleaseBuild) leaves the current session info out of the drawer ...
        assertFalse(tapDrawer(home, R.string.menu_current_session_info));
        // ... a build that lists it hands its row to the same handler.
        List<NavigationItem> debugDrawer = new ArrayList<>(Arrays.asList(NavigationItem.values()));
        // All NavigationItem values except RECEIPT and FUEL_POINTS; the position passed is
        // CURRENT_SESSION_INFO's index in this list plus one.
        debugDrawer.removeAll(Arrays.asList(NavigationItem.RECEIPT, NavigationItem.FUEL_POINTS));
        home.onNavigationItemSelected(debugDrawer.indexOf(NavigationItem.CURRENT_SESSION_INFO) + 1, debugDrawer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof StoreInfoFragment);
        View info = shown(home).getView();
        // Values of store TAL01 as homeInStore sets it up, then the app's environment, version and
        // build number.
        assertEquals("Taltelin", text(info, R.id.info_store_banner_name));
        assertEquals("Taltelin Vine Street", text(info, R.id.info_display_name));
        assertEquals("TAL01", text(info, R.id.info_store_alias));
        assertEquals("L01", text(info, R.id.info_store_number));
        assertEquals("014", text(info, R.id.info_division_number));
        assertEquals("TEST", text(info, R.id.info_environment));
        assertEquals("3.2.1", text(info, R.id.info_app_version));
        assertEquals("29567", text(info, R.id.info_app_build_no));
        AppStartTest.picture(home, "store-info.png");
    }

    @Test
    public void theLoginsTermsButtonOpensTheClosableTermsScreenAndCloseFinishesIt() throws Exception {
        // The legacy login screen, built with no intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_terms_and_conditions).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Skips started intents until the closable screen; if it never appears, next is null and
        // the build below runs with a null intent.
        while (next != null && !ClosableDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(login).getNextStartedActivity(); // the first run's help tour is started first
        }

        ClosableDetailActivity terms = Robolectric.buildActivity(ClosableDetailActivity.class, next).setup().get();
        assertEquals(terms.getString(R.string.menu_terms), terms.getSupportActionBar().getTitle().toString());
        assertTrue(shown(terms) instanceof TermsAndConditionsFragment);
        assertTrue(GuidedShoppingTest.shows(shown(terms).getView(), "responsible for scanning every item"));
        AppStartTest.picture(terms, "terms-closable.png");

        // android.R.id.home is the action bar's up button; handling it returns true and finishes
        // the screen.
        assertTrue(terms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(terms.isFinishing());
    }
}

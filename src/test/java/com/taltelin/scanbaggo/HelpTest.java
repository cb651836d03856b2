/*
 * Walks the help and tutorial screens with Robolectric: the first-run tour started by the home
 * screen, the two tutorials reached from the shop drawer's Help row, and the offline help menu's
 * session tutorial and app overview. Each screen is built from the intent captured on its parent's
 * shadow, and results are read from the finishing activity's shadow and, where the parent reacts,
 * passed back to it by hand. After each page change SelfDirectedStart.settle lets layout run, and
 * page() picks the shown page by scroll position, since a ViewPager keeps neighbouring pages as
 * children too. Pictures are checked by the drawable resource each ImageView was created from.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.networkconnection.OfflineActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;
import com.taltelin.scanbaggo.ui.shop.helpcontent.HelpActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowHelpActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowSBGTutorialFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * J35: the first-run tour the home screen opens (paged to its end, GET STARTED closes it with its result), the
 * tutorials of the shopping drawer's Help page (swipe hint, GET STARTED on the last page only, the back arrow), and
 * the help menu of the offline screen: the shopping-session tutorial and the app overview with their close link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpTest {

    /**
     * Titles of the eight guided pages in pager order; GUIDED_PICTURES holds each page's drawable
     * at the same index.
     */
    private static final List<String> GUIDED_TITLES = List.of("Turn On Location", "Choose How to Shop",
            "Build Your List", "Follow Your Guide", "Find Your Items", "Scan Your Items", "Add Produce",
            "Scan, Bag and Go");
    private static final List<Integer> GUIDED_PICTURES = List.of(R.drawable.icon_gps,
            R.drawable.wow_onboarding_shopping_option, R.drawable.wow_onboarding_shoppinhlist,
            R.drawable.wow_onboarding_avatar, R.drawable.wow_onboarding_finditem, R.drawable.wow_onboarding_scanitems,
            R.drawable.wow_onboarding_addproduce, R.drawable.wow_onboarding_sbgo);

    @Test
    public void theFirstRunTourIsPagedToItsEndAndGetStartedClosesIt() throws Exception {
        Intent intent = ToHome.homeIntent("shopper@example.com", "Shop2024!", "TAL01");
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        Waits.until("the shopping options", () -> home.findViewById(R.id.guided_button).isShown());
        // The first run makes the home screen start the tour for result; its intent and request
        // code are kept so the result can be returned later.
        ShadowActivity.IntentForResult tour = shadowOf(home).getNextStartedActivityForResult();

        WowHelpActivity help = Robolectric.buildActivity(WowHelpActivity.class, tour.intent).setup().get();
        SelfDirectedStart.settle();
        assertEquals("How It Works", text(help, R.id.toolbar_title));
        // The tour hides the back arrow, while the drawer's tutorial shows it.
        assertFalse(help.findViewById(R.id.back_to_menu).isShown());
        ViewPager pager = help.findViewById(R.id.help_pager);
        TextView getStarted = help.findViewById(R.id.get_started);
        assertEquals(8, pager.getAdapter().getCount());
        AppStartTest.picture(help, "tour-first.png");
        // the guided store's pages, each with its picture and text; GET STARTED on every page
        List<String> titles = new ArrayList<>();
        // Pages are set without smooth scrolling and settled, so page() finds the new page at its
        // final position.
        for (int i = 0; i < 8; i++) {
            pager.setCurrentItem(i, false);
            SelfDirectedStart.settle();
            View page = page(pager);
            titles.add(text(page, R.id.on_boarding_content_title));
            // The Integer is unboxed so the drawable ids are compared as plain numbers.
            assertEquals((int) GUIDED_PICTURES.get(i),
                    shadowOf(((ImageView) page.findViewById(R.id.on_boarding_image)).getDrawable()).getCreatedFromResId());
            // In the tour GET STARTED is shown on every page, unlike the drawer's self-guided
            // tutorial, where it appears only on the last.
            assertTrue(getStarted.isShown());
            assertEquals("GET STARTED", getStarted.getText().toString());
        }
        assertEquals(GUIDED_TITLES, titles);
        // After the loop the pager rests on the last page, whose body text is checked.
        assertEquals("Pay in the app or at checkout and you are on your way.",
                text(page(pager), R.id.on_boarding_content));

        getStarted.performClick();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        // back on the home screen, its home page is shown again
        shadowOf(home).receiveResult(tour.intent, Activity.RESULT_OK, null);
        SelfDirectedStart.settle();
        assertEquals("Home", home.getSupportActionBar().getTitle().toString());
        assertTrue(home.findViewById(R.id.guided_button).isShown());
    }

    @Test
    public void theShoppingDrawersHelpOpensTheTutorialsWithTheirButtons() throws Exception {
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        // Drops activities started while the shop screen came up, so the next started one is the
        // tutorial.
        shadowOf(shop).clearNextStartedActivities();
        clickDrawerRow(shop, "Help");
        // Tapping Help swaps in the tutorial-choice fragment under the help tag.
        Fragment tutorials = shop.getSupportFragmentManager().findFragmentByTag(ShopActivityFragmentManager.HELP_FRAGMENT_TAG);
        assertTrue(tutorials instanceof WowSBGTutorialFragment);

        // self-guided: swipe hint on the first page, nothing in between, GET STARTED on the last
        tutorials.getView().findViewById(R.id.self_guided_tutorial).performClick();
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(WowHelpActivity.class.getName(), started.intent.getComponent().getClassName());
        // Both tutorials are started with request code 22.
        assertEquals(22, started.requestCode);
        WowHelpActivity self = Robolectric.buildActivity(WowHelpActivity.class, started.intent).setup().get();
        SelfDirectedStart.settle();
        assertEquals("Help", text(self, R.id.toolbar_title));
        assertTrue(self.findViewById(R.id.back_to_menu).isShown());
        ViewPager pager = self.findViewById(R.id.help_pager);
        TextView getStarted = self.findViewById(R.id.get_started);
        assertEquals(5, pager.getAdapter().getCount());
        // On the first page the button is only a swipe hint with no click listener.
        assertEquals("Swipe to continue", getStarted.getText().toString());
        assertFalse(getStarted.hasOnClickListeners());
        AppStartTest.picture(self, "tutorial-self-guided.png");
        pager.setCurrentItem(1, false);
        SelfDirectedStart.settle();
        assertEquals("Start Shopping", text(page(pager), R.id.on_boarding_content_title));
        assertEquals(R.drawable.wow_onboarding_self_guided_start_shopping,
                shadowOf(((ImageView) page(pager).findViewById(R.id.on_boarding_image)).getDrawable()).getCreatedFromResId());
        // On a middle page the button is INVISIBLE, keeping its space rather than being GONE.
        assertEquals(View.INVISIBLE, getStarted.getVisibility());
        // Page 4 is the last of the five self-guided pages, where the button turns into GET
        // STARTED.
        pager.setCurrentItem(4, false);
        SelfDirectedStart.settle();
        assertEquals("Scan, Bag and Go", text(page(pager), R.id.on_boarding_content_title));
        assertEquals("GET STARTED", getStarted.getText().toString());
        assertTrue(getStarted.isShown());
        getStarted.performClick();
        assertTrue(self.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(self).getResultCode());
        // back in the shop, the receipt takes the help page's place
        shadowOf(shop).receiveResult(started.intent, Activity.RESULT_OK, null);
        SelfDirectedStart.settle();
        assertTrue(shop.getSupportFragmentManager()
                .findFragmentByTag(ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG).isVisible());

        // guided: eight pages; the back arrow closes it without a result
        clickDrawerRow(shop, "Help");
        shop.getSupportFragmentManager().findFragmentByTag(ShopActivityFragmentManager.HELP_FRAGMENT_TAG)
                .getView().findViewById(R.id.guided_tutorial).performClick();
        // The guided tutorial is started with the same request code as the self-guided one.
        started = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(22, started.requestCode);
        WowHelpActivity guided = Robolectric.buildActivity(WowHelpActivity.class, started.intent).setup().get();
        SelfDirectedStart.settle();
        ViewPager guidedPager = guided.findViewById(R.id.help_pager);
        assertEquals(8, guidedPager.getAdapter().getCount());
        guidedPager.setCurrentItem(3, false);
        SelfDirectedStart.settle();
        assertEquals("Follow Your Guide", text(page(guidedPager), R.id.on_boarding_content_title));
        // The back arrow finishes with RESULT_CANCELED, whereas GET STARTED finishes with
        // RESULT_OK.
        guided.findViewById(R.id.back_to_menu).performClick();
        assertTrue(guided.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guided).getResultCode());
    }

    @Test
    public void theHelpMenuOpensTheSessionTutorialAndTheOverview() throws Exception {
        // the offline screen is the help menu under "Offline" (OfflineTest shows how the app opens it)
        OfflineActivity menu = Robolectric.buildActivity(OfflineActivity.class,
                OfflineActivity.buildIntent(ScanBagGoApplication.getApplication())).setup().get();
        assertEquals("Shopping Session Tutorial", text(menu, R.id.help_menu_shoppingsession));
        assertEquals("App Overview", text(menu, R.id.help_menu_overview));

        // the shopping-session tutorial: three pages, the third with the instruction and the terms
        menu.findViewById(R.id.help_menu_shoppingsession).performClick();
        // The help menu starts its screens with startActivity, not for result.
        Intent tutorialIntent = shadowOf(menu).getNextStartedActivity();
        // This extra selects the session tutorial; the overview intent further down is checked
        // only for its class.
        assertTrue(tutorialIntent.getBooleanExtra(HelpActivity.SHOPPING_SESSION_TUTORIAL, false));
        HelpActivity tutorial = Robolectric.buildActivity(HelpActivity.class, tutorialIntent).setup().get();
        SelfDirectedStart.settle();
        // The overview title is hidden in the tutorial and shown in the overview.
        assertFalse(tutorial.findViewById(R.id.overview_title).isShown());
        ViewPager pager = tutorial.findViewById(R.id.viewpager_help);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(tutorial.findViewById(R.id.pager_indicator).isShown());
        String[] titles = {"1. Scan", "2. Bag", "3. Go"};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            SelfDirectedStart.settle();
            assertTrue(titles[i], shows(page(pager), titles[i]));
            // The closing instruction and terms text must appear on the third page only, i equal
            // to 2, matched as the exact full text.
            assertEquals(i == 2, shows(page(pager), "When you are done, go to any checkout lane and pay for your "
                    + "order. By using Scan Bag Go you agree to the Terms and Conditions."));
        }
        AppStartTest.picture(tutorial, "session-tutorial-3.png");
        close(tutorial);

        // the overview: its title and seven pictures with their text
        menu.findViewById(R.id.help_menu_overview).performClick();
        Intent overviewIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), overviewIntent.getComponent().getClassName());
        HelpActivity overview = Robolectric.buildActivity(HelpActivity.class, overviewIntent).setup().get();
        SelfDirectedStart.settle();
        assertTrue(overview.findViewById(R.id.overview_title).isShown());
        ViewPager overviewPager = overview.findViewById(R.id.viewpager_help);
        assertEquals(7, overviewPager.getAdapter().getCount());
        AppStartTest.picture(overview, "overview-1.png");
        // Pictures and description strings are matched to overview pages by the same index.
        int[] pictures = {R.drawable.helpimage_0, R.drawable.helpimage_1, R.drawable.helpimage_2,
                R.drawable.helpimage_3, R.drawable.helpimage_4, R.drawable.helpimage_5, R.drawable.helpimage_6};
        int[] texts = {R.string.overview_text_0, R.string.overview_text_1, R.string.overview_text_2,
                R.string.overview_text_3, R.string.overview_text_4, R.string.overview_text_5, R.string.overview_text_6};
        for (int i = 0; i < 7; i++) {
            overviewPager.setCurrentItem(i, false);
            SelfDirectedStart.settle();
            View page = page(overviewPager);
            assertEquals(pictures[i],
                    shadowOf(((ImageView) page.findViewById(R.id.overview_image)).getDrawable()).getCreatedFromResId());
            assertEquals(overview.getString(texts[i]), text(page, R.id.overview_description));
        }
        close(overview);
    }

    // ------------------------------------------------------------------------------------------------

    /** Taps the close link's span, as a tap on the text does through LinkMovementMethod. */
    private static void close(HelpActivity help) {
        // Uses the first clickable span in the link text, so a link with no span throws and fails
        // the test.
        TextView link = help.findViewById(R.id.help_close_link);
        assertEquals("Close", link.getText().toString());
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        spans[0].onClick(link);
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }

    /** The page the pager shows. */
    private static View page(ViewPager pager) {
        // A page's left edge equals the pager's scroll position when it is the one shown; for page
        // width W, page 3 sits at left 3W and the pager scrolls to 3W.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The width check passes over children not yet laid out, whose left and width are both
            // zero.
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                return child;
            }
        }
        throw new AssertionError("no page shown at " + pager.getCurrentItem());
    }

    /**
     * Unlike GuidedShoppingTest.shows, this version needs the whole text to match exactly and does
     * not check visibility.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView) {
            return text.contentEquals(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens the drawer, settles, and clicks the first NavigationItem row whose string resource
     * reads the label, using a newly built row view; rows of other types are skipped, and no match
     * fails with AssertionError.
     */
    private static void clickDrawerRow(ShopActivity shop, String label) {
        DrawerLayout drawer = shop.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        SelfDirectedStart.settle();
        ListView list = shop.findViewById(R.id.left_drawer);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof NavigationItem
                    && label.equals(shop.getString(((NavigationItem) item).getStringResource()))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                SelfDirectedStart.settle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + label);
    }
}

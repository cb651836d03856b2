/*
 * Drives the weekly ads screen end to end under Robolectric: it starts shopping in store TAL01
 * through SelfDirectedStart and taps the drawer's ads row. It then checks the analytics event, the
 * AdsFragment list with its texts and pictures, and the details dialog of one ad. Waits.until runs
 * the main looper between checks so that answers from background work reach the views, and settle
 * is called after each tap before the next assertion.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.ui.shop.AdsFragment;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.SbgServer;

/**
 * J21 (weekly ads): the shopping drawer's "Weekly Ads" row logs its redirection event and opens the weekly ads page
 * (AdsFragment): each ad with its picture (Volley through ContentLoader), description and price; a tapped ad shows its
 * details with the price.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeeklyAdsTest {

    @Test
    public void theDrawerOpensTheWeeklyAdsAndATappedAdShowsItsDetails() throws Exception {
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        SelfDirectedStart.settle();
        ListView drawer = shop.findViewById(R.id.left_drawer);
        ListAdapter rows = drawer.getAdapter();
        int position = 0;
        // Finds the row by its item rather than by a fixed index, so the test does not depend on
        // the drawer's order.
        while (rows.getItem(position) != NavigationItem.ADS) {
            position++;
        }
        // Counting the events before the tap lets since(before) look only at the events this tap
        // logs.
        int before = AnalyticsAndCrashLogTest.events().size();
        // A freshly made row view is passed to performItemClick, which runs the drawer's item
        // click listener as a real tap would.
        drawer.performItemClick(rows.getView(position, null, drawer), position, rows.getItemId(position));
        SelfDirectedStart.settle();
        assertTrue(AnalyticsAndCrashLogTest.since(before).contains("redirection {destination=Weekly Ads}"));

        assertTrue(shop.getSupportFragmentManager().findFragmentByTag(AdsFragment.ADS_FRAGMENT_TAG) instanceof AdsFragment);
        ListView list = shop.findViewById(R.id.ad_list);
        // The list is filled later, so the test waits for all four ads. The later getChildAt(3)
        // call depends on four rows being laid out on the w360dp-h640dp screen set in @Config.
        Waits.until("the weekly ads", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Weekly Ads", shop.getSupportActionBar().getTitle().toString());
        View first = list.getChildAt(0);
        assertEquals("Gala Apples", CouponsTest.text(first, R.id.ad_text));
        assertEquals("Crisp and sweet, this week only.", CouponsTest.text(first, R.id.ad_description));
        assertEquals("$1.49/lb", CouponsTest.text(first, R.id.ad_price));
        assertEquals("2 for $5.00", CouponsTest.text(list.getChildAt(1), R.id.ad_price));
        // The pictures arrive after the texts, so a second wait checks the first and last rows by
        // their colours before the screenshot is taken.
        Waits.until("the ad pictures", () -> CouponsTest.shows(list.getChildAt(0), R.id.ad_image, "#C0392B")
                && CouponsTest.shows(list.getChildAt(3), R.id.ad_image, "#2980B9"));
        AppStartTest.picture(shop, "weekly-ads.png");

        // the details of the pasta sauce
        list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
        // The tapped third row first fetches its item, so the test waits for the dialog fragment
        // before reading it.
        Waits.until("the ad's details", () -> shop.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG) instanceof ScanBagGoDialog);
        SelfDirectedStart.settle();
        // Checks that the details came from a GET of weekly-ad-item/203, the id behind the third
        // row.
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith("GET") && r.contains("/weekly-ad-item/203")));
        ScanBagGoDialog details = (ScanBagGoDialog) shop.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
        assertEquals("Pasta Sauce, 24 oz", CouponsTest.text(details.getView(), R.id.title));
        // The dialog's message is the ad's description and its price, joined by a newline.
        assertEquals("Stock up for pasta night.\n3 for $7.00", CouponsTest.text(details.getView(), R.id.message));
        CouponsTest.picture(details, "ad-details.png");
    }
}

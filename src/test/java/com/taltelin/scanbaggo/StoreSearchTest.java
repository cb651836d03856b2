/*
 * Robolectric tests of the store search. whereCanIUseIt opens the location check and taps its
 * button. next pops each started intent, checks its class and builds that screen from it, and rows
 * and row read the RecyclerView children the screen has laid out. The data is the store list file
 * json_string.txt in the app's files directory, which each test waits for first; the last test
 * deletes it to check the no-network message and the download on Wi-Fi. Time moves on the main
 * looper's clock through settle and idleFor, with short real sleeps only while Picasso's threads
 * decode logos.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectCityActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J08: "Where can I use Scan Bag Go?" from the location check: the states of the downloaded store list, the cities
 * of a state, the stores of a city (live, and coming soon).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreSearchTest {

    private final ScanBagGoApplication app = ScanBagGoApplication.getApplication();
    /**
     * A nonzero length means the list has been saved; the tests poll it before they start.
     */
    private final File storeList = new File(app.getFilesDir(), "json_string.txt");

    private static void settle() {
        // Moves the paused main looper 500 ms on, running anything posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The location check, as the sign-in starts it, and its "Where can I use Scan Bag Go?" button. */
    private SelectStateActivity whereCanIUseIt() {
        LocationCheckActivity check = Robolectric.buildActivity(LocationCheckActivity.class,
                new Intent(app, LocationCheckActivity.class)).setup().get();
        check.findViewById(R.id.btn_where_can_i_use_SBG).performClick();
        settle();
        return (SelectStateActivity) next(check, SelectStateActivity.class);
    }

    /** Starts the screen the given one started, with its intent, after checking which screen it is. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // Pops the first started intent; any other start queued ahead of it fails the class check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return activity;
    }

    /** The rows of a list as the screen shows them (the text of the row's given views, joined by " | "). */
    private static List<String> rows(Activity activity, int list, int... texts) {
        // Only the children laid out on screen are read, so rows below the 640dp height are left
        // out.
        RecyclerView recycler = activity.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int text : texts) {
                // The separator goes only between texts, so a store row reads as name | street |
                // city, state zip.
                row.append(row.length() > 0 ? " | " : "")
                        .append(((TextView) recycler.getChildAt(i).findViewById(text)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static View row(Activity activity, int list, int text, String shown) {
        RecyclerView recycler = activity.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (((TextView) row.findViewById(text)).getText().toString().equals(shown)) {
                return row;
            }
        }
        // The message lists the rows that were read with the same text id, to show what the list
        // held.
        throw new AssertionError("no row " + shown + " in " + rows(activity, list, text));
    }

    /**
     * Each store row shows its banner's logo. Picasso decodes it on its own threads and hands the result over after a
     * short delay, so the (paused) clock is moved on while waiting.
     */
    private static void logosShown(Activity activity) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.store_recycler_view);
        // At most 200 tries, each of 100 ms looper time and a 20 ms real sleep, so about 4 s of
        // real time before giving up.
        for (int tries = 0; tries < 200; tries++) {
            boolean all = true;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                // all stays true only if every row's logo has a drawable; a list with no children
                // counts as all shown.
                all &= ((ImageView) recycler.getChildAt(i).findViewById(R.id.banner_logo)).getDrawable() != null;
            }
            if (all) {
                settle();   // Picasso fades the logos in
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("the banner logos are not shown");
    }

    private static void tap(Activity activity, int list, int text, String shown) {
        row(activity, list, text, shown).performClick();
        settle();
    }

    @Test
    public void aStateThenACityShowsItsStores() throws Exception {
        Waits.until("the store list", () -> storeList.length() > 0);
        SelectStateActivity states = whereCanIUseIt();
        assertEquals(List.of("Arizona", "Colorado", "Kansas", "Ohio", "Utah"),
                rows(states, R.id.state_recycler_view, R.id.state_name));
        AppStartTest.picture(states, "store-states.png");

        tap(states, R.id.state_recycler_view, R.id.state_name, "Ohio");
        SelectCityActivity cities = (SelectCityActivity) next(states, SelectCityActivity.class);
        assertEquals("Ohio", ((TextView) cities.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(List.of("Cincinnati", "Columbus"), rows(cities, R.id.rv_city, R.id.city_name));
        AppStartTest.picture(cities, "store-cities.png");

        tap(cities, R.id.rv_city, R.id.city_name, "Cincinnati");
        SelectStoreActivity stores = (SelectStoreActivity) next(cities, SelectStoreActivity.class);
        assertEquals("Cincinnati", ((TextView) stores.findViewById(R.id.selected_state)).getText().toString());
        // For a live store, store_name is filled with an empty second argument.
        assertEquals(List.of(
                        stores.getString(R.string.store_name, "Taltelin Harrison Avenue", "")
                                + " | 3400 Harrison Avenue | Cincinnati, OH 45211",
                        stores.getString(R.string.store_name, "Taltelin Vine Street", "")
                                + " | 1200 Vine Street | Cincinnati, OH 45202"),
                rows(stores, R.id.store_recycler_view, R.id.store_name_coming_soon, R.id.store_street,
                        R.id.store_city_state_zip));
        logosShown(stores);
        AppStartTest.picture(stores, "store-stores.png");
    }

    @Test
    public void aStoreOpeningSoonIsListedAsComingSoon() throws Exception {
        Waits.until("the store list", () -> storeList.length() > 0);
        SelectStateActivity states = whereCanIUseIt();
        tap(states, R.id.state_recycler_view, R.id.state_name, "Arizona");
        SelectCityActivity cities = (SelectCityActivity) next(states, SelectCityActivity.class);
        tap(cities, R.id.rv_city, R.id.city_name, "Phoenix");
        SelectStoreActivity stores = (SelectStoreActivity) next(cities, SelectStoreActivity.class);

        // The coming-soon row is found by its street, then its name view is read.
        TextView name = row(stores, R.id.store_recycler_view, R.id.store_street, "2200 North Central Avenue")
                .findViewById(R.id.store_name_coming_soon);
        // For a store opening soon, the second argument is the coming_soon string, and the name is
        // drawn in gray.
        assertEquals(stores.getString(R.string.store_name, "Frys Central Avenue", stores.getString(R.string.coming_soon)),
                name.getText().toString());
        assertEquals(stores.getColor(R.color.gray), name.getCurrentTextColor());
        logosShown(stores);
        AppStartTest.picture(stores, "store-coming-soon.png");
    }

    @Test
    public void aMissingStoreListIsDownloadedAgainOnWifi() {
        Waits.until("the store list", () -> storeList.length() > 0);
        // The list file is removed, so the screen must download it again.
        assertTrue(storeList.delete());

        // not on Wi-Fi: nothing to show, and says why
        SelectStateActivity states = whereCanIUseIt();
        TextView message = states.findViewById(R.id.no_network);
        assertTrue(message.isShown());
        assertEquals(states.getString(R.string.no_networ_store_locations), message.getText().toString());
        // No state rows are laid out.
        assertEquals(0, ((RecyclerView) states.findViewById(R.id.state_recycler_view)).getChildCount());

        // on Wi-Fi the list is downloaded again and shown after the wait
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network report Wi-Fi transport for the second visit.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        SelectStateActivity again = whereCanIUseIt();
        Waits.until("the store list downloaded again", () -> storeList.length() > 0);
        // Moves the clock 6 s on, past the wait before the downloaded list is shown, then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        // Five states, as the first test lists them: Arizona, Colorado, Kansas, Ohio and Utah.
        assertEquals(5, rows(again, R.id.state_recycler_view, R.id.state_name).size());
        assertFalse(again.findViewById(R.id.no_network).isShown());
        // The latest dialog here is the progress dialog; if no dialog had been shown, this line
        // would throw.
        assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
    }
}

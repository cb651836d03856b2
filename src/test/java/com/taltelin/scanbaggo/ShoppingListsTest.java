/*
 * Robolectric tests for choosing a guided-shopping list. The home screen's guided button starts
 * the list screen with the shopper's lists as intent extras, and the test builds that screen from
 * the same intent. It then passes the list screen's result back to the home screen by hand. What
 * follows is checked through the request lines that SbgServer records, since those requests show
 * whether a guided session was started and how often the lists were fetched.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingListActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.server.SbgServer;

/**
 * J11: guided shopping on the home screen opens the shopper's lists (fetched from the server); the chosen one goes
 * back to the home screen, which starts the guided session with it; Back chooses none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingListsTest {

    /**
     * The recorded request lines begin with method and path, and parameters follow after a space.
     * The first test appends " shoppingListID=L200 " to this prefix to match one start, while the
     * second uses it alone to prove that no guided start was sent at all.
     */
    private static final String GUIDED_START = "POST /scan-bag-go-enterprise-mobile-web-services/rest/mobile/start-session/guided";

    @Test
    public void theShopperChoosesOneOfTheirListsAndTheHomeStartsWithIt() throws Exception {
        WoWChooseShoppingTypeActivity home = SessionStartTest.home("shopper@example.com", "Shop2024!");
        home.findViewById(R.id.guided_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WoWChooseShoppingListActivity.class.getName(), intent.getComponent().getClassName());
        // The lists travel to the list screen as a parcelable array extra, and this shopper is
        // expected to have exactly two.
        List<ShoppingList> sent = intent.getParcelableArrayListExtra(WoWChooseShoppingListActivity.SHOPPING_LISTS_INTENT_KEY);
        assertEquals(2, sent.size());

        // Robolectric only records the started intent, so the list screen is built from that same
        // intent to make it read the extras the home screen put in.
        WoWChooseShoppingListActivity lists = Robolectric.buildActivity(WoWChooseShoppingListActivity.class, intent)
                .setup().get();
        assertEquals("Scan,Bag,Go", lists.getSupportActionBar().getTitle().toString());
        RecyclerView rows = lists.findViewById(R.id.wow_choose_shopping_list_rv);
        // setup() lays the RecyclerView out at the configured 360x640dp screen, so both rows exist
        // as children and can be read by index.
        assertEquals(2, rows.getChildCount());
        // The first row's name is read through a different view id than the second row's, so the
        // two rows are drawn with different layouts.
        assertEquals("Weekly Groceries",
                ((TextView) rows.getChildAt(0).findViewById(R.id.wow_active_shopping_list_name)).getText().toString());
        assertEquals("Party",
                ((TextView) rows.getChildAt(1).findViewById(R.id.wow_choose_shopping_list_list_name)).getText().toString());
        AppStartTest.picture(lists, "shopping-lists.png");

        // Tapping the second row, "Party", must finish the screen with RESULT_OK and that list,
        // whose id is L200.
        rows.getChildAt(1).performClick();
        assertTrue(lists.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lists).getResultCode());
        Intent result = shadowOf(lists).getResultIntent();
        ShoppingList chosen = result.getParcelableExtra(WoWChooseShoppingListActivity.CHOSEN_SHOPPING_LIST_KEY);
        assertEquals("L200", chosen.getShoppingListID());

        // handed back to the home screen, which starts the guided session with that list
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, result);
        // The home screen counts as done once it has started its next activity, which follows the
        // server's answer to the guided start.
        Waits.until("the guided shopping screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith(GUIDED_START + " shoppingListID=L200 ")));
        // The chosen list's name is kept in the session as well as sent to the server.
        assertEquals("Party", SessionManager.getInstance().getWowSession().getShoppingListName());
    }

    @Test
    public void backFromTheListsStartsNothing() {
        WoWChooseShoppingTypeActivity home = SessionStartTest.home("shopper@example.com", "Shop2024!");
        home.findViewById(R.id.guided_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        WoWChooseShoppingListActivity lists = Robolectric.buildActivity(WoWChooseShoppingListActivity.class, intent)
                .setup().get();
        // Back must finish the screen with RESULT_CANCELED, so no list is chosen.
        lists.onBackPressed();
        assertTrue(lists.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lists).getResultCode());

        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, shadowOf(lists).getResultIntent());
        // The condition is already true, so this wait ends at its first check.
        Waits.until("the home screen", () -> true);
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertFalse(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.startsWith(GUIDED_START)));
        assertTrue(home.findViewById(R.id.guided_button).isShown());
        // and guided shopping again opens the lists without fetching them again
        home.findViewById(R.id.guided_button).performClick();
        assertEquals(WoWChooseShoppingListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Only one request ending in /shoppingLists is recorded over both taps, so the second tap
        // reuses the lists fetched for the first.
        assertEquals(1, SbgServer.get().receivedRequests().stream().filter(r -> r.endsWith("/shoppingLists")).count());
    }
}

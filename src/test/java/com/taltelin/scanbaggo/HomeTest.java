/*
 * Drives WoWChooseShoppingTypeActivity under Robolectric with intents built by ToHome.homeIntent
 * or by hand, then waits with Waits.until or ToHome.passTime for posted or network work before
 * asserting texts, visibility, started screens and the requests SbgServer recorded. Each activity
 * is built through setup(), so it has been created, started and resumed before the first check.
 * Started intents are taken from the activity shadow's queue in order, each getNextStartedActivity
 * consuming one, so the assertions must follow the order in which the screen starts things.
 * Signing out and a token the server no longer knows both end on the sign-in screen, with the home
 * finishing and the application no longer logged in.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowHelpActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SbgServer;

/**
 * J10: the home screen the location check opens — the store found (guided and self-directed shopping offered once
 * the shopper's lists are fetched, or self-directed only), or out of range (connect again, where can I use it); its
 * drawer and title; and the dialog extras the screens that end a session start it with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /**
     * Casts the view found by id to TextView and returns its text as a String; an id of another
     * view type throws ClassCastException, and an id missing from the layout gives a
     * NullPointerException.
     */
    private static String text(WoWChooseShoppingTypeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void inAGuidedStoreBothWaysOfShoppingAreOfferedOnceTheListsAreFetched() throws Exception {
        // A non-null store alias makes homeIntent describe a found store; the out-of-range test
        // passes null for the same shopper.
        Intent intent = ToHome.homeIntent("shopper@example.com", "Shop2024!", "TAL01");
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        // The title and both store texts are checked right after setup, before any wait, unlike
        // the shopping buttons below.
        assertEquals("Home", home.getSupportActionBar().getTitle().toString());
        assertEquals("Taltelin Vine Street", text(home, R.id.store_address_home));
        assertEquals("1200 Vine Street", text(home, R.id.store_close_time));

        // The guided button becoming shown marks the end of the asynchronous work; only after it
        // are the shopping-list request, the hidden spinner and the self-directed label asserted.
        Waits.until("the shopping options", () -> home.findViewById(R.id.guided_button).isShown());
        assertTrue(SbgServer.get().receivedRequests().contains(
                "GET /scan-bag-go-enterprise-mobile-web-services/rest/mobile/shoppingLists"));
        assertFalse(home.findViewById(R.id.progressBar).isShown());
        assertTrue(home.findViewById(R.id.choose_shopping_tv).isShown());
        assertEquals("SELF-DIRECTED SHOPPING", text(home, R.id.self_guided_button));
        assertTrue(home.findViewById(R.id.self_guided_button).isShown());
        AppStartTest.picture(home, "home-found.png");
        // the first start on this phone walks the shopper through guided shopping
        Intent tutorial = shadowOf(home).getNextStartedActivity();
        assertEquals(WowHelpActivity.class.getName(), tutorial.getComponent().getClassName());
        // Robolectric queues starts-for-result separately from the plain started queue read above,
        // so this still finds the tutorial start and checks its request code.
        assertEquals(WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE, shadowOf(home).getNextStartedActivityForResult().requestCode);

        // the drawer: About, then Home again, Store locations, and signing out from its header
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation and then passing time lets the looper run until the drawer
        // reports itself open.
        drawer.openDrawer(Gravity.START, false);
        ToHome.passTime("the drawer", () -> drawer.isDrawerOpen(Gravity.START));
        ListView rows = home.findViewById(R.id.left_drawer);
        // Rows are found by their label rather than a fixed index, and the same index is passed as
        // the view's position and id.
        int about = row(rows, home.getString(R.string.menu_about));
        rows.performItemClick(rows.getChildAt(about), about, about);
        Waits.until("the About page", () -> "About".equals(String.valueOf(home.getSupportActionBar().getTitle())));
        // After About replaces the content the guided button may be gone from the hierarchy, so
        // the null check keeps this assert from throwing.
        assertFalse(home.findViewById(R.id.guided_button) != null && home.findViewById(R.id.guided_button).isShown());
        int homeRow = row(rows, home.getString(R.string.menu_home));
        rows.performItemClick(rows.getChildAt(homeRow), homeRow, homeRow);
        Waits.until("the home page", () -> "Home".equals(String.valueOf(home.getSupportActionBar().getTitle())));
        assertTrue(home.findViewById(R.id.guided_button).isShown());
        int stores = row(rows, home.getString(R.string.menu_store_locations));
        rows.performItemClick(rows.getChildAt(stores), stores, stores);
        // Store locations starts SelectStateActivity instead of swapping the content as About and
        // Home do.
        assertEquals(SelectStateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.logout_profile).performClick();
        // The latest dialog must be the sign-out confirmation; the cast throws if another dialog
        // type was shown last.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the started intent queued, so the next line can still take it and check its
        // class.
        Waits.until("the sign-in screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(WoWLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(ScanBagGoApplication.getApplication().isLoggedIn());
    }

    /** The drawer row (after its header) that shows this text. */
    private static int row(ListView rows, String label) {
        // Only laid-out children are scanned, so a row scrolled out of view is not found; the
        // child index matches the clicked position only while the list sits at its top.
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Children without an R.id.text view, such as the header, give null and are skipped.
            TextView text = rows.getChildAt(i).findViewById(R.id.text);
            // contentEquals compares with any CharSequence, so styled text matches without
            // converting it first.
            if (text != null && label.contentEquals(text.getText())) {
                return i;
            }
        }
        // Fails the test with the missing label instead of returning an index the click would
        // misuse.
        throw new AssertionError("no drawer row " + label);
    }

    @Test
    public void aShopperWithoutListsIsOfferedSelfDirectedShoppingOnly() {
        // For this account only the self-directed button appears, and it reads START SHOPPING
        // rather than the SELF-DIRECTED SHOPPING shown beside the guided button.
        Intent intent = ToHome.homeIntent("family@example.com", "Family2024!", "TAL01");
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        Waits.until("the shopping option", () -> home.findViewById(R.id.self_guided_button).isShown());
        assertEquals("START SHOPPING", text(home, R.id.self_guided_button));
        assertFalse(home.findViewById(R.id.guided_button).isShown());
        assertFalse(home.findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void outOfRangeTheShopperCanConnectAgainOrSeeWhereToUseIt() throws Exception {
        Intent intent = ToHome.homeIntent("shopper@example.com", "Shop2024!", null);
        // The default is true, so a missing extra would fail as well as a true one; a null alias
        // must yield store_found false.
        assertFalse(intent.getBooleanExtra("store_found", true));
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        // The notice appears after posted work, so time is passed until its OK button is shown.
        ToHome.passTime("the out-of-range notice", () -> home.findViewById(R.id.out_of_range_ok_button).isShown());
        assertTrue(home.findViewById(R.id.out_of_range_lyt).isShown());
        assertFalse(home.findViewById(R.id.start_shopping_lyt).isShown());
        assertTrue(home.findViewById(R.id.sorry_tv).isShown());
        AppStartTest.picture(home, "home-out-of-range.png");
        // out of range nothing is fetched for shopping
        assertFalse(SbgServer.get().receivedRequests().contains(
                "GET /scan-bag-go-enterprise-mobile-web-services/rest/mobile/shoppingLists"));
        // the first start on this phone walks the shopper through self-directed shopping
        assertEquals(WowHelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Where-can-I-use opens SelectStateActivity without finishing the home, so the shopper can
        // come back to it.
        home.findViewById(R.id.btn_where_can_i_use_SBG).performClick();
        assertEquals(SelectStateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());

        // OK swaps the sorry notice for the connect-again panel within the same screen rather than
        // starting a new one.
        home.findViewById(R.id.out_of_range_ok_button).performClick();
        ToHome.passTime("connect to a store", () -> home.findViewById(R.id.connect_to_store_btn).isShown());
        assertFalse(home.findViewById(R.id.out_of_range_ok_button).isShown());
        assertFalse(home.findViewById(R.id.sorry_tv).isShown());
        assertEquals("Please visit Scan, Bag, Go enabled\nstore and start shopping", text(home, R.id.out_of_range_message));
        AppStartTest.picture(home, "home-connect-again.png");
        // Connecting again restarts LocationCheckActivity and finishes the home, so Back does not
        // return to the out-of-range screen.
        home.findViewById(R.id.connect_to_store_btn).performClick();
        assertEquals(LocationCheckActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theEndOfASessionOpensTheHomeWithItsDialog() {
        // This intent is built only to borrow its bannerStore, so the hand-built intent below
        // carries the same store as a real session.
        Intent signedIn = ToHome.homeIntent("family@example.com", "Family2024!", "TAL01");
        HomeOnBoardingData found = signedIn.getParcelableExtra("home_store_data");
        ScanBagGoApplication app = ScanBagGoApplication.getApplication();
        // as WoWShopActivity.onResetApp and ShopActivity.onResetApp build it (the shopper changed the card)
        Intent intent = new Intent(app, WoWChooseShoppingTypeActivity.class);
        intent.putExtra("changeCard", true);
        intent.putExtra("showDialog", true);
        intent.putExtra("dialogTitle", app.getString(R.string.order_cancelred_title));
        intent.putExtra("dialogText", app.getString(R.string.thankyou_forusing_sbg));
        intent.putExtra("home_store_data", new HomeOnBoardingData(true, false, false, found.bannerStore));
        intent.putExtra("store_found", true);
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        Waits.until("the shopping option", () -> home.findViewById(R.id.self_guided_button).isShown());
        // The dialog is looked up by its fragment tag once the button is shown, after setup has
        // had time to add it.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
        View view = dialog.getView();
        assertEquals(app.getString(R.string.order_cancelred_title), ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.thankyou_forusing_sbg), ((TextView) view.findViewById(R.id.message)).getText().toString());
        ((Button) view.findViewById(R.id.positive)).performClick();
        // The positive button must remove the fragment; the wait ends once the tag no longer finds
        // it.
        Waits.until("the dialog to close", () -> home.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG) == null);
        // The store text is still in place after the dialog closes.
        assertEquals("Taltelin Vine Street", text(home, R.id.store_address_home));

    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheShopperToSignIn() {
        Intent intent = ToHome.homeIntent("shopper@example.com", "Shop2024!", "TAL01");
        // The reset comes after homeIntent, so whatever that helper did against the server
        // happened before the tokens were dropped, and only the home's own calls meet the
        // forgotten token.
        SbgServer.get().reset();   // the server forgets its tokens, as when one expires
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, intent)
                .setup().get();
        // The condition holds only once the head of the started queue is the sign-in screen; peek
        // leaves the intent queued.
        Waits.until("the sign-in screen", () -> shadowOf(home).peekNextStartedActivity() != null
                && WoWLoginActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
        assertTrue(home.isFinishing());
        assertFalse(ScanBagGoApplication.getApplication().isLoggedIn());
    }
}

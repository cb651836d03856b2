/*
 * Drives the welcome page and the drawer menus of the shopping and home screens, and checks which
 * fragment each drawer row shows or which activity it starts. fragment() counts a tagged fragment
 * as present only while it is visible, so a page replaced by another reads as null. rows() and
 * click() walk the drawer's adapter and skip any entry that is not a NavigationItem. Most actions
 * are followed by SelfDirectedStart.settle, so fragment changes and dialogs are in place before
 * the assertions. Fuel points dialogs are read and closed through the ScanBagGoDialog fragment
 * tag.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.ui.about.AboutFragment;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;
import com.taltelin.scanbaggo.ui.shop.WelcomeFragment;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowSBGTutorialFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.wow.views.ScanBagGoHomeFragment;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingListActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;
import com.taltelin.scanbaggo.ui.terms.TermsAndConditionsFragment;
import com.taltelin.scanbaggo.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.SbgServer;

/**
 * J26: a self-directed session opens on the welcome page (fuel points, coupons, order buttons); the drawer menus of
 * the shopping screens (ShopActivity, the guided WoWShopActivity) and of the home screen lead to their pages; the
 * drawer's Go to Cart shows the receipt with the cart's rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopMenuTest {

    /**
     * The running application object, used to grant permissions through its shadow.
     */
    private final ScanBagGoApplication app = ScanBagGoApplication.getApplication();

    @Test
    public void aSessionOpensOnTheWelcomePageAndTheFirstScanShowsTheReceipt() throws Exception {
        // Camera and storage are granted before the shop opens; the scan buttons below are then
        // shown to start the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A self-directed session at TAL01, a store that shows the legal announcement.
        ShopActivity shop = SelfDirectedStart.shop("TAL01");
        // Dropping that announcement means the next getNextStartedActivityForResult calls see only
        // the scanner launches.
        shadowOf(shop).clearNextStartedActivities();   // the legal announcement (LegalAnnouncementTest)
        SelfDirectedStart.settle();

        assertTrue(fragment(shop, ShopActivityFragmentManager.WELCOME_FRAGMENT_TAG) instanceof WelcomeFragment);
        Session session = SessionManager.getInstance().getSession();
        assertEquals(205, session.getTotalFuelPoints());   // 120 this month and 85 last month
        assertEquals("You have 205 fuel points", text(shop, R.id.fuel_points_message));
        assertEquals("You have 3 digital coupons", text(shop, R.id.coupon_message));
        assertEquals("Scan Bag Go", shop.getSupportActionBar().getTitle().toString());
        AppStartTest.picture(shop, "shop-welcome.png");

        // the order buttons of the page: price check and scan open the scanner for their request codes
        shop.findViewById(R.id.btnPriceCheck).performClick();
        // The request code tells a price check apart from a scan when the scanner's result comes
        // back.
        ShadowActivity.IntentForResult priceCheck = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(SbgScannerActivity.class.getName(), priceCheck.intent.getComponent().getClassName());
        assertEquals(ShopActivity.SCANNED_BARCODE_ZXING_PRICECHEK, priceCheck.requestCode);
        shop.findViewById(R.id.scan_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(ShopActivity.SCANNED_BARCODE_ZXING, scan.requestCode);

        // the milk is scanned: the item goes to the cart and the receipt takes the page's place
        Intent result = new Intent().putExtra("SCAN_RESULT", "012345000010").putExtra("SCAN_RESULT_FORMAT", "UPC_A");
        // The result is delivered for the scan intent, so the shop handles it under the
        // SCANNED_BARCODE_ZXING request code.
        shadowOf(shop).receiveResult(scan.intent, Activity.RESULT_OK, result);
        // The add-item call answers after a delay, so the test waits for the receipt fragment to
        // become visible.
        Waits.until("the receipt", () -> fragment(shop, ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG) != null);
        assertTrue(SbgServer.get().receivedRequests().stream().anyMatch(r -> r.contains("add-item") && r.contains("012345000010")));
        assertTrue(fragment(shop, ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG) instanceof ReceiptFragment);
        // The welcome page is no longer visible, so fragment() returns null for its tag.
        assertNull(fragment(shop, ShopActivityFragmentManager.WELCOME_FRAGMENT_TAG));
    }

    @Test
    public void theShoppingDrawerLeadsToEachPageAndGoToCartShowsTheReceipt() throws Exception {
        // One milk is scanned first, so Go to Cart later has a row to show.
        ShopActivity shop = ShopScanning.shop();
        ShopScanning.scan(shop, "012345000010");
        // Clears the started activities, so each getNextStartedActivity below returns the one the
        // drawer row started.
        shadowOf(shop).clearNextStartedActivities();
        ListView drawerList = shop.findViewById(R.id.left_drawer);
        // The menu rows in order; the drawer's header and footer are not NavigationItems and are
        // left out.
        assertEquals(List.of("Coupons", "Weekly Ads", "Fuel Points", "Help", "Paid Receipts", "Store Locations", "About",
                "Terms and Conditions"), rows(shop, drawerList));
        openDrawer(shop);
        // The loyalty id is shown masked except for its last four characters.
        assertEquals("******8903", text(shop, R.id.loyalty_id_value));

        click(shop, drawerList, "Fuel Points");
        String fuel = dialogMessage(shop);
        // The dialog lists both months' points; the assertion prints the message on failure.
        assertTrue(fuel, fuel.contains(": 120 fuel points") && fuel.contains(": 85 fuel points"));
        dismissDialog(shop);

        click(shop, drawerList, "Coupons");
        // Coupons leaves the app for a store listing through a market URI instead of opening an
        // in-app page.
        assertEquals("market://details?id=com.taltelin.mobile", shadowOf(shop).getNextStartedActivity().getDataString());
        click(shop, drawerList, "Help");
        assertTrue(fragment(shop, ShopActivityFragmentManager.HELP_FRAGMENT_TAG) instanceof WowSBGTutorialFragment);
        click(shop, drawerList, "About");
        assertTrue(fragment(shop, ShopActivityFragmentManager.ABOUT_FRAGMENT_TAG) instanceof AboutFragment);
        assertEquals("About", shop.getSupportActionBar().getTitle().toString());
        AppStartTest.picture(shop, "about.png");
        // Picking a row closes the drawer, which is why click opens it again each time.
        assertFalse(drawer(shop).isDrawerOpen(Gravity.START));
        click(shop, drawerList, "Terms and Conditions");
        assertTrue(fragment(shop, ShopActivityFragmentManager.TERMS_FRAGMENT_TAG) instanceof TermsAndConditionsFragment);
        click(shop, drawerList, "Store Locations");
        // Store Locations starts a separate activity instead of swapping a fragment.
        assertEquals(SelectStateActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // Back leads to the receipt
        shop.onBackPressed();
        SelfDirectedStart.settle();
        assertTrue(fragment(shop, ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG) instanceof ReceiptFragment);

        // Go to Cart, from another page: the receipt with the cart's own rows
        click(shop, drawerList, "About");
        // Go to Cart is not a NavigationItem row, so it is clicked by its view id.
        shop.findViewById(R.id.drawer_menu_go_to_cart).performClick();
        SelfDirectedStart.settle();
        // The receipt is shown inside the shop screen; no activity is started.
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertTrue(fragment(shop, ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG) instanceof ReceiptFragment);
        assertEquals(1, ShopScanning.rows(shop));
        assertTrue(ShopScanning.row(shop, 0).startsWith("Whole Milk, 1 Gallon"));
    }

    @Test
    public void theHomeAndGuidedShoppingDrawersLeadToTheirPages() throws Exception {
        // Store TAL03 has no weekly ads, which changes the home drawer's rows.
        WoWChooseShoppingTypeActivity home = SelfDirectedStart.home("TAL03");
        ListView homeDrawer = home.findViewById(R.id.left_drawer);
        // not shopping: Home instead of the fuel points; TAL03 has no weekly ads
        assertEquals(List.of("Home", "Coupons", "Help", "Paid Receipts", "Store Locations", "About", "Terms and Conditions"),
                rows(home, homeDrawer));
        click(home, homeDrawer, "About");
        assertTrue(fragment(home, ShopActivityFragmentManager.ABOUT_FRAGMENT_TAG) instanceof AboutFragment);
        assertFalse(drawer(home).isDrawerOpen(Gravity.START));
        click(home, homeDrawer, "Home");
        // Home brings back the home fragment after the About page.
        assertTrue(fragment(home, ShopActivityFragmentManager.SCAN_BAG_GO_HOME_FRAGMENT_TAG) instanceof ScanBagGoHomeFragment);

        // guided shopping with the list "Party"
        Waits.until("the guided option", () -> home.findViewById(R.id.guided_button).isShown());
        home.findViewById(R.id.guided_button).performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(WoWChooseShoppingListActivity.class.getName(), choose.getComponent().getClassName());
        // The lists come as a parcelable extra. "Party" is picked by name, and get() throws if no
        // such list exists.
        ArrayList<ShoppingList> lists = choose.getParcelableArrayListExtra(WoWChooseShoppingListActivity.SHOPPING_LISTS_INTENT_KEY);
        ShoppingList party = lists.stream().filter(l -> "Party".equals(l.getName())).findFirst().get();
        // Sends the chooser's result back by hand, with the chosen list under
        // CHOSEN_SHOPPING_LIST_KEY.
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra(WoWChooseShoppingListActivity.CHOSEN_SHOPPING_LIST_KEY, party));
        // The guided session starts after a server call, so the test waits for the guided screen's
        // intent.
        Waits.until("the guided shopping screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent guided = shadowOf(home).getNextStartedActivity();
        assertEquals(WoWShopActivity.class.getName(), guided.getComponent().getClassName());
        WoWShopActivity wow = Robolectric.buildActivity(WoWShopActivity.class, guided).setup().get();
        SelfDirectedStart.settle();

        ListView wowDrawer = wow.findViewById(R.id.left_drawer);
        // The guided drawer has Fuel Points but no Weekly Ads and no Home row.
        assertEquals(List.of("Coupons", "Fuel Points", "Help", "Paid Receipts", "Store Locations", "About",
                "Terms and Conditions"), rows(wow, wowDrawer));
        openDrawer(wow);
        AppStartTest.picture(wow, "guided-drawer.png");
        click(wow, wowDrawer, "Fuel Points");
        String fuel = dialogMessage(wow);
        assertTrue(fuel, fuel.contains(": 120 fuel points") && fuel.contains(": 85 fuel points"));
        dismissDialog(wow);
        click(wow, wowDrawer, "Terms and Conditions");
        assertTrue(fragment(wow, ShopActivityFragmentManager.TERMS_FRAGMENT_TAG) instanceof TermsAndConditionsFragment);
        click(wow, wowDrawer, "Help");
        assertTrue(fragment(wow, ShopActivityFragmentManager.HELP_FRAGMENT_TAG) instanceof WowSBGTutorialFragment);
        // Go to Cart brings back the list
        wow.findViewById(R.id.drawer_menu_go_to_cart).performClick();
        SelfDirectedStart.settle();
        assertTrue(fragment(wow, ShopActivityFragmentManager.RECEIPT_FRAGMENT_TAG) instanceof WoWReceiptFragment);
        assertEquals("Party", wow.getSupportActionBar().getTitle().toString());
    }

    // ------------------------------------------------------------------------------------------------

    private static Fragment fragment(AppCompatActivity activity, String tag) {
        // Looks up the fragment by its tag in the support fragment manager.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is still attached but hidden or replaced counts as absent, so assertNull
        // can check that a page has been left.
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    private static DrawerLayout drawer(Activity activity) {
        // The drawer layout that holds the menu list.
        return activity.findViewById(R.id.drawer_layout);
    }

    private static void openDrawer(Activity activity) {
        // Opens the drawer from the start edge and settles, so the open state and the header views
        // are in place before reading them.
        drawer(activity).openDrawer(Gravity.START);
        SelfDirectedStart.settle();
    }

    /** The labels of the drawer's menu rows (the header and the footer left out). */
    private static List<String> rows(Activity activity, ListView list) {
        // Collects the labels in adapter order, so the assertions also check the order of the
        // rows.
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Skips the header and footer entries, which are not NavigationItems.
            if (adapter.getItem(i) instanceof NavigationItem) {
                labels.add(activity.getString(((NavigationItem) adapter.getItem(i)).getStringResource()));
            }
        }
        return labels;
    }

    /** Opens the drawer and taps the row with the label. */
    static void click(Activity activity, ListView list, String label) {
        // The drawer is opened first, as a shopper would open it before tapping a row.
        openDrawer(activity);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof NavigationItem
                    && label.equals(activity.getString(((NavigationItem) item).getStringResource()))) {
                // The row view comes from the adapter, and performItemClick calls the list's item
                // click listener with that position and id, as a real tap does.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                SelfDirectedStart.settle();
                return;
            }
        }
        // A label with no matching row fails the test instead of passing silently.
        throw new AssertionError("no drawer row " + label);
    }

    private static String dialogMessage(AppCompatActivity activity) {
        // Settles first, so the dialog fragment added by the last click is committed before the
        // lookup.
        SelfDirectedStart.settle();
        ScanBagGoDialog dialog = (ScanBagGoDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
        // Fails with a clear message instead of a NullPointerException when no dialog was shown.
        assertNotNull("a dialog is shown", dialog);
        return text(dialog.getView(), R.id.message);
    }

    private static void dismissDialog(AppCompatActivity activity) {
        ScanBagGoDialog dialog = (ScanBagGoDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
        // The positive button closes the dialog, and the settle lets the fragment go before the
        // next click.
        dialog.getView().findViewById(R.id.positive).performClick();
        SelfDirectedStart.settle();
    }

    private static String text(Activity activity, int id) {
        // Reads the text of a TextView found in the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Reads the text of a TextView found under the given view, such as a dialog's view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

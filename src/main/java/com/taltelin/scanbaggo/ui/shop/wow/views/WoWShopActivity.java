/*
 * Hosts the guided shopping screen: a navigation drawer, a receipt fragment showing the cart, and
 * the scan, price-check, quantity and bag flows that change the cart. Scanner results come back
 * through onActivityResult as request codes and are turned into Scan objects for HandleScanTask,
 * PriceCheckTask or RemoveSingleItemTask, all run on the inherited taskFragment. The
 * processXxxResponse methods take those server answers, refresh the receipt through updateSession
 * and open a follow-up dialog or screen chosen by the response status. The running activity is
 * kept in a static field so other code can reach it through getInstance. The Session loaded at
 * startup feeds the fuel points dialog.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.PermissionUtil;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.dialog.seamlessPay.PayDialogFragment;
import com.taltelin.scanbaggo.dialog.wow.CancelOrderDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.ConfirmWeightDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.LoadCouponDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.PriceCheckDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.RemoveCouponDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.RemoveItemDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.RemoveWeighedItemDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.ResetAppDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.SetQuantityDialogHandler;
import com.taltelin.scanbaggo.dialog.wow.UpdateQuantityDialogHandler;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.tasks.AddBagTask;
import com.taltelin.scanbaggo.tasks.ErrorHandlingAsyncTask;
import com.taltelin.scanbaggo.tasks.RemoveBagTask;
import com.taltelin.scanbaggo.tasks.wow.GetCartTask;
import com.taltelin.scanbaggo.tasks.wow.HandleScanTask;
import com.taltelin.scanbaggo.tasks.wow.PayEligibilityCheckTask;
import com.taltelin.scanbaggo.tasks.wow.PriceCheckTask;
import com.taltelin.scanbaggo.tasks.wow.RemoveItemTask;
import com.taltelin.scanbaggo.tasks.wow.RemoveSingleItemTask;
import com.taltelin.scanbaggo.transport.models.AddItemResponse;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.Cart;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.PriceCheckResponse;
import com.taltelin.scanbaggo.transport.models.RemoveItemResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.transport.models.WeeklyAd;
import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.ui.laneintercept.LaneInterceptDetailsActivity;
import com.taltelin.scanbaggo.ui.laneintercept.model.LaneInterceptInfo;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.payment.views.OrderHistoryListActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.AdsFragment;
import com.taltelin.scanbaggo.ui.shop.CouponFragment;
import com.taltelin.scanbaggo.ui.shop.OnCartOrderListener;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowHelpActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowSBGTutorialFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationDrawerAdapter;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.menu.WoWShoppingCartNavigationClickListener;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;
import com.taltelin.scanbaggo.util.BannerStoreUtil;
import com.taltelin.scanbaggo.util.FireBaseUtils;
import com.taltelin.scanbaggo.util.SbgDeepLinkUtil;
import com.taltelin.scanbaggo.util.SessionManager;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class WoWShopActivity extends ScanBagGoActivity implements OnCartOrderListener, WoWShoppingCartNavigationClickListener.OnNavigationListener,
        ShopActivityFragmentManager.OnShopFragmentManagerListener, ActivityCompat.OnRequestPermissionsResultCallback, WowSBGTutorialFragment.SBGTutorialInteractionListener {
    private static final String LOG_TAG = WoWShopActivity.class.getCanonicalName();
    /**
     * Distinct request codes for scanner results: adding an item, removing an item, checkout and
     * price checking; onActivityResult dispatches on them.
     */
    public static final int SCANNED_BARCODE_ZXING = 994;
    public static final int SCANNED_BARCODE_ZXING_REMOVE = 997;
    public static final int SCANNED_BARCODE_ZXING_CHECKOUT = 995;
    public static final int SCANNED_BARCODE_ZXING_PRICECHEK = 996;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so it
     * holds the running instance or null.
     */
    private static WoWShopActivity instance;
    private Session session;
    /**
     * Records which scan was requested before the camera permission prompt, so
     * onRequestPermissionsResult resumes the same flow once permission is granted.
     */
    private boolean priceCheckPending;
    /**
     * Shopping list name shown in the receipt fragment; refreshed from the WoW session in onCreate
     * and when the receipt menu entry is picked.
     */
    private String title;

    @BindView(R.id.drawer_layout)protected DrawerLayout drawerLayout;
    @BindView(R.id.left_drawer) protected ListView drawerList;
    @Inject protected CartServiceAdapter cartServiceAdapter;

    private NavigationDrawerAdapter adapter;
    private ActionBarDrawerToggle drawerToggle;
    private ShopActivityFragmentManager shopActivityFragmentManager;

    public WoWShopActivity() {}

    public static WoWShopActivity getInstance() {
        return instance;
    }

    protected static void setInstance(WoWShopActivity woWShopActivity) {
        instance = woWShopActivity;
    }

    /**
     * Views must be bound and the component injected before the drawer setup and cart session
     * start, because both use drawerLayout, drawerList and cartServiceAdapter. The fragment
     * manager is created after the drawer so that the receipt fragment can be shown at the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wow_main_app_container_layout);
        ButterKnife.bind(this);
        ScanBagGoApplication.getComponent().inject(this);

        setInstance(this);

        setupActionBar();

        setupNavigationDrawer();

        shopActivityFragmentManager = new ShopActivityFragmentManager(this, getSupportFragmentManager());

        startCartSession();

        // Message polling is scheduled only when the service engine exists, the same condition
        // startCartSession uses for its cart request.
        if (getScanBagGoApplication().getSBGSvcEngine() != null) {
            scheduleCheckForMessage();
        }

        showNewPayFeatureDialog();

        // The list name goes into the title field so that later calls to
        // scrollToBottomOfReceiptFragment reopen the receipt under the same name.
        title = SessionManager.getInstance().getWowSession().getShoppingListName();

        shopActivityFragmentManager.showWoWReceiptFragment(title);
        getBagPriceIfBagIsBanned();
        FireBaseUtils.trackEvent(this,"shopping","shopping_type","Guided");
    }

    protected void checkForPayEligibility() {
        new PayEligibilityCheckTask(taskFragment).execute();
    }

    @Override
    protected void updateWifiStatus(boolean isConnected) {
        if (!isConnected && !Build.HARDWARE.contains("goldfish")) { // Don't warn on the emulator
            Toast.makeText(this, R.string.wifi_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Keeps the app Session for showFuelRewardsDialog, then asks the service for the cart and, on
     * success, refreshes the receipt fragment through updateSession.
     */
    private void startCartSession() {
        session = SessionManager.getInstance().getSession();
        if (getScanBagGoApplication().getSBGSvcEngine() != null) {
            this.cartServiceAdapter.getCart(this, new ErrorHandlingAsyncTask.DefaultCallback<Void, Cart>() {
                @Override
                public void onSuccess(Cart cart) {
                    updateSession();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have registered itself by the time this one is destroyed;
        // the check keeps that reference from being wiped.
        if (instance == this) {
            setInstance(null);
        }
        CrashLogManager.logE(LOG_TAG, "ShopActivity - onDestroy()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled scan does nothing here.
        if (resultCode == Activity.RESULT_OK) {
            // The tutorial request code is used when opening the tutorials from onGuidedTutorialSelected
            // and onSelfGuidedTutorialSelected. Returning from them only redraws the receipt.
            if (requestCode != WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE) {
                if(requestCode == SCANNED_BARCODE_ZXING) {
                    // Each scan branch needs both the barcode text and its format; if either extra
                    // is missing the result is dropped silently.
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    String scanResultFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (scanResult != null && scanResultFormat != null) {
                        Scan scan = new Scan(scanResult, scanResultFormat, AddItemSource.SCANNED_ITEM);
                        new HandleScanTask(taskFragment).execute(scan);
                    }
                } else if(requestCode == SCANNED_BARCODE_ZXING_PRICECHEK ) {
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    String scanResultFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (scanResult != null && scanResultFormat != null) {
                        Scan scan = new Scan(scanResult, scanResultFormat, AddItemSource.PRICE_CHECKED_ITEM);
                        new PriceCheckTask(taskFragment, scan).execute();
                    }
                } else if(requestCode == SCANNED_BARCODE_ZXING_REMOVE ) {
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    String scanResultFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (scanResult != null && scanResultFormat != null) {
                        Scan scan = new Scan(scanResult, scanResultFormat, AddItemSource.SCANNED_ITEM);
                        new RemoveSingleItemTask(taskFragment,scan).execute();
                    }
                }  else if (requestCode != SCANNED_BARCODE_ZXING_CHECKOUT) {   // sent by ScanBagGoActivity (super)
                    Utils.displayMessage(this, "Scan not completed successfully.");
                    Log.d(LOG_TAG, "RequestCode: " + requestCode + ", ResultCode: " + resultCode);
                }
            } else {
                shopActivityFragmentManager.showWoWReceiptFragment(SessionManager.getInstance().getWowSession().getShoppingListName());
            }
        }
    }

    private void saveBarcodeData(String barcode, String type) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed;
        ed = prefs.edit();
        ed.putString("barcode", barcode); ed.putString("type", type);
        ed.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button to open or close the drawer; other menu items
        // fall through to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private void goToProfileActivity() {
        shopActivityFragmentManager.showMyProfileInfoFragment();
    }

    /**
     * The header and footer are added as non-selectable rows, so the header occupies list position
     * 0 and shifts every navigation item down by one; onNavigationItemSelected undoes that shift.
     */
    private void setupNavigationDrawer() {
        adapter = new NavigationDrawerAdapter(this, true);

        View header = LayoutInflater.from(this).inflate(R.layout.nav_menu_header, drawerList, false);
        View footer = LayoutInflater.from(this).inflate(R.layout.nav_menu_footer, drawerList, false);
        drawerList.addHeaderView(header, null, false);
        drawerList.addFooterView(footer, null, false);
        drawerList.setHeaderDividersEnabled(true);
        drawerList.setAdapter(adapter);

        // The click listener is given the adapter's own item list, which is the list
        // onNavigationItemSelected indexes into.
        WoWShoppingCartNavigationClickListener navlistener = new WoWShoppingCartNavigationClickListener(this, drawerList);
        navlistener.setListener(this, adapter.getNavigationItems());
        drawerList.setOnItemClickListener(navlistener);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);

        // The custom listener forwards every drawer event to the toggle so its icon tracks the
        // drawer state.
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(new SBGDrawerListener());

        //Nav menu footer
        Button cancelOrder = footer.findViewById(R.id.drawer_menu_cancel_order);
        if (null != cancelOrder) {
            cancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelOrder();
                }
            });
        }
        Button goToCart = footer.findViewById(R.id.drawer_menu_go_to_cart);
        if (null != goToCart) {
            goToCart.setOnClickListener(v -> {
                closeNavigationDrawer();
                shopActivityFragmentManager.showWoWReceiptFragment(SessionManager.getInstance().getWowSession().getShoppingListName());
            });        }
            //Nav menu header
        LinearLayout iconLayout = header.findViewById(R.id.icon_layout);
        if (null != iconLayout) {
            iconLayout.setOnClickListener(v -> {
                goToProfileActivity();
                closeNavigationDrawer();
            });
        }
        // Logging out asks for confirmation first; the actual sign-out happens in nowLogout.
        final View logoutButton = header.findViewById(R.id.logout_profile);
        logoutButton.setOnClickListener(v -> logout());

        final TextView loyaltyIdTextView = header.findViewById(R.id.loyalty_id_value);
        // Shows the masked form of the loyalty id returned by the application.
        loyaltyIdTextView.setText(ScanBagGoApplication.getApplication().getMaskedLoyaltyId());
    }

    public void closeNavigationDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onNavigationItemSelected(int position, List<NavigationItem> items) {
        position--; // to find proper navItem since header view is added to position 0 of same list for all clicks to work as expected
        NavigationItem navItem = items.get(position);
        if (navItem == NavigationItem.COUPONS) {
            FireBaseUtils.trackEvent(this,"redirection","destination","Coupons");
            SbgDeepLinkUtil.deepLinkIntoFlagShipApp(this);
        } else if (navItem == NavigationItem.ADS) {
            FireBaseUtils.trackEvent(this,"redirection","destination","Weekly Ads");
            SbgDeepLinkUtil.deepLinkIntoFlagShipApp(this);
        } else if (navItem == NavigationItem.FUEL_POINTS) {
            showFuelRewardsDialog(null);
        } else if (navItem == NavigationItem.RECEIPT) {
            title = SessionManager.getInstance().getWowSession().getShoppingListName();
            // Passing position + 1 compensates for the two-argument overload subtracting one, so
            // the adapter receives the corrected index. For the first item, 0 becomes 1 and is
            // sent on as 0.
            setSelectedNavigationItem(position + 1, title);
            shopActivityFragmentManager.showWoWReceiptFragment(title);
        } else if (navItem == NavigationItem.ABOUT) {
            shopActivityFragmentManager.showAboutFragment();
        } else if (navItem == NavigationItem.HELP) {
            setSelectedNavigationItem(position);
            shopActivityFragmentManager.showHelpFragment();
        } else if (navItem == NavigationItem.STORE_LOCATIONS) {
            Intent storeLocationIntent = new Intent(this, SelectStateActivity.class);
            startActivity(storeLocationIntent);
        } else if (navItem == NavigationItem.TERMS) {
            shopActivityFragmentManager.showTermsFragment();
        } else if (navItem == NavigationItem.PAID_RECEIPTS) {
            setSelectedNavigationItem(position);
            shopActivityFragmentManager.showOrderHistoryListFragment();
        } else if (navItem == NavigationItem.CURRENT_SESSION_INFO) {
            setSelectedNavigationItem(position);
            shopActivityFragmentManager.showCurrentSessionInfoFragment();
        }
    }

    @Override
    public void onFragmentVisible(ScanBagGoFragment sbgFragment) {
        setSelectedNavigationItem(sbgFragment.getNavigationItem());
    }

    private void setSelectedNavigationItem(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects a header-shifted position: the value is reduced by one before reaching the adapter.
     */
    private void setSelectedNavigationItem(int position, String shoppingList) {
        adapter.setSelectedPosition(position - 1, shoppingList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the item's index in the adapter list; an item not in the list yields -1, which is
     * passed to the adapter as is. A null item leaves the selection unchanged.
     */
    public void setSelectedNavigationItem(NavigationItem selected) {
        ArrayList<NavigationItem> navlist = (ArrayList<NavigationItem>) adapter.getNavigationItems();
        if (selected != null)
            setSelectedNavigationItem(navlist.indexOf(selected));
    }

    /**
     * ordinal() + 1 followed by the minus one in the overload gives the adapter the enum ordinal,
     * which matches the list position only when the list follows the enum order.
     */
    public void setSelectedNavigationItem(NavigationItem selected, String shoppingList) {
        if (selected != null)
            setSelectedNavigationItem(selected.ordinal() + 1, shoppingList);
    }

    /**
     * Both tutorials use the same request code, which onActivityResult answers only by redrawing
     * the receipt.
     */
    @Override
    public void onGuidedTutorialSelected() {
        startActivityForResult(WowHelpActivity.buildIntent(this, true, true), WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE);
    }

    @Override
    public void onSelfGuidedTutorialSelected() {
        startActivityForResult(WowHelpActivity.buildIntent(this, false, true), WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE);
    }

    /**
     * Each month with a name adds a formatted line, joined by an HTML line break. Example: a
     * current and a previous month both named give two lines; only a previous month gives one
     * line; neither gives the fallback message.
     */
    public void showFuelRewardsDialog(View view) {
        String message = "";
        if (!TextUtils.isEmpty(session.getFuelPointsCurrentMonthName())) {
            String currMonthMessage = MessageFormat.format(getResources().getString(R.string.fuel_points_message_summary), session.getFuelPointsCurrentMonthName(), session.getFuelPointsCurrentMonthValue());
            message += currMonthMessage + "<br/>";
        }
        if (!TextUtils.isEmpty(session.getFuelPointsPreviousMonthName())) {
            String prevMonthMessage = MessageFormat.format(getResources().getString(R.string.fuel_points_message_summary), session.getFuelPointsPreviousMonthName(), session.getFuelPointsPreviousMonthValue());
            message += prevMonthMessage;
        }
        if (message.isEmpty()) {
            message = getResources().getString(R.string.no_fuel_points_message);
        }
        new ScanBagGoDialog.Builder(this).setIcon(R.drawable.pump)
                .setTitle(getResources().getString(R.string.fuel_points_title)).setMessage(message).setPositiveText(getResources().getString(R.string.done))
                .show();
    }

    /**
     * Shows the pay feature announcement only when the stored message preference allows it and
     * seamless pay is on, then turns the preference off so the dialog appears once.
     */
    private void showNewPayFeatureDialog() {
        SharedPreferences messageContent = getSharedPreferences("message", 0);
        Session session = SessionManager.getInstance().getSession();
        if (session != null) {
            if((session.isPayFeatureMessageEnabled(messageContent)) && (session.isSeamlessPayEnabled())) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                final PayDialogFragment payDialogFragment = PayDialogFragment.newInstance(false);
                payDialogFragment.setMessage(getResources().getString(R.string.new_pay_feature_message));
                payDialogFragment.setTitle(getResources().getString(R.string.new_pay_feature_title));
                payDialogFragment.alignTextLeft(true);
                payDialogFragment.setIcon(R.drawable.icon_warning);
                payDialogFragment.show(fragmentManager, "PAY_DIALOG_FRAGMENT");
                session.DisablePayFeatureMessage(messageContent);
            }
        } else {
            Log.d(LOG_TAG, "Null Session on showNewPayFeatureDialog");
        }
    }

    private void showNotEligibleForPayDialog(String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PayDialogFragment eligibilityDialogFagment = PayDialogFragment.newInstance(false);
        eligibilityDialogFagment.setMessage(message);
        eligibilityDialogFagment.setTitle("Alert");
        eligibilityDialogFagment.show(fragmentManager, "pay_not_eligible_dialog_fragment");
    }

    /**
     * The positive button depends on the coupon state: load it when it can be added and is not yet
     * on the card, remove it when it is on the card and removable. Otherwise the dialog has only a
     * cancel button.
     */
    public void showCouponDetails(DigitalCoupon coupon) {
        ScanBagGoDialog.Builder dialogBuilder = new ScanBagGoDialog.Builder(this).setTitle(coupon.getName()).setMessage(coupon.getDescription())
                .setImageURL(coupon.getImageUri()).setNegativeText(getString(R.string.cancel)).setCancellable(true);
        if (coupon.isCanBeAddedToCard() && !coupon.isAddedToCard()) {
            dialogBuilder.setPositiveText(getString(R.string.load_to_card));
            dialogBuilder.setDialogHandler(new LoadCouponDialogHandler(coupon));
        } else if (coupon.isAddedToCard() && coupon.isCanBeRemovedFromCard()) {
            dialogBuilder.setPositiveText(getString(R.string.remove_from_card));
            dialogBuilder.setDialogHandler(new RemoveCouponDialogHandler(coupon));
        }

        dialogBuilder.show();
    }

    public void showAdDetails(WeeklyAd ad) {
        // The message is HTML: the description, a line break, then the price in bold.
        new ScanBagGoDialog.Builder(this).setTitle(ad.getName()).setMessage(ad.getDescription() + "<br><b>" + ad.getPrice() + "</b>")
                .setImageURL(ad.getImageUri()).setPositiveText(getString(R.string.ok)).setCancellable(true).show();
    }

    public void showPaidReceipts() {
        Intent intent = new Intent(this, OrderHistoryListActivity.class);
        startActivity(intent);
    }

    /**
     * showWoWReceiptFragment returns the fragment it shows, which is then scrolled to the current
     * guided item if it is not null.
     */
    public void scrollToBottomOfReceiptFragment() {
        WoWReceiptFragment receiptFrag = shopActivityFragmentManager.showWoWReceiptFragment(title);
        if (receiptFrag != null)
            receiptFrag.scrollToCurrentGuidedItem();
    }

    /**
     * Works on the difference between the new and current quantity. An item that still requires a
     * quantity counts as 0. Example: current 3, new 1 removes 2 through RemoveItemTask; current 3,
     * new 5 adds 2 through the cart service; equal values do nothing.
     */
    public void updateQuantity(Item item, int quantity, boolean fromBarcodeScan) {
        try
        {
            double origQuantity = (item.getStatus() == Item.ItemStatus.REQUIRES_QUANTITY) ? 0 : item.getItemQuantity();
            if (quantity < origQuantity) {
                Scan scan = new Scan(item.getBarcode(), item.getSymbology(), fromBarcodeScan ? AddItemSource.SCANNED_ITEM : AddItemSource.REMOVED_FROM_LISTING);
                // The double quantity is truncated before subtracting, so a current value of 2.5
                // is treated as 2.
                new RemoveItemTask(taskFragment, scan, (int)origQuantity - quantity, false, false).execute();
            } else if (quantity > origQuantity) {
                Scan scan = new Scan(item.getBarcode(), item.getSymbology(), fromBarcodeScan ? AddItemSource.SCANNED_ITEM : AddItemSource.ADDED_FROM_LISTING);
                final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.updating_quantity), true, false);
                // The progress dialog is not cancellable and is dismissed in both callbacks; on
                // error the receipt is reloaded so it shows the server's cart again.
                cartServiceAdapter.addItem(this, scan, quantity - (int)origQuantity, new ErrorHandlingAsyncTask.DefaultCallback<Void, AddItemResponse>() {
                    @Override
                    public void onSuccess(AddItemResponse addItemResponse) {
                        progress.dismiss();
                        processAddItemResponse(addItemResponse);
                    }

                    @Override
                    public void onError(Exception e) {
                        progress.dismiss();
                        updateSession();
                    }
                });
            } //no qty change

        } catch(Exception ex) { ErrorHandler.logPopGeneric(this, ex); }
    }

    /**
     * The receipt fragment is found by its "ReceiptFragment" tag; if it is absent the cart counts
     * as empty.
     */
    private boolean hasItemsOnCart() {
        boolean itemsAvailable = false;
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            WoWReceiptFragment fragment = (WoWReceiptFragment) fm.findFragmentByTag("ReceiptFragment");
            if (fragment != null && fragment.hasItems())
                itemsAvailable = true;
        }
        return itemsAvailable;
    }

    /**
     * Changes the item in place, so the dialogs built from the same item afterwards also show the
     * quantity of 1.
     */
    private void tweakItemForReceipt(Item item) {
        if (item.getStatus() == Item.ItemStatus.REQUIRES_WEIGHT && item.getItemQuantity() == 0)
            item.setItemQuantity(1); // set qty to 1 to avoid qty 0 on the receipt
    }

    /**
     * Gives the receipt fragment this activity's injected adapter before asking it to reload, then
     * refreshes the options menu.
     */
    private void updateSession() {
        WoWReceiptFragment fragment = (WoWReceiptFragment) getSupportFragmentManager().findFragmentByTag("ReceiptFragment");
        if (fragment != null) {
            fragment.cartServiceAdapter = cartServiceAdapter;
            fragment.updateCart();
        }
        invalidateOptionsMenu();
    }

    public void onWeightRejected() {
        new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning).setTitle(getString(R.string.remove_item_title))
                .setMessage(getString(R.string.remove_item_message)).setPositiveText(getString(R.string.yes_remove))
                .setNegativeText(getString(R.string.keep)).setDialogHandler(new RemoveWeighedItemDialogHandler()).show();
    }

    /**
     * Requires confirmation before ResetAppDialogHandler runs.
     */
    public void onChangeLoyaltyCard() {
        new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning).setTitle(getResources().getString(R.string.change_loyalty_card_title))
                .setMessage(getResources().getString(R.string.change_loyalty_card_message)).setPositiveText(getResources().getString(R.string.yes))
                .setNegativeText(getResources().getString(R.string.no)).setConfirmationRequired(true).setDialogHandler(new ResetAppDialogHandler())
                .show();
    }

    /**
     * The store data extras are added only when a current banner store is known. The session is
     * cleared before the new screen starts and this activity finishes.
     */
    public void onResetApp() {
        Intent intent = new Intent(this, WoWChooseShoppingTypeActivity.class);
        intent.putExtra("changeCard",true);
        intent.putExtra("showDialog",true);
        intent.putExtra("dialogTitle",getString(R.string.order_cancelred_title));
        intent.putExtra("dialogText",getString(R.string.thankyou_forusing_sbg));
        if(getScanBagGoApplication() != null && getScanBagGoApplication().getCurrentBannerStore()!= null){
            intent.putExtra("home_store_data",new HomeOnBoardingData(true,false,false,getScanBagGoApplication().getCurrentBannerStore()));
            intent.putExtra("store_found",true);
        }
        SessionManager.getInstance().clearSession();
        startActivity(intent);
        finish();
    }

    /**
     * Clears the session and replaces this screen with the shopping type chooser, without the
     * extras that onResetApp adds.
     */
    public void goToChooseShoppingType() {
        Intent intent = new Intent(this, WoWChooseShoppingTypeActivity.class);
        SessionManager.getInstance().clearSession();
        startActivity(intent);
        finish();
    }

    @Override
    public void onScannerSelected() {
        // Runtime camera permission exists only from Android M on; older versions start the
        // scanner at once. If permission is still missing, the scan starts later from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            priceCheckPending = false;
            if(PermissionUtil.checkForPermissions(this)) {
                startScan();
            }
        } else {
            startScan();
        }
    }

    @Override
    public void onPriceCheckSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            priceCheckPending = true;
            if(PermissionUtil.checkForPermissions(this)) {
                startPriceCheckScan();
            }
        } else {
            startPriceCheckScan();
        }
    }

    @Override
    public void onCancelOrderSelected() {
        onCancelOrder();
    }

    /**
     * Sets the application to guided mode without price checking before launching the scanner for
     * an add-item result.
     */
    public void startScan() {
        ScanBagGoApplication app = getScanBagGoApplication();
        if (app != null) {
            app.setGuided(true);
            app.setPriceChecker(false);
        }
        startActivityForResult(new Intent(this, SbgScannerActivity.class), SCANNED_BARCODE_ZXING);
    }

    /**
     * Same launch as startScan, but with the price-checker flag on and the price-check request
     * code.
     */
    public void startPriceCheckScan() {
        ScanBagGoApplication app = getScanBagGoApplication();
        if (app != null) {
            app.setGuided(true);
            app.setPriceChecker(true);
        }
        startActivityForResult(new Intent(this, SbgScannerActivity.class), SCANNED_BARCODE_ZXING_PRICECHEK);
    }

    /**
     * The cancel dialog needs confirmation and is built in WoW mode; CancelOrderDialogHandler
     * performs the cancellation.
     */
    public void onCancelOrder() {
        new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning).setTitle(getResources().getString(R.string.cancel_order_title))
                .setMessage(getResources().getString(R.string.cancel_order_message)).setPositiveText(getResources().getString(R.string.yes))
                .setNegativeText(getResources().getString(R.string.no)).setConfirmationRequired(true).setDialogHandler(new CancelOrderDialogHandler())
                .setWoW(true).show();
    }

    public void updateCart() { updateSession(); }

    /**
     * Failed-scan tracking is reset on every response. The receipt is refreshed for all statuses
     * except attendants busy, and the returned item is adjusted before the status-specific dialog
     * uses it.
     */
    public void processAddItemResponse(AddItemResponse response) {
        SessionManager.getInstance().resetFailedScans();
        if (AddItemResponse.Status.CHECKOUT_ATTENDANTS_BUSY != response.getStatus())
            updateSession();
        Item item = response.getItem();
        String message = response.getMessage();
        tweakItemForReceipt(item);
        scrollToBottomOfReceiptFragment();

        // A null status skips the dialogs, but the receipt refresh and scroll above have already
        // run.
        if (response.getStatus() != null) {
            switch (response.getStatus()) {
                case SUCCESSFUL:
                    // A successful add reloads the current banner store from the engine's store
                    // alias.
                    setupBannerStore();
                    break;
                case RESTRICTED_ITEM:
                    new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.restricted_item_title)).setMessage(message)
                            .setPositiveText(getString(R.string.ok)).setItem(item).show();
                    break;
                case ITEM_REQUIRES_PRICE:
                    // An empty or missing server message is replaced with the local
                    // cannot-determine-price text.
                    if (message == null || TextUtils.isEmpty(message))
                        message = getString(R.string.cannot_determine_price);
                    new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.requires_price_title)).setMessage(message)
                            .setPositiveText(getString(R.string.ok)).setItem(item).show();
                    break;
                case ITEM_REQUIRES_WEIGHT:
                    new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.weight_required_title))
                            .setMessage(getString(R.string.receipt_item_requires_weight))
                            .setPositiveText(getString(R.string.ok)).setItem(item).show();
                    break;
                case ITEM_REQUIRES_QUANTITY:
                    // The quantity dialog has no remove button and uses SetQuantityDialogHandler
                    // with this activity's cart service adapter.
                    new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_add_quantity)
                            .setTitle(getString(R.string.add_qty_title))
                            .setMessage(getString(R.string.you_scanned_this_product))
                            .setPositiveText(getString(R.string.add_to_cart_button_text))
                            .setItem(item).setSupportQuantity(true).setnoRemoveButtonForQtySelector(true)
                            .setDialogHandler(new SetQuantityDialogHandler(item, cartServiceAdapter))
                            .show();
                    break;
                case EAS_ITEM:
                    new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.alert_title))
                            .setMessage(getString(R.string.security_device_msg))
                            .setPositiveText(getString(R.string.ok)).setItem(item).show();
                    // Besides the warning, the cart is reloaded from the server.
                    new GetCartTask(taskFragment).execute();
                    break;
                case TERMINAL_ERROR:
                    new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.error_title_attention)).setMessage(message)
                            .setPositiveText(getString(R.string.ok)).show();
                    break;
                case CHECKOUT_ATTENDANTS_BUSY:
                    // The tracking event is sent only when a current banner store is known; the
                    // lane intercept screen opens either way.
                    BannerStore currentBannerStore = ScanBagGoApplication.getApplication().getCurrentBannerStore();
                    if(currentBannerStore != null) {
                        HashMap<String, String> trackingData = new HashMap<>();
                        trackingData.put("method","Associate not signed In");
                        trackingData.put("alias",currentBannerStore.getStoreAlias());
                        trackingData.put("banner",currentBannerStore.getDisplayBannerName());
                        FireBaseUtils.trackEvent(this, "Lane_Intercept", trackingData);
                    }
                    // Captures the time of the intercept together with the terminal, transaction,
                    // exception item count and loyalty id from the response and application.
                    LaneInterceptInfo laneInfo = new LaneInterceptInfo(System.currentTimeMillis(), response.getTerminalNumber(), response.getTransactionNumber(), response.getNumberExceptionItems(), getScanBagGoApplication().getLoyaltyId());
                    Intent intent = new Intent(this, LaneInterceptDetailsActivity.class);
                    intent.putExtra("LaneInfo", laneInfo);
                    startActivity(intent);
                    break;
                case AGE_RESTRICTED:
                    new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.age_restricted_title))
                            .setMessage(getString(R.string.require_id))
                            .setPositiveText(getString(R.string.ok)).setItem(item).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A remove that needs a quantity looks the item up in the receipt by barcode and symbology.
     * Items sold by each ("EA") with a quantity other than 1 get the adjust-quantity dialog;
     * anything else gets a confirm dialog removing one unit. Other statuses refresh the receipt,
     * and success also reloads the banner store and shows a toast.
     */
    public void processRemoveItemResponse(RemoveItemResponse response) {
        if (response.getStatus() == AddItemResponse.Status.ITEM_REQUIRES_QUANTITY) {
            WoWReceiptFragment fragment = (WoWReceiptFragment) getSupportFragmentManager().findFragmentByTag("ReceiptFragment");
            if (fragment != null) {
                Scan scan = new Scan(response.getItemBarcode(), response.getItemSymbology(), AddItemSource.SCANNED_ITEM);
                // If the receipt fragment or a matching item is missing, no dialog is shown.
                Item item = fragment.findMatchingItem(scan);
                if (item != null) {
                    if (item.getUnitOfMeasure().equalsIgnoreCase("EA") && item.getItemQuantity() != 1)
                        new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_checkout)
                                .setTitle(getResources().getString(R.string.adjust_quantity_title))
                                .setMessage(getResources().getString(R.string.adjust_quantity_message))
                                .setPositiveText(getResources().getString(R.string.adjust_quantity_button)).setItem(item)
                                .setSupportQuantity(true).setNegativeText(getResources().getString(R.string.cancel))
                                .setDialogHandler(new UpdateQuantityDialogHandler(true)).show();
                    else
                        new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_warning)
                                .setTitle(getResources().getString(R.string.confirm_delete_title))
                                .setMessage(getResources().getString(R.string.confirm_delete_message))
                                .setPositiveText(getResources().getString(R.string.yes_remove)).setItem(item)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setDialogHandler(new RemoveItemDialogHandler(item, 1, true)).show();
                }
            }
        } else {
            updateSession();
            if (response.getStatus() == AddItemResponse.Status.SUCCESSFUL) {
                setupBannerStore();
                Toast.makeText(this, getString(R.string.item_removed_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refreshes the receipt, then shows the checked item; the add-to-cart button hands the
     * original scan to PriceCheckDialogHandler.
     */
    public void processPriceCheckResponse(PriceCheckResponse response, Scan scan) {
        updateSession();
        new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_price_check)
                .setTitle(getResources().getString(R.string.price_check_title))
                .setMessage(getResources().getString(R.string.price_check_message))
                .setPositiveText(getResources().getString(R.string.add_to_cart))
                .setNegativeText(getResources().getString(R.string.done)).setItem(response.getItem())
                .setDialogHandler(new PriceCheckDialogHandler(scan)).show();
    }

    /**
     * Eligible users go straight to payment login. Otherwise the server's error text is shown, or
     * a default message when that text is empty.
     */
    public void processEligibilityCheck(EligibilityCheckResponse response) {
        if (response.isEligible())
            goToPaymentLoginScreen();
        else {
            showNotEligibleForPayDialog(!response.getErrorMessage().isEmpty() ? response.getErrorMessage() : "Mobile Payments currently disabled. Please try again later.");
        }
    }

    public void goToPaymentLoginScreen() {
        Intent intent = new Intent(this, PaymentLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Delivers coupons only if the coupon fragment is currently attached under its tag; otherwise
     * the list is dropped.
     */
    public void processCoupons(List<DigitalCoupon> couponList) {
        CouponFragment couponFragment = (CouponFragment) getSupportFragmentManager().findFragmentByTag("COUPON_FRAGMENT_TAG");
        if (couponFragment != null) {
            couponFragment.setCoupons(couponList);
        }
    }

    /**
     * Delivers ads only if the ads fragment is currently attached under its tag.
     */
    public void updateWeekAdsFragment(List<WeeklyAd> ads) {
        AdsFragment adsFragment = (AdsFragment) getSupportFragmentManager().findFragmentByTag("AdsFragment");
        if (adsFragment != null) {
            adsFragment.setAds(ads);
        }
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if ((message.getStatus() == Message.Status.PRODUCE_SCALE_SESSION_ENDED) || (message.getStatus() == Message.Status.ADVANTAGE_SCALE_SESSION_ENDED)) {
            setPollingInterval(DEFAULT_POLLING_INTERVAL); // reset polling interval to 4:30min
            dismissDialog();
            new GetCartTask(taskFragment).execute();
        } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT) {
            dismissDialog();
            setSupportProgressBarIndeterminateVisibility(false);
            new ScanBagGoDialog.Builder(this).setIcon(R.drawable.icon_add_quantity).setTitle(getString(R.string.confirm_item_price_weight_title))
                    .setMessage(String.format(getString(R.string.confirm_item_price_weight_message), message.getItemName(), message.getWeight(), message.getUnitPrice(), message.getTotalPrice()))
                    .setPositiveText(getString(R.string.confirm)).setNegativeText(getString(R.string.cancel))
                    .setDialogHandler(new ConfirmWeightDialogHandler())
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ( PermissionUtil.PERMISSION_CAMERA_REQUEST == requestCode){
            if(grantResults.length > 0 && grantResults[0] == PermissionUtil.permissionGranted) {
                if (priceCheckPending) {
                    startPriceCheckScan();
                } else {
                    startScan();
                }
            }
        }

    }

    @Override
    protected void locationIsNotAStore(boolean disableLocationDetection) {
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * The dialog cannot be dismissed by tapping outside; No only closes it.
     */
    public void logout(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.sign_out)
                .setMessage(R.string.logout_confirmation)
                .setPositiveButton(R.string.yes, (dialog, which) -> nowLogout())
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    /**
     * Deletes the stored token, starts login in a cleared task, then finishes this activity and
     * any running ShopActivity or shopping type chooser reachable through their static instances.
     */
    public void nowLogout(){
        ScanBagGoApplication.getApplication().deleteToken();
        Intent shoppingModeIntent = new Intent(this, WoWLoginActivity.class);
        shoppingModeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(shoppingModeIntent);
        finish();
        if(ShopActivity.getInstance()!=null)
            ShopActivity.getInstance().finish();
        if(WoWChooseShoppingTypeActivity.getInstance()!=null)
            WoWChooseShoppingTypeActivity.getInstance().finish();
    }

    /**
     * Forwards every drawer event to the toggle; sliding also invalidates the options menu so it
     * is rebuilt while the drawer moves.
     */
    private class SBGDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerOpened(View drawerView) {
            drawerToggle.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            drawerToggle.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }

    /**
     * Stores the store's bag charge flag under "bag_ban" so it can be read through
     * SharedPreferencesUtil.
     */
    public void getBagPriceIfBagIsBanned(){
        if(checkIfBagIsBanned()){
            SharedPreferencesUtil.setBoolean("bag_ban",true);
        } else {
            SharedPreferencesUtil.setBoolean("bag_ban",false);
        }
    }

    public boolean checkIfBagIsBanned(){
         // The comparison is exact and case-sensitive: only the string "true" counts, while "TRUE"
         // or a null value count as false.
         return Objects.equals(getScanBagGoApplication().getCurrentBannerStore().getIsBagChargeEnabled(), "true");
    }

    /**
     * A missing response stores 0.10 as the bag price; otherwise the response's deal amount is
     * used.
     */
    public void updateBagPrice(PriceCheckResponse response){
        if (response!=null) {
            SharedPreferencesUtil.setDouble("bag_price",response.getDealAmount());

        } else {
            SharedPreferencesUtil.setDouble("bag_price",0.10);
        }
    }

    public void updateBagsQuantity(Item item, int quantity,boolean fromUpdateBag){
        try
        {
            // When the item lacks a barcode or symbology, the bag barcode and type from string
            // resources are used instead. The source is ADDED_FROM_LISTING when a bag is already
            // in the cart and SCANNED_ITEM otherwise.
            Scan scan = new Scan(item.getBarcode() != null?item.getBarcode():getString(R.string.bag_barcode), item.getSymbology() != null?item.getSymbology():getString(R.string.bag_barcode_type), fromUpdateBag ? AddItemSource.ADDED_FROM_LISTING : AddItemSource.SCANNED_ITEM);
            // Truncates the current quantity to whole bags, so 2.0 becomes 2.
            int origQuantity = (int) item.getItemQuantity();
            // Without a bag in the cart, zero bags goes straight to payment, and a positive count is
            // handed to AddBagTask as the full quantity, not a difference.
            if (!fromUpdateBag && quantity == 0) {
                goToPaymentLoginScreen();
            }else if (!fromUpdateBag && quantity > 0) {
                new AddBagTask(taskFragment,quantity,true).execute(scan);
            } else if (fromUpdateBag) {
                // With a bag already in the cart, the three comparisons are mutually exclusive. Equal goes
                // straight to payment. More adds the difference and goes to payment only on
                // success. Fewer removes the difference through RemoveBagTask and does not
                // navigate here.
                if(quantity == origQuantity) {
                    goToPaymentLoginScreen();
                }
                if(quantity>origQuantity){
                    final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.update_bags), true, false);
                    // Example: 2 bags in the cart and 5 requested adds 3; the payment login opens
                    // only after the add succeeds, and an error reloads the receipt instead.
                    cartServiceAdapter.addItem(this, scan, quantity - origQuantity, new ErrorHandlingAsyncTask.DefaultCallback<Void, AddItemResponse>() {
                        @Override
                        public void onSuccess(AddItemResponse addItemResponse) {
                            progress.dismiss();
                            goToPaymentLoginScreen();
                        }

                        @Override
                        public void onError(Exception e) {
                            progress.dismiss();
                            updateSession();
                        }
                    });
                }
                if (origQuantity > quantity) {
                    Scan scanMsg = new Scan(item.getBarcode() != null?item.getBarcode():getString(R.string.bag_barcode), item.getSymbology() != null?item.getSymbology():getString(R.string.bag_barcode_type), AddItemSource.REMOVED_FROM_LISTING);
                    // Example: 5 bags in the cart and 2 requested removes 3 through RemoveBagTask.
                    new RemoveBagTask(taskFragment, scanMsg, origQuantity - quantity, false, false).execute();
                }
            }

        } catch(Exception ex) {
            ErrorHandler.logPopGeneric(this, ex);
        }
    }

    /**
     * Adds the given quantity of the response's item to the cart and opens payment login on
     * success. On error the progress dialog is only dismissed, so the user stays on this screen.
     */
    public void processBagAddResponse(AddItemResponse response, int quantity){
        Item item = response.getItem();
        Scan scan = new Scan(item.getBarcode(), item.getSymbology(), AddItemSource.SCANNED_ITEM);
        final ProgressDialog progress = ProgressDialog.show(this,null, getString(R.string.update_order_total),true,false);
        cartServiceAdapter.addItem(this,scan, quantity, new ErrorHandlingAsyncTask.DefaultCallback<Void,AddItemResponse>(){
            @Override
            public void onSuccess(AddItemResponse response) {
                progress.dismiss();
                try {
                    goToPaymentLoginScreen();
                }catch (Exception e) {
                    // A failure while opening the payment screen is logged with its stack trace
                    // instead of being thrown from the callback.
                    CrashLogManager.logE("AddBagTask",Arrays.toString(e.getStackTrace()));
                }

            }

            @Override
            public void onError(Exception exception) {
                progress.dismiss();
            }
        });

    }

    /**
     * Runs the given scan through HandleScanTask again, the same path a fresh add scan takes.
     */
    public void continueScanning(Scan scanData){
        new HandleScanTask(taskFragment).execute(scanData);
    }

    /**
     * Looks up the banner store for the service engine's current store alias and makes it the
     * application's current store.
     */
    private void setupBannerStore() {
        ScanBagGoApplication application = ScanBagGoApplication.getApplication();
        if (application != null) {
            application.setCurrentBannerStore(BannerStoreUtil.getBannerStore(application
                    .getSBGSvcEngine().getStoreAlias(), this));
        }
    }
}

/*
 * Runs the WoW shopping cart screen. It binds the header totals, item list and navigation drawer,
 * builds a cart service adapter and a presenter, and passes button taps and drawer choices to the
 * presenter. The presenter calls back through the view methods to open the scanner, price check,
 * payment login or login screens. Replies from cart operations arrive through the process methods,
 * and each one maps a server status to a ScanBagGoDialog, sometimes with a handler that acts on
 * the answer. Messages from the base class about scale sessions either reload the cart or ask the
 * shopper to confirm a weighed item.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.PermissionUtil;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.dialog.CancelOrderDialogHandler;
import com.taltelin.scanbaggo.dialog.ConfirmWeightDialogHandler;
import com.taltelin.scanbaggo.dialog.PriceCheckDialogHandler;
import com.taltelin.scanbaggo.dialog.RemoveItemDialogHandler;
import com.taltelin.scanbaggo.dialog.SetQuantityDialogHandler;
import com.taltelin.scanbaggo.dialog.UpdateQuantityDialogHandler;
import com.taltelin.scanbaggo.dialog.seamlessPay.PayDialogFragment;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.tasks.GetCartTask;
import com.taltelin.scanbaggo.transport.models.AddItemResponse;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.PriceCheckResponse;
import com.taltelin.scanbaggo.transport.models.RemoveItemResponse;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingListItem;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.ui.WowActivity;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.OnCartOrderListener;
import com.taltelin.scanbaggo.ui.shop.ReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationDrawerAdapter;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.menu.WoWShoppingCartNavigationClickListener;
import com.taltelin.scanbaggo.ui.shop.wow.presenters.WoWShoppingCartPresenter;
import com.taltelin.scanbaggo.ui.shop.wow.presenters.WowShoppingCartPresenterImpl;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;
import com.taltelin.scanbaggo.util.SbgDeepLinkUtil;
import com.taltelin.scanbaggo.util.SessionManager;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and also as the listener for cart orders, permission results,
 * fragment visibility and drawer navigation, so one instance receives all of these callbacks.
 */
public class WoWShoppingCartActivity extends WowActivity
        implements WoWShoppingCartView, OnCartOrderListener, ActivityCompat.OnRequestPermissionsResultCallback, ShopActivityFragmentManager.OnShopFragmentManagerListener, WoWShoppingCartNavigationClickListener.OnNavigationListener {
    /**
     * Receives the formatted estimated total from setTotals.
     */
    @BindView(R.id.tbxWowHeaderEstTotal)
    public TextView getTbxHeaderEstTotal;
    /**
     * Receives the formatted savings line from setTotals.
     */
    @BindView(R.id.tbxWowHeaderEstSaved)
    public TextView tbxHeaderEstSaved;
    @BindView(R.id.tbxWowHeaderCartTotals)
    public TextView headerCartTotals;
    @BindView(R.id.imgvWowAvatar)
    public ImageView avatarImage;
    public TextView shoppingListName;
    @BindView(R.id.rvShoppingListItems)
    public RecyclerView recyclerView;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.left_drawer)
    protected ListView drawerList;
    /**
     * Created in onCreate and handed to SetQuantityDialogHandler, so the quantity dialog can send
     * its result through the cart service.
     */
    protected CartServiceAdapter cartServiceAdapter;
    private NavigationDrawerAdapter adapter;
    /**
     * Built in setupNavigationDrawer. Both onOptionsItemSelected and SBGDrawerListener dereference
     * it, so they depend on onCreate having finished.
     */
    private ActionBarDrawerToggle drawerToggle;
    private ShopActivityFragmentManager shopActivityFragmentManager;
    /**
     * Created by setupPresenter with this activity as its view. The null checks in the permission
     * and selection callbacks guard calls made while it is unset.
     */
    WoWShoppingCartPresenter presenter;

    private WoWShoppingListItemAdapter itemsAdapter;
    /**
     * The same list instance is handed to the item adapter, so the adapter and this field share
     * one backing list.
     */
    private List<Item> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wow_shopping_cart_layout);
        // Binding follows setContentView and comes before setupNavigationDrawer, which uses the
        // bound drawerList and drawerLayout.
        ButterKnife.bind(this);
        shopActivityFragmentManager = new ShopActivityFragmentManager(this, getSupportFragmentManager());
        // The adapter wraps a CartSvc built on the application's shared service engine.
        cartServiceAdapter = new CartServiceAdapter(new CartSvc(ScanBagGoApplication.getApplication().getSBGSvcEngine()));
        setupPresenter();
        // Initialisation runs before the action bar and drawer are set up, so drawerToggle and the
        // drawer adapter are still null while initialSetup runs.
        presenter.initialSetup();
        setupActionBar();
        setupNavigationDrawer();
    }


    @Override
    protected void updateConnectivityStatus(boolean isConnected) {

    }

    @Override
    public void showShoppingList(ShoppingList shoppingList) {

    }

    @Override
    public void showActiveItem(ShoppingListItem activeItem) {

    }

    @Override
    public void showTotals() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lets the presenter react every time the screen returns to the foreground, including the
        // first start after onCreate.
        presenter.resuming();
    }


    /**
     * Has the public void method taking a View that Android layout onClick attributes need. The
     * view is not read, and the presenter decides what opens.
     */
    public void scanTapped(View view) {
        presenter.onScanRequested();
    }

    public void priceCheckedTapped(View view) {
        presenter.onPriceCheckRequested();
    }

    public void paynowTapped(View view) {
        presenter.payNowButtonTapped();
    }


    /**
     * Shows a yes/no prompt that needs confirmation, and CancelOrderDialogHandler acts on the
     * answer. It is reached from the drawer footer button and from onCancelOrderSelected.
     */
    private void onCancelOrder() {
        new ScanBagGoDialog.Builder(this)
                .setIcon(R.drawable.icon_warning)
                .setTitle(getResources().getString(R.string.cancel_order_title))
                .setMessage(getResources().getString(R.string.cancel_order_message))
                .setPositiveText(getResources().getString(R.string.yes))
                .setNegativeText(getResources().getString(R.string.no))
                .setConfirmationRequired(true)
                .setDialogHandler(new CancelOrderDialogHandler())
                .show();
    }

    /**
     * Fills items, then builds a new adapter over that list and attaches it to the recycler view
     * with a vertical linear layout. It is called from refreshShoppingList.
     */
    private void loadShoppingListItems() {
        loadTestItems();
        itemsAdapter = new WoWShoppingListItemAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemsAdapter);
    }

    private void loadTestItems() {
        for(int i = 0 ; i < 20 ; i++) {
            Item item = new Item();
            item.setItemName("Test Item " + String.valueOf(i));
            item.setItemQuantity(2.0);
            item.setItemTotal(2.54);
            item.setItemSavings(0.5);
            items.add(item);
        }
    }

    /**
     * An item still waiting for a weight with quantity 0 gets quantity 1, and every other item,
     * including null, is left unchanged. For example, REQUIRES_WEIGHT with quantity 0 becomes 1,
     * while quantity 0.75 stays 0.75. It runs before processAddItemResponse hands the item to its
     * dialogs.
     */
    private void tweakItemForReceipt(Item item) {
        if (item != null && item.getStatus() == Item.ItemStatus.REQUIRES_WEIGHT) {
            if (item.getItemQuantity() == 0) {
                item.setItemQuantity(1);
            }
        }
    }

    /**
     * Formats each amount with the default locale's currency format, puts it into a string
     * resource pattern with MessageFormat, and parses the result as HTML so markup in the resource
     * is styled. For example, totalSav 1.5 under a US locale becomes "$1.50" before it fills the
     * savings pattern.
     */
    private void setTotals(double totalActual, double totalSav) {
        Spanned tbxTotalSavVal = Html.fromHtml(MessageFormat.format(getResources().getString(R.string.savings_summary), NumberFormat.getCurrencyInstance().format(totalSav)));
        tbxHeaderEstSaved.setText(tbxTotalSavVal);

        Spanned tbxTotalVal = Html.fromHtml(MessageFormat.format(getResources().getString(R.string.wow_total_summary), NumberFormat.getCurrencyInstance().format(totalActual)));
        getTbxHeaderEstTotal.setText(tbxTotalVal);

    }


    @Override
    protected void setupPresenter() {
        // Overrides the base class hook that onCreate calls before initialSetup.
        presenter = new WowShoppingCartPresenterImpl(this);
    }

    @Override
    public void refreshShoppingList() {
        // Rebuilds the list adapter and layout manager on every call.
        loadShoppingListItems();
    }

    @Override
    public void gotoScanningScreen() {
        Intent sbgScanCameraIntent = new Intent(this, SbgScannerActivity.class);
        // Scanning and price check start the same scanner activity. Only the request code tells
        // the two apart when a result comes back.
        startActivityForResult(sbgScanCameraIntent, WoWShopActivity.SCANNED_BARCODE_ZXING);
    }

    @Override
    public void goToPriceCheckScreen() {
        Intent sbgPriceCheckCameraIntent = new Intent(this, SbgScannerActivity.class);
        startActivityForResult(sbgPriceCheckCameraIntent, WoWShopActivity.SCANNED_BARCODE_ZXING_PRICECHEK);
    }

    @Override
    public void goToPayLoginScreen() {
        // Starts payment login and keeps this activity on the back stack, unlike goToLoginScreen.
        Intent intent = new Intent(this, PaymentLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToLoginScreen() {
        Intent intent = new Intent(this, WoWLoginActivity.class);
        startActivity(intent);
        // Finishing removes the cart screen from the back stack, so pressing Back on the login
        // screen does not return here.
        finish();
    }


    /**
     * Only the camera permission request is acted on. An empty result array, as when the request is interrupted,
     * or a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtil.PERMISSION_CAMERA_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PermissionUtil.permissionGranted) {
                    if (presenter != null) {
                        // A granted camera request always resumes a scan, even if the permission
                        // was first asked for during a price check.
                        presenter.onScanRequested();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toggle consumes the home button tap to open or close the drawer. Anything it does
        // not handle goes to the base class.
        return drawerToggle.onOptionsItemSelected(menuItem) || super.onOptionsItemSelected(menuItem);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The home-as-up button is where the drawer toggle shows its icon. Without an action
            // bar there is nothing to set, so this step is skipped.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void setupNavigationDrawer() {
        adapter = new NavigationDrawerAdapter(this, true);
        View headerView = LayoutInflater.from(this).inflate(R.layout.nav_menu_header, drawerList, false);
        View footerView = LayoutInflater.from(this).inflate(R.layout.nav_menu_footer, drawerList, false);
        // Header and footer are added before setAdapter and with isSelectable false, so taps on
        // them are not treated as item clicks. The header still shifts every item position by one,
        // which is why onNavigationItemSelected subtracts one.
        drawerList.addHeaderView(headerView, null, false);
        drawerList.addFooterView(footerView, null, false);
        drawerList.setHeaderDividersEnabled(true);
        drawerList.setAdapter(adapter);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // syncState makes the toggle's icon match the drawer's current open or closed state.
        drawerToggle.syncState();
        // SBGDrawerListener relays every drawer event to the toggle, so the toggle keeps animating
        // its icon.
        drawerLayout.setDrawerListener(new SBGDrawerListener());

        // Each listener is attached only when findViewById finds its view in the inflated header
        // or footer.
        Button cancel_button = (Button) footerView.findViewById(R.id.drawer_menu_cancel_order);
        if (cancel_button != null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelOrder();
                }
            });
        }

        ImageView menuImage = (ImageView) headerView.findViewById(R.id.drawer_menu_image);
        if (menuImage != null) {
            menuImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToProfileActivity();
                }
            });
        }

    }

    public void closeNavigationDrawer() {
        // Closes the drawer anchored to the leading edge of the layout.
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onNavigationItemSelected(int position, List<NavigationItem> navigationItems) {
        // The position includes the ListView header, so position - 1 indexes navigationItems. For
        // example, a tap on the first real row arrives as 1 and selects index 0. The header itself
        // is unselectable, so position 0 does not arrive here from a tap.
        NavigationItem item = navigationItems.get(position - 1);

        // Only HOME, RECEIPT, HELP, PAID_RECEIPTS and CURRENT_SESSION_INFO set the highlight in
        // this method. Other choices open an app, dialog or screen and leave the highlight to
        // onFragmentVisible or unchanged.
        if (item == NavigationItem.HOME) setSelectedNavigationItem(position - 1);

        if (item == NavigationItem.COUPONS || item == NavigationItem.ADS)
            SbgDeepLinkUtil.deepLinkIntoFlagShipApp(this);
        else if (item == NavigationItem.FUEL_POINTS)
            showFuelRewardsDialog(null);
        else if (item == NavigationItem.RECEIPT) {
            setSelectedNavigationItem(position - 1);
            shopActivityFragmentManager.showReceiptFragment();
        } else if (item == NavigationItem.ABOUT)
            shopActivityFragmentManager.showAboutFragment();
        else if (item == NavigationItem.HELP) {
            setSelectedNavigationItem(position - 1);
            shopActivityFragmentManager.showHelpFragment();
        } else if (item == NavigationItem.STORE_LOCATIONS) {
            Intent storelocations = new Intent(this, SelectStateActivity.class);
            startActivity(storelocations);
        } else if (item == NavigationItem.TERMS)
            shopActivityFragmentManager.showTermsFragment();
        else if (item == NavigationItem.PAID_RECEIPTS) {
            setSelectedNavigationItem(position - 1);
            shopActivityFragmentManager.showOrderHistoryListFragment();
        } else if (item == NavigationItem.CURRENT_SESSION_INFO) {
            setSelectedNavigationItem(position - 1);
            shopActivityFragmentManager.showCurrentSessionInfoFragment();
        }

    }

    @Override
    public void onFragmentVisible(ScanBagGoFragment fragment) {
        // Keeps the drawer highlight in step whenever a fragment becomes visible, whether it was
        // opened from the drawer or another way.
        setSelectedNavigationItem(fragment.getNavigationItem());
    }

    /**
     * Stores the index and redraws all rows, so the previously highlighted row loses its
     * highlight.
     */
    private void setSelectedNavigationItem(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns an item into its index in the adapter's list. A null item changes nothing, and an item
     * that is not in the list gives indexOf's -1, which is passed on as the selected position.
     */
    public void setSelectedNavigationItem(NavigationItem item) {
        ArrayList<NavigationItem> items = (ArrayList<NavigationItem>) adapter.getNavigationItems();
        if (item != null) {
            setSelectedNavigationItem(items.indexOf(item));
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It shows a fixed message with a single Done
     * button and no dialog handler.
     */
    public void showFuelRewardsDialog(View view)
    {
        String messsage = getResources().getString(R.string.no_fuel_points_message);
        new ScanBagGoDialog.Builder(WoWShoppingCartActivity.this)
                .setIcon(R.drawable.pump)
                .setTitle(getResources().getString(R.string.fuel_points_title))
                .setMessage(messsage)
                .setPositiveText(getResources().getString(R.string.done))
                .show();
    }

    private void goToProfileActivity() {
        Intent intent = new Intent(this, WoWProfileActivity.class);
        startActivity(intent);
    }


    /**
     * Maps the status of an add-item reply to at most one dialog. The failed-scan count is reset
     * for every reply, before its status is examined.
     */
    public void processAddItemResponse(AddItemResponse addItemResponse) {
        SessionManager.getInstance().resetFailedScans();
        // When attendants are busy, the reply's item is discarded. Every other status uses the
        // item as returned, which may itself be null.
        Item item = AddItemResponse.Status.CHECKOUT_ATTENDANTS_BUSY == addItemResponse.getStatus() ? null
                : addItemResponse.getItem();

        String message = addItemResponse.getMessage();

        tweakItemForReceipt(item);

        // A null status shows no dialog. Statuses without their own case reach default and do
        // nothing.
        if (addItemResponse.getStatus() != null) {
            switch (addItemResponse.getStatus()) {
                case RESTRICTED_ITEM:
                    new ScanBagGoDialog.Builder(this)
                            .setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.restricted_item_title))
                            .setMessage(message)
                            .setPositiveText(getString(R.string.ok))
                            .setItem(item)
                            .show();
                    break;

                case ITEM_REQUIRES_PRICE:
                    // A null or empty server message is replaced by the stock
                    // cannot-determine-price text before the dialog is built.
                    if (message == null || TextUtils.isEmpty(message)) {
                        message = getString(R.string.cannot_determine_price);
                    }

                    new ScanBagGoDialog.Builder(this)
                            .setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.requires_price_title))
                            .setMessage(message)
                            .setPositiveText(getString(R.string.ok))
                            .setItem(item)
                            .show();
                    break;

                case ITEM_REQUIRES_WEIGHT:
                    // This case ignores the server message and shows the stock weight-required
                    // text.
                    new ScanBagGoDialog.Builder(this)
                            .setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.weight_required_title))
                            .setMessage(getString(R.string.receipt_item_requires_weight))
                            .setPositiveText(getString(R.string.ok))
                            .setItem(item)
                            .show();
                    break;

                case ITEM_REQUIRES_QUANTITY:
                    // The quantity selector is shown without a remove button.
                    // SetQuantityDialogHandler receives the item and cartServiceAdapter so it can
                    // submit the chosen quantity.
                    new ScanBagGoDialog.Builder(this)
                            .setIcon(R.drawable.icon_add_quantity)
                            .setTitle(getString(R.string.add_qty_title))
                            .setMessage(getString(R.string.you_scanned_this_product))
                            .setPositiveText(getString(R.string.add_to_cart_button_text))
                            .setItem(item)
                            .setSupportQuantity(true)
                            .setnoRemoveButtonForQtySelector(true)
                            .setDialogHandler(new SetQuantityDialogHandler(item, cartServiceAdapter))
                            .show();
                    break;

                case EAS_ITEM:
                    new ScanBagGoDialog.Builder(this)
                            .setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.alert_title))
                            .setMessage(getString(R.string.security_device_msg))
                            .setPositiveText(getString(R.string.ok))
                            .setItem(item)
                            .show();
                    // Right after the security-device alert is shown, the cart is reloaded in the
                    // background through the task fragment, without waiting for the dialog to
                    // close.
                    new GetCartTask(getTaskFragment()).execute();
                    break;

                case TERMINAL_ERROR:
                    // No item is attached, and only the server's message is shown.
                    new ScanBagGoDialog.Builder(this)
                            .setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.checkout_error))
                            .setMessage(message)
                            .setPositiveText(getString(R.string.ok))
                            .show();
                    break;

                case CHECKOUT_ATTENDANTS_BUSY:
                    // The transaction number, terminal number, exception-item count and the server
                    // message all go to createAttendantsBusyMessage, and its result replaces
                    // message.
                    message = createAttendantsBusyMessage(addItemResponse.getTransactionNumber(),
                            addItemResponse.getTerminalNumber(),
                            addItemResponse.getNumberExceptionItems(), message);

                    // This dialog uses CancelOrderDialogHandler, the same handler as the
                    // cancel-order prompt.
                    new ScanBagGoDialog.Builder(this)
                            .setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.error_title_attention))
                            .setMessage(message)
                            .setPositiveText(getString(R.string.ok))
                            .setDialogHandler(new CancelOrderDialogHandler())
                            .show();

                    break;

                case AGE_RESTRICTED:
                    // After this dialog, execution falls into default, which only breaks.
                    new ScanBagGoDialog.Builder(this)
                            .setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.age_restricted_title))
                            .setMessage(getString(R.string.require_id))
                            .setPositiveText(getString(R.string.ok))
                            .setItem(item)
                            .show();
                default:
                    break;
            }
        }
    }

    /**
     * For ITEM_REQUIRES_QUANTITY, the reply's barcode and symbology are wrapped in a Scan to find
     * the matching line on the receipt. SUCCESSFUL shows a short toast, and every other status
     * shows nothing.
     */
    public void processRemoveItemResponse(RemoveItemResponse removeItemResponse) {

        if (removeItemResponse.getStatus() == AddItemResponse.Status.ITEM_REQUIRES_QUANTITY) {
            // The receipt fragment is found by its tag. If it is not attached, no dialog is shown.
            ReceiptFragment fragment = (ReceiptFragment) getSupportFragmentManager().findFragmentByTag("ReceiptFragment");
            if (fragment != null) {
                Scan scan = new Scan(removeItemResponse.getItemBarcode(), removeItemResponse.getItemSymbology(),
                        AddItemSource.SCANNED_ITEM);
                Item tempItem = fragment.findMatchingItem(scan);

                if (tempItem != null) {
                    // Items sold by each (unit EA, in any case) with a quantity other than one get
                    // the adjust-quantity dialog, and everything else gets the remove
                    // confirmation. For example, EA with quantity 3 goes to adjust, while EA with
                    // quantity 1 or a weighed item goes to remove.
                    boolean isEach = tempItem.getUnitOfMeasure().equalsIgnoreCase("EA");
                    boolean hasMoreThanOne = tempItem.getItemQuantity() != 1;
                    if (isEach && hasMoreThanOne) {
                        new ScanBagGoDialog.Builder(this)
                                .setIcon(R.drawable.icon_checkout)
                                .setTitle(getResources().getString(R.string.adjust_quantity_title))
                                .setMessage(getResources().getString(R.string.adjust_quantity_message))
                                .setPositiveText(getResources().getString(R.string.adjust_quantity_button))
                                .setItem(tempItem)
                                .setSupportQuantity(true)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setDialogHandler(new UpdateQuantityDialogHandler(true))
                                .show();
                    } else {
                        new ScanBagGoDialog.Builder(this)
                                .setIcon(R.drawable.icon_warning)
                                .setTitle(getResources().getString(R.string.confirm_delete_title))
                                .setMessage(getResources().getString(R.string.confirm_delete_message))
                                .setPositiveText(getResources().getString(R.string.yes_remove))
                                .setItem(tempItem)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setDialogHandler(new RemoveItemDialogHandler(tempItem, 1, true))
                                .show();
                    }
                }
            }
        } else if (removeItemResponse.getStatus() == AddItemResponse.Status.SUCCESSFUL)
            Toast.makeText(this, getString(R.string.item_removed_toast), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the looked-up item with Add to cart and Done buttons. PriceCheckDialogHandler receives
     * the original scan rather than the item from the reply.
     */
    public void processPriceCheckResponse(PriceCheckResponse priceCheckResponse, Scan scan) {
        new ScanBagGoDialog.Builder(this)
                .setIcon(R.drawable.icon_price_check)
                .setTitle(getResources().getString(R.string.price_check_title))
                .setMessage(getResources().getString(R.string.price_check_message))
                .setPositiveText(getResources().getString(R.string.add_to_cart))
                .setNegativeText(getResources().getString(R.string.done))
                .setItem(priceCheckResponse.getItem())
                .setDialogHandler(new PriceCheckDialogHandler(scan))
                .show();
    }


    public void processEligibilityCheck(EligibilityCheckResponse eligiblityResponse) {

        if (eligiblityResponse.isEligible()) {
            // Eligible customers go to the payment login screen.
            goToPayLoginScreen();
        } else {
            // The server's error text is used when it is non-empty. An empty one is replaced by a
            // fixed English message saying mobile payments are disabled.
            String msg = !eligiblityResponse.getErrorMessage().isEmpty() ? eligiblityResponse.getErrorMessage() : "Mobile Payments currently disabled. Please try again later.";
            showNotEligibleForPayDialog(msg);
        }
    }


    /**
     * The dialog fragment is created with false, given the message and a fixed Alert title, and
     * registered in the fragment manager under the tag pay_not_eligible_dialog_fragment.
     */
    private void showNotEligibleForPayDialog(String errMsg) {
        FragmentManager fm = getSupportFragmentManager();
        PayDialogFragment payDialog = PayDialogFragment.newInstance(false);
        payDialog.setMessage(errMsg);
        payDialog.setTitle("Alert");
        payDialog.show(fm, "pay_not_eligible_dialog_fragment");
    }

    @Override
    public void handleMessage(Message message) {
        // The base class handles every message first. Only the scale-related statuses get extra
        // work here.
        super.handleMessage(message);
        if (message.getStatus() == Message.Status.PRODUCE_SCALE_SESSION_ENDED ||
                message.getStatus() == Message.Status.ADVANTAGE_SCALE_SESSION_ENDED) {
            // When either kind of scale session ends, the default polling rate is restored, the
            // progress dialog is hidden and the cart is reloaded in the background.
            setPollingInterval(DEFAULT_POLLING_INTERVAL);
            hideProgressDialog();
            new GetCartTask(getTaskFragment()).execute();

        } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT) {
            // Any open dialog is dismissed and the progress spinner hidden before the confirmation
            // dialog opens.
            dismissDialog();
            setSupportProgressBarIndeterminateVisibility(false);

            // The format receives item name, weight, unit price and total in that order, so the
            // resource's placeholders must follow the same order. ConfirmWeightDialogHandler
            // handles the confirm or cancel answer.
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_add_quantity)
                    .setTitle(getString(R.string.confirm_item_price_weight_title))
                    .setMessage(String.format(getString(R.string.confirm_item_price_weight_message), message.getItemName(),
                            message.getWeight(), message.getUnitPrice(), message.getTotalPrice()))
                    .setPositiveText(getString(R.string.confirm))
                    .setNegativeText(getString(R.string.cancel))
                    .setDialogHandler(new ConfirmWeightDialogHandler())
                    .show();
        }
    }


    @Override
    public void onScannerSelected() {
        // From API 23 (Android 6.0), camera access is a runtime permission, so the scan starts
        // here only when checkForPermissions reports it is held. Otherwise
        // onRequestPermissionsResult can start it after a grant. Below API 23 the permission comes
        // with installation, so the scan starts directly.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (PermissionUtil.checkForPermissions(this)) {
                if (presenter != null) {
                    presenter.onScanRequested();
                }
            }
        } else {
            if (presenter != null) {
                presenter.onScanRequested();
            }
        }
    }

    @Override
    public void onPriceCheckSelected() {
        // Uses the same permission gate as onScannerSelected. However, if the permission is
        // granted later, onRequestPermissionsResult starts a scan, not a price check.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (PermissionUtil.checkForPermissions(this)) {
                if (presenter != null) {
                    presenter.onPriceCheckRequested();
                }
            }
        } else {
            if (presenter != null) {
                presenter.onPriceCheckRequested();
            }
        }
    }


    @Override
    public void onCancelOrderSelected() {
        // The drawer menu's route to the same confirmation prompt as the footer button.
        onCancelOrder();

    }


    /**
     * setDrawerListener holds a single listener, so this class relays each drawer event to
     * drawerToggle, which would not otherwise receive them.
     */
    private class SBGDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerClosed(View view) {
            drawerToggle.onDrawerClosed(view);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            drawerToggle.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
            // Every slide step also invalidates the options menu, so the menu is rebuilt and
            // prepared again as the drawer moves.
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }
}

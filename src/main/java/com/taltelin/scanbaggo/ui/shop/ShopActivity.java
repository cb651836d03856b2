/*
 * Runs the in-store shopping screen. It shows the welcome, receipt and other pages through a
 * ShopActivityFragmentManager and hosts a navigation drawer. It starts the barcode scanner and
 * hands each result to a task chosen by request code, such as add, price check or remove. It turns
 * cart replies into receipt refreshes and dialogs. Almost every cart change ends in updateSession,
 * which reloads the ReceiptFragment found under its tag. The bag flows end in
 * goToPaymentLoginScreen, which checks payment eligibility before the payment sign-in opens.
 * onCreate must run first, because it binds the views, injects cartServiceAdapter and publishes
 * the static instance that other classes read through getInstance.
 */
package com.taltelin.scanbaggo.ui.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.taltelin.scanbaggo.dialog.CancelOrderDialogHandler;
import com.taltelin.scanbaggo.dialog.ConfirmWeightDialogHandler;
import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.dialog.LoadCouponDialogHandler;
import com.taltelin.scanbaggo.dialog.PriceCheckDialogHandler;
import com.taltelin.scanbaggo.dialog.RemoveCouponDialogHandler;
import com.taltelin.scanbaggo.dialog.RemoveItemDialogHandler;
import com.taltelin.scanbaggo.dialog.RemoveWeighedItemDialogHandler;
import com.taltelin.scanbaggo.dialog.ResetAppDialogHandler;
import com.taltelin.scanbaggo.dialog.SetQuantityDialogHandler;
import com.taltelin.scanbaggo.dialog.UpdateQuantityDialogHandler;
import com.taltelin.scanbaggo.dialog.seamlessPay.PayDialogFragment;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.tasks.AddBagTask;
import com.taltelin.scanbaggo.tasks.BagPriceCheckTask;
import com.taltelin.scanbaggo.tasks.ErrorHandlingAsyncTask;
import com.taltelin.scanbaggo.tasks.GetCartTask;
import com.taltelin.scanbaggo.tasks.HandleScanTask;
import com.taltelin.scanbaggo.tasks.PayEligibilityCheckTask;
import com.taltelin.scanbaggo.tasks.PriceCheckTask;
import com.taltelin.scanbaggo.tasks.RemoveBagTask;
import com.taltelin.scanbaggo.tasks.RemoveItemTask;
import com.taltelin.scanbaggo.tasks.RemoveSingleItemTask;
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
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggle;
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggleParameter;
import com.taltelin.scanbaggo.transport.models.bootstrap.VisaAlertToggle;
import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.ui.laneintercept.LaneInterceptDetailsActivity;
import com.taltelin.scanbaggo.ui.laneintercept.model.LaneInterceptInfo;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.payment.views.OrderHistoryListActivity;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowHelpActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowSBGTutorialFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationClickListener;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationDrawerAdapter;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;
import com.taltelin.scanbaggo.util.BannerStoreUtil;
import com.taltelin.scanbaggo.util.BootstrapToggleUtils;
import com.taltelin.scanbaggo.util.FireBaseUtils;
import com.taltelin.scanbaggo.util.SbgDeepLinkUtil;
import com.taltelin.scanbaggo.util.SessionManager;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Implements the listener interfaces for cart order actions, drawer clicks, fragment visibility,
 * permission results and tutorial choice, so the fragments and helpers it creates all call back
 * into this one activity.
 */
@SuppressLint({"StaticFieldLeak", "LogNotTimber"})
public class ShopActivity extends ScanBagGoActivity implements OnCartOrderListener, NavigationClickListener.OnNavigationListener, ShopActivityFragmentManager.OnShopFragmentManagerListener,
  ActivityCompat.OnRequestPermissionsResultCallback, WowSBGTutorialFragment.SBGTutorialInteractionListener {

  // Only the presence of this intent extra is checked, in onCreate, and its value is never read.
  // When it is present, the welcome page opens first and the toggle alerts are checked.
  public static final String SESSION_START_KEY = "SESSION_START_KEY";
  // Request codes for SbgScannerActivity results, dispatched in onActivityResult; each one selects
  // what the scanned barcode is used for: adding, checkout, price check or removal.
  public static final int SCANNED_BARCODE_ZXING = 994;
  public static final int SCANNED_BARCODE_ZXING_CHECKOUT = 995;
  public static final int SCANNED_BARCODE_ZXING_PRICECHEK = 996;
  public static final int SCANNED_BARCODE_ZXING_REMOVE = 997;

  private static final String LOG_TAG = ShopActivity.class.getName();

  // Points at the live activity from onCreate until that same instance is destroyed; callers of
  // getInstance must handle null.
  private static ShopActivity                 mInstance;
  @BindView(R.id.drawer_layout)
  protected    DrawerLayout                   drawerLayout;
  @BindView(R.id.left_drawer)
  protected    ListView                       drawerList;
  // Filled by the application component's inject call in onCreate and null before it, so nothing
  // that talks to the cart may run earlier.
  @Inject
  protected    CartServiceAdapter             cartServiceAdapter;
  private      NavigationDrawerAdapter        adapter;
  private      ActionBarDrawerToggle          drawerToggle;
  private      Session                        session;
  private      BootstrapToggleUtils           bootstrapToggleUtils;
  private      ShopActivityFragmentManager    shopActivityFragmentManager;
  // Records which scan the user asked for while the camera permission request is pending: true for
  // a price check, false for a normal scan. onRequestPermissionsResult reads it.
  private      boolean                        pendingPriceCheck;


  // Returns null when no ShopActivity is alive.
  public static ShopActivity getInstance() {
    return mInstance;
  }

  protected static void setInstance(ShopActivity instance) {
    mInstance = instance;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_app_container_layout);
    // Binding must come before setupNavigationDrawer, which uses drawerLayout and drawerList.
    ButterKnife.bind(this);
    // Injection must come before startCartSession, which calls cartServiceAdapter.
    ScanBagGoApplication.getComponent().inject(this);
    setInstance(this);
    setupActionBar();
    setupNavigationDrawer();
    setActionBarTitle("Scan Bag Go");
    // Created before any page is shown; every later page switch goes through it.
    shopActivityFragmentManager = new ShopActivityFragmentManager(this, getSupportFragmentManager());
    // A session just started opens on the welcome page; the receipt follows the first scan (or Back).
    if (getIntent().hasExtra(SESSION_START_KEY)) {
      shopActivityFragmentManager.showWelcomeFragment();
    } else {
      shopActivityFragmentManager.showReceiptFragment();
    }
    // Runs after the first page is chosen. A successful cart reply then refreshes the receipt if
    // it is attached under its tag.
    startCartSession();

    // Message polling and the banner store need the service engine, so both are skipped without
    // one. setupBannerStore reads the store alias from the engine and must not run when it is
    // null.
    if (getScanBagGoApplication().getSBGSvcEngine() != null) {
      scheduleCheckForMessage();
      setupBannerStore();
    }
    // Toggle alerts are checked only when the activity is opened with SESSION_START_KEY.
    if (getIntent().hasExtra(SESSION_START_KEY)) {
      checkForToggleAlerts();
    }
    showNewPayFeatureDialog();
    // Runs after setupBannerStore, since the bag charge flag comes from the current banner store.
    getBagPriceIfBagIsBanned();
    FireBaseUtils.trackEvent(this, "shopping", "shopping_type", "Self Guide");
  }

  // Stores under bag_ban whether the current store charges for bags. When it does, it starts a
  // price check of the app's bag barcode and bag barcode type, tagged as a price-checked item and
  // run without taskFragment.
  public void getBagPriceIfBagIsBanned() {
    if (checkIfBagIsBanned()) {
      SharedPreferencesUtil.setBoolean("bag_ban", true);
      new BagPriceCheckTask(getScanBagGoApplication().getSBGSvcEngine(), false).execute(new Scan(getString(R.string.bag_barcode), getString(R.string.bag_barcode_type), AddItemSource.PRICE_CHECKED_ITEM));
    } else {
      SharedPreferencesUtil.setBoolean("bag_ban", false);
    }
  }

  // Compares the store's bag charge value with the exact string "true", case-sensitively. A null
  // value, "TRUE" or no current banner store all give false.
  public boolean checkIfBagIsBanned() {
    if (getScanBagGoApplication().getCurrentBannerStore() != null) {
      return Objects.equals(getScanBagGoApplication().getCurrentBannerStore().getIsBagChargeEnabled(), "true");
    }
    return false;
  }

  // Runs the eligibility check on taskFragment. An EligibilityCheckResponse is handled by
  // processEligibilityCheck, which opens the payment sign-in or an alert.
  protected void checkForPayEligibility() {
    new PayEligibilityCheckTask(taskFragment).execute();
  }

  @Override
  protected void updateWifiStatus(boolean goodConnection) {
    // A lost connection is announced with a short toast, except on hardware whose name contains
    // goldfish, the name used by the Android emulator.
    if (!goodConnection && !(Build.HARDWARE.contains("goldfish"))) {
      Toast.makeText(this, R.string.wifi_disconnected, Toast.LENGTH_SHORT).show();
    }
  }

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();

    // getSupportActionBar returns null when the theme has no action bar, so the home button is set
    // up only when one exists.
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }
  }

  /**
   * Load the current session and refresh the cart from SBG SVC
   */
  private void startCartSession() {
    // The session is cached in the field for showFuelRewardsDialog even when there is no service
    // engine and the cart is not fetched.
    session = SessionManager.getInstance().getSession();

    if (getScanBagGoApplication().getSBGSvcEngine() != null) {
      // Only a successful cart fetch refreshes the receipt; errors are left to the default
      // callback handling.
      cartServiceAdapter.getCart(this, new ErrorHandlingAsyncTask.DefaultCallback<Void, Cart>() {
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
    // Clears the static reference only if it still points here. A newer ShopActivity that
    // registered in its own onCreate is therefore not cleared when an older one is destroyed.
    if (mInstance == this) {
      setInstance(null);
    }
    CrashLogManager.logE(LOG_TAG, "ShopActivity - onDestroy()");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Cancelled or failed scanner results are ignored entirely, so the default message below
    // appears only for OK results with an unlisted request code.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE: // returned from the help tutorial
          shopActivityFragmentManager.showReceiptFragment();
          break;
        case SCANNED_BARCODE_ZXING:
          // The scanner returns the barcode text and its format. Both must be present to build a
          // Scan; otherwise the result is dropped without a message.
          String contents = intent.getStringExtra("SCAN_RESULT");
          String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

          if (contents != null && format != null) {
            com.taltelin.scanbaggo.transport.models.Scan foundBarcode = new com.taltelin.scanbaggo.transport.models.Scan(contents, format, AddItemSource.SCANNED_ITEM);
            // A normal scan goes to HandleScanTask tagged as a scanned item, the same task
            // continueScanning uses.
            new HandleScanTask(taskFragment).execute(foundBarcode);
          }
          break;
        case SCANNED_BARCODE_ZXING_PRICECHEK:
          contents = intent.getStringExtra("SCAN_RESULT");
          format = intent.getStringExtra("SCAN_RESULT_FORMAT");

          if (contents != null && format != null) {
            com.taltelin.scanbaggo.transport.models.Scan foundBarcode = new com.taltelin.scanbaggo.transport.models.Scan(contents, format, AddItemSource.PRICE_CHECKED_ITEM);
            // Reads the same extras, but tags the barcode as a price-checked item and hands it to
            // PriceCheckTask instead.
            new PriceCheckTask(taskFragment, foundBarcode).execute();
          }
          break;
        case SCANNED_BARCODE_ZXING_REMOVE:
          contents = intent.getStringExtra("SCAN_RESULT");
          format = intent.getStringExtra("SCAN_RESULT_FORMAT");

          if (contents != null && format != null) {
            com.taltelin.scanbaggo.transport.models.Scan foundBarcode = new com.taltelin.scanbaggo.transport.models.Scan(contents, format, AddItemSource.SCANNED_ITEM);

            // Removal scans keep the scanned-item source and go to RemoveSingleItemTask.
            new RemoveSingleItemTask(taskFragment, foundBarcode).execute();

          }
          break;
        // The checkout scan is sent by ScanBagGoActivity.onActivityResult (super, above).
        case SCANNED_BARCODE_ZXING_CHECKOUT:
          break;
        // Any other OK result shows this message.
        default:
          Utils.displayMessage(this, "Scan not completed successfully.");
          // resultCode is always RESULT_OK here, since other results never reach the switch.
          Log.d(LOG_TAG, "RequestCode: " + requestCode + ", ResultCode: " + resultCode);
          break;
      }
    }
  }

  private void saveBarcodeData(String barcode, String type) {
    SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();

    editor.putString("barcode", barcode);
    editor.putString("type", type);
    editor.apply();
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The drawer toggle consumes taps on the home button to open or close the drawer; other items
    // fall through to the default handling.
    return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
  }

  private void goToProfileActivity() {
    shopActivityFragmentManager.showMyProfileInfoFragment();
  }

  /**
   * Init navigation drawer header, footer and menu items
   */
  private void setupNavigationDrawer() {
    adapter = new NavigationDrawerAdapter(this, true);

    // Sets up the header view
    View header = LayoutInflater.from(this).inflate(R.layout.nav_menu_header, drawerList, false);

    // Sets up the footer view
    View footer = LayoutInflater.from(this).inflate(R.layout.nav_menu_footer, drawerList, false);

    // Header and footer are added as non-selectable rows. The header takes list position 0, which
    // is why onNavigationItemSelected subtracts one.
    drawerList.addHeaderView(header, null, false);
    drawerList.addFooterView(footer, null, false);
    drawerList.setHeaderDividersEnabled(true);
    drawerList.setAdapter(adapter);

    NavigationClickListener navigationClickListener = new NavigationClickListener(this, drawerList);
    // The listener gets the adapter's item list so it can pass that list back with each click
    // position.
    navigationClickListener.setListener(this, adapter.getNavigationItems());
    drawerList.setOnItemClickListener(navigationClickListener);

    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
    // syncState matches the toggle icon to the drawer's current open or closed state.
    drawerToggle.syncState();
    // SBGDrawerListener forwards every drawer event to drawerToggle, which is not registered with
    // the layout directly.
    drawerLayout.addDrawerListener(new SBGDrawerListener());

    // The cancel, cart and icon views are null-checked. The logout and loyalty id views below are
    // used without a check, so the header layout must contain them.
    Button cancelButton = footer.findViewById(R.id.drawer_menu_cancel_order);
    if (cancelButton != null)
      cancelButton.setOnClickListener(view -> onCancelOrder());

    Button goToCartButton = footer.findViewById(R.id.drawer_menu_go_to_cart);
    if (goToCartButton != null)
      goToCartButton.setOnClickListener(view -> {
                                          // Closes the drawer, then brings the receipt to the
                                          // front.
                                          closeNavigationDrawer();
                                          shopActivityFragmentManager.showReceiptFragment();
                                        }
      );

    LinearLayout iconLayout = header.findViewById(R.id.icon_layout);
    if (iconLayout != null)
      iconLayout.setOnClickListener(view -> {
                                      goToProfileActivity();
                                      closeNavigationDrawer();
                                    }
      );

    View logOutButton = header.findViewById(R.id.logout_profile);
    logOutButton.setOnClickListener(view -> logout());

    TextView loyaltyIdTextView = header.findViewById(R.id.loyalty_id_value);
    // Shows the masked loyalty id from the application. It is set once, when the drawer is built.
    loyaltyIdTextView.setText(ScanBagGoApplication.getApplication().getMaskedLoyaltyId());
  }

  public void closeNavigationDrawer() {
    // Gravity.START closes the drawer on the start edge of the layout.
    drawerLayout.closeDrawer(Gravity.START);
  }

  /**
   * Handles selection of a navigation drawer item
   */
  @Override
  public void onNavigationItemSelected(int position, List<NavigationItem> navigationItems) {
    // The position counts the header row, so the first menu row arrives as 1 and maps to index 0.
    // The header itself is not selectable and never arrives here.
    NavigationItem navigationItem = navigationItems.get(position - 1);
    // Coupons leave the app through the deep link; Weekly Ads open the ads page.
    if (navigationItem == NavigationItem.COUPONS) {
      FireBaseUtils.trackEvent(this, "redirection", "destination", "Coupons");
      SbgDeepLinkUtil.deepLinkIntoFlagShipApp(this);
    } else if (navigationItem == NavigationItem.ADS) {
      FireBaseUtils.trackEvent(this, "redirection", "destination", "Weekly Ads");
      // The ads page replaces main_view directly rather than going through
      // shopActivityFragmentManager, and the transaction is added to the back stack.
      getSupportFragmentManager().beginTransaction().replace(R.id.main_view, new AdsFragment(), AdsFragment.ADS_FRAGMENT_TAG).addToBackStack(null).commit();
    } else if (navigationItem == NavigationItem.FUEL_POINTS) {
      // Passes null, since showFuelRewardsDialog never reads its View argument.
      showFuelRewardsDialog(null);
    } else if (navigationItem == NavigationItem.ABOUT) {
      shopActivityFragmentManager.showAboutFragment();
    } else if (navigationItem == NavigationItem.HELP) {
      // Help, paid receipts and current session info mark their row as selected by the item's
      // ordinal before the page opens. The other items leave the selection unchanged.
      setSelectedNavigationItem(navigationItem.ordinal());
      shopActivityFragmentManager.showHelpFragment();
    } else if (navigationItem == NavigationItem.STORE_LOCATIONS) {
      startActivity(new Intent(this, SelectStateActivity.class));
    } else if (navigationItem == NavigationItem.TERMS) {
      shopActivityFragmentManager.showTermsFragment();
    } else if (navigationItem == NavigationItem.PAID_RECEIPTS) {
      setSelectedNavigationItem(navigationItem.ordinal());
      shopActivityFragmentManager.showOrderHistoryListFragment();
    } else if (navigationItem == NavigationItem.CURRENT_SESSION_INFO) {
      setSelectedNavigationItem(navigationItem.ordinal());
      shopActivityFragmentManager.showCurrentSessionInfoFragment();
    }
  }


  /**
   * Check if any alerts needs to be shown
   * Example Toggle Alert -> NonVisa User with Eligibility for Visa offer
   */
  private void checkForToggleAlerts() {

    // The helper is created on first use and kept in the field.
    if (bootstrapToggleUtils == null)
      bootstrapToggleUtils = new BootstrapToggleUtils();
    List<BootstrapToggle> alertsToShow = null;

    // Any failure while reading the toggles leaves the list null, so no alert is shown.
    try {
      alertsToShow = bootstrapToggleUtils.getBoostrapToggles(getApplicationContext());
    } catch (Exception ex) {
    }

    if (alertsToShow != null && alertsToShow.size() > 0) {
      for (int i = 0; i < alertsToShow.size(); i++) {
        BootstrapToggle toggle = alertsToShow.get(i);
        List<BootstrapToggleParameter> parameters = toggle.toggleParameters;
        // Only VisaAlertToggle entries are acted on; other toggle types are passed over.
        if (toggle instanceof VisaAlertToggle)
          processVisaAlert((VisaAlertToggle) toggle);
      }
    }
  }

  private void processVisaAlert(VisaAlertToggle toggle) {
    if (toggle != null) {
      // The toggle decides from the current banner store whether its screen applies, and if it
      // does, it builds the Intent that opens that screen.
      if (toggle.needToShow(ScanBagGoApplication.getApplication().getCurrentBannerStore())) {
        Intent intent = toggle.generateIntent(getApplicationContext());
        showAlertToggleScreen(intent);
      }
    }
  }

  /**
   * Actually Shows the Alert screen which is passed as Intent
   */
  private void showAlertToggleScreen(Intent intent) {
    startActivity(intent);
  }

  @Override
  public void onFragmentVisible(ScanBagGoFragment fragment) {
    // Each fragment reports its own NavigationItem when it becomes visible, which keeps the drawer
    // highlight in step with the page on screen.
    setSelectedNavigationItem(fragment.getNavigationItem());
  }

  /**
   * Selects the navigation item in side menu
   */
  private void setSelectedNavigationItem(int position) {
    // notifyDataSetChanged makes the list redraw its rows with the new highlight.
    adapter.setSelectedPosition(position);
    adapter.notifyDataSetChanged();
  }

  public void setSelectedNavigationItem(NavigationItem navigationItem) {
    List<NavigationItem> navigationItems = adapter.getNavigationItems();
    // A null item leaves the selection unchanged. An item missing from the adapter's list gives
    // indexOf -1, which is passed on as the position.
    if (navigationItem != null) {
      setSelectedNavigationItem(navigationItems.indexOf((navigationItem)));
    }
  }

  @Override
  public void onGuidedTutorialSelected() {
    // Both tutorials return with SBG_TUTORIAL_REQUEST_CODE, and an OK result shows the receipt.
    // The two differ only in the second flag passed to buildIntent.
    startActivityForResult(WowHelpActivity.buildIntent(this, true, true), WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE);
  }

  @Override
  public void onSelfGuidedTutorialSelected() {
    startActivityForResult(WowHelpActivity.buildIntent(this, false, true), WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE);
  }

  /**
   * Show Dialog Pertaining to the Fuel Points for the Month
   */
  public void showFuelRewardsDialog(View v) {
    // Builds an HTML message with one summary line for each month that has a non-empty name,
    // formatted with the month name and its value. Example: both months give two lines joined by
    // <br/>; only the current month gives one line followed by <br/>; neither gives the
    // no-fuel-points text.
    String message = "";
    if (session != null) {
      // Check if there are fuel points for the current month to add
      if (!TextUtils.isEmpty(session.getFuelPointsCurrentMonthName())) {
        message += MessageFormat.format(getResources().getString(R.string.fuel_points_message_summary),
                                        session.getFuelPointsCurrentMonthName(),
                                        session.getFuelPointsCurrentMonthValue());
        message += "<br/>";
      }
      // Check if there are fuel points for the previous month to add
      if (!TextUtils.isEmpty(session.getFuelPointsPreviousMonthName())) {
        message += MessageFormat.format(getResources().getString(R.string.fuel_points_message_summary),
                                        session.getFuelPointsPreviousMonthName(),
                                        session.getFuelPointsPreviousMonthValue());
      }
    }

    // If no current month of previous month fuel points, add text
    if (message.isEmpty()) {
      message = getResources().getString(R.string.no_fuel_points_message);
    }

    new ScanBagGoDialog.Builder(this).setIcon(R.drawable.pump)
      .setTitle(getResources().getString(R.string.fuel_points_title))
      .setMessage(message)
      .setPositiveText(getResources().getString(R.string.done))
      .show();
  }


  /**
   * Shows the New Pay Feature Dialog Based on Settings Bootstrap Config Call on Startup
   */
  private void showNewPayFeatureDialog() {
    // The show-once flag is kept in the private preferences file named message, so it persists
    // between launches.
    SharedPreferences sharedPreferences = getSharedPreferences("message", MODE_PRIVATE);
    Session session = SessionManager.getInstance().getSession();

    if (null != session) {
      // The dialog needs both the unseen-message flag and seamless pay enabled for the session.
      if (session.isPayFeatureMessageEnabled(sharedPreferences) && session.isSeamlessPayEnabled()) {
        FragmentManager fm = getSupportFragmentManager();
        PayDialogFragment payDialogFragment = PayDialogFragment.newInstance(false);
        payDialogFragment.setMessage(getResources().getString(R.string.new_pay_feature_message));
        payDialogFragment.setTitle(getResources().getString(R.string.new_pay_feature_title));
        payDialogFragment.alignTextLeft(true);
        payDialogFragment.setIcon(R.drawable.icon_warning);

        payDialogFragment.show(fm, "PAY_DIALOG_FRAGMENT");
        session.DisablePayFeatureMessage(sharedPreferences); // We want to show this message just once
      }
    } else
      Log.d(LOG_TAG, "Null Session on showNewPayFeatureDialog");
  }

  // Shows the eligibility error in a pay dialog fragment with the fixed title Alert.
  private void showNotEligibleForPayDialog(String errorMsg) {
    FragmentManager fm = getSupportFragmentManager();
    PayDialogFragment payDialogFragment = PayDialogFragment.newInstance(false);
    payDialogFragment.setMessage(errorMsg);
    payDialogFragment.setTitle("Alert");
    payDialogFragment.show(fm, "pay_not_eligible_dialog_fragment");
  }


  /**
   * Show Details about Coupon
   */
  public void showCouponDetails(DigitalCoupon coupon) {
    ScanBagGoDialog.Builder builder = new ScanBagGoDialog.Builder(this)
      .setTitle(coupon.getName())
      .setMessage(coupon.getDescription())
      .setImageURL(coupon.getImageUri())
      .setNegativeText(getString(R.string.cancel))
      .setCancellable(true);
    // Load is offered for a coupon that can be added and is not yet on the card. Remove is offered
    // for one on the card that can be taken off. Otherwise only the cancel button appears and no
    // handler is set.
    if (coupon.isCanBeAddedToCard() && !coupon.isAddedToCard()) {
      builder.setPositiveText(getString(R.string.load_to_card));
      builder.setDialogHandler(new LoadCouponDialogHandler(coupon));
    } else if (coupon.isAddedToCard() && coupon.isCanBeRemovedFromCard()) {
      builder.setPositiveText(getString(R.string.remove_from_card));
      builder.setDialogHandler(new RemoveCouponDialogHandler(coupon));
    }
    builder.show();
  }

  /**
   * Show Additional Details about Weekly Ad
   */
  public void showAdDetails(WeeklyAd ad) {
    // The message is HTML: the description, a line break, then the price in bold.
    new ScanBagGoDialog.Builder(this)
      .setTitle(ad.getName())
      .setMessage(ad.getDescription() + "<br><b>" + ad.getPrice() + "</b>")
      .setImageURL(ad.getImageUri())
      .setPositiveText(getString(R.string.ok))
      .setCancellable(true)
      .show();
  }

  public void showPaidReceipts() {
    // Opens paid receipts as a separate activity, while the drawer's paid receipts item shows a
    // fragment instead.
    Intent intent = new Intent(this, OrderHistoryListActivity.class);
    startActivity(intent);
  }

  /**
   * Scroll to the Bottom of Receipt Fragment whenever an item is scanned
   */
  public void scrollToBottomOfReceiptFragment() {
    // showReceiptFragment also brings the receipt to the front, so every caller switches the
    // screen to the receipt. A null return means there is nothing to scroll.
    ReceiptFragment receiptFragment = shopActivityFragmentManager.showReceiptFragment();
    if (receiptFragment != null) {
      receiptFragment.scrollToBottom();
    }
  }


  /**
   * Update quantity of an item on the order summary list
   */
  public void updateQuantity(Item item, int newQuantity, boolean fromScan) {
    try {
      String itemCode = item.getBarcode();
      String symbology = item.getSymbology();
      // A line still awaiting a quantity counts as zero, so any positive new quantity is added in
      // full. Example: 3 to 1 removes 2, 3 to 5 adds 2, an awaiting line going to 4 adds 4, and
      // equal values send nothing.
      double itemQuantity = item.getItemQuantity();
      if (item.getStatus() == Item.ItemStatus.REQUIRES_QUANTITY) {
        itemQuantity = 0;
      }
      if (newQuantity < itemQuantity) {
        AddItemSource source = AddItemSource.REMOVED_FROM_LISTING;
        if (fromScan) {
          source = AddItemSource.SCANNED_ITEM;
        }
        com.taltelin.scanbaggo.transport.models.Scan scan = new com.taltelin.scanbaggo.transport.models.Scan(itemCode, symbology, source);
        // The current quantity is truncated to int before the difference is taken, so a quantity
        // of 2.5 going to 1 removes 1.
        new RemoveItemTask(taskFragment, scan, (int) itemQuantity - newQuantity, false, false).execute();
      } else if (newQuantity > itemQuantity) {
        AddItemSource source = AddItemSource.ADDED_FROM_LISTING;
        if (fromScan) {
          source = AddItemSource.SCANNED_ITEM;
        }

        com.taltelin.scanbaggo.transport.models.Scan scan = new com.taltelin.scanbaggo.transport.models.Scan(itemCode, symbology, source);
        // The progress dialog is indeterminate and cannot be cancelled; both callbacks dismiss it
        // first.
        final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.updating_quantity), true, false);

        cartServiceAdapter.addItem(this, scan, newQuantity - (int) itemQuantity, new ErrorHandlingAsyncTask.DefaultCallback<Void, AddItemResponse>() {
          @Override
          public void onSuccess(AddItemResponse item) {
            progress.dismiss();
            processAddItemResponse(item);
          }

          @Override
          public void onError(Exception e) {
            progress.dismiss();
            // On failure the receipt is reloaded instead of showing the attempted quantity.
            updateSession();
          }
        });
      }
    } catch (Exception e) {
      // Any exception while building or starting the update is logged and shown as a generic
      // error.
      ErrorHandler.logPopGeneric(this, e);
    }
  }

  /**
   * Update bag quatity
   */
  public void updateBagsQuantity(Item item, int bagCount, boolean fromUpdateBag) {
    try {
      com.taltelin.scanbaggo.transport.models.Scan scan;

      // A missing barcode or symbology falls back to the app's bag barcode and type. The source is
      // added-from-listing for an update from the bag screen and scanned otherwise.
      scan = new Scan(item.getBarcode() != null ? item.getBarcode() : getString(R.string.bag_barcode),
                      item.getSymbology() != null ? item.getSymbology() : getString(R.string.bag_barcode_type),
                      fromUpdateBag ? AddItemSource.ADDED_FROM_LISTING : AddItemSource.SCANNED_ITEM);

      final int presentbagCount = (int) item.getItemQuantity();

      // Without fromUpdateBag, zero bags goes straight to payment, a positive count adds that many
      // through AddBagTask, and a negative count does nothing. With fromUpdateBag, the count is
      // compared with the bags already on the line. Example: 2 present and 5 chosen adds 3 and
      // then goes to payment; 4 present and 1 chosen removes 3; 2 and 2 goes to payment at once.
      if (!fromUpdateBag && (bagCount == 0)) {
        goToPaymentLoginScreen();
      } else if (!fromUpdateBag && (bagCount > 0)) {
        new AddBagTask(taskFragment, bagCount, false).execute(scan);
      } else if (fromUpdateBag) {
        // The three comparisons exclude each other, so exactly one of them runs.
        if (bagCount == presentbagCount) {
          goToPaymentLoginScreen();
        }
        if (bagCount > presentbagCount) {
          final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.update_bags), true, false);
          cartServiceAdapter.addItem(this, scan, bagCount - presentbagCount, new ErrorHandlingAsyncTask.DefaultCallback<Void, AddItemResponse>() {
            @Override
            public void onSuccess(AddItemResponse item) {
              progressDialog.dismiss();
              goToPaymentLoginScreen();
            }

            @Override
            public void onError(Exception e) {
              progressDialog.dismiss();
              // A failed add stays on this screen with a reloaded receipt instead of moving on to
              // payment.
              updateSession();
            }
          });

        }
        if (presentbagCount > bagCount) {
          // The removal rebuilds the scan with the removed-from-listing source.
          scan = new Scan(item.getBarcode() != null ? item.getBarcode() : getString(R.string.bag_barcode),
                          item.getSymbology() != null ? item.getSymbology() : getString(R.string.bag_barcode_type),
                          AddItemSource.REMOVED_FROM_LISTING);

          new RemoveBagTask(taskFragment, scan, presentbagCount - bagCount, false, false).execute();
        }
      }
    } catch (Exception e) {
      ErrorHandler.logPopGeneric(this, e);
    }
  }

  /**
   * Update the bag count
   */
  public void processBagAddResponse(AddItemResponse response, int quantity) {
    // Adds quantity more of the response's item, tagged as scanned, and moves to payment once that
    // succeeds. A failure only closes the progress dialog.
    Item item = response.getItem();
    com.taltelin.scanbaggo.transport.models.Scan scan = new com.taltelin.scanbaggo.transport.models.Scan(item.getBarcode(), item.getSymbology(), AddItemSource.SCANNED_ITEM);
    final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.update_order_total), true, false);
    cartServiceAdapter.addItem(this, scan, quantity, new ErrorHandlingAsyncTask.DefaultCallback<Void, AddItemResponse>() {
      @Override
      public void onSuccess(AddItemResponse item) {
        progress.dismiss();
        try {
          goToPaymentLoginScreen();
        } catch (Exception e) {
          // A failure while moving to payment is logged with its stack trace under the tag
          // AddBagTask, and nothing else happens.
          CrashLogManager.logE("AddBagTask", Arrays.toString(e.getStackTrace()));
        }
      }

      @Override
      public void onError(Exception e) {
        progress.dismiss();
      }
    });


  }


  /**
   * Confirmation to Remove Bag item
   */
  public void removeBagsCompletely(Item item, boolean shouldRemove) {
    // If confirmed, the whole quantity on the line, truncated to int, is removed with the
    // removed-from-listing source. If declined, the bags stay and the flow goes on to payment.
    if (shouldRemove) {
      com.taltelin.scanbaggo.transport.models.Scan scan;

      scan = new Scan(item.getBarcode() != null ? item.getBarcode() : getString(R.string.bag_barcode),
                      item.getSymbology() != null ? item.getSymbology() : getString(R.string.bag_barcode_type),
                      AddItemSource.REMOVED_FROM_LISTING);
      new RemoveBagTask(taskFragment, scan, (int) item.getItemQuantity(), false).execute();
    } else {
      goToPaymentLoginScreen();
    }
  }

  /**
   * Setup BannerStore for currently logged in service token
   **/
  private void setupBannerStore() {
    ScanBagGoApplication app = ScanBagGoApplication.getApplication();
    if (app != null) {
      // Looks up the banner store by the engine's store alias; the engine must not be null here.
      app.setCurrentBannerStore(BannerStoreUtil.getBannerStore(app.getSBGSvcEngine().getStoreAlias(), this));
    }
  }

  private boolean hasItemsOnCart() {
    boolean has = false;
    FragmentManager fragmentManager = getSupportFragmentManager();
    if (fragmentManager != null) {
      ReceiptFragment rf = (ReceiptFragment) fragmentManager.findFragmentByTag("ReceiptFragment");
      if (rf != null && rf.hasItems()) {
        has = true;
      }
    }
    return has;
  }

  /**
   * Updates Receipt Fragment Display if item is not added
   */
  private void tweakItemForReceipt(Item item) {
    // Weighed items without a quantity are shown with a quantity of one
    if (item.getStatus() == Item.ItemStatus.REQUIRES_WEIGHT && item.getItemQuantity() == 0) {
      // Changes the Item object itself, so the dialogs that later receive it show a quantity of
      // 1.0.
      item.setItemQuantity(1D);
    }
  }

  /***
   * Update the current session in the UI
   */
  private void updateSession() {
    ReceiptFragment receiptFragment = (ReceiptFragment) getSupportFragmentManager().findFragmentByTag("ReceiptFragment");

    // check that the fragment exists to avoid crash
    if (receiptFragment != null) {
      // The fragment is given the activity's injected adapter before it reloads, so the reload
      // uses that same adapter.
      receiptFragment.cartServiceAdapter = this.cartServiceAdapter;
      receiptFragment.updateCart();
    }

    // update navigation so it has correct number of items in cart
    invalidateOptionsMenu();
  }

  // Asks whether to remove an item whose weight was rejected. RemoveWeighedItemDialogHandler acts
  // on the answer.
  public void onWeightRejected() {
    // pop up asking "Are you sure you want to remove this itme
    new ScanBagGoDialog.Builder(this)
      .setIcon(R.drawable.icon_warning)
      .setTitle(getString(R.string.remove_item_title))
      .setMessage(getString(R.string.remove_item_message))
      .setPositiveText(getString(R.string.yes_remove))
      .setNegativeText(getString(R.string.keep))
      .setDialogHandler(new RemoveWeighedItemDialogHandler())
      .show();
  }


  /**
   * New Profile Screen event to update users loyalty card Id
   */
  public void onChangeLoyaltyCard() {
    // Confirm If User Wants to Change Card
    new ScanBagGoDialog.Builder(this)
      .setIcon(R.drawable.icon_warning)
      .setTitle(getResources().getString(R.string.change_loyalty_card_title))
      .setMessage(getResources().getString(R.string.change_loyalty_card_message))
      .setPositiveText(getResources().getString(R.string.yes))
      .setNegativeText(getResources().getString(R.string.no))
      .setConfirmationRequired(true)
      .setDialogHandler(new ResetAppDialogHandler())
      .show();
  }

  /**
   * Event to Reset  User Details from the Application
   */
  public void onResetApp() {
    // Tells the next screen that the card is being changed and gives it a thank-you text to show
    // in a dialog.
    Intent intent = new Intent(this, WoWChooseShoppingTypeActivity.class);
    intent.putExtra("changeCard", true);
    intent.putExtra("showDialog", true);
    intent.putExtra("dialogText", getString(R.string.thankyou_forusing_sbg));
    if (getScanBagGoApplication() != null && getScanBagGoApplication().getCurrentBannerStore() != null) {
      // Current store data is passed, together with store_found, only when a banner store is
      // known.
      intent.putExtra("home_store_data", new HomeOnBoardingData(true, false, false, getScanBagGoApplication().getCurrentBannerStore()));
      intent.putExtra("store_found", true);
    }
    // The session is cleared before the next screen starts, and this activity finishes afterwards.
    SessionManager.getInstance().clearSession();
    startActivity(intent);
    ShopActivity.this.finish();

  }

  @Override
  public void onScannerSelected() {
    // Recorded before the permission check, so a grant that arrives later resumes a normal scan.
    pendingPriceCheck = false;
    // Runtime permissions exist from API 23; earlier versions start the scanner directly. If the
    // check returns false, starting the scan is left to onRequestPermissionsResult.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (PermissionUtil.checkForPermissions(this)) {
        startScan();
      }

    } else {
      startScan();
    }
  }

  @Override
  public void onPriceCheckSelected() {
    // Works like onScannerSelected, but records and starts a price-check scan.
    pendingPriceCheck = true;
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (PermissionUtil.checkForPermissions(this)) {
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

  public void startScan() {
    ScanBagGoApplication scanBagGoApplication = getScanBagGoApplication();
    if (scanBagGoApplication != null) {
      // The application flags are set before the scanner starts: not guided, and not a price
      // check.
      scanBagGoApplication.setGuided(false);
      scanBagGoApplication.setPriceChecker(false);
    }

    Intent intent = new Intent(this, SbgScannerActivity.class);
    // The result comes back to onActivityResult under SCANNED_BARCODE_ZXING.
    startActivityForResult(intent, SCANNED_BARCODE_ZXING);
  }

  public void startPriceCheckScan() {
    ScanBagGoApplication scanBagGoApplication = getScanBagGoApplication();
    if (scanBagGoApplication != null) {
      scanBagGoApplication.setGuided(false);
      // Marks the scanner session as a price check; the result comes back under
      // SCANNED_BARCODE_ZXING_PRICECHEK.
      scanBagGoApplication.setPriceChecker(true);
    }

    Intent intent = new Intent(this, SbgScannerActivity.class);
    startActivityForResult(intent, SCANNED_BARCODE_ZXING_PRICECHEK);
  }

  public void onCancelOrder() {
    // Confirmation is required, and CancelOrderDialogHandler acts on the answer.
    new ScanBagGoDialog.Builder(this)
      .setIcon(R.drawable.icon_warning)
      .setTitle(getResources().getString(R.string.cancel_order_title))
      .setMessage(getResources().getString(R.string.cancel_order_message))
      .setPositiveText(getResources().getString(R.string.yes))
      .setNegativeText(getResources().getString(R.string.no))
      .setConfirmationRequired(true)
      .setDialogHandler(new CancelOrderDialogHandler())
      .setWoW(false)
      .show();

  }

  // Public entry point to the same refresh as updateSession.
  public void updateCart() {
    updateSession();
  }

  public void processAddItemResponse(final AddItemResponse response) {

    // reset all the failed scans counter to 0
    SessionManager.getInstance().resetFailedScans();
    // The lane intercept case opens another screen instead, so the receipt is not reloaded for it.
    if (AddItemResponse.Status.CHECKOUT_ATTENDANTS_BUSY != response.getStatus()) {
      updateSession();
    }

    Item item = response.getItem();
    String messageFromResponse = response.getMessage();
    // The item is adjusted before the dialogs below receive it.
    tweakItemForReceipt(item);

    // scroll receipt to bottom
    scrollToBottomOfReceiptFragment();

    // A null status only refreshes and scrolls. Statuses not listed below add nothing more.
    if (response.getStatus() != null) {
      switch (response.getStatus()) {
        case SUCCESSFUL:
          // A successful add reloads the banner store from the engine, so the engine must be set
          // by now.
          setupBannerStore();
          break;
        case RESTRICTED_ITEM: //RESTRICTED_ITEM
          // pop up with message
          new ScanBagGoDialog.Builder(this)
            .setIcon(R.drawable.icon_warning)
            .setTitle(getString(R.string.restricted_item_title))
            .setMessage(messageFromResponse)
            .setPositiveText(getString(R.string.ok))
            .setItem(item).show();
          break;
        case ITEM_REQUIRES_PRICE:
          // A missing or empty server message is replaced with the app's cannot-determine-price
          // text.
          if (messageFromResponse == null || TextUtils.isEmpty(messageFromResponse))
            messageFromResponse = getString(R.string.cannot_determine_price);
          // pop up with message stating "Cannot Determine Item Price"
          new ScanBagGoDialog.Builder(this)
            .setIcon(R.drawable.icon_warning)
            .setTitle(getString(R.string.requires_price_title))
            .setMessage(messageFromResponse)
            .setPositiveText(getString(R.string.ok))
            .setItem(item).show();
          break;
        case ITEM_REQUIRES_WEIGHT:
          // The weight, quantity, security device and age cases replace the server message with
          // the app's own text. The restricted item and terminal error cases show the server's
          // message.
          messageFromResponse = getString(R.string.receipt_item_requires_weight);

          // pop up with message stating the item requires weight
          new ScanBagGoDialog.Builder(this)
            .setIcon(R.drawable.icon_warning)
            .setTitle(getString(R.string.weight_required_title))
            .setMessage(messageFromResponse)
            .setPositiveText(getString(R.string.ok))
            .setItem(item)
            .show();
          break;
        case ITEM_REQUIRES_QUANTITY:
          // The quantity selector shows no remove button. SetQuantityDialogHandler receives the
          // item and the activity's adapter.
          messageFromResponse = getString(R.string.you_scanned_this_product);
          // quantity selector
          new ScanBagGoDialog.Builder(this)
            .setIcon(R.drawable.icon_add_quantity)
            .setTitle(getString(R.string.add_qty_title))
            .setMessage(messageFromResponse)
            .setPositiveText(getString(R.string.add_to_cart_button_text))
            .setItem(item)
            .setSupportQuantity(true)
            .setnoRemoveButtonForQtySelector(true)
            .setDialogHandler(new SetQuantityDialogHandler(item, cartServiceAdapter)).show();
          break;
        case EAS_ITEM:
          // pop a message about the security device
          // Get the current cart
          messageFromResponse = getString(R.string.security_device_msg);
          new ScanBagGoDialog.Builder(this)
            .setIcon(R.drawable.icon_warning)
            .setTitle(getString(R.string.alert_title))
            .setMessage(messageFromResponse)
            .setPositiveText(getString(R.string.ok))
            .setItem(item)
            .setDialogHandler(new DialogHandler() {
              @Override
              public void onPositiveClick(DialogInterface dialog, int index, Object... data) {
                // refresh the cart on ok press
                new GetCartTask(taskFragment).execute();
                dialog.dismiss();
              }
            })
            .show();
          break;

        case TERMINAL_ERROR:
          // pop up with the error message from the response
          new ScanBagGoDialog.Builder(this)
            .setIcon(R.drawable.icon_warning)
            .setTitle(getString(R.string.error_title_attention))
            .setMessage(messageFromResponse)
            .setPositiveText(getString(R.string.ok))
            .show();
          break;
        case CHECKOUT_ATTENDANTS_BUSY:
          BannerStore bs = ScanBagGoApplication.getApplication().getCurrentBannerStore();
          if (bs != null) {
            // Lane intercept analytics are sent only when a banner store is known.
            HashMap<String, String> laneInterceptCountProperty = new HashMap<>();
            laneInterceptCountProperty.put("method", "Associate not signed In");
            laneInterceptCountProperty.put("alias", bs.getStoreAlias());
            laneInterceptCountProperty.put("banner", bs.getDisplayBannerName());
            FireBaseUtils.trackEvent(this, "Lane_Intercept", laneInterceptCountProperty);
          }

          // The details screen receives the current time, the terminal and transaction numbers,
          // the count of exception items and the loyalty id in one extra named LaneInfo.
          LaneInterceptInfo laneInterceptInfo = new LaneInterceptInfo(System.currentTimeMillis(), response.getTerminalNumber(),
                                                                      response.getTransactionNumber(), response.getNumberExceptionItems(),
                                                                      getScanBagGoApplication().getLoyaltyId());
          Intent laneImterceptIntent = new Intent(this, LaneInterceptDetailsActivity.class);
          laneImterceptIntent.putExtra("LaneInfo", laneInterceptInfo);
          startActivity(laneImterceptIntent);

          break;
        case AGE_RESTRICTED:
          // pop up with message
          messageFromResponse = getString(R.string.require_id);
          new ScanBagGoDialog.Builder(this)
            .setIcon(R.drawable.icon_warning)
            .setTitle(getString(R.string.age_restricted_title))
            .setMessage(messageFromResponse)
            .setPositiveText(getString(R.string.ok))
            .setItem(item)
            .show();
          break;
      }
    }

  }

  // ----------------------------------------------------------------
  // Remove Item Response
  // ----------------------------------------------------------------
  public void processRemoveItemResponse(RemoveItemResponse response) {

    // A removal answered with ITEM_REQUIRES_QUANTITY does not refresh the cart but asks the user
    // instead. Nothing happens if the receipt or the matching item cannot be found.
    if (response.getStatus() == AddItemResponse.Status.ITEM_REQUIRES_QUANTITY) {
      ReceiptFragment receiptFragment = (ReceiptFragment) getSupportFragmentManager().findFragmentByTag("ReceiptFragment");
      if (receiptFragment != null) {

        // create a fake scan for searching
        com.taltelin.scanbaggo.transport.models.Scan scan = new com.taltelin.scanbaggo.transport.models.Scan(response.getItemBarcode(), response.getItemSymbology(), AddItemSource.SCANNED_ITEM);

        // look up the item
        Item item = receiptFragment.findMatchingItem(scan);
        if (item != null) {
          // A line sold in a unit other than EA (in any case), or an EA line with exactly one,
          // gets a delete confirmation for one unit. An EA line with more opens the quantity
          // adjuster. Example: EA with 3 adjusts, and an LB line asks to delete.
          if (!item.getUnitOfMeasure().equalsIgnoreCase("EA") || item.getItemQuantity() == 1) {
            new ScanBagGoDialog.Builder(this)
              .setIcon(R.drawable.icon_warning)
              .setTitle(getResources().getString(R.string.confirm_delete_title))
              .setMessage(getResources().getString(R.string.confirm_delete_message))
              .setPositiveText(getResources().getString(R.string.yes_remove))
              .setItem(item)
              .setNegativeText(getResources().getString(R.string.cancel))
              .setDialogHandler(new RemoveItemDialogHandler(item, 1, true))
              .show();
          } else {
            new ScanBagGoDialog.Builder(this)
              .setIcon(R.drawable.icon_checkout)
              .setTitle(getResources().getString(R.string.adjust_quantity_title))
              .setMessage(getResources().getString(R.string.adjust_quantity_message))
              .setPositiveText(getResources().getString(R.string.adjust_quantity_button))
              .setItem(item)
              .setSupportQuantity(true)
              .setNegativeText(getResources().getString(R.string.cancel))
              .setDialogHandler(new UpdateQuantityDialogHandler(true))
              .show();
          }
        }
      }
    } else {
      // Every other status reloads the receipt. Only SUCCESSFUL also reloads the banner store and
      // shows the item-removed toast.
      updateSession();

      if (response.getStatus() == AddItemResponse.Status.SUCCESSFUL) {
        setupBannerStore();
        Toast.makeText(this, getString(R.string.item_removed_toast), Toast.LENGTH_SHORT).show();
      }
    }
  }

  // ----------------------------------------------------------------
  // Price Check Response
  // ----------------------------------------------------------------
  public void processPriceCheckResponse(PriceCheckResponse response, Scan scan) {
    // The receipt is refreshed first. The dialog then offers to add the checked item, and
    // PriceCheckDialogHandler keeps the original scan for that.
    updateSession();

    new ScanBagGoDialog.Builder(this)
      .setIcon(R.drawable.icon_price_check)
      .setTitle(getResources().getString(R.string.price_check_title))
      .setMessage(getResources().getString(R.string.price_check_message))
      .setPositiveText(getResources().getString(R.string.add_to_cart))
      .setNegativeText(getResources().getString(R.string.done))
      .setItem(response.getItem())
      .setDialogHandler(new PriceCheckDialogHandler(scan))
      .show();
  }

  // ----------------------------------------------------------------
  // Eligibility Check Response
  // ----------------------------------------------------------------
  public void processEligibilityCheck(EligibilityCheckResponse response) {
    if (response.isEligible()) {
      Intent intent = new Intent(this, PaymentLoginActivity.class);
      startActivity(intent);
    } else { // Not eligible at this time
      String errorMessage;
      // An empty server error message is replaced by a fixed text saying mobile payments are
      // disabled.
      if (!response.getErrorMessage().isEmpty())
        errorMessage = response.getErrorMessage();
      else
        errorMessage = "Mobile Payments currently disabled. Please try again later.";
      showNotEligibleForPayDialog(errorMessage);
    }
  }

  // The bag flows end here: the receipt reloads the cart with its bags, and the cart's pay eligibility is
  // checked before the payment sign-in (a sign-in without the cart extras, which leads to ChoosePaymentActivity).
  public void goToPaymentLoginScreen() {
    updateSession();
    checkForPayEligibility();
  }


  public void processCoupons(List<DigitalCoupon> coupons) {
    // Hands the coupons to the coupon fragment found by its tag; if none is attached, the list is
    // dropped.
    CouponFragment couponFragment = (CouponFragment) getSupportFragmentManager().findFragmentByTag("COUPON_FRAGMENT_TAG");
    if (couponFragment != null) {
      couponFragment.setCoupons(coupons);
    }
  }

  public void updateWeekAdsFragment(List<WeeklyAd> adsResponse) {
    // Follows the same pattern for weekly ads, looked up by the tag AdsFragment.
    AdsFragment adsFragment = (AdsFragment) getSupportFragmentManager().findFragmentByTag("AdsFragment");
    if (adsFragment != null) {
      adsFragment.setAds(adsResponse);
    }
  }

  @Override
  public void handleMessage(Message message) {
    // The superclass handles the message first; only scale-related statuses get extra handling
    // here.
    super.handleMessage(message);

    // Handle messages that we need to care about.
    if (message.getStatus() == Message.Status.PRODUCE_SCALE_SESSION_ENDED
        || message.getStatus() == Message.Status.ADVANTAGE_SCALE_SESSION_ENDED) {
      // When a scale session ends, polling returns to the default interval, any open dialog closes
      // and the cart is fetched again.
      setPollingInterval(DEFAULT_POLLING_INTERVAL);
      dismissDialog();
      new GetCartTask(taskFragment).execute();
    } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT) {
      dismissDialog();
      // The confirm dialog formats the item name, weight, unit price and total price into the
      // message, in that order.
      setProgressBarIndeterminateVisibility(false);
      new ScanBagGoDialog.Builder(this)
        .setIcon(R.drawable.icon_add_quantity)
        .setTitle(getString(R.string.confirm_item_price_weight_title))
        .setMessage(String.format(getString(R.string.confirm_item_price_weight_message), message.getItemName(), message.getWeight(), message.getUnitPrice(), message.getTotalPrice()))
        .setPositiveText(getString(R.string.confirm))
        .setNegativeText(getString(R.string.cancel))
        .setDialogHandler(new ConfirmWeightDialogHandler())
        .show();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the camera permission request is handled, and only grantResults[0] is checked; a grant resumes the
    // scan the user chose.
    if (PermissionUtil.PERMISSION_CAMERA_REQUEST == requestCode && grantResults.length > 0 && (grantResults[0] == PermissionUtil.permissionGranted)) {
      if (pendingPriceCheck) {
        startPriceCheckScan();
      } else {
        startScan();
      }
    }
  }

  public void updateBagPrice(PriceCheckResponse response) {
    if (response != null) {
      // Stores the deal amount from the bag price check. With no response, it stores 0.1 instead.
      SharedPreferencesUtil.setDouble("bag_price", response.getDealAmount());
    } else {
      SharedPreferencesUtil.setDouble("bag_price", 0.1);
    }
  }

  @Override
  public void onBackPressed() {
    // Back never calls the superclass, so it never leaves this activity. It closes an open drawer
    // and always shows the receipt.
    if (drawerLayout.isDrawerOpen(drawerList)) {
      closeNavigationDrawer();
    }

    shopActivityFragmentManager.showReceiptFragment();
  }


  public void logout() {
    // The confirmation cannot be cancelled by tapping outside it; only Yes logs out.
    new AlertDialog.Builder(this)
      .setTitle(R.string.confirm).setMessage(R.string.logout_confirmation).setPositiveButton(R.string.yes, (dialog, which) -> nowLogout())
      .setNegativeButton(R.string.cancel, (dialog, i) -> dialog.dismiss()).setCancelable(false).show();
  }


  /**
   * Logout and redirect to login screen
   */
  public void nowLogout() {
    // The token is deleted before the login screen starts with the NEW_TASK and CLEAR_TOP flags.
    // Both this activity and the static instance, normally the same object, are finished, along
    // with the shopping-type chooser if it is still alive.
    ScanBagGoApplication.getApplication().deleteToken();
    Intent intent = new Intent(this, WoWLoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
    if (getInstance() != null) {
      getInstance().finish();
    }
    if (WoWChooseShoppingTypeActivity.getInstance() != null) {
      WoWChooseShoppingTypeActivity.getInstance().finish();
    }
  }

  @Override
  protected void locationIsNotAStore(boolean isMockLocation) {
    //Do nothing as ShopActivity doesnt care about this
  }

  public void continueScanning(Scan scan) {
    // Sends a scan through the same HandleScanTask that handles scanner results.
    new HandleScanTask(taskFragment).execute(scan);
  }

  // Forwards each drawer event to drawerToggle so the home icon follows the drawer.
  private class SBGDrawerListener implements DrawerLayout.DrawerListener {

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
      drawerToggle.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
      drawerToggle.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
      drawerToggle.onDrawerSlide(drawerView, slideOffset);
      // Invalidates the options menu on every slide step, so it is rebuilt while the drawer moves.
      invalidateOptionsMenu();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
      drawerToggle.onDrawerStateChanged(newState);
    }
  }
}

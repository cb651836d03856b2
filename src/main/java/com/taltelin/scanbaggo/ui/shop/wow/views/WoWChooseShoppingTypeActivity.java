package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoAnimationUtils;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.repositories.InternalStorageRepositoryImpl;
import com.taltelin.scanbaggo.repositories.SBGStorageRepository;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.ui.WowActivity;
import com.taltelin.scanbaggo.ui.laneintercept.LaneInterceptDetailsActivity;
import com.taltelin.scanbaggo.ui.laneintercept.model.LaneInterceptInfo;
import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivityFragmentManager;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowHelpActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.WowSBGTutorialFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationDrawerAdapter;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.menu.WoWShoppingNavigationClickListener;
import com.taltelin.scanbaggo.ui.shop.wow.presenters.WoWChooseShoppingTypePresenter;
import com.taltelin.scanbaggo.ui.shop.wow.presenters.WoWChooseShoppingTypePresenterImpl;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;
import com.taltelin.scanbaggo.util.FireBaseUtils;
import com.taltelin.scanbaggo.util.SbgDeepLinkUtil;
import com.taltelin.scanbaggo.util.SessionManager;
import com.taltelin.scanbaggo.util.SharedPreferencesKey;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen, reached after sign-in and the store location check. It shows the found store (or
 * the out-of-range notice) and lets the shopper start a guided or a self-directed session. The
 * drawer offers the same pages as the shopping screens, with Home in place of the fuel points.
 */
public class WoWChooseShoppingTypeActivity extends WowActivity implements WoWChooseShoppingTypeView,
        ScanBagGoHomeFragment.OnHomeFragmentInteractionListener, ShopActivityFragmentManager.OnShopFragmentManagerListener,
        WoWShoppingNavigationClickListener.WoWNavigationListener, WowSBGTutorialFragment.SBGTutorialInteractionListener {

    private static final String LOG_TAG = "SBG:" + WoWChooseShoppingTypeActivity.class.getSimpleName();

    // Extras sent by the location check, the shopping screens and the tasks that end a session.
    private static final String HOME_STORE_DATA = "home_store_data";
    private static final String STORE_FOUND = "store_found";
    private static final String SHOW_DIALOG = "showDialog";
    private static final String DIALOG_TITLE = "dialogTitle";
    private static final String DIALOG_TEXT = "dialogText";

    /**
     * Must differ from WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE (22).
     */
    private static final int CHOOSE_SHOPPING_LIST_REQUEST_CODE = 23;

    /**
     * Holds the most recently created instance. The sign-out paths of the other screens finish it
     * through getInstance.
     */
    private static WoWChooseShoppingTypeActivity instance;

    // Bound by WoWChooseShoppingTypeActivity_ViewBinding, so none of them may be private.
    DrawerLayout drawerLayout;
    ListView drawerList;
    FrameLayout fragmentLyt;
    FrameLayout mFrameLyt;
    RelativeLayout mDetailsLayout;
    ImageView mArrow;
    TextView mTerminalValue;
    TextView mTransactionValue;
    TextView mExceptionValue;

    private WoWChooseShoppingTypePresenter presenter;
    private NavigationDrawerAdapter adapter;
    private ActionBarDrawerToggle drawerToggle;
    private ShopActivityFragmentManager shopActivityFragmentManager;

    private HomeOnBoardingData homeOnBoardingData;
    private boolean storeFound;

    public static WoWChooseShoppingTypeActivity getInstance() {
        return instance;
    }

    protected static void setInstance(WoWChooseShoppingTypeActivity activity) {
        instance = activity;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            setInstance(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. Views are bound before the drawer uses them, and the presenter must exist
        // before the home fragment is shown, because the fragment calls back into this activity
        // as soon as its view is created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wow_choose_shopping_type);
        ButterKnife.bind(this);
        setInstance(this);

        setupPresenter();
        setupActionBar();
        setupNavigationDrawer();

        shopActivityFragmentManager = new ShopActivityFragmentManager(this, getSupportFragmentManager());

        Intent intent = getIntent();
        homeOnBoardingData = intent.getParcelableExtra(HOME_STORE_DATA);
        storeFound = intent.getBooleanExtra(STORE_FOUND, false);
        showHomeFragment();

        if (intent.getBooleanExtra(SHOW_DIALOG, false)) {
            showDialog(intent);
        }
        if (intent.getBooleanExtra("changeCard", false)) {
            // Changing the loyalty card: the loyalty-card screen takes the new card (it reads the same extras).
            startActivity(new Intent(intent).setClass(this, LoginActivity.class));
        }

        showLaneInterceptInfo();

        presenter.viewCreated();
    }

    @Override
    protected void setupPresenter() {
        // The guard keeps a single presenter per activity instance.
        if (presenter == null) {
            presenter = new WoWChooseShoppingTypePresenterImpl(ScanBagGoApplication.getApplication());
            presenter.setView(this);
        }
    }

    @Override
    protected void updateConnectivityStatus(boolean isConnected) {

    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void showHomeFragment() {
        shopActivityFragmentManager.showHomeFragment(homeOnBoardingData, storeFound);
    }

    /**
     * Same info dialog the legacy login screen shows for these extras. The title may be absent.
     */
    private void showDialog(Intent intent) {
        String title = intent.getStringExtra(DIALOG_TITLE);
        String text = intent.getStringExtra(DIALOG_TEXT);
        new ScanBagGoDialog.Builder(this)
                .setIcon(R.drawable.icon_info)
                .setTitle(title)
                .setMessage(text)
                .setPositiveText(getString(R.string.ok))
                .show();
    }

    /**
     * Shows the terminal, transaction and exception count that LaneInterceptDetailsActivity saved
     * before opening this screen. The saved info is shown once and then removed, so a later visit
     * does not show an old lane intercept.
     */
    private void showLaneInterceptInfo() {
        SBGStorageRepository repository = new InternalStorageRepositoryImpl();
        LaneInterceptInfo laneInfo = null;
        try {
            laneInfo = (LaneInterceptInfo) repository.readObject(getApplicationContext(), LaneInterceptDetailsActivity.LANE_INFO_KEY);
        } catch (Exception e) {
            // Nothing saved: no lane intercept since the info was last shown.
            Log.d(LOG_TAG, "No lane intercept info: " + e);
        }
        if (laneInfo == null) {
            return;
        }
        deleteFile(LaneInterceptDetailsActivity.LANE_INFO_KEY);

        mTerminalValue.setText(String.valueOf(laneInfo.getTerminalID()));
        mTransactionValue.setText(String.valueOf(laneInfo.getTransactionID()));
        mExceptionValue.setText(String.valueOf(laneInfo.getNumberOfExceptions()));
        mFrameLyt.setVisibility(View.VISIBLE);
        // The header toggles the details under it.
        mFrameLyt.setOnClickListener(v -> {
            if (mDetailsLayout.getVisibility() == View.VISIBLE) {
                ScanBagGoAnimationUtils.collapse(mDetailsLayout);
            } else {
                ScanBagGoAnimationUtils.expand(mDetailsLayout);
            }
            ScanBagGoAnimationUtils.rotateRight180(mArrow);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_SHOPPING_LIST_REQUEST_CODE && data != null) {
                ShoppingList shoppingList = data.getParcelableExtra(WoWChooseShoppingListActivity.CHOSEN_SHOPPING_LIST_KEY);
                presenter.shoppingListSelected(shoppingList);
            } else if (requestCode == WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE) {
                // Back from the tutorial: the home page comes back in place of the help page.
                showHomeFragment();
            }
        }
    }

    //region Navigation drawer
    private void setupNavigationDrawer() {
        // Not shopping: Home is listed, fuel points are not.
        adapter = new NavigationDrawerAdapter(this, false);

        View header = LayoutInflater.from(this).inflate(R.layout.nav_menu_header, drawerList, false);
        // The header takes list position 0, which shifts every navigation item by one.
        drawerList.addHeaderView(header, null, false);
        drawerList.setHeaderDividersEnabled(true);
        drawerList.setAdapter(adapter);

        WoWShoppingNavigationClickListener navlistener = new WoWShoppingNavigationClickListener(this, drawerList);
        navlistener.setListener(this, adapter.getNavigationItems());
        drawerList.setOnItemClickListener(navlistener);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);   // its indicator follows the drawer

        LinearLayout iconLayout = header.findViewById(R.id.icon_layout);
        if (iconLayout != null) {
            iconLayout.setOnClickListener(v -> {
                shopActivityFragmentManager.showMyProfileInfoFragment();
                closeNavigationDrawer();
            });
        }

        final View logoutButton = header.findViewById(R.id.logout_profile);
        logoutButton.setOnClickListener(v -> logout());

        final TextView loyaltyIdTextView = header.findViewById(R.id.loyalty_id_value);
        loyaltyIdTextView.setText(ScanBagGoApplication.getApplication().getMaskedLoyaltyId());
    }

    public void closeNavigationDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onNavigationItemSelected(int position, List<NavigationItem> items) {
        position--; // the header view is at position 0 of the list
        NavigationItem navItem = items.get(position);
        if (navItem == NavigationItem.HOME) {
            showHomeFragment();
        } else if (navItem == NavigationItem.COUPONS) {
            FireBaseUtils.trackEvent(this, "redirection", "destination", "Coupons");
            SbgDeepLinkUtil.deepLinkIntoFlagShipApp(this);
        } else if (navItem == NavigationItem.ADS) {
            FireBaseUtils.trackEvent(this, "redirection", "destination", "Weekly Ads");
            SbgDeepLinkUtil.deepLinkIntoFlagShipApp(this);
        } else if (navItem == NavigationItem.HELP) {
            setSelectedNavigationItem(position);
            shopActivityFragmentManager.showHelpFragment();
        } else if (navItem == NavigationItem.PAID_RECEIPTS) {
            setSelectedNavigationItem(position);
            shopActivityFragmentManager.showOrderHistoryListFragment();
        } else if (navItem == NavigationItem.STORE_LOCATIONS) {
            startActivity(new Intent(this, SelectStateActivity.class));
        } else if (navItem == NavigationItem.ABOUT) {
            shopActivityFragmentManager.showAboutFragment();
        } else if (navItem == NavigationItem.TERMS) {
            shopActivityFragmentManager.showTermsFragment();
        } else if (navItem == NavigationItem.CURRENT_SESSION_INFO) {
            setSelectedNavigationItem(position);
            shopActivityFragmentManager.showCurrentSessionInfoFragment();
        }
    }

    @Override
    public void onFragmentVisible(ScanBagGoFragment fragment) {
        setSelectedNavigationItem(fragment.getNavigationItem());
    }

    private void setSelectedNavigationItem(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null item (the home page has none) leaves the selection as it is.
     */
    public void setSelectedNavigationItem(NavigationItem selected) {
        if (selected != null) {
            setSelectedNavigationItem(adapter.getNavigationItems().indexOf(selected));
        }
    }

    @Override
    public void onGuidedTutorialSelected() {
        startActivityForResult(WowHelpActivity.buildIntent(this, true, true), WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE);
    }

    @Override
    public void onSelfGuidedTutorialSelected() {
        startActivityForResult(WowHelpActivity.buildIntent(this, false, true), WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE);
    }

    //endregion

    public void logout() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.sign_out)
                .setMessage(R.string.logout_confirmation)
                .setPositiveButton(R.string.yes, (dialog, which) -> presenter.logout())
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    //region ScanBagGoHomeFragment.OnHomeFragmentInteractionListener
    @Override
    public void logFireBaseStoreFoundEvent() {
        // The home fragment never asks for this event.
    }

    @Override
    public void onGuideShoppingEnabled() {
        // The store offers guided shopping: the shopping lists decide which options are shown.
        presenter.retrieveShoppingList();
    }

    @Override
    public void onGuidedShoppingSelected() {
        presenter.startGuidedSessionTapped();
    }

    @Override
    public void onSelfGuidedShoppingSelected() {
        presenter.startUnGuidedSessionTapped();
    }
    //endregion

    //region WoWChooseShoppingTypeView
    @Override
    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    // The presenter does not dismiss the progress dialog before an error or a duplicate session,
    // so these views do it first.
    @Override
    public void showUnableToStartSessionError() {
        hideProgressDialog();
        showError("Unable to start shopping session", getString(R.string.dialog_error_title));
    }

    @Override
    public void showUnableToStartSessionErrorWithMessage(String errorMessage) {
        hideProgressDialog();
        showError(errorMessage, getString(R.string.dialog_error_title));
    }

    /**
     * The presenter passes the server's text first and the button label second.
     */
    @Override
    public void showUnableToStartSessionErrorWith(String message, String buttonTitle) {
        hideProgressDialog();
        showError(message, getString(R.string.dialog_error_title), buttonTitle);
    }

    @Override
    public void showAllShoppingOptions() {
        ScanBagGoHomeFragment fragment = getHomeFragment();
        if (fragment != null) {
            fragment.showAllShoppingOptions();
        }
    }

    @Override
    public void showOnlyUnGuidedShopping() {
        ScanBagGoHomeFragment fragment = getHomeFragment();
        if (fragment != null) {
            fragment.showUnGuidedShopping();
        }
    }

    /**
     * @return the home fragment while it is on screen, else null
     */
    private ScanBagGoHomeFragment getHomeFragment() {
        ScanBagGoHomeFragment fragment = (ScanBagGoHomeFragment) getSupportFragmentManager()
                .findFragmentByTag(ShopActivityFragmentManager.SCAN_BAG_GO_HOME_FRAGMENT_TAG);
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    @Override
    public void showLegacyUnguidedShopping(Session session) {
        SessionManager.getInstance().setSession(session);
        goToShoppingScreen();
    }

    @Override
    public void showGuidedShoppingNotAvailableToastAndStartSession(Session session) {
        Toast.makeText(this, "Guided shopping is not available. Starting self-directed shopping.", Toast.LENGTH_LONG).show();
        showLegacyUnguidedShopping(session);
    }

    @Override
    public void showTransferringGuidedSessionDialog(String message) {
        showTransferSessionDialog(message, true);
    }

    @Override
    public void showTransferringUguidedSessionDialog(String message) {
        showTransferSessionDialog(message, false);
    }

    /**
     * Asks whether the session open on another device should move to this one. The message is
     * the server's text about that session.
     */
    private void showTransferSessionDialog(String message, boolean guided) {
        hideProgressDialog();
        new AlertDialog.Builder(this)
                .setTitle(ServiceError.AppErrorCode.DUPLICATE_SESSION.getName())
                .setMessage(message)
                .setPositiveButton(R.string.transfer, (dialog, which) -> {
                    if (guided) {
                        presenter.transferGuidedSessionTapped();
                    } else {
                        presenter.transferUnguidedSessionTapped();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    @Override
    public void showRetrievingShoppingListsDialog() {
        showProgressDialog("Retrieving shopping lists");
    }

    @Override
    public void showTransferringSessionProgressDialog() {
        showProgressDialog(getString(R.string.transferring_session));
    }

    @Override
    public void showStartingSessionDialog() {
        showProgressDialog(getString(R.string.creating_session));
    }

    /**
     * Self-directed shopping screen, for the session set in the SessionManager. The key tells it
     * the session has just started, so it shows the alerts downloaded with the session start.
     */
    @Override
    public void goToShoppingScreen() {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra(ShopActivity.SESSION_START_KEY, true);
        startActivity(intent);
    }

    /**
     * Guided shopping screen, for the WoW session the presenter set in the SessionManager.
     */
    @Override
    public void goToWoWShoppingScreen() {
        startActivity(new Intent(this, WoWShopActivity.class));
    }

    @Override
    public void goToLoginScreen() {
        Intent intent = new Intent(this, WoWLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showShoppingListsSelection(ArrayList<ShoppingList> shoppingLists) {
        Intent intent = new Intent(this, WoWChooseShoppingListActivity.class);
        intent.putParcelableArrayListExtra(WoWChooseShoppingListActivity.SHOPPING_LISTS_INTENT_KEY, shoppingLists);
        startActivityForResult(intent, CHOOSE_SHOPPING_LIST_REQUEST_CODE);
    }

    @Override
    public void showPleaseConnectToWifi() {
        hideProgressDialog();
        showError(getString(R.string.wifi_required_message), getString(R.string.dialog_error_title));
    }

    /**
     * On the first run only, walks the shopper through how the app works: the guided pages when
     * the found store offers guided shopping, else the self-guided ones.
     */
    @Override
    public void showOnBoardingTutorial() {
        if (!SharedPreferencesUtil.getBoolean(SharedPreferencesKey.FIRST_RUN_OVER_KEY)) {
            SharedPreferencesUtil.setBoolean(SharedPreferencesKey.FIRST_RUN_OVER_KEY, true);
            boolean guided = storeFound && homeOnBoardingData != null && homeOnBoardingData.getStore() != null
                    && homeOnBoardingData.getStore().isGuidedShoppingEnabled();
            startActivityForResult(WowHelpActivity.buildIntent(this, guided, false), WowHelpActivity.SBG_TUTORIAL_REQUEST_CODE);
        }
    }

    @Override
    public void logFireBaseLoginEvent() {
        // The presenter never asks for this event.
    }
    //endregion
}

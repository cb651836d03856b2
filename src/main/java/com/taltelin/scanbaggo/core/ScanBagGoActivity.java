/*
 * Provides the shared base screen for the app's activities. It keeps a single TaskFragment that
 * background tasks run against. It also listens for an app-wide exit broadcast and for
 * network-status and location-status broadcasts, and passes these to the abstract callbacks
 * updateWifiStatus and locationIsNotAStore. It polls for server messages through a Handler.
 * scheduleCheckForMessage posts a CheckMessagesTask after the current pollingInterval, and
 * handleMessage reacts to each returned Message status with a dialog or a screen change and then
 * schedules the next poll. The network and location receivers are registered in onCreate, dropped
 * in onPause and rebuilt in onResume, so each is registered at most once at a time.
 */
package com.taltelin.scanbaggo.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltelin.scanbaggo.dialog.CheckoutFinishedDialogHandler;
import com.taltelin.scanbaggo.dialog.ContinueScaleSessionDialogHandler;
import com.taltelin.scanbaggo.dialog.RefreshSessionDialogHandler;
import com.taltelin.scanbaggo.dialog.StartCheckoutScanDialogHandler;
import com.taltelin.scanbaggo.tasks.CheckMessagesTask;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.LocationTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.ui.laneintercept.LaneInterceptDetailsActivity;
import com.taltelin.scanbaggo.ui.laneintercept.model.LaneInterceptInfo;
import com.taltelin.scanbaggo.ui.networkconnection.OfflineActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.util.DeviceUtils;
import com.taltelin.scanbaggo.util.FireBaseUtils;
import com.taltelin.scanbaggo.util.LocationUtil;
import com.taltelin.scanbaggo.util.NetworkUtil;
import com.taltelin.scanbaggo.util.SBGDialogMessageUtils;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.util.HashMap;

@SuppressLint({ "StaticFieldLeak", "LogNotTimber" })
public abstract class ScanBagGoActivity extends AppCompatActivity {

    // Delay in milliseconds between polls when nothing is pending: 270000 ms is four and a half
    // minutes.
    public static final long DEFAULT_POLLING_INTERVAL = 270000;
    // Short delay used while a checkout or scale exchange is in progress; the poll runnable
    // compares against this value to decide whether to show the refresh text.
    public static final long ACTIVE_POLLING_INTERVAL = 500;
    // Marker value for pollingInterval; scheduleCheckForMessage posts nothing while it is set.
    public static final long STOP_POLLING = -1;
    public static final String LOG_TAG = "ScanBagGoActivity";

    // Read by the poll runnable when it runs, not when it is posted, so a change here affects how
    // the next poll is labelled and how long the one after it waits.
    private long pollingInterval = DEFAULT_POLLING_INTERVAL;
    // Created lazily on the first schedule and reused afterwards, so removeCallbacks can cancel
    // any earlier post before a new one is made.
    private Runnable messageTaskRunnable;
    private Handler handler;

    private static final String TAG_TASK_FRAGMENT = "task_fragment";
    protected TaskFragment taskFragment;

    protected BroadcastReceiver wifiConnectivityStatusReceiver;
    // Lets subclasses mute the updateWifiStatus callback without unregistering the receiver.
    protected boolean shouldCallbackOnWifiStatusChange = true;
    private BroadcastReceiver locationReceiver;
    private BroadcastReceiver exitAppReceiver;
    public static final String SESSION_TRANSFERRED = "sessionTransferred";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager already holds the tagged fragment, so
        // it is reused instead of a second one being added.
        taskFragment = (TaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (taskFragment == null) {
            taskFragment = new TaskFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(taskFragment, TAG_TASK_FRAGMENT)
                    .commit();
            // Forces the add to finish now, so taskFragment is attached before any task started
            // later in onCreate or by a subclass uses it.
            getSupportFragmentManager().executePendingTransactions();
        }

        // Registered on the local broadcast bus and kept until onDestroy, unlike the network and
        // location receivers, so any screen that is still alive can be closed by one exit
        // broadcast.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(exitAppReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, Intent intent) {
                    CrashLogManager.logE(LOG_TAG, "ScanBagGoActivity - onReceive()");
                    finish();
                }
            }, new IntentFilter("com.taltelin.scanbaggo.actions.EXIT_APP"));

        setUpWifiConnectivityReceiver();
        registerNetworkConnectionBroadcastReceiver();
        setUpLocationReceiver();
        registerLocationBroadcastReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();

        return itemID == R.id.menu_pay_now;
    }

    // Only builds the receiver. Registration happens in
    // registerNetworkConnectionBroadcastReceiver, which does nothing if this has not run first.
    protected void setUpWifiConnectivityReceiver() {
        wifiConnectivityStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as connected, because the default false is negated to
                // true.
                boolean isWifiConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (shouldCallbackOnWifiStatusChange) {
                // On an emulator the status is always reported as connected, whatever the
                // broadcast says.
                if (DeviceUtils.isEmulator()) {
                    updateWifiStatus(true);
                } else {
                    updateWifiStatus(isWifiConnected);
                }
            }
            }
        };
    }

    private void setUpLocationReceiver() {
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isStoreLocation = intent.getBooleanExtra("isLocationAStore", false);

                // Reacts only when the flag is false or absent, so the subclass hook always
                // receives false.
                if (!isStoreLocation) {
                    locationIsNotAStore(isStoreLocation);
                }
            }
        };
    }

    public void onStoreLocationConnected() {
    }

    protected abstract void locationIsNotAStore(boolean isStoreLocation);

    // Returns true until the FIRST_RUN preference reads true.
    protected Boolean isFirstAppRun() {
        return !SharedPreferencesUtil.getBoolean("FIRST_RUN");
    }

    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected abstract void updateWifiStatus(boolean wifiStatus);

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitAppReceiver);
        // Cancels any poll still waiting in the queue, so no CheckMessagesTask starts for a
        // destroyed activity.
        handler.removeCallbacks(messageTaskRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause sets these fields to null after unregistering, so a null field here means the
        // receiver must be rebuilt and registered again.
        if (wifiConnectivityStatusReceiver == null) {
            setUpWifiConnectivityReceiver();
            registerNetworkConnectionBroadcastReceiver();
        }
        if (locationReceiver == null) {
            setUpLocationReceiver();
            registerLocationBroadcastReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (wifiConnectivityStatusReceiver != null) {
            unregisterReceiver(wifiConnectivityStatusReceiver);
            wifiConnectivityStatusReceiver = null;
        }

        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    // Besides registering the receiver, starts NetworkUtil's connectivity task with this activity.
    private void registerNetworkConnectionBroadcastReceiver() {
        if (wifiConnectivityStatusReceiver == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltelin.scanbaggo.util.NetworkUtil.ACTION_NETWORK_STATUS");
        registerReceiver(wifiConnectivityStatusReceiver, intentFilter);
        NetworkUtil.startConnectivityTask(this);
    }

    // Works like the network registration: the guard needs setUpLocationReceiver to have run
    // first, and the call starts LocationUtil's location task.
    private void registerLocationBroadcastReceiver() {
        if (locationReceiver == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltelin.scanbaggo.util.LocationUtil.ACTION_LOCATION_STATUS");
        registerReceiver(locationReceiver, intentFilter);
        LocationUtil.startLocationTask(this);
    }

    protected void checkSBGNetwork() {
        new LocationTask(taskFragment).execute();
    }

    public ScanBagGoApplication getScanBagGoApplication() {
        return (ScanBagGoApplication) getApplication();
    }

    public TaskFragment getTaskFragment() {
        return taskFragment;
    }

    // Replaces any pending poll with a fresh one, so repeated calls never stack up. For example,
    // with pollingInterval 270000, two calls one second apart lead to a single poll about 270
    // seconds after the second call.
    public void scheduleCheckForMessage() {
        //Don't schedule when polling is stopped
        if(pollingInterval != STOP_POLLING) {
            if (messageTaskRunnable == null) {
                messageTaskRunnable = () -> {
                // Skips the task if the activity is closing by the time the delay ends.
                if (!isFinishing()) {
                    String message = null;
                    // The "Refreshing...." text is passed only on slow polls; during active
                    // polling the message stays null.
                    if (pollingInterval != ACTIVE_POLLING_INTERVAL) {
                        // Don't show refresh message when using active polling
                        message= "Refreshing....";
                    }
                    new CheckMessagesTask(taskFragment, message).execute();
                }
                };
            }
            handler.removeCallbacks(messageTaskRunnable);
            handler.postDelayed(messageTaskRunnable, pollingInterval);
        }
    }

    public boolean isActivelyPolling() {
        return pollingInterval == ACTIVE_POLLING_INTERVAL;
    }

    public void startCheckoutScan() {
        // The request code must match the case in onActivityResult.
        startActivityForResult(new Intent(this, SbgScannerActivity.class),
                ShopActivity.SCANNED_BARCODE_ZXING_CHECKOUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Canceled or failed scanner results are ignored, and only the checkout request code is
        // handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ShopActivity.SCANNED_BARCODE_ZXING_CHECKOUT:
                    // Builds a Scan from the barcode text and format returned by the scanner, and
                    // sends it to the cart service as a checkout retrieval on the task fragment's
                    // background path.
                    final Scan checkoutScan = new Scan(intent.getStringExtra("SCAN_RESULT"),
                                intent.getStringExtra("SCAN_RESULT_FORMAT"),
                                AddItemSource.SCANNED_ITEM);
                        new TaltelinAsyncTask<Scan, Void>(taskFragment, null) {
                        @Override
                        protected Void handleDoInBackground(SBGSvcEngine svcEngine, Scan... scans) {
                            CartSvc cartSvc = new CartSvc(svcEngine);
                            cartSvc.checkoutRetrieve(checkoutScan);
                            return null;
                        }

                        @Override
                        protected void handlePostExecute(Void result) {
                                // no-op
                        }
                    }.execute();
                    break;
            }
        }
    }

    // Handles the status returned by a message poll. Most statuses first close any visible SBG
    // dialog, so only one prompt shows at a time. Then the method schedules the next poll, except
    // for CHECKOUT_ATTENDANTS_BUSY, which opens the lane intercept screen and leaves polling to
    // restart elsewhere.
    public void handleMessage(Message message) {

        Log.d("SBG", message.getStatus().toString());
        // Message Status Handler is called
        if (message.getStatus() == Message.Status.CHECKOUT_TERMINAL_NOT_READY) {
            dismissDialog();
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_checkout)
                    .setTitle(
                            getString(R.string.confirmation_code_title))
                    .setMessage(String.format(getString(R.string.confirmation_code_message), message.getSessionRetrievalNumber()))
                    .setPositiveText(getString(R.string.retrieve_confirmation_code))
                    .setDialogHandler(new StartCheckoutScanDialogHandler(this instanceof ShopActivity)).show();
        } else if (message.getStatus() == Message.Status.CHECKOUT_FINISHED) {
            dismissDialog();
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_checkout)
                    .setTitle(getString(R.string.checkout))
                    .setMessage(getString(R.string.thankyou_forusing_sbg))
                    .setPositiveText(getString(R.string.ok))
                    .setDialogHandler(new CheckoutFinishedDialogHandler()).show();
            //Make sure you stop polling the server
            setPollingInterval(STOP_POLLING);
        } else if (message.getStatus() == Message.Status.CHECKOUT_CANCELLED) {
            dismissDialog();
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_checkout)
                    .setTitle(getString(R.string.checkout))
                    .setMessage(getString(R.string.thankyou_forusing_sbg))
                    .setPositiveText(getString(R.string.ok))
                    .setDialogHandler(new CheckoutFinishedDialogHandler()).show();
        } else if (message.getStatus() == Message.Status.CHECKOUT_TERMINAL_PREPARING_ORDER) {
            // This status changes no UI. It only falls through to rescheduling.
            Log.d("SBG", "Preparing Order");
        } else if (message.getStatus() == Message.Status.NOTIFICATION_TIMEOUT_PENDING) {
            // Unlike the other prompts, this one does not dismiss an existing dialog first.
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_warning)
                    .setTitle(getString(R.string.session_timeout_pending_title))
                    .setMessage(getString(R.string.session_timeout_pending_message))
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeText(getString(R.string.no))
                    .setDialogHandler(new RefreshSessionDialogHandler(this instanceof ShopActivity))
                    .show();
        } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_TERMINAL_NOT_READY ||
                message.getStatus() == Message.Status.ADVANTAGE_SCALE_TERMINAL_NOT_READY) {
            dismissDialog();
            setProgressBarIndeterminateVisibility(false);
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_warning)
                    .setTitle(getString(R.string.scale_not_ready_title))
                    .setMessage(getString(R.string.scale_not_ready_message))
                    .setPositiveText(getString(R.string.ok)).show();

        } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE) {
            dismissDialog();
            setProgressBarIndeterminateVisibility(false);
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_add_quantity)
                    .setTitle(getString(R.string.place_item_on_scale_title))
                    .setMessage(String.format(getString(R.string.place_item_on_scale_message), message.getItemName()))
                    .setNoButtons(true).show();
        } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_SESSION_TIMEOUT_PROMPT) {
            dismissDialog();
            setProgressBarIndeterminateVisibility(false);
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_warning)
                    .setTitle(getString(R.string.continue_scale_session_title))
                    .setMessage(getString(R.string.continue_scale_session_message))
                    .setPositiveText(getString(R.string.keep_going))
                    .setNegativeText(getString(R.string.cancel))
                    .setDialogHandler(new ContinueScaleSessionDialogHandler())
                    .show();
        } else if (message.getStatus() == Message.Status.CHECKOUT_ATTENDANTS_BUSY) {
            dismissDialog();
            // track associate busy
            BannerStore bannerStore = ScanBagGoApplication.getApplication().getCurrentBannerStore();
            // Analytics tracking is skipped when no store is selected, but the lane intercept
            // screen still opens.
            if(bannerStore != null){
                HashMap<String, String> eventParms = new HashMap<String, String>();
                eventParms.put("method", "Associate busy");
                eventParms.put("alias", bannerStore.getStoreAlias());
                eventParms.put("banner", bannerStore.getDisplayBannerName());
                FireBaseUtils.trackEvent(this, "Lane_Intercept", eventParms);
            }
            // The capture time plus the terminal, transaction, exception-count and loyalty values
            // are bundled and passed to the details screen under the "LaneInfo" extra.
            LaneInterceptInfo laneInterceptInfo = new LaneInterceptInfo(System.currentTimeMillis(),
                    message.getTerminalNumber(),
                    message.getTransactionNumber(),
                    message.getNumberExceptionItems(),
                    getScanBagGoApplication().getLoyaltyId());

            Intent laneDetailIntent = new Intent(this, LaneInterceptDetailsActivity.class);
            laneDetailIntent.putExtra("LaneInfo", laneInterceptInfo);
            startActivity(laneDetailIntent);
        } else if (message.getStatus() == Message.Status.TERMINAL_ERROR) {
            dismissDialog();
            new ScanBagGoDialog.Builder(this)
                    .setTitle(getString(R.string.error_title_attention))
                    .setIcon(R.drawable.icon_warning)
                    .setMessage(message.getMessage()).setPositiveText(getString(R.string.ok)).show();
        }
        // Here is where we schedule the next logical time for a poll request.
        if (Message.Status.CHECKOUT_ATTENDANTS_BUSY != message.getStatus()) {
            scheduleCheckForMessage();
        }
    }

    // Reports the missed scan to the cart service in the background and at the same time shows the
    // missed-scan dialog, without waiting for the call to finish.
    protected void handleScanTimeout() {
        new TaltelinAsyncTask<Void, Void>(taskFragment, null) {
            @Override
            protected Void handleDoInBackground(SBGSvcEngine svcEngine, Void... voids) {
                // With no service engine the report is skipped, and the dialog is still shown.
                if(svcEngine != null) {
                    CartSvc cartSvc = new CartSvc(svcEngine);
                    cartSvc.missedScan();
                }
                return null;
            }

            // The empty overrides replace the task base's dialog hooks, so this task adds no
            // dialog of its own next to the missed-scan prompt.
            @Override
            protected void dismissDialog() {

            }

            @Override
            protected void showDialog() {

            }
        }.execute();
        //Missed scan
        new ScanBagGoDialog.Builder(this)
                .setTitle(getString(R.string.missed_scan_title))
                .setMessage(getString(R.string.missed_scan_message))
                .setIcon(R.drawable.icon_warning)
                .setPositiveText(getString(R.string.ok)).show();
    }

    public void dismissDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Looks up only the dialog added under the "SBG_DIALOG_FRAGMENT" tag, so other fragments
        // are left alone.
        ScanBagGoDialog scanBagGoDialog = (ScanBagGoDialog) fm.findFragmentByTag("SBG_DIALOG_FRAGMENT");
        if (scanBagGoDialog != null && scanBagGoDialog.isVisible()) {
                // Allowing state loss lets this run even after the activity has saved its state,
                // for example when a poll result arrives while it is in the background.
                scanBagGoDialog.dismissAllowingStateLoss();
        }
    }

    // Setting STOP_POLLING blocks every later schedule call. Any other value posts a new poll
    // right away with the new delay, replacing the pending one.
    public void setPollingInterval(long pollingInterval){
        this.pollingInterval = pollingInterval;
        if(this.pollingInterval != STOP_POLLING) {
            scheduleCheckForMessage();
        }
    }

    protected void goToOfflineMode() {
        startActivity(new Intent(this, OfflineActivity.class));
    }

    // Passes the localized transaction, terminal and exception labels, with the numbers and the
    // extra text, to SBGDialogMessageUtils, which builds the final string.
    protected String createAttendantsBusyMessage(int transactionNumber, int terminalNumber, int numberExceptionItems, String message) {
        String terminalLabel = getString(R.string.attendants_msg_terminal);
        return SBGDialogMessageUtils.getAttendantsBusyMessage(getString(R.string.attendants_msg_transaction),
                terminalLabel,
                getString(R.string.attendants_msg_exceptions),
                transactionNumber,
                terminalNumber,
                numberExceptionItems,
                message);
    }
}

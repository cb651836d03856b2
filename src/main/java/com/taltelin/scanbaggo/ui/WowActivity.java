/*
 * Base activity that gives its subclasses three shared mechanisms. First, a connectivity
 * BroadcastReceiver is built and registered on each resume, removed on pause, and forwards each
 * change to the abstract updateConnectivityStatus. Second, a Handler poll posts one Runnable that
 * runs CheckMessagesTask after pollingInterval; handleMessage reschedules it after each server
 * message except CHECKOUT_ATTENDANTS_BUSY. Third, it shows progress, error and status dialogs.
 * taskFragment is not assigned in this class; the poll passes it to every CheckMessagesTask.
 */
package com.taltelin.scanbaggo.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.dialog.CancelOrderDialogHandler;
import com.taltelin.scanbaggo.dialog.CheckoutFinishedDialogHandler;
import com.taltelin.scanbaggo.dialog.ContinueScaleSessionDialogHandler;
import com.taltelin.scanbaggo.dialog.RefreshSessionDialogHandler;
import com.taltelin.scanbaggo.dialog.StartCheckoutScanDialogHandler;
import com.taltelin.scanbaggo.tasks.CheckMessagesTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShoppingCartActivity;
import com.taltelin.scanbaggo.util.NetworkUtil;
import com.taltelin.scanbaggo.util.SBGDialogMessageUtils;

public abstract class WowActivity extends AppCompatActivity {

    private static final String TAG = "SBG:" + WowActivity.class.getSimpleName();

    private static final String TAG_TASK_FRAGMENT = "task_fragment";

    protected TaskFragment taskFragment;

    protected abstract void setupPresenter();

    // Delay between message checks; STOP_POLLING disables polling
    private long pollingInterval = DEFAULT_POLLING_INTERVAL;

    /**
     * 240000 + 30000 = 270000 ms. This is also the initial pollingInterval, so polling runs at
     * this pace until setPollingInterval changes it.
     */
    public static final long DEFAULT_POLLING_INTERVAL = 4 * 60 * 1000 + 30 * 1000;  // WoW - 4mins 30 seconds
    /**
     * When pollingInterval equals this value, the polling Runnable passes a null refresh message
     * to CheckMessagesTask instead of "Refreshing....".
     */
    public static final long ACTIVE_POLLING_INTERVAL = 500;                         // Produce Scale - 500 milliseconds
    /**
     * A sentinel compared by equality: while it is set, scheduleCheckForMessage posts nothing.
     */
    public static final long STOP_POLLING = -1;                                     // Stop polling for messages

    // For polling on messages, we get a handler and a runnable for the message task
    private Handler handler;
    /**
     * Created on the first schedule and then reused, so removeCallbacks with this same instance
     * can cancel a pending check, both before reposting and in onDestroy.
     */
    private Runnable messageTaskRunnable;

    /**
     * Rebuilt in every onResume and set to null in onPause. Null means nothing is registered, and
     * both registration and onPause check for it.
     */
    protected BroadcastReceiver connectivityReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Handler created here binds to the main thread's Looper, so the polling Runnable runs
        // on the UI thread.
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver must exist first, because registration returns early when it is null.
        setUpConnectivityReceiver();

        registerNetworkConnectionBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregister receiver
        if (connectivityReceiver != null) {
            // A new receiver is registered on each resume, so unregistering it here and clearing
            // the field stops updates while paused.
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending check so no new CheckMessagesTask starts after destruction.
        if (handler != null && messageTaskRunnable != null) {
            handler.removeCallbacks(messageTaskRunnable);
        }
        super.onDestroy();
    }

    /**
     * Created once and reused; cleanUpProgressDialog dismisses it but keeps the instance.
     */
    ProgressDialog progressDoalog;

    /*
              **{@link WowActivity#showProgressDialog} function is doing other task rather than dialog showing.
              **_This function is doing a cleanup on existing dialog and creating a new one if there is no dialog already._
         */
    protected void showProgressDialog(final String message) {
        cleanUpProgressDialog();
        if (progressDoalog == null) {
            progressDoalog = new ProgressDialog(this);
        }
        progressDoalog.setMessage(message);

        // Verify running on UI thread or not.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Log.d(TAG, "Dialog on UI Thread: " + message);
        } else {
            Log.d(TAG, "Dialog not on UI Thread: " + message);
        }

        // The thread check above only logs; show is called either way.
        progressDoalog.show();
    }

    protected void hideProgressDialog () {
        cleanUpProgressDialog();
    }

    private void cleanUpProgressDialog() {
        if (progressDoalog != null) {
            try {
                // Any exception from dismiss or hide is only logged and never reaches the caller.
                progressDoalog.dismiss();
                progressDoalog.hide();
            } catch(Exception e) {
                Log.d(TAG, "Unable to dismiss dialog");
            }
        }
    }

    protected void setUpConnectivityReceiver() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast re-reads the current state through NetworkUtil rather than the
                // intent's extras.
                boolean isConnected = NetworkUtil.isConnectedToNetwork(context);
                updateConnectivityStatus(isConnected);
            }
        };
    }

    protected abstract void updateConnectivityStatus(boolean isConnected);

    /**
     * Register BroadcastReceiver for network connection changes and
     * fire the connectivity background task for periodic general network checks
     */
    private void registerNetworkConnectionBroadcastReceiver() {
        if (connectivityReceiver == null) return;

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(connectivityReceiver, filter);

        // Runs on every resume, so the connectivity task is started again each time the activity
        // returns.
        NetworkUtil.startConnectivityTask(this);
    }

    public void scheduleCheckForMessage() {
        // Any pending check is removed before posting, so repeated calls leave exactly one check
        // due pollingInterval ms after the last call. For example, calls at t=0 and t=1000 with
        // the default interval produce one check at t=271000.
        if (pollingInterval != STOP_POLLING) {
            if (messageTaskRunnable == null) {
                messageTaskRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // The interval is read when the Runnable runs, not when it was posted,
                            // so a change made in between decides the refresh text.
                            String refreshMessage = pollingInterval == ACTIVE_POLLING_INTERVAL ? null : "Refreshing....";
                            new CheckMessagesTask(taskFragment, refreshMessage).execute();
                        }
                    }
                };
            }
            handler.removeCallbacks(messageTaskRunnable);
            handler.postDelayed(messageTaskRunnable, pollingInterval);
        }
    }

    /**
     * Setting STOP_POLLING leaves an already posted check in place and only blocks later
     * scheduling. Any other value reschedules right away, so switching to ACTIVE_POLLING_INTERVAL
     * puts the next check 500 ms out.
     */
    public void setPollingInterval(long pollingInterval) {
        this.pollingInterval = pollingInterval;

        if (this.pollingInterval != STOP_POLLING) {
            scheduleCheckForMessage();
        }
    }

    /**
     * Maps the status to a dialog, then schedules the next poll. Statuses not matched here show
     * nothing and only reschedule. getStatus must not be null, because the log line calls toString
     * on it.
     */
    public void handleMessage(Message message) {
        Log.d("SBG", message.getStatus().toString());
        if (message.getStatus() == Message.Status.CHECKOUT_TERMINAL_NOT_READY) {
            dismissDialog();
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_checkout)
                    .setTitle(getString(R.string.confirmation_code_title))
                    .setMessage(String.format(getString(R.string.confirmation_code_message), message.getSessionRetrievalNumber()))
                    .setPositiveText(getString(R.string.retrieve_confirmation_code))
                    .setDialogHandler(new StartCheckoutScanDialogHandler((this instanceof WoWShoppingCartActivity)))
                    .show();
        } else if (message.getStatus() == Message.Status.CHECKOUT_FINISHED) {
            dismissDialog();
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_checkout)
                    .setTitle(getString(R.string.checkout))
                    .setMessage(getString(R.string.thankyou_forusing_sbg))
                    .setPositiveText(getString(R.string.ok))
                    .setDialogHandler(new CheckoutFinishedDialogHandler())
                    .show();

            // Stop checking for messages
            setPollingInterval(STOP_POLLING);
        } else if (message.getStatus() == Message.Status.CHECKOUT_CANCELLED) {
            // A cancellation shows the same title, text and handler as a finished checkout, but
            // polling is not stopped.
            dismissDialog();
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_checkout)
                    .setTitle(getString(R.string.checkout))
                    .setMessage(getString(R.string.thankyou_forusing_sbg))
                    .setPositiveText(getString(R.string.ok))
                    .setDialogHandler(new CheckoutFinishedDialogHandler())
                    .show();
        } else if (message.getStatus() == Message.Status.CHECKOUT_TERMINAL_PREPARING_ORDER) {
            // Only logged: no dialog is dismissed or shown, and polling continues.
            Log.d("SBG", "Preparing Order");
        } else if (message.getStatus() == Message.Status.NOTIFICATION_TIMEOUT_PENDING) {
            // Unlike the other dialog branches, this one does not call dismissDialog first. The
            // handler is told whether the current screen is the shopping cart.
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_warning)
                    .setTitle(getString(R.string.session_timeout_pending_title))
                    .setMessage(getString(R.string.session_timeout_pending_message))
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeText(getString(R.string.no))
                    .setDialogHandler(new RefreshSessionDialogHandler((this instanceof WoWShoppingCartActivity)))
                    .show();
        } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_TERMINAL_NOT_READY || message.getStatus() == Message.Status.ADVANTAGE_SCALE_TERMINAL_NOT_READY) {
            dismissDialog();
            setSupportProgressBarIndeterminateVisibility(false);
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_warning)
                    .setTitle(getString(R.string.scale_not_ready_title))
                    .setMessage(getString(R.string.scale_not_ready_message))
                    .setPositiveText(getString(R.string.ok))
                    .show();
        } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE) {
            dismissDialog();
            setSupportProgressBarIndeterminateVisibility(false);
            // This dialog has no buttons. The next scale branch removes it through dismissDialog
            // before showing its own dialog.
            new ScanBagGoDialog.Builder(this)
                    .setIcon(R.drawable.icon_add_quantity)
                    .setTitle(getString(R.string.place_item_on_scale_title))
                    .setMessage(String.format(getString(R.string.place_item_on_scale_message), message.getItemName()))
                    .setNoButtons(true)
                    .show();
        } else if (message.getStatus() == Message.Status.PRODUCE_SCALE_SESSION_TIMEOUT_PROMPT) {
            dismissDialog();
            setSupportProgressBarIndeterminateVisibility(false);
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
            setSupportProgressBarIndeterminateVisibility(false);
            // Combines the four message fields with localized labels through
            // createAttendantsBusyMessage.
            String attendantsBusyMessage = createAttendantsBusyMessage(message.getTransactionNumber(),
                    message.getTerminalNumber(),
                    message.getNumberExceptionItems(),
                    message.getMessage());
            new ScanBagGoDialog.Builder(this)
                    .setTitle(getString(R.string.error_title_attention))
                    .setIcon(R.drawable.icon_warning)
                    .setMessage(attendantsBusyMessage)
                    .setPositiveText(getString(R.string.ok))
                    .setDialogHandler(new CancelOrderDialogHandler())
                    .show();
        }

        // Keep polling for messages from the service unless a CHECKOUT_ATTENDANTS_BUSY received
        if (Message.Status.CHECKOUT_ATTENDANTS_BUSY != message.getStatus()) {
            // This also runs right after CHECKOUT_FINISHED has set STOP_POLLING, and there it
            // posts nothing.
            scheduleCheckForMessage();
        }
    }

    public TaskFragment getTaskFragment() {
        return taskFragment;
    }

    public void dismissDialog() {
        // The cast assumes the fragment under this tag is a ScanBagGoDialog.
        // dismissAllowingStateLoss lets this run even after the activity's state has been saved.
        ScanBagGoDialog dialog = (ScanBagGoDialog) getSupportFragmentManager().findFragmentByTag("SBG_DIALOG_FRAGMENT");
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Resolves the three label strings from resources and delegates the formatting;
     * transactionTerminalNumber fills the terminal slot.
     */
    protected String createAttendantsBusyMessage(int transactionNumber, int transactionTerminalNumber, int numberExceptionItems, String message) {
        String terminal = getString(R.string.attendants_msg_terminal);
        return SBGDialogMessageUtils.getAttendantsBusyMessage(getString(R.string.attendants_msg_transaction), terminal, getString(R.string.attendants_msg_exceptions), transactionNumber, transactionTerminalNumber, numberExceptionItems, message);
    }

    protected void showError(String errorMessage, String title) {
        // No dialog is shown for a destroyed activity, and the error is then dropped.
        if(!isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errorMessage);
            builder.setTitle(title);
            // The button label is fixed to "OK"; the overload below takes its own label.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    protected void showError(String errorMessage, String title, String buttonTitle) {
        if(!isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errorMessage);
            builder.setTitle(title);
            builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}

/*
 * Turns a failed service call into the matching dialog for a ScanBagGoActivity.
 * showDialogForExcepton first closes any open dialog and treats an UnknownHostException cause as
 * an unreachable network. It then unpacks the ServiceError carried by a ServiceException and walks
 * one long if/else chain, where the first matching error code or app error code decides the
 * dialog. Several branches also change the activity's polling interval and progress indicator, so
 * scale and checkout sessions keep being polled. Calls with no ServiceError, and codes no branch
 * matches, go to the two private generic helpers, which also write to the crash log.
 */
package com.taltelin.scanbaggo.util;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.NumericalDisplayError;
import com.taltelin.scanbaggo.core.NumericalDisplayError.NumericalDisplayErrorType;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.dialog.CancelScaleSessionDialogHandler;
import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.dialog.ExitAppDialogHandler;
import com.taltelin.scanbaggo.dialog.TransferSessionDialogHandler;
import com.taltelin.scanbaggo.tasks.GetCartTask;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.models.ServiceError.AppErrorCode;
import com.taltelin.scanbaggo.transport.models.ServiceError.ErrorCode;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class handles Service error responses by showing different dialogs
 * depending on the error.
 */
public class ServiceErrorDialogHandler
{
    /**
     * Used only by the final fallback branch, which logs unmatched codes at SEVERE level.
     */
    private static final Logger LOG = Logger.getLogger(ServiceErrorDialogHandler.class.getSimpleName());

    /**
     * Displays the dialog depending on the error from the error object when
     * calling API's like scan barcode, checkout cart etc.
     */
    public static void showDialogForExcepton(final ScanBagGoActivity activity, final Throwable e)
    {
        // Everything runs inside one try so that an exception while building a dialog goes to
        // ErrorHandler instead of escaping to the caller; a null activity fails at the very first
        // call and ends up in the catch.
        try
        {
            // Closes whatever dialog the activity is showing first, so the new dialog never stacks
            // on an earlier one such as a polling message.
            activity.dismissDialog();

            // Only the direct cause is checked: a ServiceException wrapping an
            // UnknownHostException lands here, but a bare UnknownHostException with no such cause
            // is not a ServiceException and reaches the API_FAILED branch below.
            if (e.getCause() instanceof UnknownHostException)
            {
                ServiceErrorDialogHandler.showGenericNetowrkComErrorDialog(activity, new NumericalDisplayError(NumericalDisplayErrorType.API_UNREACHABLE), e);
                return;
            }

            // These defaults stay when e is not a ServiceException or carries no ServiceError;
            // message then stays empty and is read only by the mailing-address and HTTP status
            // branches.
            String message = "";
            ServiceError error = null;
            ErrorCode errorCode = null;
            AppErrorCode appErrorCode = null;

            if (e instanceof ServiceException)
            {
                error = ((ServiceException) e).getError();
                if (error != null)
                {
                    errorCode = error.getErrorCode();
                    appErrorCode = error.getAppErrorCodeEnum();
                    // Prefers the description when it is non-null and non-empty, otherwise the
                    // error description, so an empty description counts as missing.
                    message = (error.getDescription() != null && error.getDescription().length() > 0) ? error.getDescription()
                            : error.getErrorDescription();

                    // Replacing a null app error code with NONE lets the branches chosen by
                    // errorCode alone still call appErrorCode.getName() and getMessage().
                    if (appErrorCode == null)
                    {
                        appErrorCode = AppErrorCode.NONE;
                    }
                }
            }

            // From here the chain is ordered: ErrorCode and AppErrorCode tests are interleaved and
            // the first match wins, so a response matching two conditions gets the earlier branch.
            if (error == null)
            {
                // failed in client, no connection to server etc
                ServiceErrorDialogHandler.showGenericNetowrkComErrorDialog(activity, new NumericalDisplayError(NumericalDisplayErrorType.API_FAILED), e);
            }
            else if (AppErrorCode.CHECKOUT == appErrorCode)
            {
                // A button-less dialog stays up while the order is prepared, until something
                // dismisses it, such as the next call to this method, which dismisses first.
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_checkout)
                        .setTitle(activity.getString(R.string.checkout)).setNoButtons(true)
                        .setMessage(activity.getString(R.string.checkout_preparing_order)).show();

                // poll for help required message
                activity.setPollingInterval(ScanBagGoActivity.ACTIVE_POLLING_INTERVAL);

                // reset alarm
                if (activity instanceof LoginActivity)
                {
                    // Only a LoginActivity reschedules its message check here; other activities
                    // only get the shorter polling interval.
                    activity.scheduleCheckForMessage();
                }
            }
            else if (ErrorCode.PRODUCE_SCALE_SESSION_STARTED == errorCode)
            {
                // Chosen by errorCode rather than appErrorCode, so the title and message come from
                // whatever app error code arrived with it, NONE included.
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_info).setTitle(appErrorCode.getName())
                        .setNoButtons(true).setMessage(appErrorCode.getMessage()).show();

                // poll to see if session ended
                activity.setPollingInterval(ScanBagGoActivity.ACTIVE_POLLING_INTERVAL);

                // reset alarm
                if (activity instanceof LoginActivity)
                {
                    activity.scheduleCheckForMessage();
                }
            }
            else if (AppErrorCode.PRODUCE_SCALE_REMOVE_ALL_ITEMS == appErrorCode)
            {
                activity.dismissDialog();
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_warning).setTitle(appErrorCode.getName())
                        .setNoButtons(true).setMessage(appErrorCode.getMessage()).show();

                // Turns the activity's indeterminate progress indicator on while the scale session
                // waits; the session-ended branch turns it off again.
                activity.setProgressBarIndeterminateVisibility(true);

                // poll to see if session ended
                activity.setPollingInterval(ScanBagGoActivity.ACTIVE_POLLING_INTERVAL);

                // reset alarm
                if (activity instanceof LoginActivity)
                {
                    activity.scheduleCheckForMessage();
                }
            }
            else if (ErrorCode.ADVANTAGE_SCALE_SESSION_STARTED == errorCode)
            {
                // Unlike the produce scale case, this dialog has a cancel button, whose press is
                // handled by CancelScaleSessionDialogHandler.
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_checkout).setTitle(appErrorCode.getName())
                        .setPositiveText(activity.getString(R.string.cancel))
                        .setDialogHandler(new CancelScaleSessionDialogHandler()).setMessage(appErrorCode.getMessage()).show();

                activity.setProgressBarIndeterminateVisibility(true);

                // poll to see if session ended
                activity.setPollingInterval(ScanBagGoActivity.ACTIVE_POLLING_INTERVAL);

                // reset alarm
                if (activity instanceof LoginActivity)
                {
                    activity.scheduleCheckForMessage();
                }
            }
            else if (ErrorCode.PRODUCE_SCALE_SESSION_ENDED == errorCode || ErrorCode.ADVANTAGE_SCALE_SESSION_ENDED == errorCode)
            {
                // Undoes the waiting state set by the scale branches: progress indicator off,
                // polling back to the default interval, and the waiting dialog closed before the
                // confirmation appears.
                activity.setProgressBarIndeterminateVisibility(false);
                activity.setPollingInterval(ScanBagGoActivity.DEFAULT_POLLING_INTERVAL);
                activity.dismissDialog();

                // reload the cart once the user confirms
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_warning)
                        .setTitle(activity.getString(R.string.scale_remove_all_items_title))
                        .setMessage(activity.getString(R.string.scale_remove_all_items_message))
                        .setPositiveText(activity.getString(R.string.ok)).setDialogHandler(new DialogHandler()
                        {
                            @Override
                            public void onPositiveClick(final DialogInterface di, final int i, final Object... os)
                            {
                                // The cart is reloaded only after the user confirms, through a
                                // GetCartTask run on the activity's task fragment; the dialog is
                                // dismissed after the task starts.
                                new GetCartTask(activity.getTaskFragment()).execute();
                                di.dismiss();
                            }
                        }).show();
            }
            else if ((AppErrorCode.PRODUCE_SCALE_PLACE_ITEM_ON_SCALE == appErrorCode))
            {
                // Hides the progress indicator and clears the current dialog before the place-item
                // prompt, then turns the indicator back on once the prompt is shown.
                activity.setProgressBarIndeterminateVisibility(false);
                activity.dismissDialog();

                // The message resource is a format string whose placeholder is filled with the
                // item name carried by the ServiceError.
                new ScanBagGoDialog.Builder(activity)

                        .setIcon(R.drawable.icon_checkout)
                        .setTitle(appErrorCode.getName())
                        .setNoButtons(true)
                        .setMessage(String.format(activity.getString(R.string.scale_place_item_message),
                                error.getItemName())).show();

                activity.setProgressBarIndeterminateVisibility(true);
                // poll to see if session ended
                activity.setPollingInterval(ScanBagGoActivity.ACTIVE_POLLING_INTERVAL);

                // reset alarm
                if (activity instanceof LoginActivity)
                {
                    activity.scheduleCheckForMessage();
                }
            }
            else if ((AppErrorCode.CHECKOUT_HELP_REQUIRED == appErrorCode))
            {
                // Same waiting pattern as checkout, but here the message check is rescheduled for
                // any activity, not only a LoginActivity.
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_checkout).setTitle(appErrorCode.getName())
                        .setNoButtons(true).setMessage(activity.getString(R.string.help_required_message)).show();

                // poll for end session message
                activity.setPollingInterval(ScanBagGoActivity.ACTIVE_POLLING_INTERVAL);

                // reset alarm
                activity.scheduleCheckForMessage();
            }
            else if ((AppErrorCode.PRODUCE_SCALE_NO_UNWEIGHED_ITEMS_FOUND == appErrorCode))
            {
                // A plain OK dialog with fixed string resources; the polling interval is left as
                // it was.
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_warning).setTitle(activity.getString(R.string.no_unweighted_items_title))
                        .setMessage(activity.getString(R.string.no_unweighted_items)).setPositiveText(activity.getString(R.string.ok)).show();
            }
            else if (AppErrorCode.ITEM_NOT_FOUND == appErrorCode)
            {
                // Built with a plain AlertDialog and the miss-scan layout rather than
                // ScanBagGoDialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setView(R.layout.miss_scan_dialog_layout)
                        .setPositiveButton(R.string.ok, (di, i) -> {
                            // Pressing OK restarts scanning: guided mode uses the WoWShopActivity
                            // instance, otherwise ShopActivity, and price-checker mode starts a
                            // price-check scan instead of a normal one; with no application object
                            // nothing restarts.
                            ScanBagGoApplication application = ScanBagGoApplication.getApplication();
                            if (application != null)
                            {
                                if (application.isGuided())
                                {
                                    if (application.isPriceChecker())
                                    {
                                        WoWShopActivity.getInstance().startPriceCheckScan();
                                    }
                                    else
                                    {
                                        WoWShopActivity.getInstance().startScan();
                                    }
                                }
                                else
                                {
                                    if (application.isPriceChecker())
                                    {
                                        ShopActivity.getInstance().startPriceCheckScan();
                                    }
                                    else
                                    {
                                        ShopActivity.getInstance().startScan();
                                    }
                                }
                            }


                        });

                AlertDialog alertDialog = builder.create();
                // Neither back nor a touch outside can close the dialog, so closing it always goes
                // through OK and its scan restart logic.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
            else if ((AppErrorCode.ITEM_REQUIRES_PRICE == appErrorCode) || (AppErrorCode.RESTRICTED_ITEM == appErrorCode))
            {
                // Shows the app error code's own name and message, with an OK button only.
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_warning).setTitle(appErrorCode.getName())
                        .setMessage(appErrorCode.getMessage()).setPositiveText(activity.getString(R.string.ok)).show();
            }
            else if (ErrorCode.ITEM_CANNOT_BE_PURCHASED == errorCode || AppErrorCode.TOO_MANY_ITEMS_PURCHASED == appErrorCode
                    || AppErrorCode.INVALID_BARCODE == appErrorCode || AppErrorCode.ITEM_CANNOT_BE_REMOVED == appErrorCode
                    || AppErrorCode.PRODUCE_SCALE_UNAVAILABLE == appErrorCode || ErrorCode.ADVANTAGE_SCALE_UNAVAILABLE == errorCode
                    || ErrorCode.REMOVE_QUANTITY_GREATER_THAN_CART == errorCode || ErrorCode.MODIFY_ITEM_QUANTITY_INVALID == errorCode)
            {
                // A group of item and scale problems that share one informational dialog; the
                // ErrorCode tests here still take their text from the app error code, which may be
                // NONE.
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_warning).setTitle(appErrorCode.getName())
                        .setMessage(appErrorCode.getMessage()).setPositiveText(activity.getString(R.string.ok)).show();
            }
            else if (AppErrorCode.DUPLICATE_SESSION == appErrorCode)
            {
                // Uses the server description when present, else the app error code's message; the
                // Transfer and Cancel buttons both go to TransferSessionDialogHandler.
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_warning).setTitle(appErrorCode.getName())
                        .setMessage(error.getDescription() != null && error.getDescription().length() != 0 ? error.getDescription() : appErrorCode.getMessage())
                        .setPositiveText(activity.getString(R.string.transfer)).setNegativeText(activity.getString(R.string.cancel))
                        .setDialogHandler(new TransferSessionDialogHandler()).show();
            }
            else if ((AppErrorCode.INVALID_LOYALTY_CARD_BARCODE == appErrorCode) || (AppErrorCode.INVALID_ALTERNATE_IDENTIFIER == appErrorCode))
            {
                // The message comes from the exception's own message rather than from the
                // ServiceError text.
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning).setMessage(e.getMessage())
                        .setPositiveText(activity.getString(R.string.ok)).show();
            }
            else if (AppErrorCode.NO_MAILING_ADDRESS_ONFILE == appErrorCode)
            {
                // Shows the combined message worked out at the top, description first.
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning).setMessage(message)
                        .setPositiveText(activity.getString(R.string.ok)).show();
            }
            else if (AppErrorCode.CANNOT_ADD_COUPON_AT_THIS_TIME == appErrorCode)
            {
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning)
                        .setMessage(activity.getString(R.string.cant_add_coupon_message)).setPositiveText(activity.getString(R.string.ok)).show();
            }
            else if (AppErrorCode.UNSUPPORTED_APPLICATION_VERSION == appErrorCode)
            {
                // OK goes through appResetDialogHandler for this activity, the same handler used
                // by the closed, lost-session and manned-lane branches below.
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning).setMessage(appErrorCode.getMessage())
                        .setPositiveText(activity.getString(R.string.ok)).setDialogHandler(ScanBagGoApplication.appResetDialogHandler(activity)).show();
            }
            else if (AppErrorCode.SCAN_BAG_GO_CLOSED == appErrorCode || AppErrorCode.SESSION_LOST == appErrorCode
                    || AppErrorCode.NO_MORE_SESSIONS_ALLOWED == appErrorCode || AppErrorCode.UNREGISTERED_SHOPPER_CARD == appErrorCode)
            {
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning).setMessage(appErrorCode.getMessage())
                        .setPositiveText(activity.getString(R.string.ok)).setDialogHandler(ScanBagGoApplication.appResetDialogHandler(activity)).show();
            }
            else if (ErrorCode.LOYALTY_SESSION_IS_ALREADY_ACTIVE == errorCode || AppErrorCode.SERVER_ERROR == appErrorCode
                    || AppErrorCode.SERVICE_UNAVAILABLE == appErrorCode || ErrorCode.SESSION_BLOCKED == errorCode)
            {
                // These server-side conditions get the generic server dialog instead of their own
                // text; the final fallback does the same but also logs at SEVERE.
                showGenericServerErrorDialog(activity, new NumericalDisplayError(NumericalDisplayErrorType.API_FAILED), e);
            }
            else if (AppErrorCode.INVALID_STORE_IDENTIFIER == appErrorCode)
            {
                // OK here is handled by an ExitAppDialogHandler built from the application object,
                // not by the reset handler.
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning).setMessage(appErrorCode.getMessage())
                        .setPositiveText(activity.getString(R.string.ok))
                        .setDialogHandler(new ExitAppDialogHandler(ScanBagGoApplication.getApplication())).show();
            }
            else if (AppErrorCode.MANNED_LANE == appErrorCode)
            {
                // Unlike the checkout and cancel manned-lane cases that follow, this dialog has no
                // dialog handler attached.
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning)
                        .setMessage(error.getDescription() != null && error.getDescription().length() != 0 ? error.getDescription() : appErrorCode.getMessage())
                        .setPositiveText(activity.getString(R.string.ok)).show();
            }
            else if (AppErrorCode.CHECKOUT_MANNED_LANE == appErrorCode)
            {
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning)
                        .setMessage(error.getDescription() != null && error.getDescription().length() != 0 ? error.getDescription() : appErrorCode.getMessage())
                        .setPositiveText(activity.getString(R.string.ok)).setDialogHandler(ScanBagGoApplication.appResetDialogHandler(activity)).show();
            }
            else if (AppErrorCode.CANCEL_MANNED_LANE == appErrorCode)
            {
                // The positive button reads Yes here but still goes to the reset handler.
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning)
                        .setMessage(error.getDescription() != null && error.getDescription().length() != 0 ? error.getDescription() : appErrorCode.getMessage())
                        .setPositiveText(activity.getString(R.string.yes)).setDialogHandler(ScanBagGoApplication.appResetDialogHandler(activity)).show();
            }
            else if (AppErrorCode.CHECKOUT_ATTENDANTS_BUSY == appErrorCode)
            {
                new ScanBagGoDialog.Builder(activity).setTitle(appErrorCode.getName()).setIcon(R.drawable.icon_warning)
                        .setMessage(error.getDescription() != null && error.getDescription().length() != 0 ? error.getDescription() : appErrorCode.getMessage())
                        .setPositiveText(activity.getString(R.string.ok)).setDialogHandler(ScanBagGoApplication.appResetDialogHandler(activity)).show();
            }
            else if (ErrorCode._503 == errorCode)
            {
                // Status 503 and 504 get the network dialog with their own numerical error types,
                // but only when no earlier app error code matched.
                showGenericNetowrkComErrorDialog(activity, new NumericalDisplayError(NumericalDisplayErrorType.API_UNAVAILABLE), e);
            }
            else if (ErrorCode._504 == errorCode)
            {
                showGenericNetowrkComErrorDialog(activity, new NumericalDisplayError(NumericalDisplayErrorType.API_TIMEOUT), e);
            }
            else if (ErrorCode._400 == errorCode || ErrorCode._401 == errorCode || ErrorCode._404 == errorCode || ErrorCode._410 == errorCode
                    || ErrorCode._422 == errorCode || ErrorCode._500 == errorCode || ErrorCode._502 == errorCode)
            {
                // The title joins the status code's name with the NumericalDisplayError's string
                // form, and the body is the combined message from the top, which is empty if the
                // server sent neither description.
                NumericalDisplayError ndError = new NumericalDisplayError(NumericalDisplayErrorType.API_FAILED);
                new ScanBagGoDialog.Builder(activity).setIcon(R.drawable.icon_warning).setTitle(errorCode.toString() + ndError).setMessage(message)
                        .setPositiveText("OK").show();
            }
            else
            {
                // Any ServiceError that matched nothing above, including one whose codes are
                // unknown here, is logged and shown as a generic server error.
                LOG.log(Level.SEVERE, "an unhandled exception", e);
                showGenericServerErrorDialog(activity, new NumericalDisplayError(NumericalDisplayErrorType.API_FAILED), e);
            }
        }
        catch (final Exception e2)
        {
            // With a null activity the exception is dropped without logging.
            if (activity != null)
            {
                ErrorHandler.logPopGeneric(activity, e2);
            }
        }
    }

    /**
     * Show Dialog
     */
    private static void showGenericServerErrorDialog(final FragmentActivity activity, final NumericalDisplayError error, final Throwable e)
    {
        // Shows fixed title and message resources with an OK button, then logs the full stack
        // trace under the TaltelinAsyncTask tag.
        new ScanBagGoDialog.Builder(activity).setTitle(activity.getString(R.string.transport_exception_alert_title)).setIcon(R.drawable.icon_warning)
                .setMessage(activity.getString(R.string.transport_exception_alert_message)).setPositiveText(activity.getString(R.string.ok)).show();

        // Arrays.toString renders the frames as one bracketed, comma-separated string, e.g.
        // [A.run(A.java:10), B.call(B.java:5)].
        CrashLogManager.logE("TaltelinAsyncTask", "Unhandled exception: " + Arrays.toString(e.getStackTrace()));
    }

    /**
     * Show Dialog
     */
    private static void showGenericNetowrkComErrorDialog(final FragmentActivity activity, final NumericalDisplayError error, final Throwable e)
    {
        // Used both for UnknownHostException causes and for failures with no ServiceError; the
        // body text is the same fixed network string each time.
        final String msg = activity.getString(R.string.network_issue_message);

        // The NumericalDisplayError is appended to the title through its string form, so that
        // suffix is the only visible difference between the unreachable, failed, unavailable and
        // timeout cases.
        new ScanBagGoDialog.Builder(activity).setTitle(activity.getString(R.string.network_error_title) + error).setIcon(R.drawable.icon_warning).setMessage(msg)
                .setPositiveText(activity.getString(R.string.ok)).show();

        // Logs only the exception message, not the stack trace the server helper writes.
        CrashLogManager.logE("TaltelinAsyncTask", "Unable to communicate over current network " + e.getMessage());
    }
}

/*
 * Runs the login screen, where a customer identifies either by typing a numeric alternate ID or by
 * scanning a loyalty card, then gets a server session and moves on to the shop screen.
 * registerAlternateID and handleScan each store one identifier in customerID or customerScan and
 * clear the other, then call checkSBGNetwork. The onStoreLocationConnected callback then either
 * runs a pending session check or starts a session with whichever identifier is set. Every session
 * request uses a TaltelinStartSessionAsyncTask subclass, which shares retry handling and the
 * manned-lane dialog. onSuccess then saves the identifier and the session and opens ShopActivity,
 * finishing this activity.
 */
package com.taltelin.scanbaggo.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.core.NumericalDisplayError;
import com.taltelin.scanbaggo.core.NumericalDisplayError.NumericalDisplayErrorType;
import com.taltelin.scanbaggo.core.PermissionUtil;
import com.taltelin.scanbaggo.core.SafeClickListener;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoDialog;
import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.dialog.WiFiNeededDialogHandler;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.LocationTask;
import com.taltelin.scanbaggo.tasks.RetryTrigger;
import com.taltelin.scanbaggo.tasks.SessionCheckTask;
import com.taltelin.scanbaggo.transport.models.AddItemSource;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.models.ServiceError;
import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.transport.webservices.SessionSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;
import com.taltelin.scanbaggo.ui.ClosableDetailActivity;
import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.ui.payment.views.CardManagementActivity;
import com.taltelin.scanbaggo.ui.payment.views.OrderHistoryListActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.helpcontent.HelpActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;
import com.taltelin.scanbaggo.util.DeviceUtils;
import com.taltelin.scanbaggo.util.SessionManager;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import java.util.Objects;

/**
 * Silences lint about the static activity reference and about logging through android.util.Log.
 */
@SuppressLint({"StaticFieldLeak", "LogNotTimber"})
public class LoginActivity extends ScanBagGoActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "SBG:" + LoginActivity.class.getSimpleName();

    // Holds the most recently created LoginActivity for getInstance; onCreate assigns it, and only
    // setInstance can replace or clear it.
    private static LoginActivity instance = null;
    @BindView(R.id.alterate_id_input)
    protected EditText altId;

    @BindView(R.id.scan_loyalty_card)
    protected Button scanButton;

    @BindView(R.id.button_alt_id)
    protected Button registerAltIDButton;

    @BindView(R.id.terms_and_conditions)
    protected TextView termsAndConditions;

    @BindView(R.id.btnOrderHisotry)
    protected Button btnOrderHistory;

    // At most one of customerID and customerScan is non-null once registerAlternateID or
    // handleScan has run; onStoreLocationConnected, startSessionRetry, transferSession and
    // onSuccess all branch on which one is set.
    private String customerID;
    private Scan customerScan;
    // One-shot flag set only by initSessionCheck: when true, the next onStoreLocationConnected
    // resets it and runs SessionCheckTask instead of starting a new session.
    private boolean sessionCheck = false;
    // Assigned only in initSessionCheck; onSuccess hands it to Session.storeInSharedPrefs.
    private SharedPreferences mPrefs;
    // Set by transferSession as soon as the transfer task is launched, and passed to ShopActivity
    // as the "sessionTransferred" extra by goToShopActivity.
    private boolean sessionTransferred;
    private RetryTrigger retryTrigger;

    // Request codes for startActivityForResult: LOYALTY_SCAN tags the scanner launched by
    // scanCard, HELP_ACTIVITY tags the first-run help tour, and DEBUG_SETTINGS_REQUEST makes
    // onActivityResult refetch store locations.
    private static final int SCANNED_BARCODE = 994;
    private static final int DEBUG_SETTINGS_REQUEST = 993;
    private static final int LOYALTY_SCAN = 902;
    public static final int HELP_ACTIVITY = 34;

    public static LoginActivity getInstance() {
        return instance;
    }

    public static void setInstance(LoginActivity instance) {
        LoginActivity.instance = instance;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Assigned before binding, so getInstance returns this activity for the rest of creation.
        instance = this;
        // Binding has to come before setupViews, because setupButtonEvents attaches listeners to
        // scanButton, registerAltIDButton and altId, which would still be null without it.
        ButterKnife.bind(this);
        Intent intent = getIntent();

        // Only a true extra is persisted; a missing or false extra leaves the stored flag
        // unchanged.
        if (intent.getBooleanExtra("scanTestPassed", false)) {
            SharedPreferencesUtil.setBoolean("scanTestPassed", true);
        }

        // The retry policy that handleException consults when a session request fails with a
        // ServiceException.
        retryTrigger = new RetryTrigger(502, 1);
        setupViews();

        // A caller can ask for an info dialog on arrival by passing "showDialog" with
        // "dialogTitle" and "dialogText" extras.
        if (intent.getBooleanExtra("showDialog", false)) {
            showDialog(intent);
        }
    }

    // The transport has to be reset before the OAuth engine is set up, and both steps run before
    // CardManagementActivity starts.
    public void testShowCardMgmtPage() {
        Intent intent = new Intent(this, CardManagementActivity.class);
        //reset taltelin transport object
        getScanBagGoApplication().resetTaltelinTransport();
        //set the transport engine
        getScanBagGoApplication().setupOAUTHEngine();

        startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        DeviceUtils.getLanguageAttribute();
        // On the first app run this inherited flag is false; onActivityResult also sets it false
        // when request code 1 returns RESULT_OK.
        shouldCallbackOnWifiStatusChange = !isFirstAppRun();
        // Polling stays stopped while the login screen is showing; handleMessage turns it back on
        // at the default interval when a scale session ends.
        setPollingInterval(STOP_POLLING);
        // Runs on every resume, so once the first-run flag has been recorded the help tour is not
        // launched again.
        checkForFirstRun();
        prefillData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void updateWifiStatus(boolean isConnected) {
        if (!isConnected) {
            CrashLogManager.logE("ScanBagGoActivity", "isWIFIConnected" + isConnected);
            if (!DeviceUtils.isEmulator()) {
                boolean comingBackFromOfflineMode = isComingBackFromOfflineMode();
                if (comingBackFromOfflineMode) return;

                showNoWifiDialog();
            }
        }
    }

    // Only the presence of the "offline" extra counts, not its value; onActivityResult adds it
    // when request code 1 returns RESULT_OK.
    private boolean isComingBackFromOfflineMode() {
        return getIntent().hasExtra("offline");
    }

    // Title and text come from the launching intent's extras and are null if those extras are
    // missing.
    private void showDialog(Intent intent) {
        String title = intent.getStringExtra("dialogTitle");
        String text = intent.getStringExtra("dialogText");
        new ScanBagGoDialog.Builder(this)
                .setIcon(R.drawable.icon_info)
                .setTitle(title)
                .setMessage(text)
                .setPositiveText(getString(R.string.ok))
                .show();
    }

    @Override
    protected void locationIsNotAStore(boolean location) {
        if (!isComingBackFromOfflineMode() && !location) {
            CrashLogManager.logE("ScanBagGoActivity", "isLocationAStore " + location);
            Build.HARDWARE.contains("goldfish");
        }
    }
    // The title is the error title string with the NumericalDisplayError's string form appended,
    // and WiFiNeededDialogHandler receives the dialog's button events.
    private void showNoWifiDialog() {
        NumericalDisplayError error = new NumericalDisplayError(NumericalDisplayErrorType.NOT_CONNECTED_TO_WIFI);
        new ScanBagGoDialog.Builder(this)
                .setIcon(R.drawable.icon_warning)
                .setTitle(getString(R.string.dialog_error_title) + error)
                .setMessage(getString(R.string.wifi_required_message))
                .setPositiveText(getString(R.string.ok))
                .setDialogHandler(new WiFiNeededDialogHandler(this))
                .show();
    }

    /**
     * Checks for first run of the app.  If this is the first run
     * a flag is set and the help tour is launched.  Otherwise
     * setUpHelpOnLoginScreen is called.
     */
    private void checkForFirstRun() {
        if (isFirstAppRun()) {
            SharedPreferencesUtil.setBoolean("FIRST_RUN", true);
            // Launch activity that will take the user through help.
            goToFirstRunHelpActivity();
        } else {
            setUpHelpOnLoginScreen();
        }
    }

    private void setUpHelpOnLoginScreen() {
        SharedPreferencesUtil.getBoolean("Help_Shown");
    }

    /**
     * Starts the help activity {@link HelpActivity} with data to start
     * intro mode.
     */
    private void goToFirstRunHelpActivity() {

        // Passing true builds the intent in intro mode; the result comes back to onActivityResult
        // under HELP_ACTIVITY.
        Intent intent = HelpActivity.buildIntent(this, true);

        startActivityForResult(intent, HELP_ACTIVITY);
    }

    private void setupViews() {
        ActionBar ab = getSupportActionBar();

        // The login layout is shown without an action bar whenever the theme supplies one.
        if (ab != null) {
            ab.hide();
        }

        setupButtonEvents();
    }

    private void setupButtonEvents() {
        //setup scan button events
        scanButton.setOnClickListener(v -> {
            // On Android 6 and later the scan starts only when checkForPermissions returns true;
            // otherwise it starts from onRequestPermissionsResult once the camera request is
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //check scan permissions
                if (PermissionUtil.checkForPermissions(LoginActivity.this)) {
                    //Android v6 and higher requires runtime permission checking
                    scanCard(scanButton);
                }
            } else {
                // no need to check for permissions on < Android v6
                scanCard(scanButton);
            }
        });

        // setup alt id button events
        registerAltIDButton.setOnClickListener(SafeClickListener.attach(
                new SafeClickListener() {
                    @Override
                    public void safeClick(View v) {
                        registerAlternateID();
                    }
                }
        ));

        // allow IME enter to trigger registration button
        altId.setOnEditorActionListener((v, actionId, event) -> {
            // The Done action or a key-down event triggers registration once; returning false
            // leaves the editor action unconsumed, so default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                registerAlternateID();
            }
            return false;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled scan, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // After request code 1 returns OK, Wi-Fi callbacks are turned off and the
                    // "offline" extra is added, so both updateWifiStatus and locationIsNotAStore
                    // treat the activity as coming back from offline mode.
                    shouldCallbackOnWifiStatusChange = false;
                    getIntent().putExtra("offline", true);
                    break;
                case DEBUG_SETTINGS_REQUEST:
                    //this will fetch the store locations - after done debugging
                    new LocationTask(taskFragment).execute();
                    break;
                case HELP_ACTIVITY:
                    setUpHelpOnLoginScreen();
                    break;

                case LOYALTY_SCAN:
                    // A scan result is used only when both the content and the format are present;
                    // otherwise nothing happens.
                    String contents = data.getStringExtra("SCAN_RESULT");
                    String format = data.getStringExtra("SCAN_RESULT_FORMAT");

                    if (contents != null && format != null) {
                        Scan scan = new Scan(contents, format, AddItemSource.SCANNED_ITEM);
                        handleScan(scan);
                    }
                    break;
            }
        }
    }

    private void prefillData() {
        // When the "changeCard" extra is true the field is left empty, so the saved ID is not
        // offered again.
        if (!getIntent().getBooleanExtra("changeCard", false)) {
            prefillAltId();
        }
    }

    private void prefillAltId() {
        // onSuccess saves this value after a session is created with a typed ID.
        String savedID = SharedPreferencesUtil.getString("customerID", null);
        if (savedID != null && altId != null) {
            altId.setText(savedID);
        }
    }

    // Scanning needs Wi-Fi; without it the no-Wi-Fi dialog is shown instead of the scanner.
    public void scanCard(View view) {
        boolean isConnected = isWifiConnected();
        if (isConnected) {
            Intent newIntent = new Intent(this, SbgScannerActivity.class);
            startActivityForResult(newIntent, LOYALTY_SCAN);
        } else {
            showNoWifiDialog();
        }
    }

    public void registerAlternateID() {
        boolean isConnected = isWifiConnected();
        if (isConnected) {
            if (altId != null) {
                customerID = altId.getText().toString();
                // Accepts one to twelve digits with no leading zero: "123456789012" passes, "0123"
                // and the 13-digit "1234567890123" fail. An empty string fails matches first, so
                // charAt(0) is never reached.
                boolean validID = customerID.matches("\\d+") && customerID.length() <= 12 && customerID.charAt(0) != '0';
                if (validID) {
                    // Clearing the scan makes onStoreLocationConnected and onSuccess use the typed
                    // ID.
                    customerScan = null;

                    // No session is started here; onStoreLocationConnected is where startSession
                    // is called with the stored identifier.
                    checkSBGNetwork();
                } else {
                    Utils.displayMessage(this, getString(R.string.invalid_alt_id_error));
                }
            }
        } else {
            showNoWifiDialog();
        }
    }

    public void handleScan(Scan scan) {
        // Clearing the ID makes the scan the identifier for the session request and for onSuccess.
        customerID = null;
        customerScan = scan;
        checkSBGNetwork();
    }

    private void startSession(String altId) {
        TaltelinStartSessionAsyncTask<String> task = new TaltelinStartSessionAsyncTask<String>(getString(R.string.creating_session)) {

            @Override
            protected Session handleDoInBackground(SBGSvcEngine engine, String... args) {
                Log.i("SBG", "SBGSvcEngine object is " + engine);
                // args[0] is the ID string passed to execute.
                return new SessionSvc(engine).startSession(args[0]);
            }
        };

        task.execute(altId);
    }

    // Declared as an inner class so that each session task can reach taskFragment, retryTrigger,
    // the customer fields and onSuccess of this activity. Subclasses supply only
    // handleDoInBackground.
    public abstract class TaltelinStartSessionAsyncTask<Params> extends TaltelinAsyncTask<Params, Session> {

        public TaltelinStartSessionAsyncTask(String message) {
            super(LoginActivity.this.taskFragment, message);
        }

        @Override
        protected void showDialog() {
            // Passes five session-creation messages to the base task's progress dialog.
            super.showDialog(new String[]{
                    LoginActivity.this.getString(R.string.create_session_msg1),
                    LoginActivity.this.getString(R.string.create_session_msg2),
                    LoginActivity.this.getString(R.string.create_session_msg3),
                    LoginActivity.this.getString(R.string.create_session_msg4),
                    LoginActivity.this.getString(R.string.create_session_msg5)});
        }

        @Override
        protected boolean handleException(Throwable e) {
            // Returns true only when a retry was launched. For example, a ServiceException whose
            // HTTP status retryTrigger.needToRetry accepts starts startSessionRetry and then
            // raises the retry count. Any other throwable, or a rejected status, returns false.
            if (retryTrigger == null) {
                return false;
            }

            if (e instanceof ServiceException) {
                int responseCode = ((ServiceException) e).getHttpStatusCode();
                if (retryTrigger.needToRetry(responseCode)) {
                    startSessionRetry();
                    retryTrigger.increaseRetryCount();
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void handlePostExecute(final Session session) {
            // Manned lane
            if(session.getResponseStatus() != null && session.getResponseStatus().code != null && !session.getResponseStatus().code.trim().isEmpty() && session.getResponseStatus().code.equals("MANNED_LANE_CHECKOUT_REQUIRED")){
                new ScanBagGoDialog.Builder(LoginActivity.this)
                        .setTitle(ServiceError.AppErrorCode.MANNED_LANE.getName())
                        .setIcon(R.drawable.icon_warning)
                        .setMessage((session.getResponseStatus().description == null || session.getResponseStatus().description.length() == 0) ? ServiceError.AppErrorCode.MANNED_LANE.getMessage() : session.getResponseStatus().description)
                        .setPositiveText(LoginActivity.this.getString(R.string.ok))
                        .setDialogHandler(new DialogHandler() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int which, Object... args) {
                                onSuccess(session);
                            }
                        })
                        .show();
            } else {
                onSuccess(session);
            }
        }

        @Override
        protected abstract Session handleDoInBackground(SBGSvcEngine engine, Params... params);
    }

    // ButterKnife wires the store locator, terms and order history buttons to these handlers
    // through debouncing click listeners.
    @OnClick( R.id.button_store_locator)
    public void openStoreLocations(View v) {
        startActivity(new Intent(this, SelectStateActivity.class));
    }

    @OnClick( R.id.btn_terms_and_conditions)
    public void openTermsAndConditions(View v) {
        startActivity(ClosableDetailActivity.newInstance(this, ClosableDetailActivity.ClosableFragmentValue.TERMS_AND_CONDITIONS));
    }

    @OnClick( R.id.btnOrderHisotry)
    public void openOrderHistory(View v) {
        startActivity(new Intent(this, OrderHistoryListActivity.class));
    }

    private void startSession(Scan scan) {
        TaltelinStartSessionAsyncTask<Scan> task = new TaltelinStartSessionAsyncTask<Scan>(getString(R.string.creating_session)) {
            @Override
            protected Session handleDoInBackground(SBGSvcEngine engine, Scan... scans) {
                // scans[0] is the Scan passed to execute.
                return new SessionSvc(engine).startSession(scans[0]);
            }
        };

        task.execute(scan);
    }

    // Persists whichever identifier was used, registers the session with SessionManager and saves
    // it to preferences, then leaves for the shop. The crash-reporting setup call passes true for
    // a typed ID and false for a scan.
    private void onSuccess(Session session) {
        ScanBagGoApplication app = getScanBagGoApplication();
        if (customerID != null) {
            SharedPreferencesUtil.setString("customerID", customerID);
            CrashLogManager.setupUserInfoForCrashReporting(true, app.getSBGSvcEngine());
        }
        if (customerScan != null) {
            // The scan is stored in its serialized string form under "customerScan".
            SharedPreferencesUtil.setString("customerScan", customerScan.serialize());
            CrashLogManager.setupUserInfoForCrashReporting(false, app.getSBGSvcEngine());
        }

        SessionManager.getInstance().setSession(session);

        session.storeInSharedPrefs(mPrefs);

        // Ends in goToShopActivity, which finishes this activity.
        handleSupportedLanguage(session);
    }

    @Override
    public void onStoreLocationConnected() {
        // A pending session check takes priority over starting a session and runs only once.
        if (sessionCheck) {
            sessionCheck = false;
            startSessionCheck();
        } else {
            // If neither identifier is set, no request is made.
            if (customerID != null) {
                startSession(customerID);
            } else if (customerScan != null) {
                startSession(customerScan);
            }
        }
    }


    /**
     * Lets the user continue to the shop activity.
     *
     * @param session
     */
    private void handleSupportedLanguage(Session session) {
        goToShopActivity();
    }

    public void startSessionRetry() {
        if (customerScan != null) {
            startSession(customerScan);
        } else {
            startSession(customerID);
        }
    }

    // Uses the same task type as startSession but calls transferSession. The flag is set right
    // after the task is launched, not when the transfer succeeds.
    public void transferSession() {
        if (customerScan != null) {
            TaltelinStartSessionAsyncTask<Scan> task = new TaltelinStartSessionAsyncTask<Scan>(getString(R.string.transferring_session)) {
                @Override
                protected Session handleDoInBackground(final SBGSvcEngine engine, Scan... scans) {
                    return new SessionSvc(engine).transferSession(scans[0]);
                }
            };

            task.execute(customerScan);
        } else {
            TaltelinStartSessionAsyncTask<String> task = new TaltelinStartSessionAsyncTask<String>(getString(R.string.transferring_session)) {
                @Override
                protected Session handleDoInBackground(final SBGSvcEngine engine, String... args) {
                    return new SessionSvc(engine).transferSession(args[0]);
                }
            };
            task.execute(customerID);
        }
        sessionTransferred = true;
    }

    //This method handles the Message from the SessionCheckTask.
    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // When a produce or advantage scale session ends, polling resumes at the default interval,
        // the saved ID is refilled and the dialog is dismissed.
        if (message.getStatus() == Message.Status.PRODUCE_SCALE_SESSION_ENDED || message.getStatus() == Message.Status.ADVANTAGE_SCALE_SESSION_ENDED) {
            setPollingInterval(DEFAULT_POLLING_INTERVAL);
            prefillAltId();
            dismissDialog();
        } else if(message.getStatus() == Message.Status.SESSION_ACTIVE){
            // An active session opens the shop only if SessionManager already holds a session.
            if(SessionManager.getInstance().getSession() != null) {
                 goToShopActivity();
            }
        }
    }

    private void goToShopActivity() {
        Intent intent = new Intent(this, ShopActivity.class);
        // NEW_TASK with CLEAR_TOP, together with finish(), takes the login screen off the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sessionTransferred", sessionTransferred);
        startActivity(intent);
        finish();
    }

    private boolean isWifiConnected() {
        // Emulators always count as connected, which matches the emulator exemption in
        // updateWifiStatus.
        if (DeviceUtils.isEmulator()) {
            return true;
        }

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // requireNonNull throws if the connectivity service is unavailable; otherwise the result
        // is the Wi-Fi network's connected state.
        return Objects.requireNonNull(manager).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    private void startSessionCheck() {
        boolean isConnected = isWifiConnected();
        // Without Wi-Fi the check is skipped silently, and sessionCheck has already been reset by
        // onStoreLocationConnected.
        if (!isConnected) {
            //do nothing, if we aren't yet on the wifi
            return;
        }

        SessionCheckTask task = new SessionCheckTask(taskFragment, getString(R.string.checking_active_sessions));
        task.execute();
    }

    private void initSessionCheck()
    {
        boolean isConnected = isWifiConnected();
        // Only after the first run and on Wi-Fi: a session restored from the app's private
        // preferences is registered with SessionManager, and sessionCheck is armed for the next
        // store-location connection.
        if (!isFirstAppRun() && isConnected) {
            mPrefs =  getApplicationContext().getSharedPreferences(
                    "com.taltelin.scanbaggo", Context.MODE_PRIVATE);
            Session session = new Session(mPrefs);
            if (session.sessionWasStored()) {
                sessionCheck = true;
                SessionManager.getInstance().setSession(session);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result of the camera request is checked; a grant resumes the scan
        // that the click handler deferred.
        if (PermissionUtil.PERMISSION_CAMERA_REQUEST == requestCode && grantResults.length > 0) {
            //if request is cancelled, the result arrays are empty
            if (grantResults[0] == PermissionUtil.permissionGranted) {
                //permission was granted.
                scanCard(scanButton);
            }
        }
    }
}

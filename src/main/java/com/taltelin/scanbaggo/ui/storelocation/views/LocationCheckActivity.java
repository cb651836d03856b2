/*
 * Runs a screen that finds out which store the user is standing in from GPS and then opens the
 * shopping home screen with the result. onCreate builds the presenter and calls onViewCreated, and
 * the presenter then calls back into this activity's view methods. The main path is a location
 * settings check, then the fine location permission, then fused location updates, each of which is
 * matched to a store by BannerStoreUtil. A match goes to the presenter; no match within 15 seconds
 * leads to the out-of-range home screen. Refusals and failures along the way fall back to the
 * presenter's in-store Wi-Fi path. The currentlyRequestingLocationUpdates flag and the bannerStore
 * field are shared by the polling, lifecycle and navigation methods.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.PermissionUtil;
import com.taltelin.scanbaggo.core.ScanBagGoAnimationUtils;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.storelocation.presenters.LocationCheckPresenter;
import com.taltelin.scanbaggo.ui.storelocation.presenters.LocationCheckPresenterImpl;
import com.taltelin.scanbaggo.util.BannerStoreUtil;
import com.taltelin.scanbaggo.util.FireBaseUtils;
import com.taltelin.scanbaggo.util.GpsUtil;
import com.taltelin.scanbaggo.util.NetworkUtil;
import com.taltelin.scanbaggo.util.SbgDeepLinkUtil;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

/**
 * Location calls here are not checked for permission by lint; startPollingLocationUpdates checks
 * PermissionUtil before starting, and startLocationUpdates also catches SecurityException.
 */
@SuppressLint("MissingPermission")
public class LocationCheckActivity extends AppCompatActivity implements LocationCheckView {

    private static final String TAG = LocationCheckActivity.class.getSimpleName();
    /**
     * Request code passed to startResolutionForResult in enableLocationSettings and matched in
     * onActivityResult to read the result of the system location dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView mGpsPinAnimation;
    @BindView(R.id.mGpsTxt)
    TextView mGpsFetchTxt;
    @BindView(R.id.gps_required_lyt)
    View mGpsRqLyt;
    @BindView(R.id.gps_fetching_lyt)
    View mGpsFtLyt;
    @BindView(R.id.gps_retrieved_lyt)
    View mGpsRetrievedLyt;
    @BindView(R.id.ctn_btn)
    Button btn_Cnt;
    @BindView(R.id.gps_heading)
    TextView mGpsHeading;
    @BindView(R.id.gps_detail)
    TextView mGpsDetail;
    @BindView(R.id.store_address)
    TextView mStoreAddress;
    @BindView(R.id.store_time)
    TextView mStoreStreetAddress;
    @BindView(R.id.goHomeBtn)
    ImageView mGoHomeBtn;
    @BindView(R.id.connect_to_store_btn)
    Button mButton_Connect_InStore_Wifi;
    @BindView(R.id.connect_to_lyt)
    View mWifiConnectLyt;
    @BindView(R.id.wifi_turn_on_lyt)
    View mTurnOnWifiLyt;
    @BindView(R.id.setting_button)
    Button mGoToWiFiSettings;
    @BindView(R.id.btn_where_can_i_use_SBG)
    Button mWhereCanIUseSBGButton;

    /**
     * Request code for the system Wi-Fi picker; onActivityResult sends any result under this code
     * to the presenter's in-store Wi-Fi handling.
     */
    private static final int WIFI_ACCESS_REQUEST_CODE = 222;
    /**
     * Matched in onRequestPermissionsResult so that only the fine location request started by
     * requestLocationAccessPermission is handled.
     */
    private static final int PERMISSION_ACCESS_FINE_LOCATION = 21;
    private ProgressDialog mProgressDialog;
    private LocationCheckPresenter mPresenter;
    /**
     * Set only in onPause, and only when polling was active; onResume clears it and restarts
     * polling.
     */
    private boolean shouldResumePollingLocationUpdates;
    protected BroadcastReceiver connectivityStatusReceiver;
    /**
     * Guards start and stop so updates are never registered twice, and removeLocationUpdates runs
     * only while updates are registered.
     */
    private boolean currentlyRequestingLocationUpdates;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationUpdatesCallback;
    /**
     * In milliseconds, so 15 seconds counted from startMonitoringTime. The check runs only when a
     * location result arrives, so the timeout takes effect on the first result after 15 seconds.
     */
    protected static final long MAXIMUM_LOCATION_WAIT_TIME = 15000;
    private long startMonitoringTime;
    /**
     * Set once the user opens the Wi-Fi picker; from then on showNeedToConnectToStoreWiFi goes
     * straight to the out-of-range home screen instead of showing the Wi-Fi layout again.
     */
    private boolean wifiRequested;
    /**
     * Holds the store matched by the latest location callback, or null if nothing matched;
     * navigateToOutOfRangeHome passes it on as it is, so it can be null there.
     */
    private BannerStore bannerStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_chek);
        // Views must be bound before onViewCreated, because the view methods the presenter can
        // call read these bound fields.
        ButterKnife.bind(this);
        setUpPresenter();
        setupConnectivityReceiver();
        if (mPresenter != null) {
            mPresenter.onViewCreated();
        }
    }

    @Override
    public void setUpActionable() {
        // Each click posts its work to the main thread through a new Handler, so the presenter
        // runs after the click has been dispatched.
        mButton_Connect_InStore_Wifi.setOnClickListener(v -> new Handler().post(() -> {
            if (mPresenter != null) {
                mPresenter.onConnectToInStoreWifi();
            }
        }));

        mGoToWiFiSettings.setOnClickListener((view) -> new Handler().post(() -> {
            wifiRequested = true;
            // Opens the system Wi-Fi picker; its result comes back in onActivityResult under
            // WIFI_ACCESS_REQUEST_CODE.
            startActivityForResult(new Intent("android.net.wifi.PICK_WIFI_NETWORK"), WIFI_ACCESS_REQUEST_CODE);
        }));

        mWhereCanIUseSBGButton.setOnClickListener((view) -> new Handler().post(() -> {
            if (mPresenter != null) {
                mPresenter.onShowSBGLocations();
            }
        }));


    }

    @Override
    public void setUpLocationRequirements() {
        // Each object is created once and then reused, so stopPollingLocationUpdates removes the
        // same callback instance that was registered.
        if (mLocationRequest == null) {
            mLocationRequest = GpsUtil.getDefaultLocationRequest();
        }
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        if (mLocationUpdatesCallback == null) {
            mLocationUpdatesCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A null batch counts as a timed-out poll and skips the store matching below.
                    if (locationResult == null) {
                        // no result, report the polling as timed out
                        if (mPresenter != null) {
                            mPresenter.onLocationPollingTimedOut();
                        }
                        return;
                    }
                    // Checks the batch in order and stops at the first location that maps to a
                    // store. bannerStore is overwritten on each pass, so after the loop it holds
                    // that match, or null if none matched.
                    for (Location location : locationResult.getLocations()) {
                        bannerStore = BannerStoreUtil.getBannerStoreByGpsLocation(getApplicationContext(), location);
                        if (bannerStore == null) {
                            continue;
                        }

                        FireBaseUtils.trackEvent(getApplicationContext(), "LocationDetection", "method", "GPS");
                        bannerStore.setStoreFetchedTime(System.currentTimeMillis());
                        if (mPresenter != null) {
                            mPresenter.onGpsStoreLocationFound(bannerStore);
                            stopPollingLocationUpdates();
                        }
                        break;
                    }

                    // if still don't find a store and we reach max time, go to out of range page
                    if (bannerStore == null && System.currentTimeMillis() - startMonitoringTime > MAXIMUM_LOCATION_WAIT_TIME) {
                        FireBaseUtils.trackEvent(getApplicationContext(), "LocationDetection",
                                "method", "Not Found");
                        navigateToOutOfRangeHome();
                        stopPollingLocationUpdates();
                    }
                }
            };
        }
    }

    @Override
    public void startPollingLocationUpdates() {
        // Without the permission, the request path ends in broadCastLocationRequirementsFulfilled,
        // which hands control to the presenter.
        if (PermissionUtil.isLocationPermissionGranted(this)) {
            startLocationUpdates();
        } else {
            checkForLocationPermissions();
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // A second call while polling is active does nothing and does not reset
        // startMonitoringTime.
        if (!currentlyRequestingLocationUpdates) {
            currentlyRequestingLocationUpdates = true;
            startMonitoringTime = System.currentTimeMillis();
            // Builds any missing pieces when setUpLocationRequirements has not been called yet.
            if (mLocationUpdatesCallback == null || mLocationRequest == null || mFusedLocationClient == null) {
                setUpLocationRequirements();
            }
            try {
                // A null Looper makes the fused provider deliver callbacks on the calling thread's
                // looper.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationUpdatesCallback,
                        null);
            } catch (SecurityException ex) {
                // The flag stays true after this failure, so stopPollingLocationUpdates must run
                // before another start call has any effect.
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public void stopPollingLocationUpdates() {
        // Does nothing when polling is not active, so calling it again is harmless.
        if (currentlyRequestingLocationUpdates) {
            currentlyRequestingLocationUpdates = false;
            if (mLocationUpdatesCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationUpdatesCallback);
            }
        }
    }

    @Override
    public void navigateToConnectedHome(BannerStore bannerStore) {
        // Posted to the main thread, so the checks and navigation run after the current call
        // returns.
        new Handler().post(() -> {
            // An address of "NA", in any letter case, counts as no usable store and sends the user
            // to the out-of-range home screen.
            if (!bannerStore.getAddress().equalsIgnoreCase("NA")) {
                // Enhanced stores stop the pin animation and show the deep-link dialog instead of
                // navigating.
                if (bannerStore.isEnhancedSbgStore()) {
                    if (mGpsPinAnimation.isAnimating()) {
                        mGpsPinAnimation.cancelAnimation();
                    }
                    showEnhancedScanBagGoAvailability(bannerStore);
                } else {
                    // Update First Time Pref
                    updateFirstTimePref();

                    HomeOnBoardingData homeOnBoardingData = new HomeOnBoardingData(true,
                            false,
                            false,
                            bannerStore);
                    Intent intent = new Intent(this, WoWChooseShoppingTypeActivity.class);
                    intent.putExtra("home_store_data", homeOnBoardingData);
                    intent.putExtra("store_found", true);
                    // The task flags together with finish() keep this screen off the back stack
                    // once the user moves on.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } else {
                navigateToOutOfRangeHome();
            }
        });
    }

    private void updateFirstTimePref() {
        // A missing key reads as true, so a fresh install counts as first time; the flag is
        // written only while it is still true.
        if (SharedPreferencesUtil.getBoolean("LOCATION_FIRST_TIME", true)) {
            SharedPreferencesUtil.setBoolean("LOCATION_FIRST_TIME", false);
        }
    }

    @Override
    public void navigateToOutOfRangeHome() {
        // Uses the same extras as the connected path, but with the first two flags swapped and
        // store_found set to false; bannerStore may be null here.
        HomeOnBoardingData homeOnBoardingData = new HomeOnBoardingData(false,
                true,
                false,
                bannerStore);

        Intent intent = new Intent(this, WoWChooseShoppingTypeActivity.class);
        intent.putExtra("home_store_data", homeOnBoardingData);
        intent.putExtra("store_found", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        FireBaseUtils.trackEvent(this, "LocationOutOfRange", "LocationServicesStatus",
                "ON");

    }

    @Override
    public void showProgressDialog(String message) {
        // Keeps one dialog: it is created on first use, and later calls dismiss it if it is
        // showing and show it again with the new message.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        } else {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing if no dialog has been created yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showNoNetWork() {
        // show no network screen
        mWifiConnectLyt.setVisibility(View.GONE);
        mGpsRqLyt.setVisibility(View.GONE);
        mGpsFtLyt.setVisibility(View.GONE);
        // The other layouts are hidden first, mWifiConnectLyt among them, so the fade always
        // starts from a hidden view, with no delay.
        ScanBagGoAnimationUtils.fadeInAnimation(mWifiConnectLyt, this, 0);
    }

    @Override
    public void showNeedToConnectToStoreWiFi() {
        if (!wifiRequested) {
            // Polling stops before the Wi-Fi prompt appears, so a late GPS match cannot navigate
            // away from it.
            stopPollingLocationUpdates();
            mGpsFtLyt.setVisibility(View.GONE);
            mGpsRqLyt.setVisibility(View.GONE);
            mWifiConnectLyt.setVisibility(View.GONE);
            ScanBagGoAnimationUtils.fadeInAnimation(mTurnOnWifiLyt, this, 200);
        } else {
            new Handler().post(this::navigateToOutOfRangeHome);
        }
    }

    @Override
    public void goToGpsFetchScreen(boolean checkLocationPermissions) {
        mGpsRqLyt.setVisibility(View.GONE);
        mTurnOnWifiLyt.setVisibility(View.GONE);
        mWifiConnectLyt.setVisibility(View.GONE);
        ScanBagGoAnimationUtils.fadeInAnimation(mGpsFtLyt, this, 200);
        // Callers decide whether this step also starts the permission check; a successful settings
        // check passes true.
        if (checkLocationPermissions) {
            checkForLocationPermissions();
        }
    }

    @Override
    public void checkForLocationRequirements() {
        // check if it the first time

        if (SharedPreferencesUtil.getBoolean("LOCATION_FIRST_TIME", true)) {
            if (mPresenter != null) {
                mPresenter.onLocationFirst();
            }
        } else {
            checkForLocationSettings();
        }
    }

    @Override
    public void locationScreenForFirstTime() {
        ScanBagGoAnimationUtils.fadeInAnimation(mGpsRqLyt, this, 0);
        // On first use the Continue button runs the settings check only when the user taps it.
        btn_Cnt.setOnClickListener(v -> {
            checkForLocationSettings();
        });
    }

    @Override
    public void locationScreenForFollowingTimes() {
        // Reuses the first-time layout with a different heading; the Continue button listener is
        // set in checkForLocationSettings just before onLocationFollowing is called.
        mGpsRqLyt.setVisibility(View.VISIBLE);
        mGpsHeading.setText(R.string.turn_on_location_head);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showFirstTimeWelcomeScreen(final BannerStore store) {
        mGpsRqLyt.setVisibility(View.GONE);
        mGpsFtLyt.setVisibility(View.GONE);
        mWifiConnectLyt.setVisibility(View.GONE);
        mTurnOnWifiLyt.setVisibility(View.GONE);
        // A null store or an exact "NA" address leads to the out-of-range screen; otherwise the
        // store details are shown and the home button navigates with this store.
        if (store != null && !store.getAddress().equals("NA")) {
            ScanBagGoAnimationUtils.fadeInAnimation(mGpsRetrievedLyt, this, 0);
            mGoHomeBtn.setOnClickListener(v -> navigateToConnectedHome(store));
            mStoreAddress.setText(store.getDisplayName());
            mStoreStreetAddress.setText(store.getAddress());
            // For enhanced stores the deep-link dialog opens over the retrieved-store layout
            // straight away.
            if (store.isEnhancedSbgStore()) {
                showEnhancedScanBagGoAvailability(store);
            }
        } else {
            navigateToOutOfRangeHome();
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside tap, so its one button is the only
     * way out: it deep-links to the other app and finishes this screen.
     */
    private void showEnhancedScanBagGoAvailability(BannerStore bannerStore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.sbg_deep_link_message, bannerStore.getDisplayBannerName()));
        builder.setTitle(getString(R.string.sbg_deep_link_dialog_title, bannerStore.getDisplayBannerName()));
        builder.setPositiveButton(getString(R.string.sbg_deep_link_dialog_button_text, bannerStore.getDisplayBannerName()),
                (dialog, which) -> {
                    SbgDeepLinkUtil.deepLinkIntoFlagShipApp(this);
                    finish();
                });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        //intentionally left blank
    }

    @Override
    public void showSBGLocations() {
        //Select state screen goes here.
        startActivity(new Intent(this, SelectStateActivity.class));
    }

    private void setUpPresenter() {
        // The presenter gets the application context; setView links it back to this activity so it
        // can call the view methods.
        mPresenter = new LocationCheckPresenterImpl(ScanBagGoApplication.getApplication());
        mPresenter.setView(this);
    }

    /**
     * With the permission already granted the request step is skipped; otherwise the result
     * arrives in onRequestPermissionsResult.
     */
    private void checkForLocationPermissions() {
        if (!PermissionUtil.isLocationPermissionGranted(this)) {
            requestLocationAccessPermission();
        } else {
            broadCastLocationRequirementsFulfilled();
        }
    }


    @Override
    public void checkForLocationSettings() {
        // Checks settings against both a high-accuracy and a balanced-power request, and
        // setAlwaysShow asks Play services to always show the enable dialog when a fix is
        // possible.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationRequest mLocationRequestLowPow = LocationRequest.create();
        mLocationRequestLowPow.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .addLocationRequest(mLocationRequestLowPow)
                .setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        // This listener runs on both success and failure. getResult rethrows a failed check as
        // ApiException, and status codes other than the two handled below do nothing.
        task.addOnCompleteListener(response -> {
            try {
                LocationSettingsResponse result = response.getResult(ApiException.class);
                // Settings are met, so the fetch screen is shown and the permission check begins.
                goToGpsFetchScreen(true);
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    // Settings cannot be fixed through a dialog, so the flow falls back to
                    // in-store Wi-Fi.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if (mPresenter != null) {
                            mPresenter.onConnectToInStoreWifi();
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the
                        // user a dialog.
                        if (SharedPreferencesUtil.getBoolean("LOCATION_FIRST_TIME", true)) {
                            enableLocationSettings(exception);
                        } else {
                            btn_Cnt.setOnClickListener(v -> enableLocationSettings(exception));
                            //Show location detection screen to ask for turn on loc services
                            if (mPresenter != null) {
                                mPresenter.onLocationFollowing();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * The result of the dialog arrives in onActivityResult under REQUEST_CHECK_SETTINGS. If the
     * exception is not resolvable or the intent cannot be sent, nothing happens and the screen
     * stays as it is.
     */
    private void enableLocationSettings(ApiException exception) {
        // Location settings are not satisfied, but this can be fixed
        // by showing the user a dialog.
        try {
            // Cast to a resolvable exception.
            ResolvableApiException resolvable = (ResolvableApiException) exception;
            // Show the dialog by calling startResolutionForResult(),
            // and check the result in onActivityResult().
            resolvable.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);

        } catch (IntentSender.SendIntentException e) {
            // Ignore the error.
        } catch (ClassCastException e) {
            // Ignore the error.
        }
    }

    private void requestLocationAccessPermission() {
        // request the permission after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(LocationCheckActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_ACCESS_FINE_LOCATION);
            }
        }, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_ACCESS_FINE_LOCATION) {
            // An empty grantResults array, as from an interrupted request, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Checks the permission again through ContextCompat before reporting the
                // requirements as met.
                int locationPermissionCheck =
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

                if (locationPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                    broadCastLocationRequirementsFulfilled();
                }
            } else {
                if (mPresenter != null) {
                    mPresenter.onLocationPermissionDenied();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // Result codes other than OK and CANCELED are ignored, which leaves the screen
                // unchanged.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        //User just saw the system dialog to turn on Location. If location services were turned on,
                        //(resultCode = RESULT_OK) then, go on to the GpsRequested screen. If not, then direct them
                        //to WiFi Connect Activity.
                        if (mPresenter != null) {
                            mPresenter.onLocationTurnedOn();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        if (mPresenter != null) {
                            mPresenter.onConnectToInStoreWifi();
                        }
                        break;
                }
                break;
            // Whatever the user did in the Wi-Fi picker, the presenter decides next; wifiRequested
            // is already true at this point.
            case WIFI_ACCESS_REQUEST_CODE:
                if (mPresenter != null) {
                    mPresenter.onConnectToInStoreWifi();
                }
                break;
        }
    }

    /**
     * The pin animation starts before the presenter is told the requirements are met.
     */
    private void broadCastLocationRequirementsFulfilled() {

        // animate pin
        animateLocationPin();

        // notify presenter
        if (mPresenter != null) {
            mPresenter.onLocationRequirementsFulfilled();
        }
    }

    @Override
    public void animateLocationPin() {
        // The guard keeps a running animation from restarting; the fetching text is set only when
        // it starts.
        if (!mGpsPinAnimation.isAnimating()) {
            mGpsPinAnimation.playAnimation();
            mGpsFetchTxt.setText("We're fetching your store location....");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only remembers to resume when polling was really active at pause time.
        if (mLocationUpdatesCallback != null && currentlyRequestingLocationUpdates) {
            stopPollingLocationUpdates();
            // Only this line sets the flag. The next onResume clears it and restarts polling
            // through the permission check.
            shouldResumePollingLocationUpdates = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldResumePollingLocationUpdates) {
            shouldResumePollingLocationUpdates = false;
            // Restarts through the permission check; startLocationUpdates resets
            // startMonitoringTime, so the 15-second window starts over after a resume.
            startPollingLocationUpdates();
        }
    }

    private void setupConnectivityReceiver() {
        connectivityStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "noConnectivity" extra reads as false, meaning connected.
                boolean hasNoConnectivity = intent.getBooleanExtra("noConnectivity", false);
                if (!hasNoConnectivity) {
                    connectivityDetected();
                } else {
                    noConnectivityDetected();
                }
            }
        };
    }

    private void registerNetworkConnectionBroadcastReceiver() {
        // Does nothing until setupConnectivityReceiver has created the receiver; otherwise it
        // listens for the NetworkUtil status action and starts NetworkUtil's connectivity task.
        if (connectivityStatusReceiver == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltelin.scanbaggo.util.NetworkUtil.ACTION_NETWORK_STATUS");
        registerReceiver(connectivityStatusReceiver, intentFilter);
        NetworkUtil.startConnectivityTask(this);
    }

    private void connectivityDetected() {

    }

    private void noConnectivityDetected() {

    }
}

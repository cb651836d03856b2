/*
 * Bootstraps the app process and keeps process-wide state: environment settings, login state, the
 * current store and profile, and the service engines. onCreate wires up the secure token store,
 * the configuration adapter, crash reporting, the Azure store-list download and the Dagger
 * component, and later callers read these through static or instance getters. Every environment
 * lookup checks two developer options in the same order: test wins over stage, and with neither
 * set production is used, which selects index 2, 1 or 0 in paired resource arrays. The service
 * engine is built on demand, the OAuth engine is built from it plus three resolved URLs, and
 * setLocation pushes store data into both.
 */
package com.taltelin.scanbaggo.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.akamai.botman.CYFMonitor;
import com.azure.data.AzureData;
import com.azure.data.model.PermissionMode;
import com.crashlytics.android.Crashlytics;
import com.taltelin.mobile.sbg.configuration.client.adapter.SBGConfigurationAdapter;
import com.taltelin.scanbaggo.dagger.DaggerSBGComponent;
import com.taltelin.scanbaggo.dagger.SBGComponent;
import com.taltelin.scanbaggo.dagger.SBGModule;
import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.dialog.ResetAppDialogHandler;
import com.taltelin.scanbaggo.repositories.SecureUserPreferenceRepository;
import com.taltelin.scanbaggo.repositories.kotlin.BannerStoreAzureRepositoryImpl;
import com.taltelin.scanbaggo.transport.ContentLoader;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.LocationResponse;
import com.taltelin.scanbaggo.transport.models.Profile;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.WebServiceEnvironment;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;
import com.taltelin.scanbaggo.ui.WowActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;
import com.taltelin.scanbaggo.util.ContextHolder;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import io.fabric.sdk.android.Fabric;

import java.util.UUID;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA settings. They take effect only when setupCrashReporting picks ACRA instead of Crashlytics.
 * Reports carry only the listed fields, and the user is first notified rather than shown a dialog
 * straight away.
 */
@ReportsCrashes(
        mailTo = "crash.reports@mail.example",
        mode = ReportingInteractionMode.NOTIFICATION,
        customReportContent = {ReportField.ANDROID_VERSION, ReportField.APP_VERSION_NAME, ReportField.BRAND,
                ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA,
                ReportField.USER_COMMENT, ReportField.STACK_TRACE},
        resNotifTickerText = R.string.crash_notif_ticker_text,
        resNotifTitle = R.string.crash_notif_title,
        resNotifText = R.string.crash_notif_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt
)
@SuppressLint({"StaticFieldLeak", "LogNotTimber"})
public class ScanBagGoApplication extends MultiDexApplication {

    // Used by the Azure download logging. TAG holds the same name for use outside this class.
    private static final String LOG_TAG = ScanBagGoApplication.class.getSimpleName();
    public static final String TAG = ScanBagGoApplication.class.getSimpleName();

    public static final String ACTION_EXIT_APP = "com.taltelin.scanbaggo.actions.EXIT_APP";

    public static final int FLASH_THRESHHOLD = 270;

    // Shared-preferences key under which getDeviceAddress looks up the stored device address.
    public static final String DEVICE_ADDRESS = "DEVICE_ADDRESS";

    // Azure connection settings are static because configureAzure and its helpers are static.
    // setConfiguration fills them all from one environment index, and they stay null until
    // configureAzure has run.
    private static String mAccountName;
    private static String mMasterKey;
    private static String mDatabaseID;
    private static String mCollectionID;
    private static String mDocumentID;
    private static String mBootstrapAlertPopupDocumentID;
    private static String mBootstrapDatabaseID;
    private static String mBootstrapCollectionID;

    // Static so that the static configureAzure and isTestOrStage can reach it. Most callers
    // dereference it without a null check, so it must be set before any environment lookup.
    private static SBGConfigurationAdapter configurationAdapter;
    private SecureUserPreferenceRepository secureUserRepo;
    private String tokenAlias = "endpointtoken";
    // This field has the same name as its type. In an expression such as SBGSvcEngine.storeAlias,
    // Java resolves the simple name to this field before the type, so such reads go through the
    // current instance. It is null until resetTaltelinTransport succeeds.
    private SBGSvcEngine SBGSvcEngine;
    private OauthEngine oauthEngine;
    private Profile userProfile;
    private BannerStore currentBannerStore;
    private static ScanBagGoApplication application;
    private static SBGComponent component;
    private LocationResponse location;
    private boolean isGuided;
    private boolean isPriceChecker;
    // Starts true, so on a fresh process isTokenPresent consults the stored token. deleteToken
    // sets it false until the next storeToken.
    private boolean loggedIn = true;
    private boolean shouldAskSSO = true;

    @Override
    public void onCreate() {
        // The order matters. The configuration adapter must be set before setupCrashReporting and
        // configureAzure, because both query developer options through the static field.
        super.onCreate();
        secureUserRepo = new SecureUserPreferenceRepository(getApplicationContext());
        setApplication(this);
        setConfigurationAdapter(new SBGConfigurationAdapter(this));
        setupCrashReporting();

        ContentLoader.getInstance(this);
        ContextHolder.setContext(this);
        // Chooses the environment and starts the store-list download. Failures there are
        // swallowed, so startup still continues.
        configureAzure(this);
        setComponent(DaggerSBGComponent.builder()
                .sBGModule(new SBGModule(this))
                .build());
        CYFMonitor.initialize(this);
    }

    public static SBGComponent getComponent() {
        return component;
    }

    public static void setComponent(final SBGComponent component) {
        ScanBagGoApplication.component = component;
    }

    // Static so it can be called again with any context to re-pick the environment and re-download
    // the store list. The configuration adapter must already be set.
    public static void configureAzure(Context context) {
        // Configuration index: 0 = production, 1 = stage, 2 = test
        if (configurationAdapter.isDeveloperOptionEnabled("enable_test_environment")) {
            setConfiguration(context, 2);
        } else if (configurationAdapter.isDeveloperOptionEnabled("enable_stage_environment")) {
            setConfiguration(context, 1);
        } else {
            setConfiguration(context, 0);
        }

        // Runs after setConfiguration, so the download uses the account, key and IDs just chosen.
        downloadStoreList(context);
    }

    private static void setConfiguration(Context context, int index) {
        // All eight arrays are read at the same index, so each one needs entries at positions 0 to
        // 2 in matching environment order.
        mAccountName = context.getResources().getStringArray(R.array.azure_account_names)[index];
        mMasterKey = context.getResources().getStringArray(R.array.azure_master_keys)[index];
        mDatabaseID = context.getResources().getStringArray(R.array.azure_database_ids)[index];
        mCollectionID = context.getResources().getStringArray(R.array.azure_collection_ids)[index];
        mDocumentID = context.getResources().getStringArray(R.array.azure_document_ids)[index];
        mBootstrapAlertPopupDocumentID = context.getResources().getStringArray(R.array.azure_bootstrap_document_ids)[index];
        mBootstrapDatabaseID = context.getResources().getStringArray(R.array.azure_bootstrap_database_ids)[index];
        mBootstrapCollectionID = context.getResources().getStringArray(R.array.azure_bootstrap_collection_ids)[index];
    }

    private static void downloadStoreList(Context context) {
        try {
            // Configures read-only access. If configuration does not take, no download is
            // attempted, and any exception is printed and dropped.
            AzureData.configure(context.getApplicationContext(), getAccountName(), getMasterKey(), PermissionMode.Read);
            if (AzureData.isConfigured()) {
                Log.v(LOG_TAG, "AzureData is configured!");
                BannerStoreAzureRepositoryImpl bannerStoreRepository = new BannerStoreAzureRepositoryImpl();
                bannerStoreRepository.retrieveBannerStores(context.getApplicationContext(), getDatabaseID(), getCollectionID(), getDocumentID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCrashReporting() {
        // ACRA is used only when the enable_acra developer option is on; otherwise Crashlytics is
        // the default. The choice is recorded in CrashLogManager before either reporter starts.
        boolean useCrashlytics = !configurationAdapter.isDeveloperOptionEnabled("enable_acra");
        CrashLogManager.setUseCrashlytics(useCrashlytics);
        if (useCrashlytics) {
            setupCrashlytics();
        } else {
            setupAcra();
        }
    }

    private void setupAcra() {
        ACRA.init(this);
    }

    private void setupCrashlytics() {
        Fabric.with(this, new Crashlytics());
    }

    // One private preferences file named ScanBagGo backs the stored service and location URL
    // overrides.
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("ScanBagGo", MODE_PRIVATE);
    }

    // In test or stage, the fixed array entry wins and any URL saved by setServiceURL is ignored.
    // In production, the saved URL is used if present, otherwise entry 0. For example, with a
    // saved value and stage enabled, the result is service_urls[1].
    public String getServiceURL() {
        SharedPreferences sharedPreferences = ScanBagGoApplication.getSharedPreferences(this);
        String serviceURL = sharedPreferences.getString("serviceURL", null);

        if (configurationAdapter.isDeveloperOptionEnabled(
                "enable_test_environment")) {
            serviceURL = getResources().getStringArray(R.array.service_urls)[2];
        } else if (configurationAdapter.isDeveloperOptionEnabled(
                "enable_stage_environment")) {
            serviceURL = getResources().getStringArray(R.array.service_urls)[1];
        } else {
            if (serviceURL == null) {
                serviceURL = getResources().getStringArray(R.array.service_urls)[0];
            }
        }
        return serviceURL;
    }

    // Sets loggedIn first, so isTokenPresent reports the new token as soon as it is stored.
    public void storeToken(final String token) {
        loggedIn = true;
        secureUserRepo.storeData(token, "access_token");
    }

    // Besides removing the stored token, this also turns off the SSO prompt flag.
    public void deleteToken() {
        loggedIn = false;
        shouldAskSSO(false);
        secureUserRepo.removeData("access_token");
    }

    public String retrieveToken() {
        return secureUserRepo.retrieveData("access_token");
    }

    // True only when the user has not logged out in this process and a non-empty token is stored.
    // After deleteToken it is false even before storage is read.
    public boolean isTokenPresent() {
        if (!loggedIn)
            return false;
        String token = retrieveToken();
        return token != null && !token.isEmpty();
    }

    public Profile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(final Profile profile) {
        userProfile = profile;
    }

    // Unlike the service URL, there is no stored override, so the result depends only on the
    // developer options.
    public String getPaymentUrl() {
        String paymentURL = null;
        if (configurationAdapter.isDeveloperOptionEnabled(
                "enable_test_environment")) {
            paymentURL = getResources().getStringArray(R.array.payment_urls)[2];
        } else if (configurationAdapter.isDeveloperOptionEnabled(
                "enable_stage_environment")) {
            paymentURL = getResources().getStringArray(R.array.payment_urls)[1];
        } else {
            paymentURL = getResources().getStringArray(R.array.payment_urls)[0];
        }

        return paymentURL;
    }

    // Same environment selection as getPaymentUrl, applied to the payment banner web URL array.
    public String getBannerUrl() {
        String bannerURL = null;
        if (configurationAdapter.isDeveloperOptionEnabled(
                "enable_test_environment")) {
            bannerURL = getResources().getStringArray(R.array.payment_banner_web_urls)[2];
        } else if (configurationAdapter.isDeveloperOptionEnabled(
                "enable_stage_environment")) {
            bannerURL = getResources().getStringArray(R.array.payment_banner_web_urls)[1];
        } else {
            bannerURL = getResources().getStringArray(R.array.payment_banner_web_urls)[0];
        }

        return bannerURL;
    }

    // Same rules as getServiceURL, using its own preference key and array. A saved override
    // applies only in production.
    public String getLocationServiceURL() {
        SharedPreferences sharedPreferences = ScanBagGoApplication.getSharedPreferences(this);
        String locationServiceURL = sharedPreferences.getString("locationServiceURL", null);

        if (configurationAdapter.isDeveloperOptionEnabled(
                "enable_test_environment")) {
            locationServiceURL = getResources().getStringArray(R.array.location_service_urls)[2];
        } else if (configurationAdapter.isDeveloperOptionEnabled(
                "enable_stage_environment")) {
            locationServiceURL = getResources().getStringArray(R.array.location_service_urls)[1];
        } else {
            if (locationServiceURL == null) {
                locationServiceURL = getResources().getStringArray(R.array.location_service_urls)[0];
            }
        }
        return locationServiceURL;
    }

    public void setServiceURL(String serviceURL) {
        ScanBagGoApplication.getSharedPreferences(this)
                .edit()
                .putString("serviceURL", serviceURL)
                .apply();
    }

    // Stores the override that getLocationServiceURL returns in production. In test or stage it
    // has no effect on lookups.
    public void setLocationServiceURL(String locationServiceURL) {
        SharedPreferences sharedPreferences = ScanBagGoApplication.getSharedPreferences(this);
        sharedPreferences.edit()
                .putString("locationServiceURL", locationServiceURL)
                .apply();
    }

    public void setCurrentBannerStore(BannerStore bannerStore) {
        currentBannerStore = bannerStore;
    }

    public BannerStore getCurrentBannerStore() {
        return currentBannerStore;
    }

    public SBGSvcEngine getSBGSvcEngine() {
        return this.SBGSvcEngine;
    }

    // Built on first use. The result can still be null if the service engine cannot be created.
    public OauthEngine getOauthEngine() {
        if (oauthEngine == null) {
            setupOAUTHEngine();
        }
        return oauthEngine;
    }

    // Forces a rebuild, so the new engine picks up the current URLs and the current service
    // engine's store alias, token and device address.
    public void resetOauthEngine() {
        oauthEngine = null;
        setupOAUTHEngine();
    }

    // If no service engine exists, this tries to create one. If that still fails, it returns
    // without touching oauthEngine.
    public void setupOAUTHEngine() {
        if (this.SBGSvcEngine == null) {
            resetTaltelinTransport();
            if (this.SBGSvcEngine == null) {
                return;
            }
        }

        String serviceBaseURL = getServiceURL();
        final String paymentUrl = getPaymentUrl();
        final String bannerUrl = getBannerUrl();

        // Store alias, service token and device address are copied from the current service engine
        // field at build time, not read live.
        this.oauthEngine = new OauthEngine(serviceBaseURL, paymentUrl, bannerUrl,
                SBGSvcEngine.storeAlias,
                SBGSvcEngine.scanBagGoServiceToken,
                SBGSvcEngine.getDeviceAddress());
    }

    // Always replaces the service engine. The store alias comes from the last location set, if
    // any. If the constructor throws, the previous engine stays in place, and the error goes to
    // ErrorHandler instead of propagating.
    public void resetTaltelinTransport() {
        try {
            Log.i("SBG", "Entered resetTaltelinTransport for device method");
            WebServiceEnvironment webServiceEnvironment = WebServiceEnvironment.getWebServiceEnvironment(configurationAdapter);
            this.SBGSvcEngine = new SBGSvcEngine(this, webServiceEnvironment);
            if (location != null)
                this.SBGSvcEngine.setStoreAlias(location);

            // The device address is not set on the emulator's goldfish hardware.
            if (!Build.HARDWARE.contains("goldfish")) {
                this.SBGSvcEngine.setDeviceAddress(getDeviceAddress());
            }
        } catch (Exception e) {
            ErrorHandler.logPopGeneric(this, e);
        }
    }

    private String getDeviceAddress() {
        // A freshly generated random UUID is passed as the fallback for when no address is stored
        // under DEVICE_ADDRESS.
        return SharedPreferencesUtil.getString(DEVICE_ADDRESS, UUID.randomUUID().toString());
    }

    // Only WowActivity gets a plain DialogHandler. Every other activity, WoWShopActivity included,
    // gets a ResetAppDialogHandler.
    public static DialogHandler appResetDialogHandler(final Activity activity) {
        if (activity instanceof WowActivity) {
            return new DialogHandler();
        } else if (activity instanceof WoWShopActivity) {
            return new ResetAppDialogHandler();
        } else
            return new ResetAppDialogHandler();
    }

    public static ScanBagGoApplication getApplication() {
        return application;
    }

    public static void setApplication(final ScanBagGoApplication application) {
        ScanBagGoApplication.application = application;
    }

    public static SBGConfigurationAdapter getConfigurationAdapter() {
        return configurationAdapter;
    }

    public static void setConfigurationAdapter(final SBGConfigurationAdapter configurationAdapter) {
        ScanBagGoApplication.configurationAdapter = configurationAdapter;
    }

    public LocationResponse getLocation() {
        return location;
    }

    // Pushes the new store alias, number and (service engine) division into whichever engines
    // already exist, so they follow the store change without a rebuild. The location must be
    // non-null whenever either engine exists.
    public void setLocation(final LocationResponse location) {
        this.location = location;
        if (this.SBGSvcEngine != null) {
            this.SBGSvcEngine.storeAlias = location.getStoreAlias();
            this.SBGSvcEngine.storeNumber = location.getStoreNumber();
            this.SBGSvcEngine.storeDivision = location.getDivisionNumber();
        }
        if (oauthEngine != null) {
            oauthEngine.setStoreAlias(location.getStoreAlias());
            oauthEngine.setStoreNumber(location.getStoreNumber());
        }
    }

    // Build number and version are fixed literals rather than being read from package info.
    public String getAppBuildNumber() {
        return Integer.toString(29567);
    }

    public String getAppVersion() {
        return "3.2.1";
    }

    // Returns true regardless of environment. Use isTestOrStage to detect non-production settings.
    public boolean isReleaseBuild() {
        return true;
    }

    public boolean isTestOrStage() {
        // The one environment check that tolerates a missing configuration adapter: it returns
        // false instead of throwing.
        return ScanBagGoApplication.getConfigurationAdapter() != null && (ScanBagGoApplication.getConfigurationAdapter().isDeveloperOptionEnabled("enable_stage_environment") || ScanBagGoApplication.getConfigurationAdapter().isDeveloperOptionEnabled("enable_test_environment"));
    }

    // These Azure getters return null until configureAzure has run, and they reflect whichever
    // environment it last selected.
    public static String getAccountName() {
        return mAccountName;
    }

    public static String getMasterKey() {
        return mMasterKey;
    }

    public static String getDatabaseID() {
        return mDatabaseID;
    }

    public static String getCollectionID() {
        return mCollectionID;
    }

    public static String getDocumentID() {
        return mDocumentID;
    }

    public static String getBootstrapDatabaseID() {
        return mBootstrapDatabaseID;
    }

    public static String getBootstrapCollectionID() {
        return mBootstrapCollectionID;
    }

    public static String getmBootstrapAlertPopupDocumentID() {
        return mBootstrapAlertPopupDocumentID;
    }

    // Shows only the last four characters of the loyalty ID, so the ID must be non-null with at
    // least four characters. With no profile, the result is ten asterisks.
    public String getMaskedLoyaltyId() {
        Profile userProfile = getUserProfile();
        String maskedLoyaltyId = null;
        if (userProfile != null) {
            String loyaltyId = userProfile.getLoyaltyID();
            // For example, loyalty ID 1234567890 yields ******7890: substring starts at index 10 -
            // 4 = 6.
            maskedLoyaltyId = "******" + loyaltyId.substring(loyaltyId.length() - 4);
        }
        if (maskedLoyaltyId == null) {
            maskedLoyaltyId = "**********";
        }
        return maskedLoyaltyId;
    }

    // Null when no profile has been set. Otherwise it returns the profile's value as is.
    public String getLoyaltyId() {
        Profile userProfile = getUserProfile();
        String loyaltyId = null;
        if (userProfile != null) {
            loyaltyId = userProfile.getLoyaltyID();
        }
        return loyaltyId;
    }

    public boolean isGuided() {
        return isGuided;
    }

    public void setGuided(boolean guided) {
        this.isGuided = guided;
    }

    public boolean isPriceChecker() {
        return isPriceChecker;
    }

    public void setPriceChecker(boolean priceChecker) {
        this.isPriceChecker = priceChecker;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    // Getter and setter share this name and differ only by parameter. deleteToken calls the setter
    // with false.
    public boolean shouldAskSSO() {
        return shouldAskSSO;
    }

    public void shouldAskSSO(boolean shouldAsk) {
        this.shouldAskSSO = shouldAsk;
    }
}

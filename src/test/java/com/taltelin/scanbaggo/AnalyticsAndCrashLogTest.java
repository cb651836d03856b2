package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltelin.mobile.sbg.configuration.client.DeveloperOptionContract;
import com.taltelin.mobile.sbg.configuration.provider.ConfigurationApp;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.login.LoginActivity;
import com.taltelin.scanbaggo.ui.scanner.ui.SbgScannerActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * J37: the app's analytics events reach Firebase Analytics (the stand-in logs each as "name {key=value, ...}" under
 * tag FirebaseAnalytics) from the sign-in, the home and shopping screens and their drawers; crash logging goes to
 * Crashlytics, or to ACRA when the configuration app's enable_acra option was on when the app started.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndCrashLogTest {

    @After
    public void giveBackTheUncaughtExceptionHandler() {
        // ACRA's handler ends the process on a crash: it must not outlive its test in this JVM
        if (AcraChosenDevice.handlerBefore != null) {
            Thread.setDefaultUncaughtExceptionHandler(AcraChosenDevice.handlerBefore.orElse(null));
            AcraChosenDevice.handlerBefore = null;
        }
    }

    @Test
    public void theSignInTheShoppingScreensAndTheirDrawersSendTheirEvents() {
        WoWChooseShoppingTypeActivity home = SelfDirectedStart.home("TAL01");
        // the in-store Wi-Fi lookup found the store at the first try
        assertTrue(events().toString(), events().contains("KrlocRetry {retryInfo=0_TAL01}"));
        assertTrue(events().toString(), events().contains("LocationDetection {method=Wi-Fi}"));

        int before = events().size();
        ShopMenuTest.click(home, home.findViewById(R.id.left_drawer), "Weekly Ads");
        assertTrue(since(before).contains("redirection {destination=Weekly Ads}"));
        shadowOf(home).clearNextStartedActivities();   // the flagship app's page in the store app
        Intent intent = SelfDirectedStart.tapSelfDirected(home);
        before = events().size();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        assertTrue(since(before).contains("shopping {shopping_type=Self Guide}"));
        shadowOf(shop).clearNextStartedActivities();
        before = events().size();
        ShopMenuTest.click(shop, shop.findViewById(R.id.left_drawer), "Coupons");
        assertTrue(since(before).contains("redirection {destination=Coupons}"));
        assertEquals("market://details?id=com.taltelin.mobile", shadowOf(shop).getNextStartedActivity().getDataString());

        // a terminal's "attendants busy": an event with the store and its banner (map parameters)
        ShopMessages.postAndPoll(shop, "{\"status\":\"CHECKOUT_ATTENDANTS_BUSY\",\"terminalNumber\":3}");
        Waits.until("the lane intercept screen", () -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals("Lane_Intercept {alias=TAL01, banner=Taltelin, method=Associate busy}", events().get(events().size() - 1));

        // each call of the service engine checks the connection; a failed check (here: no ping to the internet, on
        // mobile data) is an event named after the store, with the result and the Wi-Fi signal
        assertTrue(events().toString(), events().stream().anyMatch(e -> e.matches("Network_Stats_TAL01 "
                + "\\{ErrorLog=Android\\|WiFi=N\\|Cell=Y\\|Status=Active\\|Internal=N\\|ISP=Y\\|Endpoint=/cart-list, "
                + "SignalLog=dBm=NA\\|time=\\d\\d/\\d\\d/\\d{4} .*}")));
    }

    @Test
    public void crashLogsGoToCrashlyticsWhenAcraIsNotChosen() throws Exception {
        assertFalse(messages("ACRA").stream().anyMatch(m -> m.startsWith("ACRA is enabled")));   // at the app's start
        scanTheLoyaltyCard();
        assertEquals(List.of("Session Started From: = Loyalty card scan", "Store ID = TAL01"), messages("Crashlytics"));
        assertEquals(List.of(), messages("Store ID"));
    }

    @Test
    @Config(application = AcraChosenDevice.class)
    public void withTheAcraOptionOnAcraStartsAndReceivesTheCrashLogs() throws Exception {
        // the device host carries the app's ACRA configuration (the annotation is not inherited)
        assertEquals(ScanBagGoApplication.class.getAnnotation(ReportsCrashes.class),
                AcraChosenDevice.class.getAnnotation(ReportsCrashes.class));
        assertTrue(messages("ACRA").contains("ACRA is enabled for com.taltelin.scanbaggo, initializing..."));
        assertTrue(ACRA.isInitialised());
        assertEquals("crash.reports@mail.example", ACRA.getConfig().mailTo());
        assertEquals(ReportingInteractionMode.NOTIFICATION, ACRA.getConfig().mode());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == ACRA.getErrorReporter());
        giveBackTheUncaughtExceptionHandler();

        scanTheLoyaltyCard();
        assertEquals(List.of("Loyalty card scan"), messages("Session Started From:"));
        assertEquals(List.of("TAL01"), messages("Store ID"));
        assertEquals(List.of(), messages("Crashlytics"));
    }

    /**
     * The device with the configuration app's enable_acra option set before the app starts; as a host of the app
     * it carries the app's @ReportsCrashes (ACRA reads it from the application's own class).
     */
    @ReportsCrashes(
            mailTo = "crash.reports@mail.example",
            mode = ReportingInteractionMode.NOTIFICATION,
            customReportContent = {ReportField.ANDROID_VERSION, ReportField.APP_VERSION_NAME, ReportField.BRAND,
                    ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA,
                    ReportField.USER_COMMENT, ReportField.STACK_TRACE},
            resNotifTickerText = com.taltelin.scanbaggo.core.R.string.crash_notif_ticker_text,
            resNotifTitle = com.taltelin.scanbaggo.core.R.string.crash_notif_title,
            resNotifText = com.taltelin.scanbaggo.core.R.string.crash_notif_text,
            resDialogText = com.taltelin.scanbaggo.core.R.string.crash_dialog_text,
            resDialogTitle = com.taltelin.scanbaggo.core.R.string.crash_dialog_title,
            resDialogCommentPrompt = com.taltelin.scanbaggo.core.R.string.crash_dialog_comment_prompt
    )
    public static class AcraChosenDevice extends DeviceApplication {
        static java.util.Optional<Thread.UncaughtExceptionHandler> handlerBefore;

        @Override
        public void onCreate() {
            handlerBefore = java.util.Optional.ofNullable(Thread.getDefaultUncaughtExceptionHandler());
            ConfigurationApp.setOptionBeforeStart(DeveloperOptionContract.FEATURE_ACRA_ENABLED, true);
            super.onCreate();
        }
    }

    // ------------------------------------------------------------------------------------------------

    /** The shopper changes the loyalty card (LoyaltyCardStartTest) and scans a card: a new session starts. */
    private static void scanTheLoyaltyCard() throws Exception {
        LoyaltyCardStart.onWifi();
        LoginActivity login = LoyaltyCardStartTest.loginScreen();
        shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLog.clear();
        login.findViewById(R.id.scan_loyalty_card).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SbgScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(login).clearNextStartedActivities();
        shadowOf(login).receiveResult(scanner.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "412345678910").putExtra("SCAN_RESULT_FORMAT", "UPC_A"));
        Waits.until("the shop screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ShopActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static List<String> events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.type == Log.INFO)
                .map(l -> l.msg).collect(Collectors.toList());
    }

    /** The events sent since there were so many. */
    static List<String> since(int count) {
        List<String> events = events();
        return events.subList(count, events.size());
    }

}

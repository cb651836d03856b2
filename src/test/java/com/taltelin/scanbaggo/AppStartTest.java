/*
 * Runs a first start of the app under Robolectric, from the launcher entry to the home screen. It
 * resolves the one launcher activity from the package manager and builds the sign-in screen from
 * that intent. It then makes SbgServer place the phone in store TAL01 and makes the shadow
 * connectivity manager report Wi-Fi, and waits for the store list before signing in. Each later
 * screen is built by the test from the intent the previous activity left on its shadow, and the
 * run ends with TAL01 as the current banner store. The static picture helper is also used by
 * BarcodeScannerTest.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import standin.server.SbgServer;

/**
 * J01, and the start of the README: the app starts from the launcher intent with the stand-ins running and shows
 * the sign-in form; a new user signs in, the in-store Wi-Fi finds the store, and the home screen opens. Pictures of
 * each screen go to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void aNewUserStartsTheAppSignsInAndReachesTheHomeScreen() throws Exception {
        ScanBagGoApplication app = ScanBagGoApplication.getApplication();
        // Limiting the query to the app's own package and asserting exactly one match makes the
        // test fail if no activity, or more than one, declares the launcher category.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // Makes the intent explicit, naming the resolved activity, before it is handed to the
        // activity under test.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        // setup() runs create, start, post-create, resume and visible, so the views are attached
        // and laid out and isShown can be true.
        WoWLoginActivity signIn = Robolectric.buildActivity(WoWLoginActivity.class, launcher).setup().get();
        EditText user = signIn.findViewById(R.id.tbxLoginUsername);
        EditText password = signIn.findViewById(R.id.tbxLoginPassword);
        assertTrue(user.isShown() && password.isShown());
        picture(signIn, "launcher.png");

        // the phone is in store TAL01, on its Wi-Fi
        SbgServer.get().setLocationStore("TAL01");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The network returned by getActiveNetwork now reports the Wi-Fi transport in its
        // capabilities.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // File.length returns 0 for a file that does not exist yet, so the wait covers both a
        // missing and an empty json_string.txt.
        Waits.until("the store list", () -> new File(app.getFilesDir(), "json_string.txt").length() > 0);
        user.setText("family@example.com");
        password.setText("Family2024!");
        // The handler is called directly with a null view instead of through a button click.
        signIn.signinTapped(null);
        // peek leaves the intent queued, so the next step can still take it with
        // getNextStartedActivity.
        Waits.until("the location check", () -> shadowOf(signIn).peekNextStartedActivity() != null);

        LocationCheckActivity check = Robolectric.buildActivity(LocationCheckActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        // Half a second of main-looper time lets work the new screen posted with a delay run
        // before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        picture(check, "location-check.png");
        // the shopper continues and does not share the location: the in-store Wi-Fi lookup finds the store
        check.findViewById(R.id.ctn_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The permission answer is delivered by hand, with request code 21 passed as is, because
        // Robolectric does not answer permission requests itself.
        check.onRequestPermissionsResult(21, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Allows the store lookup up to 30 seconds of wall-clock time. Each pass advances the main
        // looper by 250 ms and sleeps 10 ms so that work on other threads can post back. If the
        // layout never shows, the loop simply ends and the later steps fail.
        long end = System.currentTimeMillis() + 30000;
        while (!check.findViewById(R.id.gps_retrieved_lyt).isShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        picture(check, "store-found.png");
        check.findViewById(R.id.goHomeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // getNextStartedActivity removes the intent from the shadow's queue; a null here would
        // fail on getComponent.
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(WoWChooseShoppingTypeActivity.class.getName(), next.getComponent().getClassName());
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, next).setup().get();
        Waits.until("the shopping options", () -> home.findViewById(R.id.start_shopping_lyt).isShown());
        picture(home, "home.png");
        // The banner store that the Wi-Fi lookup chose must be the one SbgServer was given.
        assertEquals("TAL01", app.getCurrentBannerStore().getStoreAlias());
    }

    /** Saves what the screen shows under target/screens. */
    static void picture(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must already be set up;
        // createBitmap throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored: it returns false when the directory already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

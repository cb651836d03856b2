/*
 * Drives two account flows in Robolectric, from the sign-in form to a banner's account page.
 * tapLink clicks a footer button on a fresh WoWLoginActivity and returns the intent it starts.
 * Each test builds BannerSelectionActivity from that intent, and tapBanner clicks one grid cell
 * and builds CreateResetAccountActivity from the intent the grid starts. loadedUrl reads the URL
 * the page's WebView was asked to load, and fetch requests that URL over HTTP to check the page
 * text served at WEB's address.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.ui.login.BannerSelectionActivity;
import com.taltelin.scanbaggo.ui.login.CreateResetAccountActivity;
import com.taltelin.scanbaggo.ui.login.WoWLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * J06: from the sign-in form's "Forgot password?" / "Create account" links to the banner grid, and from a banner to
 * its account page in the WebView, which the server stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountPagesTest {

    /**
     * Each expected URL is this prefix plus the banner's domain and path, e.g. WEB +
     * "taltelin.example/account/create".
     */
    private static final String WEB = "http://127.0.0.1:47301/web/www.";

    /** Clicks the sign-in form's link with this text (the layout's android:onClick) and returns the intent it starts. */
    private static Intent tapLink(String text) {
        WoWLoginActivity login = Robolectric.buildActivity(WoWLoginActivity.class).setup().get();
        ViewGroup footer = login.findViewById(R.id.login_footer);
        for (int i = 0; i < footer.getChildCount(); i++) {
            View child = footer.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                // performClick also fires on hidden views, so this assertion makes sure the link
                // is really visible to the user.
                assertTrue(child.isShown());
                child.performClick();
            }
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BannerSelectionActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the banner at this grid position and returns the account page the grid starts. */
    private static CreateResetAccountActivity tapBanner(BannerSelectionActivity grid, int position) {
        RecyclerView banners = grid.findViewById(R.id.banners_rv);
        // Runs the main looper's pending work so the RecyclerView binds and lays out its items.
        // Before that, findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The grid must list 12 banners. Positions 0 and 2 in the tests rely on this order.
        assertEquals(12, banners.getAdapter().getItemCount());
        banners.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Tapping a banner also finishes the grid, so it does not stay on the back stack.
        assertTrue(grid.isFinishing());
        Intent page = shadowOf(grid).getNextStartedActivity();
        assertEquals(CreateResetAccountActivity.class.getName(), page.getComponent().getClassName());
        // setup() takes the page through create, start and resume, so its WebView has been given a
        // URL before loadedUrl reads it.
        return Robolectric.buildActivity(CreateResetAccountActivity.class, page).setup().get();
    }

    private static String loadedUrl(CreateResetAccountActivity page) {
        WebView web = page.findViewById(R.id.web_reset_create);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** What the server stand-in answers for the URL the WebView loads. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails here, before any body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The body is decoded as UTF-8 so the contains checks compare real text.
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void forgotPasswordOpensTheBannersResetPageAndDoneCloses() throws Exception {
        Intent toGrid = tapLink("Forgot password?");
        BannerSelectionActivity grid = Robolectric.buildActivity(BannerSelectionActivity.class, toGrid).setup().get();
        AppStartTest.picture(grid, "banner-grid.png");

        CreateResetAccountActivity page = tapBanner(grid, 0); // Taltelin
        assertEquals(WEB + "taltelin.example/account/forgot-password", loadedUrl(page));
        assertTrue(fetch(loadedUrl(page)).contains("Reset your Taltelin password"));
        assertEquals("Reset Password", page.getSupportActionBar().getTitle().toString());

        // The loading cover goes once the page reports 100 %.
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_reset_create));
        // The shadow WebView reports no progress on its own, so the test calls the page's chrome
        // client directly with 100.
        web.getWebChromeClient().onProgressChanged(page.findViewById(R.id.web_reset_create), 100);
        assertEquals(View.GONE, page.findViewById(R.id.progress_lyt).getVisibility());
        AppStartTest.picture(page, "reset-password.png");

        // clickMenuItem returns true only when the done item exists and the activity handles it.
        assertTrue(shadowOf(page).clickMenuItem(R.id.action_done));
        assertTrue(page.isFinishing());
    }

    @Test
    public void createAccountOpensTheBannersCreatePageEvenAfterTheGridIsRecreated() throws Exception {
        Intent toGrid = tapLink("Create account");
        ActivityController<BannerSelectionActivity> controller =
                Robolectric.buildActivity(BannerSelectionActivity.class, toGrid).setup();
        // The phone is turned while the grid shows: the flow stays "create account".
        controller.recreate();

        // controller.get() now returns the recreated grid, so the tap checks that the create flow
        // survived the rotation.
        CreateResetAccountActivity page = tapBanner(controller.get(), 2); // QFC
        assertEquals(WEB + "qfc.example/account/create", loadedUrl(page));
        assertTrue(fetch(loadedUrl(page)).contains("Create your QFC account"));
        assertEquals("Create Account", page.getSupportActionBar().getTitle().toString());
        assertNotNull(page.findViewById(R.id.bannerImage));
        AppStartTest.picture(page, "create-account.png");
    }
}

package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.dialog.seamlessPay.PayDialogFragment;
import com.taltelin.scanbaggo.ui.payment.WoWPaymentCardSummaryActivity;
import com.taltelin.scanbaggo.ui.payment.views.CardManagementActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.server.SbgServer;

/**
 * J32: the card summary's add/manage card opens the banner's wallet page in a WebView (CardManagementActivity).
 * The page signals the app by navigating: to .../scan-bag-go-wallet/card-added after a card was added (the app
 * reloads the wallet page) and to .../scan-bag-go-wallet/back from its Back link (the app returns RESULT_OK, and the
 * card summary asks the server for the cards again). Robolectric's WebView loads nothing, so the test fetches the
 * stand-in's pages as the WebView would and hands the URLs the page navigates to to the app's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardManagementTest {

    private static final String WALLET = SbgServer.BASE_URL + "/pay/wallet.taltelin.example/scan-bag-go-wallet";

    @Test
    public void aCardAddedInTheWalletPageReloadsItAndBackRefreshesTheCardSummary() throws Exception {
        WoWPaymentCardSummaryActivity summary = CardSummaryPath.cardSummary();
        assertEquals(2, cards(summary).getAdapter().getItemCount());

        // add/manage card: the wallet page of the store's banner, for a result
        summary.findViewById(R.id.add_manage_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(CardManagementActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(WoWPaymentCardSummaryActivity.CARD_MGMT_REQUEST, started.requestCode);
        assertEquals(WALLET, started.intent.getStringExtra(CardManagementActivity.URL_EXTRA_KEY));
        CardManagementActivity wallet = Robolectric.buildActivity(CardManagementActivity.class, started.intent).setup().get();
        WebView web = wallet.findViewById(R.id.cardsWebview);
        assertEquals(WALLET, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, WALLET);
        AppStartTest.picture(wallet, "card-management.png");

        // the wallet asks the shopper to sign in: an ordinary page, which the WebView loads itself
        Page page = Page.get(WALLET, null);
        String signIn = page.link("form", "action");
        assertFalse(client.shouldOverrideUrlLoading(web, signIn));
        web.loadUrl(signIn);
        String cookie = Page.post(signIn, null, "email=shopper%40example.com&password=Shop2024%21").cookie;
        // a card is added: the page goes to .../card-added, and the app loads the wallet page again
        Page added = Page.post(WALLET, cookie, "cardNumber=4012888888881881&expiry=12%2F39&nameOnCard=Ann");
        assertEquals(WALLET + "/card-added", added.location);
        assertTrue(client.shouldOverrideUrlLoading(web, added.location));
        assertEquals(WALLET, shadowOf(web).getLastLoadedUrl());
        assertFalse(wallet.isFinishing());

        // the card-added page's Back link: the screen closes with RESULT_OK
        String back = Page.get(added.location, cookie).link("a", "href", "Back");
        assertEquals(WALLET + "/back", back);
        assertTrue(client.shouldOverrideUrlLoading(web, back));
        assertTrue(wallet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wallet).getResultCode());

        // the card summary reads the cards again (refresh=1) and lists the new one
        int before = SbgServer.get().receivedRequests().size();
        shadowOf(summary).receiveResult(started.intent, Activity.RESULT_OK, null);
        Waits.until("three cards", () -> cards(summary).getAdapter().getItemCount() == 3);
        assertTrue(SbgServer.get().receivedRequests().stream().skip(before)
                .anyMatch(r -> r.contains("/get-cards") && r.contains("refresh=1")));
    }

    @Test
    public void aPageThatDoesNotLoadShowsTheErrorAndTheSystemBackLeavesWithoutARefresh() throws Exception {
        WoWPaymentCardSummaryActivity summary = CardSummaryPath.cardSummary();
        summary.findViewById(R.id.add_manage_cards_icon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(summary).getNextStartedActivityForResult();
        CardManagementActivity wallet = Robolectric.buildActivity(CardManagementActivity.class, started.intent).setup().get();
        WebView web = wallet.findViewById(R.id.cardsWebview);

        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", WALLET);
        SelfDirectedStart.settle();
        DialogFragment error = (DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag("WebView_ErrorFragment");
        assertNotNull("the error dialog", error);
        assertTrue(error instanceof PayDialogFragment);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", text(error, R.id.message));
        assertFalse(wallet.findViewById(R.id.webViewProgressBar).isShown());
        error.getDialog().findViewById(R.id.ok_button).performClick();
        SelfDirectedStart.settle();

        // the system back key: the screen closes without RESULT_OK, and the summary does not ask for the cards
        wallet.onBackPressed();
        assertTrue(wallet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wallet).getResultCode());
        int before = SbgServer.get().receivedRequests().size();
        shadowOf(summary).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        SelfDirectedStart.settle();
        assertFalse(SbgServer.get().receivedRequests().stream().skip(before).anyMatch(r -> r.contains("/get-cards")));
    }

    // ------------------------------------------------------------------------------------------------

    private static RecyclerView cards(Activity summary) {
        return summary.findViewById(R.id.wow_card_recycler_view);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /** A page of the stand-in as the WebView gets it (redirects not followed); URLs in it resolved as a browser does. */
    private static final class Page {
        final URL url;
        final String html;
        final String location;
        final String cookie;

        private Page(URL url, HttpURLConnection connection) throws Exception {
            this.url = url;
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            html = out.toString(StandardCharsets.UTF_8);
            String to = connection.getHeaderField("Location");
            location = to == null ? null : new URL(url, to).toString();
            String set = connection.getHeaderField("Set-Cookie");
            cookie = set == null ? null : set.split(";")[0];
        }

        static Page get(String url, String cookie) throws Exception {
            return new Page(new URL(url), open(url, "GET", cookie));
        }

        static Page post(String url, String cookie, String form) throws Exception {
            HttpURLConnection connection = open(url, "POST", cookie);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new Page(new URL(url), connection);
        }

        private static HttpURLConnection open(String url, String method, String cookie) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            return connection;
        }

        /** The absolute URL in the attribute of the first such tag (with the given link text, if any). */
        String link(String tag, String attribute, String... text) throws Exception {
            Matcher m = Pattern.compile("<" + tag + "[^>]*\\b" + attribute + "=\"([^\"]*)\"[^>]*>([^<]*)").matcher(html);
            while (m.find()) {
                if (text.length == 0 || m.group(2).equals(text[0])) {
                    return new URL(url, m.group(1)).toString();
                }
            }
            throw new AssertionError("no " + tag + " in " + html);
        }
    }
}

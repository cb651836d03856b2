package com.taltelin.scanbaggo.ui.payment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltelin.scanbaggo.transport.webservices.core.EndpointValues;

/**
 * WebViewClient of the wallet card-management page. Navigation stays inside the WebView, except
 * for the two pages by which the wallet signals the app:
 * <ul>
 * <li>a path ending in "/scan-bag-go-wallet/card-added": a card was added, so
 * {@link CardMgmtWebClientDelegate#cardAddSucceeded()} (the wallet page is then reloaded);</li>
 * <li>a path ending in "/scan-bag-go-wallet/back": the user is done, so
 * {@link CardMgmtWebClientDelegate#navBack()} (back to the native card list).</li>
 * </ul>
 * Neither signal page is loaded. Main-frame load errors go to
 * {@link CardMgmtWebClientDelegate#finishedLoadingWithError(String)}.
 */
public class CardMgmtWebClient extends WebViewClient {

    private static final String CARD_ADDED_PATH = EndpointValues.CARD_MGMT_URL + "/card-added";
    private static final String NAV_BACK_PATH = EndpointValues.CARD_MGMT_URL + "/back";

    private CardMgmtWebClientDelegate delegate;

    public void setDelegate(CardMgmtWebClientDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Also reached for WebResourceRequest navigations, whose default implementation passes the URL
     * here. Returning false lets the WebView load every other page itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String path = Uri.parse(url).getPath();
        if (path != null && path.endsWith(CARD_ADDED_PATH)) {
            if (delegate != null) {
                delegate.cardAddSucceeded();
            }
            return true;
        }
        if (path != null && path.endsWith(NAV_BACK_PATH)) {
            if (delegate != null) {
                delegate.navBack();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (delegate != null) {
            delegate.onProgress(0);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (delegate != null) {
            delegate.onProgress(100);
        }
    }

    /**
     * Main-frame network errors only: the WebResourceRequest version calls this one for the main
     * frame, so a failed image or script does not interrupt the page.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.finishedLoadingWithError(description);
        }
    }

    /**
     * An HTTP error status on the page itself, e.g. "HTTP 503 Service Unavailable". Errors on
     * sub-resources are ignored.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request.isForMainFrame() && delegate != null) {
            delegate.finishedLoadingWithError("HTTP " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
        }
    }
}

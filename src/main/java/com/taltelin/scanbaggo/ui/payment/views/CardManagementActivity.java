/*
 * Shows a web page for adding and managing payment cards inside a WebView and reports the outcome
 * to the caller. onCreate binds the views, creates the presenter, and passes it the URL from the
 * launching intent. The presenter calls back through CardManagementView. CardMgmtWebClient reports
 * page events through the delegate methods below, which either go to the presenter or update the
 * progress bar. goToNativeCardList ends the screen with RESULT_OK, which ChoosePaymentActivity
 * treats as a signal to reload its cards.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.ui.payment.CardMgmtWebClient;
import com.taltelin.scanbaggo.ui.payment.CardMgmtWebClientDelegate;
import com.taltelin.scanbaggo.ui.payment.Presenters.CardManagementPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.CardManagementPresenterImpl;
import com.taltelin.scanbaggo.ui.payment.SBGPaymentActivity;

public class CardManagementActivity extends SBGPaymentActivity implements CardManagementView, CardMgmtWebClientDelegate {

    /**
     * Created in onCreate; the delegate callbacks check it for null before forwarding to it.
     */
    private CardManagementPresenter presenter;
    /**
     * Intent extra key under which ChoosePaymentActivity.showCardManagementPage stores the page
     * URL.
     */
    public static final String URL_EXTRA_KEY = "com.taltelin.scanbaggo.ui.payment.Views.CardManagementActivity.Url";

    @BindView(R.id.cardsWebview)
    WebView cardsWebview;

    @BindView(R.id.webViewProgressBar)
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the view
        setContentView(R.layout.activity_card_mgmt);
        // Binding has to run before the presenter is created and told the view exists, so that
        // cardsWebview and progressBar are set by the time loadUrl can be called.
        ButterKnife.bind(this);
        presenter = new CardManagementPresenterImpl();
        presenter.setView(this);
        Intent intent = getIntent();
        if (intent.hasExtra(URL_EXTRA_KEY)) {
            String url = intent.getStringExtra(URL_EXTRA_KEY);
            presenter.onViewCreated(url);
        } else {
            // No URL extra was passed; hand an empty string to onViewCreated.
            presenter.onViewCreated("");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void loadUrl(@NonNull final String  url) {
        // If the WebView was never bound, nothing is loaded and no error is reported.
        if (cardsWebview != null) {
            WebSettings settings = cardsWebview.getSettings();
            // The page needs JavaScript and DOM storage; wide viewport with overview mode scales
            // the page to the screen width.
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            // The clients are installed before loadUrl so that the delegate receives the callbacks
            // for this load; each call installs new client instances.
            setupWebClient();
            cardsWebview.loadUrl(url);
        }
    }

    @Override
    public void goToNativeCardList() {
        // RESULT_OK is what makes ChoosePaymentActivity.onActivityResult refresh its card list.
        setResult(RESULT_OK);
        finish();
    }

    private void setupWebClient() {
        CardMgmtWebClient webClient = new CardMgmtWebClient();
        webClient.setDelegate(this);
        cardsWebview.setWebViewClient(webClient);
        // A progress value of 100 hides the bar and any other value shows it, so a report of 40
        // leaves the bar visible at 40.
        cardsWebview.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
            }
        });
    }

    public void cardAddSucceeded() {
        if (presenter != null) {
            presenter.onSuccess();
        }
    }

    public void navBack() {
        if (presenter != null) {
            presenter.onNavBack();
        }
    }

    /**
     * Only sets the value; visibility is left to the chrome client and finishedLoadingWithError.
     */
    public void onProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * The bar is forced to full and hidden, and the error dialog is shown even when progressBar is
     * null.
     */
    public void finishedLoadingWithError(String error) {
        if (progressBar != null) {
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
        }
        showDialogFragment("Error", error, "WebView_ErrorFragment");
    }
}

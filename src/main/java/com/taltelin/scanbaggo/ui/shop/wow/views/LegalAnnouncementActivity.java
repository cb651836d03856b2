/*
 * Shows legal text in a WebView, closing when the alert is dismissed. onCreate inflates the
 * layout, binds the WebView, then loads HTML from the launching intent's
 * LEGAL_HTML_CONTENT_EXTRA_KEY extra, or a string resource when that extra is absent.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;

public class LegalAnnouncementActivity extends AppCompatActivity {

    @BindView(R.id.legal_head_effective)
    WebView mWebView;

    public static final String LEGAL_HTML_CONTENT_EXTRA_KEY = "LEGAL_HTML_CONTENT_EXTRA_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_announcement);

        // Must follow setContentView so mWebView can be found in the inflated layout; loadLegal
        // uses it next.
        ButterKnife.bind(this);

        loadLegal();
    }

    public void onAlertDismissed(View view) {
        finish();
    }

    private void loadLegal() {
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        String html = getIntent().getStringExtra(LEGAL_HTML_CONTENT_EXTRA_KEY);
        // If no content is passed, fall back to the default legal message
        if (html == null) {
            html = getString(R.string.legal_message);
        }
        mWebView.loadData(html, "text/html", "UTF-8");
    }

}

/*
 * Shows the store's reset-password or create-account web page inside a WebView, with the banner
 * logo and a title matching the mode. onCreate reads the URL, mode and logo id from the Intent and
 * hands URL and mode to a presenter; setPageTitle and setUpAndLoadWebClient are the view methods
 * it can call back. A progress overlay tracks page loading, and links followed inside the page
 * stay in the same WebView.
 */
package com.taltelin.scanbaggo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.ui.login.presenters.CreateResetAccountPresenter;
import com.taltelin.scanbaggo.ui.login.presenters.CreateResetAccountPresenterImpl;
import com.taltelin.scanbaggo.ui.login.views.CreateResetAccountView;

public class CreateResetAccountActivity extends AppCompatActivity implements CreateResetAccountView {

    @BindView(R.id.bannerImage)
    FloatingActionButton mBannerLogo;
    @BindView(R.id.web_reset_create)
    WebView mWebView;
    @BindView(R.id.progress_lyt)
    RelativeLayout mProgressLyt;
    private String mUrl;
    private CreateResetAccountPresenter mPresenter;
    private boolean isPasswordReset;
    private int bannerLogoID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_reset_account);
        ButterKnife.bind(this);
        Intent i = getIntent();
        if (i != null) {
            mUrl = i.getStringExtra("WebUrl");
            isPasswordReset = i.getBooleanExtra("IsPasswordReset", true);
            // -1 marks a missing logo id and is passed unchanged to setImageResource in
            // setPageTitle.
            bannerLogoID = i.getIntExtra("banner", -1);
        }

        // The presenter is created fresh and must have its view set before onViewCreated, which
        // receives the URL and mode just read.
        setUpPresenter();
        mPresenter.onViewCreated(mUrl, isPasswordReset);
    }

    private void setUpPresenter() {
        mPresenter = new CreateResetAccountPresenterImpl();
        mPresenter.setView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reset_pwd_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done action finishes the activity; true is returned for every item, so no item
        // reaches the superclass handler.
        if (item.getItemId() == R.id.action_done) {
            this.finish();
            return true;
        }
        return true;
    }

    @Override
    public void setPageTitle(boolean isPasswordReset) {
        // The action bar can be absent depending on the theme, so only the title is guarded; the
        // logo is set either way.
        if (getSupportActionBar() != null) {
            if (isPasswordReset) {
                getSupportActionBar().setTitle("Reset Password");
            } else {
                getSupportActionBar().setTitle("Create Account");
            }
        }
        mBannerLogo.setImageResource(bannerLogoID);
    }

    @Override
    public void setUpAndLoadWebClient(String url) {
        WebSettings settings = mWebView.getSettings();
        // Scripts and DOM storage are enabled for the loaded pages, and wide viewport with
        // overview mode fits the page width to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new CreateResetWebClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The overlay hides only at 100 percent and reappears for any lower value,
                // including at the start of each new navigation.
                if (progress == 100) {
                    mProgressLyt.setVisibility(View.GONE);
                } else {
                    mProgressLyt.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.loadUrl(url);
        mWebView.requestFocus();
    }

    /**
     * Loads each requested URL in this same WebView and returns true, so link navigation is
     * handled here instead of being passed to another app.
     */
    public class CreateResetWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}

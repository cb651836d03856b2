/*
 * Presents a three-column grid of store banners and, once one is tapped, opens the web page for
 * resetting a password or creating an account at that store. The mode flag comes from the
 * launching Intent or, after recreation, from saved state; it is copied into every banner item and
 * also decides whether the store hint text shows. On a tap the activity logs an analytics event,
 * builds the URL from the application's base host, starts CreateResetAccountActivity with extras
 * and finishes itself.
 */
package com.taltelin.scanbaggo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.util.FireBaseUtils;

public class BannerSelectionActivity extends AppCompatActivity implements BannerRecyclerViewGridAdapter.OnBannerSelectedListener {

    @BindView(R.id.banners_rv)
    RecyclerView mRecyclerView;
    BannerRecyclerViewGridAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManger;
    boolean isPassword;
    @BindView(R.id.which_store_tv)
    TextView mWhichStoreTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_selection);
        ButterKnife.bind(this);

        // Saved state wins over the Intent so the mode survives recreation; both sources default
        // to reset mode when the key is missing.
        if (savedInstanceState != null) {
            isPassword = savedInstanceState.getBoolean("IsPasswordReset", true);// Reset Pwd is true, CreateAct. is false
        } else {
            isPassword = getIntent().getBooleanExtra("IsPasswordReset", true);
        }


        // ButterKnife.bind above must already have run, since it fills mRecyclerView and
        // mWhichStoreTv used from here on.
        mRecyclerView.setHasFixedSize(true);
        // Three columns, vertical scrolling, not reversed.
        mLayoutManger = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManger);
        mAdapter = new BannerRecyclerViewGridAdapter(this, BannerInfoProvider.getBannerInfo(BannerSelectionActivity.this, isPassword), this);
        mRecyclerView.setAdapter(mAdapter);
        updateNote();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the mode under the same key onCreate reads, so a configuration change keeps it.
        outState.putBoolean("IsPasswordReset", isPassword);
    }

    /**
     * The store hint is shown only in create-account mode.
     */
    private void updateNote() {
        if (isPassword) {
            mWhichStoreTv.setVisibility(View.GONE);
        } else {
            mWhichStoreTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerSelected(BannerItem item) {
        if (item.isPasswordReset()) {
            FireBaseUtils.trackEvent(this, "Web_Open_ForgotPassword", "banner", item.getBannerName());  // event for resetPwd
        } else {
            FireBaseUtils.trackEvent(this, "Web_Open_CreateAccount", "banner", item.getBannerName());  // event for CreateAct
        }
        Intent i = new Intent(BannerSelectionActivity.this, CreateResetAccountActivity.class);
        // The mode comes from the item, which holds the value the list was built with; the extra
        // keys WebUrl, IsPasswordReset and banner must match the ones CreateResetAccountActivity
        // reads.
        i.putExtra("WebUrl", getUrl(ScanBagGoApplication.getApplication().getBannerUrl(), item.getBannerURL(), item.isPasswordReset()));
        i.putExtra("IsPasswordReset", item.isPasswordReset());
        i.putExtra("banner", item.getBannerLogoId());
        BannerSelectionActivity.this.startActivity(i);
        // Finishing removes the picker from the back stack, so leaving the web page does not
        // return here.
        BannerSelectionActivity.this.finish();
    }

    /**
     * Joins base host and fragment with a dot, then appends a path by mode; for example ip "a",
     * item "b" and isResetPass true give "a.b/account/forgot-password", and false gives
     * "a.b/account/create".
     */
    private String getUrl(String ip, String item, boolean isResetPass) {
        String op = ip + "." + item;
        if (isResetPass) {
            op += "/account/forgot-password";
        } else {
            op += "/account/create";
        }
        return op;
    }


}

/*
 * Displays details of the current session in a set of text views: store banner, names, numbers,
 * environment, customer ID, app version and build. The fragment inflates its layout and binds the
 * views with ButterKnife. It then creates a presenter, passes itself in as the view and calls
 * onViewCreated, and the presenter pushes each value through the StoreInfoView setters. Binding
 * has to happen before the presenter starts, because the setters write straight into the bound
 * fields.
 */
package com.taltelin.scanbaggo.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

/**
 * Implements StoreInfoView so the presenter can fill the screen without touching Android widgets
 * directly.
 */
public class StoreInfoFragment extends ScanBagGoFragment implements StoreInfoView {

    /**
     * Filled from the inflated layout by ButterKnife and null until bind runs in onCreateView.
     */
    @BindView(R.id.info_store_banner_name)
    TextView storeBannerName;

    @BindView(R.id.info_display_name)
    TextView displayName;

    @BindView(R.id.info_store_number)
    TextView storeNumber;

    @BindView(R.id.info_store_alias)
    TextView storeAlias;

    @BindView(R.id.info_division_number)
    TextView divisionNumber;

    @BindView(R.id.info_environment)
    TextView environment;

    @BindView(R.id.info_alt_id)
    TextView altID;

    @BindView(R.id.info_app_version)
    TextView appVersion;

    @BindView(R.id.info_app_build_no)
    TextView appBuildNo;


    public StoreInfoFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.store_info_fragment, container, false);
        ButterKnife.bind(this, parent);

        // A new presenter is built each time the view is created. It is held only in this local,
        // so nothing of it is kept between view recreations.
        StoreInfoPresenter storeInfoPresenter = new StoreInfoPresenterImpl();
        storeInfoPresenter.setView(this);
        storeInfoPresenter.onViewCreated();

        return parent;
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.CURRENT_SESSION_INFO;
    }

    @Override
    public String getActionBarTitleName() {
        return getString(R.string.current_session_info);
    }


    /**
     * Each setter writes straight to its bound view, so it must not be called before onCreateView
     * has bound the layout.
     */
    @Override
    public void setStoreBannerName(String storeBannerName) {
        this.storeBannerName.setText(storeBannerName);
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName.setText(displayName);
    }

    @Override
    public void setStoreNumber(String storeNumber) {
        this.storeNumber.setText(storeNumber);
    }

    @Override
    public void setStoreAlias(String storeAlias) {
        this.storeAlias.setText(storeAlias);
    }

    @Override
    public void setDivisionNumber(String divisionNumber) {
        this.divisionNumber.setText(divisionNumber);
    }

    @Override
    public void setEnvironment(String environment) {
        this.environment.setText(environment);
    }

    @Override
    public void setAltID(String altID) {
        this.altID.setText(altID);
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion.setText(appVersion);
    }

    @Override
    public void setAppBuildNo(String appBuildNo) {
        this.appBuildNo.setText(appBuildNo);
    }
}

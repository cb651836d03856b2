/*
 * Loads the states that have banner stores and hands them to the attached view, showing a progress
 * bar first. If none are found it reports a network problem when offline, or, when online, calls
 * configureAzure and checks once more after six seconds before reporting a loading problem.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import android.content.Context;
import android.os.Handler;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.State;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateView;
import com.taltelin.scanbaggo.util.NetworkUtil;

public class SelectStatePresenterImpl implements SelectStatePresenter {
    private SelectStateView view;
    private State[] mStates;
    private Context mContext;

    public SelectStatePresenterImpl(Context context) {
        mContext = context;
    }

    @Override
    public void setView(SelectStateView view) {
        this.view = view;
    }

    @Override
    public void onViewCreated() {
        if (view != null) {
            view.setProgressbar();
        }
        getStates(mContext);

        // A null array and an empty one both count as no states.
        if (mStates == null || mStates.length < 1) {
            if (!NetworkUtil.isConnected(mContext)) {
                view.showNoNetworkOrLoadingIssue(true);
            } else { // Connected but no banner stores were read; reconfigure and check once more before showing an error
                ScanBagGoApplication.configureAzure(mContext);
                new Handler().postDelayed(() -> {
                    getStates(mContext);
                    if (mStates == null || mStates.length < 1) {
                        view.showNoNetworkOrLoadingIssue(false);
                    } else {
                        setupStateList();
                    }
                }, 6000); // Wait 6 seconds before checking again
            }
        } else { // previously valid BannerStores are gathered
            setupStateList();
        }
    }

    private void getStates(Context context) {
        // Each call builds a new StoreSearchBasePresenter, so the six-second retry reads the store
        // list again instead of reusing the first result.
        mStates = new StoreSearchBasePresenter(context).getStoreListLibrary().getStatesFromBannerStores();
    }

    private void setupStateList() {
        if (view != null && mStates != null) {
            view.setupRecyclerView(mStates);
        }
    }
}

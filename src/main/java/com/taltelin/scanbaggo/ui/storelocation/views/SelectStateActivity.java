/*
 * Lists the states where stores can be searched, or a message when they cannot be loaded. onCreate
 * binds the views, creates a SelectStatePresenterImpl, attaches this activity and signals view
 * creation, then sets up the toolbar and back arrow. The SelectStateView methods switch the screen
 * between three modes. setProgressbar shows a blocking dialog, and setupRecyclerView or
 * showNoNetworkOrLoadingIssue replaces it with either the list or an error text.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.State;
import com.taltelin.scanbaggo.ui.storelocation.StoreSearchAdapter;
import com.taltelin.scanbaggo.ui.storelocation.presenters.SelectStatePresenter;
import com.taltelin.scanbaggo.ui.storelocation.presenters.SelectStatePresenterImpl;

import java.util.Objects;

public class SelectStateActivity extends SBGStoreSearchActivity implements SelectStateView {

    @BindView(R.id.state_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_network)
    TextView mNoNetwork;

    @BindView(R.id.store_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.back_arrow)
    ImageView mGoBack;

    /**
     * The layout manager and adapter are kept in fields, but they are set only when a non-empty
     * states array arrives.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView.Adapter mAdapter;

    /**
     * Null until setProgressbar first runs, which is why each dismissal below checks for it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        SelectStatePresenter selectStatePresenter = new SelectStatePresenterImpl(this);
        selectStatePresenter.setView(this);
        selectStatePresenter.onViewCreated();

        setSupportActionBar(mToolbar);
        // The back arrow closes the screen with a fade. overridePendingTransition applies to the
        // finish just called, replacing the default transition.
        mGoBack.setOnClickListener(view -> {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window if the activity is destroyed
        // while loading.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setupRecyclerView(State[] states) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // A null or empty array only removes the dialog. The list and the no-network text keep
        // whatever visibility they had before.
        if (states != null && states.length > 0) {
            mNoNetwork.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // setHasFixedSize tells the RecyclerView that changes to its items won't change its
            // own size, so it can skip relayouts.
            mRecyclerView.setHasFixedSize(true);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.
                    getDrawable(this, R.drawable.decorator_drawable)));
            mRecyclerView.addItemDecoration(itemDecoration);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new StoreSearchAdapter(states, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void setProgressbar() {
        // The dialog can't be cancelled by the user. It stays up until setupRecyclerView,
        // showNoNetworkOrLoadingIssue or onDestroy dismisses it.
        mProgressDialog = ProgressDialog.show(this, null,
                "Fetching Store Locations", true, false);
    }

    @Override
    public void showNoNetworkOrLoadingIssue(Boolean noNetwork) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // noNetwork is unboxed here, so a null argument throws NullPointerException. Both branches
        // hide the list and show the text view, and they differ only in the message.
        if (noNetwork) {
            mNoNetwork.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mNoNetwork.setText(R.string.no_networ_store_locations);
        } else {
            mNoNetwork.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mNoNetwork.setText(R.string.unable_to_load_store_locations);
        }

    }
}

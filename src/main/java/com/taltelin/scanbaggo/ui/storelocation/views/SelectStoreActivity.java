/*
 * Shows the stores for a state and city that the previous screen passes in as the SELECTED_STATE
 * and SELECTED_CITY extras. onCreate binds the views and builds a StoreLocationPresenterImpl from
 * the two extras and the context that ContextHolder returns. It then attaches this activity as the
 * presenter's view and signals creation. The StoreLocationView methods set the state header and
 * the store list, and the Up button acts as back.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.ui.storelocation.StoreSearchAdapter;
import com.taltelin.scanbaggo.ui.storelocation.presenters.StoreLocationPresenter;
import com.taltelin.scanbaggo.ui.storelocation.presenters.StoreLocationPresenterImpl;
import com.taltelin.scanbaggo.util.ContextHolder;

import java.util.List;
import java.util.Objects;

public class SelectStoreActivity extends SBGStoreSearchActivity implements StoreLocationView {

    /**
     * Extra keys; they must match the keys used by the screen that starts this activity.
     */
    private static final String SELECTED_STATE = "SELECTED_STATE";
    private static final String SELECTED_CITY = "SELECTED_CITY";

    @BindView(R.id.store_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.selected_state)
    TextView state;

    /**
     * Kept in a field, unlike on the city screen, though it is only used during onCreate here.
     */
    private StoreLocationPresenter presenter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Get the selected state and city passed in by the previous screen
        Intent intent = getIntent();
        String stateExt = intent.getStringExtra(SELECTED_STATE);
        // Either extra is null when the starting intent lacks it, and both are passed on
        // unchecked.
        String cityExt = intent.getStringExtra(SELECTED_CITY);

        presenter = new StoreLocationPresenterImpl(ContextHolder.getContext(), stateExt, cityExt);
        presenter.setView(this);
        presenter.onViewCreated();
    }

    @Override
    public void setupRecyclerView(List<BannerStore> storeList) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.
                getDrawable(this, R.drawable.decorator_drawable)));
        mRecyclerView.addItemDecoration(itemDecoration);
        // The adapter receives the ContextHolder context rather than this activity, while the
        // divider above is built with this activity.
        mRecyclerView.setAdapter(new StoreSearchAdapter(storeList, ContextHolder.getContext()));
    }

    @Override
    public void setupSelectedStateText(String text){
        state.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up is consumed as a back press, and any other item falls through to the superclass.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

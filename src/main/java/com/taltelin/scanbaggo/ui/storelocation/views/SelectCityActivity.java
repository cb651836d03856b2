/*
 * Shows the cities of one state, which the previous screen passes in under the SELECTED_STATE
 * extra. onCreate binds the views, builds a SelectCityPresenterImpl for that state, attaches this
 * activity as its view and then signals that the view is created. The two SelectCityView methods
 * fill the state header and the city list. The toolbar's Up button acts as back.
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
import com.taltelin.scanbaggo.ui.storelocation.StoreSearchAdapter;
import com.taltelin.scanbaggo.ui.storelocation.presenters.SelectCityPresenter;
import com.taltelin.scanbaggo.ui.storelocation.presenters.SelectCityPresenterImpl;

import java.util.ArrayList;
import java.util.Objects;

public class SelectCityActivity extends SBGStoreSearchActivity implements SelectCityView {

    /**
     * Extra key; it must match the key the previous screen used when it started this one.
     */
    private static final String SELECTED_STATE = "SELECTED_STATE";

    @BindView(R.id.tv_city)
    TextView selectedState;

    @BindView(R.id.rv_city)
    RecyclerView mRecyclerView;

    /**
     * State name from the intent, or null when the extra is missing. It is handed to both the
     * presenter and the list adapter.
     */
    private String state;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields, which stay null until this call.
        ButterKnife.bind(this);

        // Get the selected state passed in by the previous screen
        Intent intent = getIntent();
        state = intent.getStringExtra(SELECTED_STATE);

        SelectCityPresenter selectCityPresenter = new SelectCityPresenterImpl(this, state);
        // The view is attached before onCityViewCreated, so the presenter has a view to report to.
        // No field keeps the presenter.
        selectCityPresenter.setCityView(this);
        selectCityPresenter.onCityViewCreated();
    }

    @Override
    public void setCityRecyclerView(ArrayList<String> mCityList) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        // requireNonNull throws NullPointerException if the divider drawable cannot be loaded,
        // instead of adding a decoration with no drawable.
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.
                getDrawable(this, R.drawable.decorator_drawable)));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(new StoreSearchAdapter(this, mCityList, state));
    }

    @Override
    public void setSelectedState(String name) {
        selectedState.setText(name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the toolbar's Up button. It is handled as a back press and consumed
        // by returning true, while other items go to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
}

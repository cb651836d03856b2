/*
 * Shows shopping lists received through the launching intent and returns the one the user taps as
 * the activity result. onCreate binds the RecyclerView, creates the presenter with this activity
 * as its view, and reads the lists. onResume passes them to the presenter. Row taps go from the
 * adapter to the presenter, and selectionFinished puts the chosen list in the result and finishes.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.ui.WowActivity;
import com.taltelin.scanbaggo.ui.shop.wow.presenters.WoWChooseShoppingListPresenter;
import com.taltelin.scanbaggo.ui.shop.wow.presenters.WoWChooseShoppingListPresenterImpl;

import java.util.ArrayList;

public class WoWChooseShoppingListActivity extends WowActivity implements WoWChooseShoppingListView, WoWShoppingListsAdapter.ShoppingListItemClickListener {

    @BindView(R.id.wow_choose_shopping_list_rv)
    RecyclerView recyclerView;

    private static final String TAG = "SBG:" + WoWChooseShoppingListActivity.class.getSimpleName();
    public static final String SHOPPING_LISTS_INTENT_KEY = "SHOPPING_LISTS_INTENT_KEY";
    public static final String CHOSEN_SHOPPING_LIST_KEY = "CHOSEN_SHOPPING_LIST_KEY";
    /**
     * Holds the most recently created activity, set in onCreate; getInstance returns null before
     * any onCreate.
     */
    private  static WoWChooseShoppingListActivity instance;

    private WoWChooseShoppingListPresenter presenter;
    private ArrayList<ShoppingList> shoppingLists;
    private LinearLayoutManager layoutManager;
    private WoWShoppingListsAdapter itemsAdapter;
    private DividerItemDecoration dividerItemDecoration;

    public static WoWChooseShoppingListActivity getInstance() {
        return instance;
    }

    public static void setInstance(WoWChooseShoppingListActivity instance) {
        WoWChooseShoppingListActivity.instance = instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wow_choose_shopping_list_layout);
        instance = this;
        // Binding comes before any presenter callback, so recyclerView is ready for
        // showShoppingLists.
        ButterKnife.bind(this);
        setupPresenter();
        // shoppingLists stays null when the intent lacks the extra, and onResume then passes that
        // null to the presenter.
        retrieveShoppingListFromIntent();
        getSupportActionBar().setTitle("Scan,Bag,Go");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the lists reach the presenter again after
        // returning from another screen.
        if(presenter!= null) {
            presenter.viewResumed(shoppingLists);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void updateConnectivityStatus(boolean isConnected) {

    }

    @Override
    protected void setupPresenter() {
        // The null check keeps the existing presenter when setupPresenter is called more than
        // once.
        if(presenter == null) {
            presenter = new WoWChooseShoppingListPresenterImpl(this);
        }

    }

    private void retrieveShoppingListFromIntent() {
        Intent intent = getIntent();
        if(intent.hasExtra(SHOPPING_LISTS_INTENT_KEY)) {
            shoppingLists = intent.getParcelableArrayListExtra(SHOPPING_LISTS_INTENT_KEY);
        }
    }


    @Override
    public void onShoppingListItemClick(ShoppingList shoppingList) {
        if(presenter != null) {
            presenter.shoppingListSelected(shoppingList);
        }
    }

    @Override
    public void showShoppingLists(ArrayList<ShoppingList> shoppingLists) {
        // Each call builds a new layout manager, divider and adapter; removing the previous
        // divider first means two calls leave one divider instead of two.
        if(dividerItemDecoration != null) {
            recyclerView.removeItemDecoration(dividerItemDecoration);
        }
        layoutManager = new LinearLayoutManager(this);
        dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        itemsAdapter = new WoWShoppingListsAdapter(this, shoppingLists);
        itemsAdapter.setShopppingListClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemsAdapter);
    }

    @Override
    public void selectionFinished(ShoppingList shoppingList) {
        // putExtra only accepts a ShoppingList that is Parcelable or Serializable; the caller
        // reads it back under CHOSEN_SHOPPING_LIST_KEY.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(CHOSEN_SHOPPING_LIST_KEY, shoppingList);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}

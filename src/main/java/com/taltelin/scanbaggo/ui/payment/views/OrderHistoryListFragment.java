/*
 * Lists paid orders and opens a receipt for the one the user taps. onCreateView inflates and binds
 * the layout, then creates the presenter with the application context and calls viewCreated. The
 * presenter answers with showOrderList or showEmptyHistoryMessage. Row taps reach orderSelected,
 * which goes to the presenter. The presenter may then call showOrder, which opens
 * PaymentConfirmationActivity with the order as an extra. The title and navigation item identify
 * this screen as the paid receipts entry.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;
import com.taltelin.scanbaggo.ui.payment.OrderHistoryAdapter;
import com.taltelin.scanbaggo.ui.payment.OrderSelectedDelegate;
import com.taltelin.scanbaggo.ui.payment.Presenters.OrderHistoryListPresenter;
import com.taltelin.scanbaggo.ui.payment.Presenters.OrderHistoryListPresenterImpl;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

import java.util.List;
import java.util.Objects;

public class OrderHistoryListFragment extends ScanBagGoFragment implements OrderHistoryListView, OrderSelectedDelegate {

    @BindView(R.id.order_history_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.order_list_empty_view)
    TextView tbxEmptyMessage;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    private RecyclerView.LayoutManager layoutManager;
    private OrderHistoryAdapter adapter;

    /**
     * Set in onCreateView; orderSelected checks it for null before forwarding.
     */
    OrderHistoryListPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_order_history_list, container, false);
        ButterKnife.bind(this, rootView);
        presenter = new OrderHistoryListPresenterImpl();
        // requireNonNull throws a NullPointerException if the fragment is not attached to an
        // activity when the view is created.
        presenter.setView(this, Objects.requireNonNull(getActivity()).getApplicationContext());
        presenter.viewCreated();
        return rootView;
    }

    @Override
    public void setScreenTitle() {
            Objects.requireNonNull(getActivity()).setTitle("Order History");
    }

    @Override
    public void showOrderList(List<PaymentConfirmation> orders) {
        // The adapter must exist before setupRecyclerView runs, because that method sets its
        // delegate and attaches it.
        adapter = new OrderHistoryAdapter(orders, getResources());
        setupRecyclerView();
    }

    @Override
    public void showOrder(PaymentConfirmation order) {
        goToPaymentConfirmationActivity(order);
    }

    @Override
    public void showEmptyHistoryMessage() {
        // Hides the list and its header and shows the empty message in their place.
        recyclerView.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        tbxEmptyMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until showOrderList has created an adapter.
        if (adapter != null) {
            return adapter.getItemCount();
        } else {
            return 0;
        }
    }

    @Override
    public void orderSelected(PaymentConfirmation order) {
        if (presenter != null) {
            presenter.orderSelected(order);
        }
    }

    private void setupRecyclerView() {
        // The layout manager and the divider are built from the application context of the hosting
        // activity.
        layoutManager = new LinearLayoutManager(Objects.requireNonNull(getActivity()).getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity().getApplicationContext(), DividerItemDecoration.VERTICAL);
        Drawable items = ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.decorator_drawable);
        // Throws if the divider drawable cannot be loaded.
        divider.setDrawable(Objects.requireNonNull(items));
        // The delegate is set before attaching, so taps on any row reach orderSelected.
        adapter.setDelegate(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(divider);
    }

    private void goToPaymentConfirmationActivity(PaymentConfirmation order) {
        Intent intent = new Intent(Objects.requireNonNull(getActivity()).getApplicationContext(), PaymentConfirmationActivity.class);
        // Uses the same extra key as ChoosePaymentActivity.showPaymentConfirmation.
        intent.putExtra("com.taltelin.scanbaggo.ui.payment.Views.CONFIRMATION_EXTRA", order);
        startActivity(intent);
    }

    @Override
    public String getActionBarTitleName() {
        // Action bar title taken from the receipts menu string, unlike setScreenTitle, which sets
        // a fixed title.
        return getString(R.string.menu_receipts);
    }

    @Override
    public NavigationItem getNavigationItem() {
        // Identifies this fragment as the paid receipts navigation entry.
        return NavigationItem.PAID_RECEIPTS;
    }
}

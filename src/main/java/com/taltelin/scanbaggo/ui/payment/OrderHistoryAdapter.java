package com.taltelin.scanbaggo.ui.payment;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.PaymentConfirmation;

import java.util.List;

/*
OrderHistoryAdapter is the Adapter that shows the saved payment confirmations, one row per paid order.
*/
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderViewHolder> {

    private final List<PaymentConfirmation> orders;
    private final Resources resources;
    private OrderSelectedDelegate delegate;

    /**
     * Keeps the list in the order it is given (the repository returns newest first). The
     * resources format the card column.
     */
    public OrderHistoryAdapter(List<PaymentConfirmation> orders, Resources resources) {
        this.orders = orders;
        this.resources = resources;
    }

    public void setDelegate(OrderSelectedDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    @NonNull
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.e_row_order_history, parent, false);
        return new OrderViewHolder(rootView);
    }

    /**
     * Columns follow header_layout: date and time, card, total. The total is stored already
     * formatted as currency.
     */
    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        PaymentConfirmation order = orders.get(position);
        holder.orderDate.setText(order.getDate());
        holder.orderTime.setText(order.getTime());
        CCard card = order.getCardUsed();
        if (card != null) {
            // e.g. "Card ending in 1234"
            holder.orderCard.setText(resources.getString(R.string.card_number, card.getLast4()));
        } else {
            holder.orderCard.setText("");
        }
        holder.orderTotal.setText(order.getTotalForOrder());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPosition = holder.getAdapterPosition();
                if (delegate != null && clickedPosition != RecyclerView.NO_POSITION) {
                    delegate.orderSelected(orders.get(clickedPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * One paid order: date and time, card used and order total.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        protected TextView orderDate;
        protected TextView orderTime;
        protected TextView orderCard;
        protected TextView orderTotal;

        OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.orderDate = itemView.findViewById(R.id.e_order_date);
            this.orderTime = itemView.findViewById(R.id.e_order_time);
            this.orderCard = itemView.findViewById(R.id.e_order_card);
            this.orderTotal = itemView.findViewById(R.id.e_order_total);
        }
    }
}

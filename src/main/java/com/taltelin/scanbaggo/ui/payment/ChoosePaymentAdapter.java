package com.taltelin.scanbaggo.ui.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;

import java.util.ArrayList;
import java.util.List;

/*
ChoosePaymentAdapter is the Adapter that shows the saved cards and lets the user pick the one to pay with.
*/
public class ChoosePaymentAdapter extends RecyclerView.Adapter<ChoosePaymentAdapter.CardViewHolder> {

    private final List<CCard> cards;
    private CardSelectedDelegate delegate;

    /**
     * Position of the checked row, or RecyclerView.NO_POSITION when no card is checked.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * VaultEngine passes a null list when the server sends no card data; it shows as an empty list.
     * The card marked as default by the server starts out checked.
     */
    public ChoosePaymentAdapter(List<CCard> cards) {
        this.cards = cards != null ? cards : new ArrayList<>();
        for (int i = 0; i < this.cards.size(); i++) {
            if (this.cards.get(i).isPreferred()) {
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * The default card, checked from the start, is reported to the new delegate at once, so the
     * checked row and the delegate's selection agree before any tap.
     */
    public void setDelegate(CardSelectedDelegate delegate) {
        this.delegate = delegate;
        if (delegate != null && selectedPosition != RecyclerView.NO_POSITION) {
            delegate.cardSelected(cards.get(selectedPosition));
        }
    }

    @Override
    @NonNull
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.e_row_payment_card, parent, false);
        return new CardViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        CCard card = cards.get(position);
        holder.cardType.setText(card.getType());
        holder.cardNumber.setText(card.getDisplayText());
        holder.cardStatus.setText(card.getStatus());
        holder.cardSelected.setChecked(position == selectedPosition);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves made since the row
                // was bound.
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int previousPosition = selectedPosition;
                selectedPosition = clickedPosition;
                if (previousPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previousPosition);
                }
                notifyItemChanged(selectedPosition);
                if (delegate != null) {
                    delegate.cardSelected(cards.get(selectedPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * One saved card: type, number text and status, with a radio button marking the chosen card.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        protected RadioButton cardSelected;
        protected TextView cardType;
        protected TextView cardNumber;
        protected TextView cardStatus;

        CardViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cardSelected = itemView.findViewById(R.id.e_card_selected);
            this.cardType = itemView.findViewById(R.id.e_card_type);
            this.cardNumber = itemView.findViewById(R.id.e_card_number);
            this.cardStatus = itemView.findViewById(R.id.e_card_status);
        }
    }
}

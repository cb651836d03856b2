/*
 * Shows a list of cart items in a RecyclerView, with one inflated row per item showing its name,
 * quantity and total. One position is drawn expanded: its details section is visible, it has a
 * highlight background and the name keeps its default color. Every other row hides its details,
 * drops the background and greys the name. The adapter reads from the list it was given at each
 * bind and holds no copy of it.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.Item;

import java.util.List;

public class WoWShoppingListItemAdapter extends RecyclerView.Adapter<WoWShoppingListItemAdapter.ViewHolder> {
    private List<Item> items;
    /**
     * Starts at 0 and nothing in this class changes it, so the first row is always the expanded
     * one.
     */
    private int expandedPosition = 0;

    private LayoutInflater mInflater;

    private Context context;


    // data is passed into the constructor
    public WoWShoppingListItemAdapter(Context context, List<Item> shoppingListItems) {
        this.mInflater = LayoutInflater.from(context);
        this.items = shoppingListItems;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wow_shopping_list_item_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = items.get(position);

        // Both branches set every styled property because recycled holders keep the previous row's
        // state; leaving one out would carry highlight or grey text into other rows.
        if (position == expandedPosition) {
            holder.itemDetails.setVisibility(View.VISIBLE);
            holder.itemHeader.setBackground(ContextCompat.getDrawable(context, R.drawable.wow_highlight_bkg_vector));
            holder.itemName.setTextColor(holder.itemNameDefaultColors);
        } else {
            holder.itemDetails.setVisibility(View.GONE);
            holder.itemHeader.setBackground(null);
            holder.itemName.setTextColor(Color.GRAY);
        }

        holder.itemName.setText(item.getItemName());
        // Shows the quantity after "Qty: ", so 2 becomes "Qty: 2".
        holder.itemQty.setText("Qty: " + String.valueOf(item.getItemQuantity()));

        // The total is prefixed with $ and otherwise shown in its plain string form.
        holder.itemTotal.setText("$" + String.valueOf(item.getItemTotal()));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView itemName;
        TextView itemQty;
        TextView itemTotal;
        TextView itemTotalSaved;
        RelativeLayout itemDetails;
        RelativeLayout itemHeader;
        ColorStateList itemNameDefaultColors;

        ViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.wow_shopping_list_item_name);
            // Captured once at creation, before any row greys the name, so an expanded row can
            // restore the layout's original name colors after the holder has been reused.
            itemNameDefaultColors = itemName.getTextColors();
            itemQty = itemView.findViewById(R.id.wow_shopping_list_item_qty);
            itemTotal = itemView.findViewById(R.id.wow_shopping_list_item_total);
            itemTotalSaved = itemView.findViewById(R.id.wow_shopping_list_item_total_saved);
            itemDetails = itemView.findViewById(R.id.wow_item_details);
            itemHeader = itemView.findViewById(R.id.wow_item_header);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}

/*
 * Base holder for the shopping lists adapter's rows; it keeps the row's root view so the adapter
 * can attach click listeners.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WoWShoppingListViewHolder extends RecyclerView.ViewHolder {

    protected View rootView;

    public WoWShoppingListViewHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
    }


}

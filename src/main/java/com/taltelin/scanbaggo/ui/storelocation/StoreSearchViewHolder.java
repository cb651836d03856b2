/*
 * Common holder type for the store-search list: each bind method throws unless a subclass
 * overrides it, so a holder accepts only the one kind of item it was built for.
 */
package com.taltelin.scanbaggo.ui.storelocation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.State;

public class StoreSearchViewHolder extends RecyclerView.ViewHolder  {

    public StoreSearchViewHolder(View v) {
        super(v);
    }

    public void bindStore(BannerStore store) {
        throw new UnsupportedOperationException();

    }

    public void bindState(State state) {
        throw new UnsupportedOperationException();
    }

    public void bindCity(String city) {
        throw new UnsupportedOperationException();
    }
}

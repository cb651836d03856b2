/*
 * Shows a list of banner items as logo tiles in a RecyclerView and reports which one was tapped.
 * Each holder inflates one grid cell, binds only the logo image and registers itself as that
 * cell's click listener; the click maps the holder's position back into the same list and hands
 * the item to the listener given at construction.
 */
package com.taltelin.scanbaggo.ui.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelin.scanbaggo.R;

import java.util.ArrayList;

public class BannerRecyclerViewGridAdapter extends RecyclerView.Adapter<BannerRecyclerViewGridAdapter.BannerViewHolder> {

    private ArrayList<BannerItem> mBanners;
    private OnBannerSelectedListener mListener;
    private Activity mActivity;

    /**
     * Keeps the list by reference, so outside changes to it need a notify call before they show;
     * the listener must be non-null because clicks call it directly.
     */
    BannerRecyclerViewGridAdapter(Activity activity, ArrayList<BannerItem> banners, OnBannerSelectedListener listener) {
        mBanners = banners;
        mListener = listener;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_grid_item, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        BannerItem banner = mBanners.get(position);
        // Only the logo is displayed; name, URL and flag stay in the item for the click handler.
        holder.mBannerLogo.setImageResource(banner.getBannerLogoId());
    }

    @Override
    public int getItemCount() {
        return mBanners.size();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mBannerLogo;

        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            mBannerLogo = itemView.findViewById(R.id.base_banner_logo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is the position as last laid out, which matches mBanners as long
            // as the list is never changed without notifying the adapter.
            mListener.onBannerSelected(mBanners.get(getLayoutPosition()));
        }
    }

    public interface OnBannerSelectedListener {
        void onBannerSelected(BannerItem item);
    }
}

/*
 * Shows the weekly ads in a list and loads an ad's details when a row is tapped. On a fresh start
 * the view starts a GetAdsTask through the task fragment, and setAds is the public way in for a
 * loaded list. When the view is recreated, it rebuilds the adapter from the list that
 * onSaveInstanceState put in the bundle. The fragment's ads field and the adapter's list are set
 * together, so both refer to the same list. Tapping a row starts a GetAdDetailsTask with that ad's
 * identifier.
 */
package com.taltelin.scanbaggo.ui.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.NetworkImageView;
import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.tasks.weeklyads.GetAdDetailsTask;
import com.taltelin.scanbaggo.tasks.weeklyads.GetAdsTask;
import com.taltelin.scanbaggo.transport.ContentLoader;
import com.taltelin.scanbaggo.transport.models.WeeklyAd;
import com.taltelin.scanbaggo.ui.Utils;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class AdsFragment extends ScanBagGoFragment {

    public static final String ADS_FRAGMENT_TAG = "AdsFragment";
    private ListView adListView;
    private AdAdapter adapter;
    private List<WeeklyAd> ads;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show the up button on the current activity's action bar
        Objects.requireNonNull(getScanBagGoActivity().getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Lets the fragment take part in the options menu; the requireNonNull above throws at once
        // if the hosting activity has no support action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.ads_fragment, container, false);
            adListView = rootView.findViewById(R.id.ad_list);
            // getItemAtPosition returns the adapter's getItem, so the cast to WeeklyAd holds for
            // every row.
            adListView.setOnItemClickListener((parent, view, position, id) -> showAdDetails((WeeklyAd)adListView.getItemAtPosition(position)));

            // A null bundle means a fresh start, so the ads are fetched; otherwise the saved list
            // is reused and no request is made. If nothing was saved, getSerializable yields null
            // and the adapter reports 0 rows.
            if (savedInstanceState == null)
            {
                TaskFragment taskFragment = getTaskFragment();
                new GetAdsTask(taskFragment).execute();
            }
            else {
                ads = (List<WeeklyAd>)savedInstanceState.getSerializable("ads");
                adapter = new AdAdapter(getActivity(), ads);
                adListView.setAdapter(adapter);
            }
            return rootView;
        } catch (Exception e) {
            Utils.displayMessage(Objects.requireNonNull(getActivity()), R.string.technical_difficulty_error);
            getActivity().finish();
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // keep the loaded ads so they can be restored when the view is recreated
        if (ads != null)
        {
            // The cast relies on the list's runtime class being serializable, as an ArrayList is;
            // the key must match the one read in onCreateView.
            outState.putSerializable("ads", (Serializable) ads);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.ADS;
    }

    @Override
    public String getActionBarTitleName() {
        return getString(R.string.weekly_ads);
    }

    /**
     * adListView must already be set by onCreateView, or this throws. The first call creates and
     * attaches the adapter. Later calls swap its list, which refreshes the rows, and re-attach the
     * adapter when the current ListView shows a different one.
     */
    public void setAds(List<WeeklyAd> ads)
    {
        this.ads = ads;
        if (adapter == null) {
            adapter = new AdAdapter(getActivity(), ads);
            adListView.setAdapter(adapter);
        }
        else {
            adapter.setAds(ads);
            if (adListView.getAdapter() != adapter) {
                adListView.setAdapter(adapter);
            }
        }
    }

    /**
     * A null ad is ignored; otherwise only its identifier is passed to a background task that
     * loads the details.
     */
    private void showAdDetails(WeeklyAd ad)
    {
        // start task to display ad details
        if (ad != null) {
            TaskFragment taskFragment = getTaskFragment();
            new GetAdDetailsTask(taskFragment, ad.getIdentifier()).execute();
        }
    }

    /**
     * Binds the ad list to ad_list_item_row rows; it keeps its own reference to the list, which
     * setAds replaces.
     */
    private class AdAdapter extends BaseAdapter {

        private Context context;
        private List<WeeklyAd> ads;

        public AdAdapter(Context context, List<WeeklyAd> ads)
        {
            this.context = context;
            this.ads = ads;
        }

        public void setAds(List<WeeklyAd> ads)
        {
            this.ads = ads;
            notifyDataSetChanged();
        }

        public List<WeeklyAd> getAds()
        {
            return this.ads;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so an adapter built from a missing saved list shows
            // nothing instead of failing.
            return ads == null ? 0 : ads.size();
        }

        @Override
        public WeeklyAd getItem(int i) {
            return ads.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the ads' identifiers, so an id stays tied to an ad rather than to its
            // position.
            return getItem(i).getIdentifier();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;

            // when first entering, the view is null so we get a new one. otherwise, re-use the old view.
            if (v == null)
            {
                // we inflate a new view here
                LayoutInflater inflater = LayoutInflater.from(context); // create inflater
                v = inflater.inflate(R.layout.ad_list_item_row, parent, false);
            }

            // populate data for the ad located at 'position' in the adapter's list of ads.
            WeeklyAd ad = getItem(position);

            // get reference to UI widgets
            NetworkImageView imageView = v.findViewById(R.id.ad_image);
            // The placeholder shows until the image at this URL arrives through the shared image
            // loader; setting the URL on each bind replaces any image left on a recycled row.
            imageView.setDefaultImageResId(R.drawable.ic_no_image);
            imageView.setImageUrl(ad.getImageUri(), ContentLoader.getInstance(context).getImageLoader());

            TextView titleText = v.findViewById(R.id.ad_text);
            titleText.setText(ad.getName());

            TextView descriptionText = v.findViewById(R.id.ad_description);
            descriptionText.setText(ad.getDescription());

            TextView priceText = v.findViewById(R.id.ad_price);
            priceText.setText(ad.getPrice());
            return v;
        }
    }
}

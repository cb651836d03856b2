/*
 * Feeds one RecyclerView with one of three kinds of rows, states, cities or stores, fixed by which
 * constructor built the adapter. That type decides both which layout and holder onCreateViewHolder
 * makes and which bind method onBindViewHolder calls with the cast list item. Tapping a state row
 * opens the city screen for that state, and tapping a city row opens the store screen with state
 * and city as extras; store rows take no taps. The tapped position is kept in selectedPos and
 * drives each row's selected look.
 */
package com.taltelin.scanbaggo.ui.storelocation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.State;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectCityActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStoreActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreSearchAdapter extends RecyclerView.Adapter<StoreSearchViewHolder> {
    private static final int STATE = 0;
    private static final int CITY = 1;
    private static final int STORE = 2;
    /**
     * Element type follows type: State for STATE, String for CITY, BannerStore for STORE; the
     * casts in onBindViewHolder and the click handlers rely on this.
     */
    private List<?> mData;
    /**
     * Starts at NO_POSITION so no row shows as selected until one is tapped.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    /**
     * Set only by the city constructor or by a state tap; the city click forwards it as the
     * SELECTED_STATE extra.
     */
    private String selectedState;
    private StoreSearchViewHolder viewHolder;
    private int type;
    private Context context;
    private static final String SELECTED_STATE = "SELECTED_STATE";
    private static final String SELECTED_CITY = "SELECTED_CITY";

    public StoreSearchAdapter(Context context, ArrayList<String> cityList, String state) {
        this.context = context;
        mData = cityList;
        selectedState = state;
        type = CITY;
    }

    public StoreSearchAdapter(List<BannerStore> storeList, Context context) {
        this.context = context;
        mData = storeList;
        type = STORE;
    }

    /**
     * State mode copies the array into a new list, so later writes to the array do not show in the
     * adapter.
     */
    public StoreSearchAdapter(State[] mParcelableArray, Context context) {
        this.context = context;
        mData = new ArrayList<>(Arrays.asList(mParcelableArray));
        type = STATE;
    }

    @Override
    @NonNull
    public StoreSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The view-type argument is ignored; every holder matches the adapter-wide type, since one
        // adapter shows only one kind of row.
        switch (type) {
            case STATE:
                View stateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_state_row, parent, false);
                viewHolder = new StateViewHolder(stateView);
                break;
            case CITY:
                View cityView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_city_row, parent, false);
                viewHolder = new CityViewHolder(cityView);
                break;
            case STORE:
                View storeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_location_row, parent, false);
                viewHolder = new StoreViewHolder(storeView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull StoreSearchViewHolder vh, int position) {
        // Rows are recycled, so the selected look is set from selectedPos on every bind instead of
        // being left over from the previous row bound to this view.
        vh.itemView.setSelected(position == selectedPos);
        switch(type) {
            case STATE:
                vh.bindState((State) mData.get(position));
                break;
            case CITY:
                vh.bindCity((String) mData.get(position));
                break;
            case STORE:
                vh.bindStore((BannerStore) mData.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class StateViewHolder extends StoreSearchViewHolder implements View.OnClickListener {

        @BindView(R.id.state_name) TextView stateName;

        public StateViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
        }

        /**
         * Notifying the old position and then the new one makes onBindViewHolder redraw both, so
         * only the tapped row keeps the selected look; for example tapping row 3 after row 1
         * redraws row 1 unselected and row 3 selected.
         */
        @Override
        public void onClick(View v) {
            // Updating Old
            StoreSearchAdapter.this.notifyItemChanged(selectedPos);
            // Updating New
            selectedPos = getLayoutPosition();
            StoreSearchAdapter.this.notifyItemChanged(selectedPos);
            v.setSelected(true);
            // The name is read from the list at the new selectedPos, which is the row just tapped.
            selectedState = ((State) mData.get(selectedPos)).getName();

            Intent selectCity = new Intent(context, SelectCityActivity.class);
            selectCity.putExtra(SELECTED_STATE, selectedState);
            context.startActivity(selectCity);
        }

        @Override
        public void bindState(State state) {
            stateName.setText(state.getName());
        }

    }


    public class CityViewHolder extends StoreSearchViewHolder implements View.OnClickListener {

        @BindView(R.id.city_name) TextView cityNameTv;

        public CityViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same old-then-new refresh as the state rows, so the previously tapped city loses its
            // highlight.
            StoreSearchAdapter.this.notifyItemChanged(selectedPos);
            // Updating New
            selectedPos = getLayoutPosition();
            StoreSearchAdapter.this.notifyItemChanged(selectedPos);

            String selectedCity = (String) mData.get(selectedPos);
            Intent selectStore = new Intent(context, SelectStoreActivity.class);
            // The state comes from the constructor, not from this list, and travels alongside the
            // tapped city name.
            selectStore.putExtra(SELECTED_STATE, selectedState);
            selectStore.putExtra(SELECTED_CITY, selectedCity);
            context.startActivity(selectStore);
        }

        @Override
        public void bindCity(String city) {
            cityNameTv.setText(city);
        }
    }


    /**
     * Store rows register no click listener, so they only display data.
     */
    public class StoreViewHolder extends StoreSearchViewHolder {

        @BindView(R.id.store_name_coming_soon) TextView storeName;
        @BindView(R.id.store_street) TextView storeStreet;
        @BindView(R.id.store_city_state_zip) TextView storeCity;
        @BindView(R.id.banner_logo) ImageView bannerLogo;


        public StoreViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

        }

        @Override
        public void bindStore(BannerStore store) {
            // Street and city lines are formatted from string resources with the store's address
            // parts as arguments.
            storeStreet.setText(context.getResources().getString(R.string.store_street, store.getAddress()));
            storeCity.setText(context.getResources().getString(R.string.store_city_state_zip, store.getCity(), store.getState(), store.getZipCode()));
            // A banner id of -1 marks a store without a banner image, and such rows skip the
            // Picasso load.
            if(store.getBannerUrlId() != -1) {
                Picasso.get().load(store.getBannerUrlId()).into(bannerLogo);
            }
            checkIfComingSoon(store);
        }

        /**
         * Coming-soon stores get the coming-soon text after the display name and a gray color;
         * others get an empty suffix and the normal store color, which also resets a recycled row
         * that last showed a coming-soon store.
         */
        private void checkIfComingSoon(BannerStore store) {
            if(store.isComingSoon()) {
                storeName.setText(context.getResources().getString(R.string.store_name, store.getDisplayName(), context.getResources().getString(R.string.coming_soon)));
                storeName.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                storeName.setText(context.getResources().getString(R.string.store_name, store.getDisplayName(), ""));
                storeName.setTextColor(context.getResources().getColor(R.color.primary_text_color_store));
            }
        }

    }
}

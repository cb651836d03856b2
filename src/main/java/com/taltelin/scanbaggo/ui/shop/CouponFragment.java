/*
 * Shows digital coupons in a list, where each row can have an add or remove icon and a tap loads
 * that coupon's details. On a fresh start the view starts a GetCouponsTask through the task
 * fragment, and setCoupons takes a loaded list. When the view is recreated, the list comes back
 * from the instance state that onSaveInstanceState saved. A row icon starts a LoadCouponTask or a
 * RemoveCouponTask for its coupon. A row tap starts a GetCouponDetailsTask with the coupon's
 * identifier.
 */
package com.taltelin.scanbaggo.ui.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.NetworkImageView;
import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.tasks.RemoveCouponTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.tasks.coupons.GetCouponDetailsTask;
import com.taltelin.scanbaggo.tasks.coupons.GetCouponsTask;
import com.taltelin.scanbaggo.tasks.coupons.LoadCouponTask;
import com.taltelin.scanbaggo.transport.ContentLoader;
import com.taltelin.scanbaggo.transport.models.DigitalCoupon;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

import java.io.Serializable;
import java.util.List;

public class CouponFragment extends ScanBagGoFragment {

    public static final String COUPON_FRAGMENT_TAG = "COUPON_FRAGMENT_TAG";
    private ListView couponListView;
    private CouponAdapter adapter;
    private List<DigitalCoupon> coupons;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.coupon_fragment, container, false);

            couponListView = rootView.findViewById(R.id.coupon_list);
            // getItemAtPosition returns the adapter's getItem, so the cast to DigitalCoupon holds
            // for every row.
            couponListView.setOnItemClickListener((parent, view, position, id) -> showCouponDetails((DigitalCoupon)couponListView.getItemAtPosition(position)));

            // A null bundle means a fresh start and a fetch; otherwise the saved list is reused
            // with no request. If nothing was saved, the list is null and the adapter shows 0
            // rows.
            if (savedInstanceState == null) {
                // load the coupons in the background through the task fragment
                new GetCouponsTask(getTaskFragment()).execute();
            }
            else {
                coupons = (List<DigitalCoupon>)savedInstanceState.getSerializable("coupons");
                adapter = new CouponAdapter(getActivity(), coupons);
                couponListView.setAdapter(adapter);
            }

            // The options menu is enabled here, so it is reached only when the view was built
            // without an exception.
            setHasOptionsMenu(true);
            return rootView;
        } catch (Exception e) {
            // The exception is handed to ErrorHandler with the activity and no view is returned;
            // unlike the ads screen, the activity is not finished here.
            ErrorHandler.logPopGeneric(getActivity(), e);
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // keep the loaded coupons so they can be restored when the view is recreated
        if (coupons != null)
        {
            // The cast relies on the list's runtime class being serializable; the key must match
            // the one read in onCreateView.
            outState.putSerializable("coupons", (Serializable) coupons);
        }
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.COUPONS;
    }

    @Override
    public String getActionBarTitleName() {
        return getString(R.string.digital_coupons);
    }

    /**
     * couponListView must already be set by onCreateView, or this throws. The first call creates
     * and attaches the adapter. Later calls swap its list, which refreshes the rows, and re-attach
     * the adapter if the ListView shows a different one.
     */
    public void setCoupons(List<DigitalCoupon> coupons)
    {
        this.coupons = coupons;
        if (adapter == null) {
            adapter = new CouponAdapter(getActivity(), coupons);
            couponListView.setAdapter(adapter);
        }
        else {
            adapter.setCoupons(coupons);
            if (couponListView.getAdapter() != adapter) {
                couponListView.setAdapter(adapter);
            }
        }
    }

    /**
     * A null coupon is ignored; otherwise only its identifier goes to the background details task.
     */
    private void showCouponDetails(DigitalCoupon coupon)
    {
        // start task to display coupon details
        if (coupon != null) {
            TaskFragment taskFragment = getTaskFragment();
            new GetCouponDetailsTask(taskFragment, coupon.getIdentifier()).execute();
        }
    }

    /**
     * Binds the coupon list to coupon_list_item_row rows and wires each row's add or remove icon;
     * it keeps its own reference to the list, which setCoupons replaces.
     */
    private class CouponAdapter extends BaseAdapter {

        private Context context;
        private List<DigitalCoupon> coupons;


        public CouponAdapter(Context context, List<DigitalCoupon> coupons)
        {
            this.context = context;
            this.coupons = coupons;
        }

        public void setCoupons(List<DigitalCoupon> coupons)
        {
            this.coupons = coupons;
            notifyDataSetChanged();
        }

        public List<DigitalCoupon> getCoupons()
        {
            return this.coupons;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getItem is never asked for a row of a missing list.
            return this.coupons == null?0:this.coupons.size();
        }

        @Override
        public DigitalCoupon getItem(int i) {
            return this.coupons.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the coupons' identifiers, so an id stays tied to a coupon rather than to
            // its position.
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
                v = inflater.inflate(R.layout.coupon_list_item_row, parent, false);
            }

            // populate data for the coupon located at 'position' in the adapter's list of coupons.
            final DigitalCoupon coupon = getItem(position);

            // set up logic for remove/add icon
            ImageView iv = v.findViewById(R.id.add_remove_icon);
            // Three cases. A coupon on the card that can be removed gets the minus icon and a
            // remove task. One not on the card that can be added gets the plus icon and a load
            // task. Any other mix, for example added but not removable, gets no icon and no click
            // action.
            if (coupon.isAddedToCard() && coupon.isCanBeRemovedFromCard()) {
                // set it to the minus icon
                iv.setImageDrawable(getResources().getDrawable(R.drawable.kb_list_item_min_selector));
                // The lambda captures this bind's coupon, so a click acts on the coupon shown when
                // the row was bound.
                iv.setOnClickListener(view -> new RemoveCouponTask(getTaskFragment(), coupon).execute());
            } else if (!coupon.isAddedToCard() && coupon.isCanBeAddedToCard()) {
                // set it to the plus icon
                iv.setImageDrawable(getResources().getDrawable(R.drawable.kb_list_item_add_selector));
                iv.setOnClickListener(view -> new LoadCouponTask(getTaskFragment(), coupon).execute());
            } else {
                // Clearing both is needed because rows are recycled; otherwise a row could keep
                // the icon and click action of the coupon it showed before.
                iv.setImageDrawable(null);
                iv.setOnClickListener(null);
            }

            // get reference to UI widgets
            NetworkImageView imageView = v.findViewById(R.id.coupon_image);
            // The placeholder shows until the image at this URL arrives through the shared image
            // loader; setting the URL on each bind replaces any image left on a recycled row.
            imageView.setDefaultImageResId(R.drawable.ic_no_image);
            imageView.setImageUrl(coupon.getImageUri(), ContentLoader.getInstance(context).getImageLoader());

            TextView titleText = v.findViewById(R.id.coupon_text);
            titleText.setText(coupon.getName());

            TextView descriptionText = v.findViewById(R.id.coupon_description);
            descriptionText.setText(coupon.getDescription());

            return v;
        }
    }
}

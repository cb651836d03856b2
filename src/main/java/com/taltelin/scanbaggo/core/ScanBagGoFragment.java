/*
 * Base fragment that sets its host activity's action bar title and navigation selection on every
 * resume, using two hooks that subclasses override; by default the title is empty and the item is
 * null. Each update runs only for the host activity types it checks and does nothing otherwise. It
 * also casts the host to either activity type and reaches the TaskFragment through it, and gives
 * connectivity hooks that only log.
 */
package com.taltelin.scanbaggo.core;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.ui.WowActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

import java.util.Objects;

public class ScanBagGoFragment extends Fragment {

    private static final String TAG = "SBG:" + ScanBagGoFragment.class.getSimpleName();

    public ScanBagGoActivity getScanBagGoActivity() {
        // Unchecked cast: a host that is not a ScanBagGoActivity makes this throw
        // ClassCastException.
        return (ScanBagGoActivity) this.getActivity();
    }

    public WowActivity getWoWActivity() {
        return (WowActivity) this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public String getActionBarTitleName() {
        return "";
    }

    public NavigationItem getNavigationItem() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this fragment restores its own title and drawer
        // selection.
        updateSupportActionBar(getActionBarTitleName());
        setSelectedNavigationItem();
    }

    public void setSelectedNavigationItem() {
        updateSelectedNavigationItem(getNavigationItem());
    }

    /**
     * This method updates the action bar title
     *
     * @param title title to be used in the action bar
     */
    protected void updateSupportActionBar(final String title) {
        // Only these two host types get a title; if the host has no action bar, requireNonNull
        // throws.
        if (getActivity() != null && (getActivity() instanceof ScanBagGoActivity
                || getActivity() instanceof WoWChooseShoppingTypeActivity)) {
            final AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            Objects.requireNonNull(appCompatActivity.getSupportActionBar()).setTitle(title);
        }
    }

    /**
     * This method updates the item to be selected in navigation drawer
     *
     * @param navItem item to be selected in navigation drawer
     */
    protected void updateSelectedNavigationItem(final NavigationItem navItem) {
        // The two checks are independent; a host matching neither type is left unchanged.
        if (getActivity() != null && getActivity() instanceof ShopActivity) {
            ((ShopActivity) getScanBagGoActivity()).setSelectedNavigationItem(navItem);
        }

        if (getActivity() != null && getActivity() instanceof WoWChooseShoppingTypeActivity) {
            ((WoWChooseShoppingTypeActivity) getWoWActivity()).setSelectedNavigationItem(navItem);
        }
    }

    /**
     * Get the Task Fragment
     *
     * @return the TaskFragment instance
     */
    public TaskFragment getTaskFragment() {
        // Needs a ScanBagGoActivity host, through the cast in getScanBagGoActivity.
        return getScanBagGoActivity().getTaskFragment();
    }

    /**
     * Default only logs; subclasses override these hooks to react to connectivity changes.
     */
    protected void connectivityLost() {
        Log.d(TAG, "Lost Connectivity");
    }

    protected void connectivityAcquired() {
        Log.d(TAG, "Connectivity Acquired");
    }

}

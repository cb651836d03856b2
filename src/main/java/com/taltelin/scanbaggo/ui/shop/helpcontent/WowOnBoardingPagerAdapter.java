/*
 * Supplies one child page fragment per help entry, created on demand for each pager position.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class WowOnBoardingPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<WowHelpContent> mOnBoardingList;

    public WowOnBoardingPagerAdapter(FragmentManager fm,
                                     ArrayList<WowHelpContent> onBoardingList) {
        super(fm);
        mOnBoardingList = onBoardingList;
    }

    @Override
    public Fragment getItem(int pos) {
        // FragmentStatePagerAdapter may destroy pages and ask for them again, so this can run more
        // than once for the same position.
        return WowOnBoardingChildFragment.newInstance(mOnBoardingList.get(pos));
    }

    @Override
    public int getCount() {
        // A null list reports a count of 1 rather than 0.
        return mOnBoardingList != null ? mOnBoardingList.size() : 1;
    }
}

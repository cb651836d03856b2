/*
 * Shows a static about screen. The fragment inflates its layout with no bound data and tells the
 * shared fragment base which navigation item and action bar title it belongs to.
 */
package com.taltelin.scanbaggo.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

public class AboutFragment extends ScanBagGoFragment {


    /**
     * Empty public no-argument constructor, which the Android framework needs in order to recreate
     * the fragment.
     */
    public AboutFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_fragment, container, false);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.ABOUT;
    }

    @Override
    public String getActionBarTitleName() {
        return getString(R.string.menu_about);
    }

}

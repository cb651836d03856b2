/*
 * Shows the static terms-and-conditions layout as an app screen, and tells the base fragment that
 * it is the TERMS navigation item with the menu_terms string as its action bar title.
 */
package com.taltelin.scanbaggo.ui.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

public class TermsAndConditionsFragment extends ScanBagGoFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot so that the fragment manager, not the inflater, adds the
        // view to the container.
        return inflater.inflate(R.layout.terms_and_conditions_fragment, container, false);
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.TERMS;
    }

    @Override
    public String getActionBarTitleName() {
        return getString(R.string.menu_terms);
    }
}

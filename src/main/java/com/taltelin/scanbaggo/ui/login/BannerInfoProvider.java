/*
 * Builds the fixed set of store banners offered on the banner picker. Each entry pairs a drawable
 * logo with a URL fragment read from string resources, a display name, and the reset-or-create
 * flag passed in, so every item carries the mode the picker was opened in.
 */
package com.taltelin.scanbaggo.ui.login;

import android.content.Context;

import com.taltelin.scanbaggo.R;

import java.util.ArrayList;

public class BannerInfoProvider {

    /**
     * Returns a new list on each call with twelve entries in fixed order; that order is the grid
     * order, and the adapter maps tapped positions back into it. The context is used only to
     * resolve the URL strings.
     */
    public static ArrayList<BannerItem> getBannerInfo(final Context context, boolean isPasswordReset) {
        ArrayList<BannerItem> banners = new ArrayList<>();
        // The name string is later sent with the analytics event for a tap, and the URL string is
        // joined after a base host and a dot to form the web address.
        banners.add(new BannerItem(R.drawable.taltelin, context.getString(R.string.taltelin_banner_url), isPasswordReset, "Taltelin"));
        banners.add(new BannerItem(R.drawable.dillons, context.getString(R.string.dillons_banner_url), isPasswordReset, "Dillons"));
        banners.add(new BannerItem(R.drawable.qfc, context.getString(R.string.qfc_banner_url), isPasswordReset, "QFC"));
        banners.add(new BannerItem(R.drawable.kingsoopers, context.getString(R.string.kings_banner_url), isPasswordReset, "King Soopers"));
        banners.add(new BannerItem(R.drawable.smiths, context.getString(R.string.smiths_banner_url), isPasswordReset, "Smiths"));
        banners.add(new BannerItem(R.drawable.bakers, context.getString(R.string.bakers_banner_url), isPasswordReset, "Bakers"));
        banners.add(new BannerItem(R.drawable.owens, context.getString(R.string.owens_banner_url), isPasswordReset, "Owens"));
        banners.add(new BannerItem(R.drawable.ralphs, context.getString(R.string.ralphs_banner_url), isPasswordReset, "Ralphs"));
        banners.add(new BannerItem(R.drawable.fredmeyer, context.getString(R.string.fredmeyer_banner_url), isPasswordReset, "Fred Meyer"));
        banners.add(new BannerItem(R.drawable.fresh_eats_mkt, context.getString(R.string.fresheats_banner_url), isPasswordReset, "Fresh Eats"));
        banners.add(new BannerItem(R.drawable.frys, context.getString(R.string.frys_banner_url), isPasswordReset, "Frys"));
        banners.add(new BannerItem(R.drawable.payless, context.getString(R.string.payless_banner_url), isPasswordReset, "Pay Less"));
        return banners;
    }
}

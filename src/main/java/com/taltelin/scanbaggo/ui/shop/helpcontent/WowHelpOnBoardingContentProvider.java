/*
 * Builds the ordered onboarding page lists for the guided and self-guided shopping modes. Each
 * entry pairs a drawable id with two strings resolved through the given Context: the body text is
 * passed second and the matching _title string third. Every call creates a new list. The pager
 * adapter shows entry i as page i, so the order of the add calls is the order of the pages.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.content.Context;

import com.taltelin.scanbaggo.R;

import java.util.ArrayList;

public class WowHelpOnBoardingContentProvider {

    /**
     * Returns eight pages. The GPS page comes first, followed by shopping option, shopping list,
     * avatar and find item. The scan items, add produce and sbgo pages close the list, and these
     * three end the self-guided list as well.
     */
    public static ArrayList<WowHelpContent> getGuidedShoppingOnBoardingContent(Context context) {
        ArrayList<WowHelpContent> list = new ArrayList<>();
        list.add(new WowHelpContent(R.drawable.icon_gps,
                context.getString(R.string.wow_onboarding_enable_gps),
                context.getString(R.string.wow_onboarding_enable_gps_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_shopping_option,
                context.getString(R.string.wow_onboarding_shopping_option),
                context.getString(R.string.wow_onboarding_shopping_option_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_shoppinhlist,
                context.getString(R.string.wow_onboarding_shoppinglist),
                context.getString(R.string.wow_onboarding_shoppinglist_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_avatar,
                context.getString(R.string.wow_onboarding_avatar),
                context.getString(R.string.wow_onboarding_avatar_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_finditem,
                context.getString(R.string.wow_onboarding_finditem),
                context.getString(R.string.wow_onboarding_finditem_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_scanitems,
                context.getString(R.string.wow_onboarding_scanitems),
                context.getString(R.string.wow_onboarding_scanitems_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_addproduce,
                context.getString(R.string.wow_onboarding_addproduce),
                context.getString(R.string.wow_onboarding_addproduce_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_sbgo,
                context.getString(R.string.wow_onboarding_sbgo),
                context.getString(R.string.wow_onboarding_sbgo_title)));
        return list;
    }

    /**
     * Returns five pages. It starts with the same GPS page as the guided list and puts a
     * start-shopping page second. It then ends with the same scan items, add produce and sbgo
     * pages, in the same order as the guided list.
     */
    public static ArrayList<WowHelpContent> getSelfGuidedShoppingOnBoardingContent(Context context) {
        ArrayList<WowHelpContent> list = new ArrayList<>();
        list.add(new WowHelpContent(R.drawable.icon_gps,
                context.getString(R.string.wow_onboarding_enable_gps),
                context.getString(R.string.wow_onboarding_enable_gps_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_self_guided_start_shopping,
                context.getString(R.string.wow_onboarding_self_guided_start_shopping),
                context.getString(R.string.wow_onboarding_self_guided_start_shopping_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_scanitems,
                context.getString(R.string.wow_onboarding_scanitems),
                context.getString(R.string.wow_onboarding_scanitems_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_addproduce,
                context.getString(R.string.wow_onboarding_addproduce),
                context.getString(R.string.wow_onboarding_addproduce_title)));
        list.add(new WowHelpContent(R.drawable.wow_onboarding_sbgo,
                context.getString(R.string.wow_onboarding_sbgo),
                context.getString(R.string.wow_onboarding_sbgo_title)));
        return list;
    }

}

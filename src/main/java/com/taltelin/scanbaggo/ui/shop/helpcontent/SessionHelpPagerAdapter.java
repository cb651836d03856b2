/*
 * Supplies the three shopping-session tutorial pages to a ViewPager, with one layout per page
 * taken from layoutIds by position. Only the third page, position 2, gets extra setup: its HTML
 * instruction string is set into its terms_and_conditions TextView. Pages are keyed by their own
 * view, as in OverviewPagerAdapter.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taltelin.scanbaggo.R;

public class SessionHelpPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Array order is page order; getCount returns its length.
     */
    int[] layoutIds;

    public SessionHelpPagerAdapter(Context context) {
        this.context = context;
        this.layoutIds = new int[]{
                R.layout.shopping_session_help_1,
                R.layout.shopping_session_help_2,
                R.layout.shopping_session_help_3
        };
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutIds[position], container, false);

        // The third page's instruction (HTML) goes into its terms_and_conditions text.
        if (position == 2) {
            TextView textView = view.findViewById(R.id.terms_and_conditions);
            textView.setText(Html.fromHtml(context.getResources().getString(R.string.shopping_session_instruction_3)));
        }
        // The page is inserted at child index 0 rather than appended.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires every page layout's root to be a LinearLayout; any other root throws
        // ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

/*
 * Supplies the seven overview help pages to a ViewPager. Each page inflates help_overview_content
 * and fills its image and description from two parallel arrays indexed by page position. The
 * inflated view itself is returned as the page key, which destroyItem and isViewFromObject rely
 * on.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.taltelin.scanbaggo.R;

public class OverviewPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Parallel to descriptionIds: getCount uses this array's length and both arrays are indexed by
     * the same position, so the two must keep equal length and matching order, or the last page
     * throws ArrayIndexOutOfBoundsException.
     */
    private final int[] imageIds;
    private final int[] descriptionIds;

    public OverviewPagerAdapter(final Context context) {
        this.context = context;
        this.imageIds = new int[]{
                R.drawable.helpimage_0,
                R.drawable.helpimage_1,
                R.drawable.helpimage_2,
                R.drawable.helpimage_3,
                R.drawable.helpimage_4,
                R.drawable.helpimage_5,
                R.drawable.helpimage_6
        };
        this.descriptionIds = new int[] {
                R.string.overview_text_0,
                R.string.overview_text_1,
                R.string.overview_text_2,
                R.string.overview_text_3,
                R.string.overview_text_4,
                R.string.overview_text_5,
                R.string.overview_text_6
        };
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated with attachToRoot false and then added explicitly, since a PagerAdapter must
        // add its own page to the container.
        final View view = LayoutInflater.from(context).inflate(R.layout.help_overview_content, container, false);
        ImageView imageView = view.findViewById(R.id.overview_image);
        // Passing the context's theme lets theme attributes inside the drawable resolve.
        imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), imageIds[position], context.getTheme()));
        TextView description = view.findViewById(R.id.overview_description);
        description.setText(descriptionIds[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        // The object here is the view returned by instantiateItem, so the cast always matches.
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}

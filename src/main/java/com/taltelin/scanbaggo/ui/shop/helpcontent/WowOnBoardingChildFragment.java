/*
 * Shows one onboarding page. newInstance stores a WowHelpContent in the fragment arguments,
 * onCreate reads it back into mHelpContent, and onCreateView binds the layout's views and fills
 * them from it, so onCreate must run first.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;

/**
 * One page of the onboarding pager: shows the picture, title and text of a WowHelpContent.
 */
public class WowOnBoardingChildFragment extends Fragment {

    /**
     * newInstance writes the page under this key and onCreate reads it back, so both must use the
     * same key.
     */
    private static final String ARG_HELP_CONTENT = "help_content";

    @BindView(R.id.on_boarding_image)
    ImageView mImage;
    @BindView(R.id.on_boarding_content)
    TextView mOnBoardingContent;
    @BindView(R.id.on_boarding_content_title)
    TextView mOnBoardingContentTitle;

    private WowHelpContent mHelpContent;

    /**
     * The framework recreates the fragment through this constructor; the page then comes back from
     * the saved arguments.
     */
    public WowOnBoardingChildFragment() {
    }

    /**
     * The page travels as an argument, so a page recreated by the pager's state restore shows the
     * same content.
     */
    public static WowOnBoardingChildFragment newInstance(WowHelpContent helpContent) {
        WowOnBoardingChildFragment fragment = new WowOnBoardingChildFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_HELP_CONTENT, helpContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mHelpContent stays null, but onCreateView expects it set.
        if (getArguments() != null) {
            mHelpContent = getArguments().getParcelable(ARG_HELP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_wow_onboarding_child, container, false);
        // The setters below use the bound views, so binding must come first.
        ButterKnife.bind(this, view);
        mImage.setImageResource(mHelpContent.getDrawableRes());
        mOnBoardingContentTitle.setText(mHelpContent.getTitle());
        mOnBoardingContent.setText(mHelpContent.getContent());
        return view;
    }
}

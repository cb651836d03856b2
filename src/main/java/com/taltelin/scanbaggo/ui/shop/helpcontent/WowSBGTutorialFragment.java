/*
 * Shows a help screen with two cards, one for the guided tutorial and one for the self-guided
 * tutorial. Taps on the cards are forwarded to the host through SBGTutorialInteractionListener.
 * onAttach requires the host to implement that interface, and onCreateView binds the cards and
 * attaches their click handlers. The fragment also gives its base class the HELP navigation item
 * and the help string as the action bar title.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;

public class WowSBGTutorialFragment extends ScanBagGoFragment {

    @BindView(R.id.guided_tutorial)
    CardView mGuidedTutorial;
    @BindView(R.id.self_guided_tutorial)
    CardView mSelfGuidedTutorial;

    private SBGTutorialInteractionListener mListener;

    public WowSBGTutorialFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sbg_tutorial, container, false);
        ButterKnife.bind(this, view);
        // This must follow the bind call, because the handlers are set on the bound cards.
        setUpActionable();
        return view;
    }

    private void setUpActionable() {
        // Handlers are attached only when the fragment already has an activity at view creation.
        if (getActivity() != null) {
            // The lambdas read mListener at the moment of the tap, not when they are created.
            mGuidedTutorial.setOnClickListener(view -> mListener.onGuidedTutorialSelected());
            mSelfGuidedTutorial.setOnClickListener(
                    view -> mListener.onSelfGuidedTutorialSelected());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails with a RuntimeException that names
        // the host.
        if (context instanceof SBGTutorialInteractionListener) {
            mListener = (SBGTutorialInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SBGTutorialInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.HELP;
    }

    @Override
    public String getActionBarTitleName() {
        return getString(R.string.help);
    }

    public interface SBGTutorialInteractionListener {
        void onGuidedTutorialSelected();

        void onSelfGuidedTutorialSelected();
    }

}

package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoAnimationUtils;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.shop.wow.presenters.ScanBagGoHomeFragmentPresenter;
import com.taltelin.scanbaggo.ui.shop.wow.presenters.ScanBagGoHomeFragmentPresenterImpl;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckActivity;
import com.taltelin.scanbaggo.ui.storelocation.views.SelectStateActivity;

import java.util.Objects;

/**
 * The type Scan bag go home fragment.
 */
public class ScanBagGoHomeFragment extends ScanBagGoFragment implements ScanBagGoHomeFragmentView {

    /**
     * The constant ARG_HOME_DATA.
     */
    public static final String ARG_HOME_DATA = "home_store_data";

    /**
     * The constant ARG_STORE_FOUND.
     */
    public static final String ARG_STORE_FOUND = "store_found";

    /**
     * Non-null only between onAttach and onDetach.
     */
    private OnHomeFragmentInteractionListener mListener;

    private HomeOnBoardingData homeOnBoardData;
    private ScanBagGoHomeFragmentPresenter mPresenter;
    /**
     * The M start shopping layout.
     */
    @BindView(R.id.start_shopping_lyt)
    View mStartShoppingLayout;

    /**
     * The M out of range layout.
     */
    @BindView(R.id.out_of_range_lyt)
    View mOutOfRangeLayout;

    /**
     * m No connectivity on Connectivity check Layout.
     */
    @BindView(R.id.no_connectivity_on_location_check_lyt)
    View mNoConnectivityOnConnectivityCheck_lyt;

    /**
     * The M self guided button.
     */
    @BindView(R.id.self_guided_button)
    Button mSelfGuidedButton;
    /**
     * The M guided button.
     */
    @BindView(R.id.guided_button)
    Button mGuidedButton;
    /**
     * The M out of range ok button.
     */
    @BindView(R.id.out_of_range_ok_button)
    Button mOutOfRangeOkButton;
    /**
     * The M connect to store button.
     */
    @BindView(R.id.connect_to_store_btn)
    Button mConnectToStoreButton;
    /**
     * The M where can i use SBG button.
     */
    @BindView(R.id.btn_where_can_i_use_SBG)
    TextView mWhereCanIUseSBGButton;
    /**
     * The M Try again Connectivity button.
     */
    @BindView(R.id.try_again_connectivity_btn)
    Button try_again_connectivity_btn;
    /**
     * The M store address.
     */
    @BindView(R.id.store_address_home)
    TextView mStoreAddress;
    /**
     * The M store street address.
     */
    @BindView(R.id.store_close_time)
    TextView mStoreStreetAddress;
    /**
     * The M selection tv.
     */
    @BindView(R.id.choose_shopping_tv)
    TextView mSelectionTv;
    /**
     * The M out of range sorry tv.
     */
    @BindView(R.id.sorry_tv)
    TextView mOutOfRangeSorryTv;
    /**
     * The M out of range message tv.
     */
    @BindView(R.id.out_of_range_message)
    TextView mOutOfRangeMessageTv;

    /**
     * The M Progress Bar.
     */
    @BindView(R.id.progressBar)
    ProgressBar loadingBar;

    /**
     * Boxed, so it stays null when the fragment has no arguments, and that null is what
     * onViewCreated receives.
     */
    private Boolean storeLocationRetrieved;

    /**
     * New instance scan bag go home fragment.
     *
     * @param homeOnBoardingData the home on boarding data
     * @param storeLocationFound the store location found
     * @return the scan bag go home fragment
     */
    public  static ScanBagGoHomeFragment newInstance(HomeOnBoardingData homeOnBoardingData, boolean storeLocationFound) {
        // Values travel in the arguments bundle so they are still there when the system recreates
        // the fragment through the empty constructor.
        ScanBagGoHomeFragment fragment = new ScanBagGoHomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_HOME_DATA, homeOnBoardingData);
        args.putBoolean(ARG_STORE_FOUND, storeLocationFound);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instantiates a new Scan bag go home fragment.
     */
    public ScanBagGoHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, homeOnBoardData and storeLocationRetrieved both stay null.
        if (getArguments() != null) {
            homeOnBoardData = getArguments().getParcelable(ARG_HOME_DATA);
            storeLocationRetrieved = getArguments().getBoolean(ARG_STORE_FOUND);
        }
        // The presenter is created here, before onCreateView calls onViewCreated on it.
        setUpPresenter();
    }



    private void setUpPresenter() {
        mPresenter = new ScanBagGoHomeFragmentPresenterImpl();
        mPresenter.setHomeView(this);
    }

    @Override
    public String getActionBarTitleName() {
        return "Home";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scan_bag_go_home, container, false);
        // Views are bound before the presenter call, because the presenter may call back into the
        // setUp methods that use them.
        ButterKnife.bind(this, view);
        if (mPresenter != null) {
            mPresenter.onViewCreated(storeLocationRetrieved);
        }
        return view;
    }

    @Override
    public void setUpStoreFoundLayout() {
        if (getActivity() != null) {
            // runOnUiThread runs the block at once on the UI thread and posts it from any other
            // thread.
            getActivity().runOnUiThread(() -> {
                mStartShoppingLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                // Store details are filled only when both the onboarding data and its store exist.
                // Otherwise the layout shows with the loading bar still spinning.
                if(homeOnBoardData != null) {
                    BannerStore bannerStore = homeOnBoardData.getStore();
                    if (bannerStore != null) {
                        mStoreAddress.setText(bannerStore.getDisplayName());
                        mStoreStreetAddress.setText(bannerStore.getAddress());
                        boolean shouldShowGuideShopping = bannerStore.isGuidedShoppingEnabled();
                        // For guided shopping the loading bar stays visible and the listener
                        // drives the next step.
                        if (shouldShowGuideShopping) {
                            mListener.onGuideShoppingEnabled();
                        } else {
                            loadingBar.setVisibility(View.GONE);
                            showUnGuidedShopping();
                        }
                    }
                }
            });
        }
        mGuidedButton.setOnClickListener(v -> mListener.onGuidedShoppingSelected());
        mSelfGuidedButton.setOnClickListener(v -> mListener.onSelfGuidedShoppingSelected());
    }

    @Override
    public void setUpOutOfRangeLayout() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Swaps the start-shopping layout for the out-of-range layout and its OK button.
                ScanBagGoAnimationUtils.fadeOutAnimation(mStartShoppingLayout, getActivity().getApplicationContext());
                ScanBagGoAnimationUtils.fadeInAnimation(mOutOfRangeLayout, getActivity().getApplicationContext(), 0);
                ScanBagGoAnimationUtils.fadeInAnimation(mOutOfRangeOkButton, getActivity().getApplicationContext(), 0);
            });
        }


        // Out-of-range flow: OK reveals the connect-to-store button, which restarts the location
        // check.
        mOutOfRangeOkButton.setOnClickListener(view -> {
            showConnectToStore();
        });

        mConnectToStoreButton.setOnClickListener(view -> {
            connectToStore();
        });

        mWhereCanIUseSBGButton.setOnClickListener(view -> {
            showSBGStores();
        });
    }


    @Override
    public void setupNoConnectivityLayout() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                ScanBagGoAnimationUtils.fadeOutAnimation(mStartShoppingLayout, getActivity().getApplicationContext());
                ScanBagGoAnimationUtils.fadeInAnimation(mNoConnectivityOnConnectivityCheck_lyt, getActivity().getApplicationContext(), 0);
                ScanBagGoAnimationUtils.fadeInAnimation(mOutOfRangeOkButton, getActivity().getApplicationContext(), 0);

            });
            // Try again restarts the location check the same way connect-to-store does.
            try_again_connectivity_btn.setOnClickListener(view -> {
                connectToStore();
            });
        }
    }



    /**
     * Replaces the apology with a prompt and shows the connect-to-store button in place of OK.
     */
    private void showConnectToStore() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mOutOfRangeOkButton.setVisibility(View.GONE);
                mOutOfRangeSorryTv.setVisibility(View.GONE);
                mOutOfRangeMessageTv.setText("Please visit Scan, Bag, Go enabled\nstore and start shopping");
                ScanBagGoAnimationUtils.fadeInAnimation(mConnectToStoreButton, getActivity().getApplicationContext(), 0);
            });
        }


    }

    /**
     * Starts LocationCheckActivity and finishes the host, so back does not return here. Does
     * nothing when the fragment is detached.
     */
    private void connectToStore() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LocationCheckActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Unlike connectToStore, the host stays open, so back returns here.
     */
    private void showSBGStores() {
        Intent intent = new Intent(getActivity(), SelectStateActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnHomeFragmentInteractionListener) {
            mListener = (OnHomeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The interface On home fragment interaction listener.
     */
    public interface OnHomeFragmentInteractionListener {
        /**
         * Log fire base store found event.
         */
        void logFireBaseStoreFoundEvent();

        /**
         * Show a guided shopping onBoarding flow.
         */
        void onGuideShoppingEnabled();

        /**
         * When user presses on the guided shopping option.
         */
        void onGuidedShoppingSelected();

        /**
         * When user presses on Self guided shopping.
         */
        void onSelfGuidedShoppingSelected();
    }

    /**
     * Show all shopping options when all the fetched data is ready.
     * Update the button parameters to navigate them to the onBoarding flow.
     */
    public void showAllShoppingOptions() {
        // Touches views directly without runOnUiThread, so callers must be on the UI thread.
        // requireNonNull throws when no activity is attached.
        loadingBar.setVisibility(View.GONE);
        ScanBagGoAnimationUtils.fadeInAnimation(mSelectionTv, Objects.requireNonNull(getActivity()).getApplicationContext(), 0);
        ScanBagGoAnimationUtils.fadeInAnimation(mGuidedButton, getActivity().getApplicationContext(), 0);
        ScanBagGoAnimationUtils.fadeInAnimation(mSelfGuidedButton, getActivity().getApplicationContext(), 0);
        mSelfGuidedButton.setText("SELF-DIRECTED SHOPPING");
    }

    /**
     * Show un guided shopping when guided shopping is not enabled.
     */
    public void showUnGuidedShopping() {
        loadingBar.setVisibility(View.GONE);
        // Same rules as showAllShoppingOptions. The self-guided button is the only option here and
        // is relabelled to match.
        ScanBagGoAnimationUtils.fadeInAnimation(mSelfGuidedButton, Objects.requireNonNull(getActivity()).getApplicationContext(), 0);
        mSelfGuidedButton.setText("START SHOPPING");
    }

}

/*
 * Shows the result of a lane intercept, then saves it and returns to the shopping-type home
 * screen. onCreate reads a LaneInterceptInfo from the launching intent and fills the terminal,
 * transaction and exception-count views. Two click handlers switch between the info layout and the
 * detail layout, swapping which button is visible. saveAndGoToHomePage writes the info to internal
 * storage under LANE_INFO_KEY, clears the session and starts the home screen, while the back
 * button does nothing here.
 */
package com.taltelin.scanbaggo.ui.laneintercept;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.repositories.InternalStorageRepositoryImpl;
import com.taltelin.scanbaggo.repositories.SBGStorageRepository;
import com.taltelin.scanbaggo.transport.models.wow.HomeOnBoardingData;
import com.taltelin.scanbaggo.ui.laneintercept.model.LaneInterceptInfo;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;
import com.taltelin.scanbaggo.util.SessionManager;

import java.io.IOException;

/**
 * Lane Intercept details screen
 */
public class LaneInterceptDetailsActivity extends AppCompatActivity {

    /**
     * Storage key under which saveAndGoToHomePage writes the lane info; its value is the class's
     * full name.
     */
    public static String LANE_INFO_KEY = "com.taltelin.scanbaggo.ui.laneintercept.LaneInterceptDetailsActivity";

    @BindView(R.id.order_details_btn) Button mOrderDetailsBtn;
    @BindView(R.id.validation_confirmation) Button mValidateConfirmationBtn;
    @BindView(R.id.lane_intercept_detail_layout) LinearLayout mLaneInterceptDetailLayout;
    @BindView(R.id.lane_intercept_info_layout) LinearLayout mLaneInterceptInfoLayout;
    @BindView(R.id.terminal_id_value) TextView mTerminalId;
    @BindView(R.id.transaction_id_value) TextView mTransactionId;
    @BindView(R.id.no_exceptions_value) TextView mExceptionItems;

    private LaneInterceptInfo mLaneInfo;
    private SBGStorageRepository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lane_intercept_details);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            // The extra key "LaneInfo" must match the key the launching screen used. A missing
            // extra leaves mLaneInfo null, and the views keep their layout text.
            mLaneInfo = (LaneInterceptInfo) getIntent().getSerializableExtra("LaneInfo");
        }

        if (mLaneInfo != null) {
            updateLaneInfo();
        }

        // The repository is created after the views are filled, and saveAndGoToHomePage does
        // nothing while it is null.
        repository = new InternalStorageRepositoryImpl();
    }

    // Move to the validation details on clicking order details button
    public void showValidationDetails(View view) {
        // Hides the summary and the order-details button, and shows the detail layout with the
        // confirmation button. backToLaneInterceptInfo reverses exactly these four visibility
        // changes.
        mLaneInterceptInfoLayout.setVisibility(View.GONE);
        mLaneInterceptDetailLayout.setVisibility(View.VISIBLE);
        mOrderDetailsBtn.setVisibility(View.GONE);
        mValidateConfirmationBtn.setVisibility(View.VISIBLE);
    }

    // Move back to the lane intercept info view
    public void backToLaneInterceptInfo(View view) {
        mLaneInterceptDetailLayout.setVisibility(View.GONE);
        mLaneInterceptInfoLayout.setVisibility(View.VISIBLE);
        mValidateConfirmationBtn.setVisibility(View.GONE);
        mOrderDetailsBtn.setVisibility(View.VISIBLE);
    }

    // Update views with lane information
    public void updateLaneInfo() {
        // Callers must make sure mLaneInfo is set first; each value is converted to text with
        // String.valueOf.
        mTerminalId.setText(String.valueOf(mLaneInfo.getTerminalID()));
        mTransactionId.setText(String.valueOf(mLaneInfo.getTransactionID()));
        mExceptionItems.setText(String.valueOf(mLaneInfo.getNumberOfExceptions()));
    }

    public void saveAndGoToHomePage(View view) {
        if (repository != null) {
            try {
                // A failed write is only logged. The session is still cleared and navigation still
                // goes ahead, so the lane info is not stored in that case.
                repository.writeObject(getApplicationContext(),LANE_INFO_KEY,mLaneInfo);
            } catch (IOException e) {
                Log.e("LaneInterceptSav",e.toString());
            }
            ScanBagGoApplication application = ScanBagGoApplication.getApplication();
            Intent homePageIntent = new Intent(this, WoWChooseShoppingTypeActivity.class);
            // The store data extras are added only when a current banner store exists; otherwise
            // the home screen starts with no extras.
            if (application != null && application.getCurrentBannerStore() != null){
                HomeOnBoardingData onBoardingData = new HomeOnBoardingData(true,false,false,
                        application.getCurrentBannerStore());
                homePageIntent.putExtra("home_store_data",onBoardingData);
                homePageIntent.putExtra("store_found",true);
            }

            // The session is cleared before the home screen starts, and finish removes this screen
            // from the back stack.
            SessionManager.getInstance().clearSession();
            startActivity(homePageIntent);
            finish();
        }
    }

    /**
     * Left empty and without a call to super, so pressing back has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        // Disable back button on this screen
    }
}

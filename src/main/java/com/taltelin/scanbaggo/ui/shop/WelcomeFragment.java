/*
 * Builds the shopping home screen: it inflates the layout, reads the current session from the
 * SessionManager singleton, fills in the fuel-points and coupon messages, and wires three buttons
 * that forward to the host through OnCartOrderListener. The listener is captured in onAttach,
 * which runs before onCreateView. In onCreateView the order matters: setupFragmentViews assigns
 * the two message TextView fields, and only then are those fields passed to displayFuelPoints and
 * displayCoupons. On non-release builds the device address is also shown.
 */
package com.taltelin.scanbaggo.ui.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.SafeClickListener;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.core.ScanBagGoFragment;
import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.ui.shop.menu.NavigationItem;
import com.taltelin.scanbaggo.util.SessionManager;

import java.text.MessageFormat;

/**
 * Lint's Timber check is silenced because this class logs through android.util.Log directly.
 */
@SuppressLint("LogNotTimber")
public class WelcomeFragment extends ScanBagGoFragment {

    private static final String LOG_TAG = WelcomeFragment.class.getCanonicalName();

    private Button priceCheckButton;
    private Button scanButton;
    private Button cancelOrderButton;
    private TextView fuelPointsMessage;
    private TextView couponMessage;

    /**
     * Assigned only when the host context implements the interface, so it may stay null; every
     * button handler checks it before calling.
     */
    private OnCartOrderListener listener;

    /**
     * Prefix for the device line, so the text reads "ID: " followed by the engine's device
     * address.
     */
    private static final String TITLE = "ID: ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.shopping_cart_welcome_home, container, false);
        // The session may be null; both display methods check for null.
        Session session = SessionManager.getInstance().getSession();

        // Must run before the two display calls: it assigns fuelPointsMessage and couponMessage,
        // which are otherwise null on first creation.
        setupFragmentViews(view);
        displayFuelPoints(view, session, fuelPointsMessage);
        displayCoupons(view, session, couponMessage);
        // Opts this fragment into the host's options-menu callbacks.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check means a host that doesn't implement the interface leaves listener
        // null instead of failing with a ClassCastException.
        if (context instanceof OnCartOrderListener) {
            this.listener = (OnCartOrderListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public NavigationItem getNavigationItem() {
        return NavigationItem.HOME;
    }

    @Override
    public String getActionBarTitleName() {
        return "Scan Bag Go";
    }

    // ========================================== UI Setup =========================================
    private void setupFragmentViews(View view) {

        // Show device info on non-production builds for easier debugging
        if (!ScanBagGoApplication.getApplication().isReleaseBuild()) {
            displayDeviceID(view);
        }

        fuelPointsMessage = view.findViewById(R.id.fuel_points_message);
        couponMessage = view.findViewById(R.id.coupon_message);
        setupOrderButtons(view);
    }

    /**
     * A total of zero shows the no-fuel-points text and hides the "view" link. Any other total is
     * formatted into the fuel_points_message pattern with MessageFormat and trimmed, and the link
     * text is set. If the pattern uses a plain {0}, MessageFormat applies locale grouping, so 1500
     * shows as 1,500 in an English locale.
     */
    private void displayFuelPoints(View view, Session session, TextView textView) {
        if (session != null) {
            String fuelPoints;
            if (session.getTotalFuelPoints() == 0) {
                fuelPoints = getResources().getString(R.string.no_fuel_points_message);
                view.findViewById(R.id.view_fuel_points_text).setVisibility(View.GONE);
            } else {
                fuelPoints = MessageFormat
                        .format(getResources().getString(R.string.fuel_points_message), session
                                .getTotalFuelPoints()).trim();
                TextView linkText = view.findViewById(R.id.view_fuel_points_text);
                linkText.setText(getResources().getString(R.string.view_in_parenthesis));
            }
            // Both branches go through Html.fromHtml, so either resource string may carry markup.
            textView.setText(Html.fromHtml(fuelPoints));
        } else {
            // With no session, this is only logged, and the views keep their layout defaults.
            Log.d(LOG_TAG, "Null Session when trying to display fuel points!");
        }

    }

    /**
     * When the session has coupons, the count is formatted into coupon_message and the "view" link
     * opens CouponFragment. Otherwise the whole coupon_holder is hidden. A null session leaves the
     * views as inflated and logs nothing.
     */
    private void displayCoupons(View view, Session session, TextView couponMessage) {
        if (session != null) {
            if (session.hasCoupons()) {
                couponMessage.setText(Html.fromHtml(MessageFormat.format(getResources().getString(R.string.coupon_message), session
                        .getAvailableCouponCount())));

                TextView linkText = view.findViewById(R.id.view_coupons_text);
                linkText.setText(Html.fromHtml(getResources().getString(R.string.view_in_parenthesis)));
                // Replaces the main_view container in the parent fragment manager and adds the
                // change to the back stack, so Back returns to this screen.
                linkText.setOnClickListener(v -> getParentFragmentManager().beginTransaction().replace(R.id.main_view, new CouponFragment(), CouponFragment.COUPON_FRAGMENT_TAG).addToBackStack(null).commit());

            } else {
                View couponHolder = view.findViewById(R.id.coupon_holder);
                couponHolder.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Called only on non-release builds from setupFragmentViews; the layout must contain
     * device_address.
     */
    private void displayDeviceID(View view) {
        String idString = TITLE + ScanBagGoApplication.getApplication().getSBGSvcEngine().getDeviceAddress();

        TextView deviceAddress = view.findViewById(R.id.device_address);
        deviceAddress.setText(idString);
    }

    private void setupOrderButtons(View view) {

        priceCheckButton = view.findViewById(R.id.btnPriceCheck);
        priceCheckButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPriceCheckSelected();
            }
        });

        cancelOrderButton = view.findViewById(R.id.btnCancelOrder);
        // The cancel button's handler is wrapped by SafeClickListener.attach, while price check
        // and scan use plain lambdas.
        cancelOrderButton.setOnClickListener(SafeClickListener.attach(new SafeClickListener() {
            @Override
            public void safeClick(View v) {
                if (listener != null) {
                    listener.onCancelOrderSelected();
                }
            }
        }));

        scanButton = view.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onScannerSelected();
            }
        });

    }

}

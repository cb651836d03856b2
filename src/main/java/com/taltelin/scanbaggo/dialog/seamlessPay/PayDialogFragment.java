package com.taltelin.scanbaggo.dialog.seamlessPay;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;

import com.taltelin.scanbaggo.R;

/**
 * Generic Dialog fragment for Pay Feature
 */
public class PayDialogFragment extends DialogFragment {

    /**
     * The tag under which this fragment is shown and later looked up.
     */
    public static final String PAY_DIALOG_FRAGMENT_TAG = "PAY_DIALOG_FRAGMENT";

    private TextView dialogMessage;
    private TextView titleView;
    private String message;
    private String negativeButtonText;
    private String positiveButtonText;
    private Button positiveButton;
    private Button negativeButton;
    private Button defaultButton;
    private String title;
    private Dialog dialog;
    /**
     * Applied with TextView.setTextSize(float), which reads the value as scaled pixels (sp).
     */
    private float messageTextSize = 14f;
    private ImageView iconView;
    private int icon;
    private boolean alignLeft;
    private int defaultBtnColor = Color.rgb(255, 165, 0);
    private int positiveBtnColor = Color.rgb(255, 165, 0);
    private int negativeBtnColor = Color.rgb(255, 165, 0);

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener defaultButtonListener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PayDialogFragment() {
    }

    /**
     * Creates a new instance of DialogFragment
     *
     * @param cancelable true if dialog is cancelable otherwise false
     * @return instance of PayDialogFragment
     */
    public static PayDialogFragment newInstance(boolean cancelable) {
        PayDialogFragment dialogFragment = new PayDialogFragment();
        dialogFragment.setCancelable(cancelable);

        return dialogFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before the dialog's content is set, because Android rejects window
        // features requested later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.pay_feature_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = getDialog();
        // Touches outside never dismiss the dialog. Back still does if it was made cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // Views are looked up before the setup steps that use them. Swapping these pairs would
        // dereference null fields.
        createButtons(view);
        setupButtons();
        createViews(view);
        setupDialogMessage();
    }

    /**
     * sets up buttons
     */
    private void setupButtons() {
        // Listeners are read only here, so they must be set before the dialog is shown. Each
        // listener reveals its own button.
        if (positiveListener != null) {
            setupPositiveButton();
        }

        if (negativeListener != null) {
            setupNegativeButton();
        }

        // With neither listener set, only the default OK button is offered.
        if (positiveListener == null && negativeListener == null) {
            defaultButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            setupDefaultButton();
        }

        // Any custom button hides the default one.
        if (positiveListener != null || negativeListener != null) {
            defaultButton.setVisibility(View.GONE);
        }

    }

    /**
     * creates dialog buttons
     *
     * @param view dialog view
     */
    private void createButtons(View view) {
        positiveButton = view.findViewById(R.id.positive_button);
        negativeButton = view.findViewById(R.id.negative_button);
        defaultButton = view.findViewById(R.id.ok_button);
    }

    /**
     * sets up positive button
     */
    private void setupPositiveButton() {
        positiveButton.setVisibility(View.VISIBLE);
        // A null text shows as empty.
        positiveButton.setText(positiveButtonText);
        positiveButton.setOnClickListener(positiveListener);
    }

    /**
     * sets up negative button
     */
    private void setupNegativeButton() {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(negativeButtonText);
        negativeButton.setOnClickListener(negativeListener);
    }

    /**
     * sets dialog message
     */
    private void setupDialogMessage() {
        dialogMessage.setText(message);
        dialogMessage.setTextSize(messageTextSize);
        // When false, the layout's own gravity is kept.
        if (alignLeft) {
            dialogMessage.setGravity(GravityCompat.START);
        }
        titleView.setText(title);
        iconView.setImageResource(icon);
    }

    /**
     * creates dialog UI views
     *
     * @param view dialog view
     */
    private void createViews(View view) {
        dialogMessage = view.findViewById(R.id.message);
        titleView = view.findViewById(R.id.pay_dialog_title);
        iconView = view.findViewById(R.id.pay_icon_alert);
    }

    /**
     * setup default button
     */
    private void setupDefaultButton() {
        // With no custom listener, the default button just dismisses. The created listener is
        // stored in the field.
        if (defaultButtonListener == null) {
            defaultButtonListener = view -> dialog.dismiss();
            defaultButton.setOnClickListener(defaultButtonListener);
        } else {
            defaultButton.setOnClickListener(defaultButtonListener);
        }
    }

    /**
     * sets listener for positive button
     *
     * @param listener OnClickListener
     */
    public void setPositiveButtonListener(View.OnClickListener listener) {
        // Like every setter here, this only takes effect when called before the view is created.
        this.positiveListener = listener;
    }

    /**
     * sets listener for negative button
     *
     * @param listener OnClickListener
     */
    public void setNegativeButtonListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    /**
     * setup listener for default button
     *
     * @param listener defaultListener
     */
    public void setDefaultButtonListener(View.OnClickListener listener) {
        this.defaultButtonListener = listener;
    }

    /**
     * sets dialog message
     *
     * @param message dialog message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * sets dialog title
     *
     * @param title dialog title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * sets text for positive button
     *
     * @param positiveButtonText text for positive button
     */
    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    /**
     * sets text for negative button
     *
     * @param negativeButtonText text for negative button
     */
    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    /**
     * sets default button color
     *
     * @param color button color
     */
    public void setDefaultButtonColor(int color) {
        defaultBtnColor = color;
    }

    /**
     * sets positive button color
     *
     * @param color button color
     */
    public void setPositiveButtonColor(int color) {
        positiveBtnColor = color;
    }

    /**
     * sets negative button color
     *
     * @param color button color
     */
    public void setNegativeButtonColor(int color) {
        negativeBtnColor = color;
    }

    /**
     * sets dialog message text size
     *
     * @param size text size
     */
    public void setMessageTextSize(float size) {
        messageTextSize = size;
    }

    /**
     * sets dialog icon
     *
     * @param icon dialog icon
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Sets alignment of text left for dialog message
     *
     * @param alignment true for left alignment
     */
    public void alignTextLeft(boolean alignment) {
        // Only true changes the message gravity, to START.
        alignLeft = alignment;
    }
}

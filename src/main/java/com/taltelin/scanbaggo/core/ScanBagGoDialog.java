/*
 * Shows a modal dialog fragment whose text, buttons, receipt item, quantity selector and
 * confirmation-code entry are all set by a Serializable Builder. Builder.show calls newInstance,
 * which stores the builder in the arguments Bundle, then adds the fragment through the activity's
 * fragment manager. onCreateView reads the builder back, fills and hides views to match it, and
 * sends button clicks to the builder's DialogHandler. When a confirmation code is required and the
 * typed code does not match, this dialog is dismissed and a new warning dialog built with the same
 * Builder is shown in its place. The activity and handler fields are transient, so serializing the
 * builder drops them.
 */
package com.taltelin.scanbaggo.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltelin.scanbaggo.dialog.DialogHandler;
import com.taltelin.scanbaggo.transport.models.Item;
import com.taltelin.scanbaggo.ui.views.QuantitySelectorView;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Objects;
import java.util.Random;

public class ScanBagGoDialog extends DialogFragment implements Serializable {

    /**
     * Builder.show adds each dialog under this tag, so every dialog shown this way shares one
     * fragment tag.
     */
    public static final String DIALOG_FRAGMENT_TAG = "SBG_DIALOG_FRAGMENT";
    private static final String EXTRA_BUILDER = "builder";
    private static final String TAG = ScanBagGoDialog.class.getName();
    /**
     * Assigned only when confirmation is required; confirmationCodeMatches looks the field up in
     * the view itself rather than reading this reference.
     */
    private EditText mConfirmationCodeView;

    /* ========================================================================================== */
    /* DialogFragment Lifecycle Methods */

    /**
     * Instantiate a new instance
     */
    public static ScanBagGoDialog newInstance(final Builder builder) {
        // Keeping the builder in the arguments lets onCreateDialog, onCreateView, getItem and
        // confirmationCodeMatches each read it back from the same Bundle.
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_BUILDER, builder);

        final ScanBagGoDialog fragment = new ScanBagGoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /* ========================================================================================== */

    private QuantitySelectorView mQuantitySelectorView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style, so the inflated layout and the transparent window background set in
        // onCreateDialog decide how the dialog looks.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Dialog);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside never dismiss; whether the back key cancels is decided later by
        // setCancelable in onCreateView.
        dialog.setCanceledOnTouchOutside(false);
        //Request for transparent background
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final Bundle arguments = Objects.requireNonNull(getArguments());
        final Builder builder = (Builder) arguments.getSerializable(EXTRA_BUILDER);

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog, container);
        // Turn the "cancel" link into a button
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());

        mQuantitySelectorView = view.findViewById(R.id.quantity);

        // GET button to remove Quantity Selection dialog.
        final Button buttonRemoveQtySelection = view.findViewById(R.id.btnRemoveItemQtySection);

        final Bundle arguments = Objects.requireNonNull(getArguments());
        final Builder builder = (Builder) arguments.getSerializable(EXTRA_BUILDER);

        // The remove button shows only when quantity is supported and the builder did not ask to
        // hide it; every other combination leaves it GONE.
        if (Objects.requireNonNull(builder).isSupportQuantity()) {
            if (builder.isNoRemoveButtonForQtySelector()) buttonRemoveQtySelection.setVisibility(View.GONE);
            else buttonRemoveQtySelection.setVisibility(View.VISIBLE);
        } else {
            buttonRemoveQtySelection.setVisibility(View.GONE);
        }

        // A null handler, such as after deserialization since the field is transient, is swapped
        // for a plain DialogHandler, so the check below always passes.
        if (builder.getDialogHandler() == null) {
            builder.setDialogHandler(new DialogHandler());
        }
        if (builder.getDialogHandler() != null) {
            view.findViewById(R.id.positive).setOnClickListener(v -> {
                // The typed code is compared only on a positive click; a mismatch closes this
                // dialog and opens a warning dialog instead of calling the handler.
                if (builder.confirmationRequired() && !confirmationCodeMatches()) {
                    getDialog().dismiss();
                    new ScanBagGoDialog.Builder(requireActivity())
                            .setIcon(R.drawable.icon_warning)
                            .setTitle(getString(R.string.confirmation_code_must_match_title))
                            .setMessage(getString(R.string.confirmation_code_must_match_message))
                            .setPositiveText(getString(R.string.try_again))
                            .setNegativeText(getString(R.string.cancel))
                            .setDialogHandler(new ConfirmCodeMismatchDialogHandler(builder.isWoW))
                            .show();

                } else {
                    // With quantity support the handler gets the selector's current quantity;
                    // otherwise the shorter overload is used. Both pass 1 as the button value.
                    if (builder.isSupportQuantity()) {
                        final int quantity = mQuantitySelectorView.getQuantity();
                        builder.getDialogHandler().onPositiveClick(ScanBagGoDialog.this.getDialog(), 1, quantity);
                    } else builder.getDialogHandler().onPositiveClick(ScanBagGoDialog.this.getDialog(), 1);
                }
            });
            // The negative button passes 0 as the button value.
            view.findViewById(R.id.cancel).setOnClickListener(v -> builder.getDialogHandler().onNegativeClick(ScanBagGoDialog.this.getDialog(), 0));

            // A listener is attached only when the remove button is visible, and it calls
            // onCustomClick with value 1.
            if (buttonRemoveQtySelection.getVisibility() == View.VISIBLE) {
                view.findViewById(R.id.btnRemoveItemQtySection).setOnClickListener(v -> {
                    builder.getDialogHandler().onCustomClick(ScanBagGoDialog.this.getDialog(), 1);
                });
            }
        }

        // Dialog title
        if (builder.getTitle() != null) {
            ((TextView) view.findViewById(R.id.title)).setText(builder.getTitle());
        }

        // Dialog message
        if (builder.getMessage() != null) {
            // Html.fromHtml treats plain newlines as spaces, so "A\nB" is turned into "A<br>B" to
            // keep two lines; any markup in the message is rendered as HTML.
            final String htmlMsg = builder.getMessage().replaceAll("\n", "<br>");
            ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(htmlMsg));
        }

        // Icon
        if (builder.getIcon() != 0) {
            ((TextView) view.findViewById(R.id.title)).setCompoundDrawablesWithIntrinsicBounds(builder.getIcon(), 0, 0, 0);
        }
        // noButtons hides the whole button bar; otherwise each button is hidden on its own when
        // its text is null.
        if (builder.noButtons) {
            view.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
        } else {
            // Positive button
            if (builder.getPositiveText() != null) {
                ((Button) view.findViewById(R.id.positive)).setText(builder.getPositiveText());
            } else {
                view.findViewById(R.id.positive).setVisibility(View.GONE);
            }

            // Negative button
            if (builder.getNegativeText() != null) {
                ((Button) view.findViewById(R.id.cancel)).setText(builder.getNegativeText());
            } else {
                view.findViewById(R.id.cancel).setVisibility(View.GONE);
            }
        }

        // Receipt Item
        Item item = builder.getItem();
        // The receipt block appears only when an item was set on the builder.
        if (item != null) {
            ((TextView) view.findViewById(R.id.item_name)).setText(item.getItemName());
            // Deal quantifier is shown only above 1, for example 3 is formatted with
            // number_format; at 1 or below, the quantifier and its separator are both hidden.
            if (item.getDealQuantifier() > 1) {
                ((TextView) view.findViewById(R.id.item_quantifier)).setText(getString(R.string.number_format, item.getDealQuantifier()));
            } else {
                view.findViewById(R.id.item_quantifier).setVisibility(View.GONE);
                view.findViewById(R.id.item_quantifier_price_separator).setVisibility(View.GONE);
            }

            // A positive deal amount wins over the item total. For example, deal 0 with total 4.5
            // shows 4.5 in the default locale's currency format; when both are zero or less, the
            // price is hidden.
            double price = (item.getDealAmount() > 0d) ? item.getDealAmount() : item.getItemTotal();
            if (price > 0d) {
                ((TextView) view.findViewById(R.id.item_price))
                        .setText(NumberFormat.getCurrencyInstance().format(price));
            } else {
                view.findViewById(R.id.item_price).setVisibility(View.GONE);
            }

            // Unit of measure shows only alongside a deal price and when it is not "EA" in any
            // letter case; for example "LB" is shown but "ea" is hidden.
            if (item.getDealAmount() > 0d && !"EA".equalsIgnoreCase(item.getUnitOfMeasure())) {
                ((TextView) view.findViewById(R.id.item_unit_of_measure)).setText(item.getUnitOfMeasure());
            } else {
                view.findViewById(R.id.item_unit_of_measure).setVisibility(View.GONE);
            }

            int quantity = (int) item.getItemQuantity();
            // Quantities of zero or less start the selector at 1.
            quantity = (quantity > 0) ? quantity : 1;
            mQuantitySelectorView.setQuantity(quantity);
        } else {
            view.findViewById(R.id.receipt_item).setVisibility(View.GONE);
        }

        // The quantity section appears only with quantity support; otherwise the selector is
        // hidden too, even though the item branch above may already have set its value.
        if (builder.isSupportQuantity()) {
            view.findViewById(R.id.quantity_section).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.quantity_section).setVisibility(View.GONE);
            mQuantitySelectorView.setVisibility(View.GONE);
        }

        if (builder.confirmationRequired()) {
            view.findViewById(R.id.confirmation_container).setVisibility(View.VISIBLE);

            String confirmationCode;
            // A code already on the builder is reused, so a view rebuilt from the same builder
            // shows the same code it asks for.
            if (builder.getConfirmationCode() != null) {
                confirmationCode = builder.getConfirmationCode();
            } else {
                // Otherwise a time-seeded random value from 0 to 999 is formatted and saved on the
                // builder, because confirmationCodeMatches compares against the builder's code.
                confirmationCode = getString(R.string.number_format, new Random(System.currentTimeMillis()).nextInt(1000));
                builder.setConfirmationCode(confirmationCode);
            }

            // The "#confirmation code#" placeholder in the label text is replaced with the code,
            // and the result is rendered as HTML.
            String enterConfirmationCodeText = getString(R.string.enter_to_confirm_code).replace("#confirmation code#", confirmationCode);

            mConfirmationCodeView = view.findViewById(R.id.confirmation_digits);
            mConfirmationCodeView.requestFocus();
            final TextView confirmationDigitsLabel = view.findViewById(R.id.enter_confirmation_digits);
            confirmationDigitsLabel.setText(Html.fromHtml(enterConfirmationCodeText));

            // Make sure keyboard is presented
            Dialog dialog = getDialog();
            // getDialog can be null here. Clearing these two window flags lets the dialog take
            // input focus and the soft keyboard, and the input mode asks for the keyboard to be
            // shown.
            if (dialog != null) {
                Objects.requireNonNull(dialog.getWindow())
                        .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }

        // Cancellable defaults to false, so unless the builder sets it, back presses do not cancel
        // the dialog.
        setCancelable(builder.isCancellable());

        return view;
    }

    /**
     * @return returns quantity.
     */
    public int getQuantity() {
        // Reads the selector created in onCreateView, so this works only after the view exists.
        return mQuantitySelectorView.getQuantity();
    }

    /**
     * @return returns item instance.
     */
    public Item getItem() {
        // Reads from the arguments, so unlike getQuantity it works before the view is created.
        final Bundle arguments = Objects.requireNonNull(getArguments());
        final Builder builder = (Builder) arguments.getSerializable(EXTRA_BUILDER);
        return Objects.requireNonNull(builder).getItem();

    }

    public boolean confirmationCodeMatches() {
        // Reads the text fresh from the view, so the view must exist when this is called.
        EditText cc = Objects.requireNonNull(getView()).findViewById(R.id.confirmation_digits);

        final Bundle arguments = Objects.requireNonNull(getArguments());
        final Builder builder = (Builder) arguments.getSerializable(EXTRA_BUILDER);

        // Exact, case-sensitive string match, with no trimming; a null builder code never matches.
        return cc.getText().toString().equals(Objects.requireNonNull(builder).getConfirmationCode());
    }

    /* ========================================================================================== */
    /* Builder */
    public static class Builder implements Serializable {

        /**
         * Used only by show to reach the fragment manager.
         */
        private transient FragmentActivity context;
        private String title;
        private String message;
        private String imageURL;
        private int icon;
        private String customText;
        private String positiveText;
        private String negativeText;
        private boolean supportQuantity;
        private boolean noRemoveButtonForQtySelector;
        private Item item;
        private boolean noButtons;
        private transient DialogHandler dialogHandler;
        private boolean confirmationRequired;
        /**
         * Filled in by the dialog when it is left null and confirmation is required.
         */
        private String confirmationCode;
        private boolean cancellable;
        private boolean isWoW;

        /**
         * Instantiate a new instance
         */
        public Builder(FragmentActivity activity) {
            // The activity must stay valid until show is called.
            context = activity;
        }

        /**
         * Set the dialog handler instance
         */
        public Builder setDialogHandler(final DialogHandler dialogHandler) {
            this.dialogHandler = dialogHandler;
            return this;
        }

        /**
         * Set the dialog title.
         *
         * @return the builder
         */
        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the dialog message.
         *
         * @return the builder
         */
        public Builder setMessage(final String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button text.
         *
         * @return the builder
         */
        public Builder setPositiveText(final String positiveText) {
            this.positiveText = positiveText;
            // Text shorter than 4 characters gets four spaces on each side to widen the button,
            // for example "OK" becomes "    OK    ".
            if (this.positiveText.length() < 4) this.positiveText = "    " + this.positiveText + "    ";
            return this;
        }

        /**
         * Set the custom button text.
         *
         * @return the builder
         */
        public Builder setCustomText(final String customText) {
            this.customText = customText;
            return this;
        }

        /**
         * Set the negative button text.
         *
         * @return the builder
         */
        public Builder setNegativeText(final String negativeText) {
            this.negativeText = negativeText;
            // Same padding as the positive text: "No" becomes "    No    ".
            if (this.negativeText.length() < 4) this.negativeText = "    " + this.negativeText + "    ";
            return this;
        }

        /**
         * Set the dialog icon
         *
         * @return the builder
         */
        public Builder setIcon(final int icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Support Quantity
         */
        public Builder setSupportQuantity(boolean supportQuantity) {
            this.supportQuantity = supportQuantity;
            return this;
        }

        /**
         * Has an effect only when quantity support is on; without it the remove button is always
         * hidden.
         */
        public Builder setnoRemoveButtonForQtySelector (boolean noRemoveQtySelector){
            this.noRemoveButtonForQtySelector = noRemoveQtySelector;
            return this;
        }

        /**
         * Set the item
         *
         * @return the builder
         */
        public Builder setItem(final Item item) {
            this.item = item;
            return this;
        }

        /**
         * Set the image URL
         *
         * @return the builder
         */
        public Builder setImageURL(final String imageURL) {
            this.imageURL = imageURL;
            return this;
        }


        /**
         * Hide buttons
         *
         * @return the builder
         */
        public Builder setNoButtons(final boolean noButtons) {
            // When true, the positive and negative texts are ignored and the whole button bar is
            // hidden.
            this.noButtons = noButtons;
            return this;
        }

        /**
         * Positive button requires confirmation to proceed
         *
         * @return the builder
         */
        public Builder setConfirmationRequired(final boolean confirmationRequired) {
            this.confirmationRequired = confirmationRequired;
            return this;
        }

        /**
         * Private, so only the dialog sets it, and it does so when it generates a code.
         */
        private void setConfirmationCode(final String confirmationCode) {
            this.confirmationCode = confirmationCode;
        }

        /**
         * Set whether the dialog is cancellable
         *
         * @return the builder
         */
        public Builder setCancellable(final boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        /**
         * Get the dialog handler instance
         */
        private DialogHandler getDialogHandler() {
            // Private getters like this one are read only by the enclosing dialog class.
            return dialogHandler;
        }

        public Item getItem() {
            return item;
        }

        /**
         * Get the dialog title
         */
        public String getTitle() {
            return title;
        }

        /**
         * Get the dialog message
         *
         * @return the dialog message
         */
        public String getMessage() {
            return message;
        }

        /**
         * Get the dialog icon
         *
         * @return the dialog icon
         */
        public int getIcon() {
            return icon;
        }

        /**
         * Get the image URL
         *
         * @return the image URL
         */
        public String getImageURL() {
            return imageURL;
        }

        public String getCustomText() {
            return customText;
        }

        /**
         * Get the positive button text
         *
         * @return the positive button text
         */
        private String getPositiveText() {
            return positiveText;
        }

        /**
         * Get the negative button text
         *
         * @return the negative button text
         */
        private String getNegativeText() {
            return negativeText;
        }

        private boolean isNoRemoveButtonForQtySelector() {
            return noRemoveButtonForQtySelector;
        }

        private boolean isSupportQuantity() {
            return supportQuantity;
        }

        private boolean confirmationRequired() {
            return confirmationRequired;
        }

        private String getConfirmationCode() {
            return confirmationCode;
        }

        private boolean isCancellable() {
            return cancellable;
        }

        /**
         * Build and show the dialog
         *
         * @return the new ScanBagGoDialog instance
         */
        public ScanBagGoDialog show() {
            // commitAllowingStateLoss commits even after the activity saved its state, at the risk
            // of the dialog being lost on restore. The commit runs later, so the returned fragment
            // has no view yet.
            final ScanBagGoDialog dialog = ScanBagGoDialog.newInstance(this);
            FragmentManager manager = context.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, ScanBagGoDialog.DIALOG_FRAGMENT_TAG);
            ft.commitAllowingStateLoss();
            return dialog;
        }

        /**
         * In this class the flag is only passed on to the handler of the confirmation-mismatch
         * warning dialog.
         */
        public Builder setWoW(boolean isWoW) {
            this.isWoW = isWoW;
            return this;
        }

        public boolean isWoWSession() {
            return isWoW;
        }
    }
    /* ========================================================================================== */
}

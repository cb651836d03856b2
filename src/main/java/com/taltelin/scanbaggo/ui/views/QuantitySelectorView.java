/*
 * A numeric stepper that inflates a text field between plus and minus buttons, keeps a quantity
 * clamped between a minimum and a maximum, and lets registered listeners veto each new value and
 * hear about every setQuantity call. Both buttons and outside callers go through setQuantity. It
 * clamps the value, asks approveQuantityChanged, redraws the text with the optional prefix and
 * postfix, toggles the buttons at the bounds, then notifies every listener. The quantity survives
 * recreation through SavedState, and restoring it runs the same clamping and approval path.
 */
package com.taltelin.scanbaggo.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltelin.scanbaggo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class QuantitySelectorView extends LinearLayout {

    /**
     * Listeners vote on a proposed value before it is stored and are told afterwards;
     * approveQuantityChange receives the value after clamping.
     */
    public interface OnQuantityChangedListener {
        void onQuantityChanged(QuantitySelectorView quantitySelectorView);
        boolean approveQuantityChange(int newQuantity);
    }


    private int quantity;
    private int minimum;
    private int maximum;

    /**
     * Allows duplicates, so a listener added twice is asked and notified twice.
     */
    private ArrayList<OnQuantityChangedListener> listeners;

    private String prefix;
    private String postfix;


    public QuantitySelectorView(Context context) {
        super(context);
        this.init(context, null);
    }

    public QuantitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }


    /**
     * Only the quantity is persisted; init sets the bounds, prefix and postfix again when the view
     * is rebuilt.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);

        // Add any custom properties here
        ss.quantity = this.getQuantity();

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state not produced by onSaveInstanceState goes straight to the superclass and leaves
        // the quantity alone.
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Add any custom properties here
        this.setQuantity(ss.quantity);
    }


    static class SavedState extends View.BaseSavedState {

        int quantity;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: the superclass state first, then the
         * quantity.
         */
        private SavedState(Parcel in) {
            super(in);
            this.quantity = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            // Write any custom properties to Parcel
            out.writeInt(this.quantity);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    };


    private void init(Context context, AttributeSet attrs) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(layoutInflater).inflate(R.layout.quantity_picker, this, true);

        // Created before the setQuantity calls below, because setQuantity iterates the listeners.
        listeners = new ArrayList<>();

        // Must run before any setQuantity call: maximum starts at 0, so without it every quantity
        // would be clamped down to 0.
        this.setMaximum(99);

        if (attrs != null) {
            // Minimum, prefix and postfix are set before the quantity, so the first clamp and the
            // first displayed text already use them; attributes are read without a namespace.
            this.setMinimum(attrs.getAttributeIntValue(null, "minimum", 0));
            this.setPrefix(attrs.getAttributeValue(null, "prefix"));
            this.setPostfix(attrs.getAttributeValue(null, "postfix"));
            this.setQuantity(attrs.getAttributeIntValue(null, "quantity", 1));

            this.setTextSize(attrs.getAttributeFloatValue(null, "textSize", 18));
            // textColor holds a color resource ID, which is resolved to a color value here; if the
            // attribute is absent, R.color.black is used.
            this.setTextColor(this.getResources().getColor(attrs.getAttributeResourceValue(null, "textColor", R.color.black)));
        } else {
            this.setQuantity(1);
            this.setMinimum(0);
        }

        // Taps take the same path as programmatic changes, so they are clamped and can be rejected
        // by listeners.
        this.findViewById(R.id.quantity_plus_button).setOnClickListener((View v) -> this.setQuantity(quantity + 1));
        this.findViewById(R.id.quantity_minus_button).setOnClickListener((View v) -> this.setQuantity(quantity - 1));
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Example with minimum 0 and maximum 99: 120 clamps to 99 and disables plus, -3 clamps to 0
     * and disables minus, and 5 enables both buttons.
     */
    @SuppressLint("SetTextI18n")
    public void setQuantity(int quantity) {
        if (quantity > this.maximum) {
            quantity = this.maximum;
        }

        if (quantity < this.minimum) {
            quantity = this.minimum;
        }

        // If a listener rejects the value, the stored quantity stays as it was, but the text,
        // button states and notifications below still run with that old value.
        if (this.approveQuantityChanged(quantity)) {
            this.quantity = quantity;
        }
        ((TextView) this.findViewById(R.id.quantity_text)).setText((this.prefix == null ? "" : this.prefix) + this.quantity + (this.postfix == null ? "" : this.postfix));

        if (this.quantity == this.maximum) {
            this.setPlusEnabled(false);
        } else {
            this.setPlusEnabled(true);
        }

        if (this.quantity == this.minimum) {
            this.setMinusEnabled(false);
        } else {
            this.setMinusEnabled(true);
        }


        for (OnQuantityChangedListener listener : this.listeners) {
            listener.onQuantityChanged(this);
        }
    }

    public void setTextSize(float size) {
        ((TextView) this.findViewById(R.id.quantity_text)).setTextSize(size);
    }

    /**
     * Returns true when no listeners are registered.
     */
    public boolean approveQuantityChanged(int newQuantity) {
        boolean approved = true;

        // Stops asking listeners once one has rejected the change
        for (OnQuantityChangedListener listener : this.listeners) {
            approved = approved && listener.approveQuantityChange(newQuantity);
        }

        return approved;
    }


    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setMinusEnabled(boolean enabled) {
        this.findViewById(R.id.quantity_minus_button).setEnabled(enabled);
    }

    public void setPlusEnabled(boolean enabled) {
        this.findViewById(R.id.quantity_plus_button).setEnabled(enabled);
    }

    /**
     * Changing a bound does not re-clamp the current quantity or update the buttons; that happens
     * on the next setQuantity call.
     */
    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public void setTextColor(int color) {
        ((TextView) this.findViewById(R.id.quantity_text)).setTextColor(color);
    }

    public void setOnQuantityChangedListener(OnQuantityChangedListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Removes only the first matching registration.
     */
    public void removeQuantityChangedListener(OnQuantityChangedListener listener) {
        this.listeners.remove(listener);
    }


}

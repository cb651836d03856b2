/*
 * A receipt or cart line that inflates shopping_cart_item_row into itself and offers setters for
 * its quantity, price, name and description text, plus a selected highlight.
 */
package com.taltelin.scanbaggo.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.scanbaggo.R;

public class ReceiptRow extends RelativeLayout {

    private TextView quantity;
    private TextView price;
    private TextView name;
    private TextView description;

    public ReceiptRow(Context context) {
        super(context);

        // The four views are looked up once here and cached, so the setters depend on the layout
        // containing all four IDs.
        LayoutInflater.from(context).inflate(R.layout.shopping_cart_item_row, this, true);

        this.quantity = this.findViewById(R.id.quantity);
        this.price = this.findViewById(R.id.price);
        this.name = this.findViewById(R.id.name);
        this.description = this.findViewById(R.id.description);
    }

    /**
     * Attributes and style are ignored; every constructor builds the same row.
     */
    public ReceiptRow(Context context, AttributeSet attrs) {
        this(context);
    }

    public ReceiptRow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context);
    }

    /**
     * Marks the background view as selected; checked is unboxed, so passing null throws
     * NullPointerException.
     */
    public void setChecked(Boolean checked) {
        if(checked) {
            this.findViewById(R.id.background).setSelected(true);
        } else {
            this.findViewById(R.id.background).setSelected(false);
        }
    }

    public void setQuantity(String quantity) {
        this.quantity.setText(quantity);
    }

    public void setPrice(String price) {
        this.price.setText(price);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setDescription(String description) {
        this.description.setText(description);
    }


}

/*
 * Builds one row of a shopping receipt by inflating a fixed layout into itself, with setters for
 * quantity, price, name, description and visibility toggles. Its main work is placing an aisle
 * marker: setLocationMarkers reads a GuidedItem's aisle and bay fields and chooses between an
 * aisle number, a text description or a plain location. For numeric bays it shifts the circle and
 * bay label rightward by a distance proportional to the bay. That distance depends on the row's
 * measured width, so it is computed once immediately and again after the first layout pass.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.transport.models.wow.GuidedItem;

public class WoWReceiptRow extends RelativeLayout {


    private TextView quantity;
    private TextView price;
    private TextView name;
    private TextView description;

    private TextView aisleNumberName;
    private TextView aisleBottomLabel;

    private TextView bayNumber;
    private TextView locationDataUnavailableMsg;

    public Button removeButton;
    public Button itemNotFoundButton;
    private RelativeLayout locationLayout;
    private RelativeLayout guidedLayout;
    private ImageView locationCircle;

    private ImageView checkImage;

    private ImageView imageFrontAisle;
    private TextView aisleTitle;
    private RelativeLayout background;

    public WoWReceiptRow(Context context) {
        super(context);
        // Passing this as root with attach set to true makes the inflated views children of this
        // RelativeLayout, so the findViewById calls below search inside them.
        LayoutInflater.from(context).inflate(R.layout.wow_shopping_cart_item_row, this, true);

        quantity = findViewById(R.id.quantity);
        price = findViewById(R.id.price);
        name = findViewById(R.id.name);
        description = findViewById(R.id.description);

        guidedLayout = findViewById(R.id.wow_item_details);
        locationLayout = findViewById(R.id.wow_aisle_view_layout);
        locationCircle = findViewById(R.id.wow_imgvCircle);
        checkImage = findViewById(R.id.wow_imgv_check);
        bayNumber = findViewById(R.id.wow_bay_number);
        locationDataUnavailableMsg = findViewById(R.id.location_data_not_available_msg);
        aisleNumberName = findViewById(R.id.wow_shopping_list_item_aisle_number);
        aisleBottomLabel = findViewById(R.id.wow_shopping_list_item_aisle_bottom_label);

        removeButton = findViewById(R.id.wow_remove_item_button);
        itemNotFoundButton = findViewById(R.id.wow_item_not_found_button);

        imageFrontAisle = findViewById(R.id.imgvFront);
        aisleTitle = findViewById(R.id.wow_shopping_list_item_aisle_bottom_label);

        background = findViewById(R.id.background);
    }

    /**
     * Delegates to the single-argument constructor, so every instance gets the same inflated
     * layout.
     */
    public WoWReceiptRow(Context context, AttributeSet attrs) {
        this(context);
    }

    public WoWReceiptRow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context);
    }

    public void setVisibilityOnGuidedView(boolean visibility) {
        if (visibility) {
            guidedLayout.setVisibility(View.VISIBLE);
        } else {
            guidedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * visibility is a boxed Boolean that is unboxed in the if, so it must not be null.
     */
    public void setCheckMarkVisibility(Boolean visibility) {
        if (visibility) {
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.GONE);
        }
    }

    /**
     * Prefixes the text, so input "2" shows "Qty 2".
     */
    public void setQuantity(String input) {
        this.quantity.setText("Qty " + input);
    }

    /**
     * Sends the drawable to the inner view with ID background instead of to this row itself.
     */
    @Override
    public void setBackground(Drawable drawable) {
        this.background.setBackground(drawable);
    }

    public void setPrice(String input) {
        // Price is made visible on every call, which undoes any earlier hiding.
        this.price.setVisibility(VISIBLE);
        this.price.setText(input);
    }

    public void setName(String input) {
        this.name.setText(input);
    }

    public void setDescription(String input) {
        this.description.setText(input);
    }

    public void setLocationMarkers(GuidedItem guidedItem) {
        String aisleSide = guidedItem.getAisleSide();
        String bayInAisle = guidedItem.getBayInAisle();
        String aisleNo = guidedItem.getAisleNo();
        String aisleDesc = guidedItem.getAisleDesc();
        String location = guidedItem.getLocation();

        if (aisleNo != null) {
            // aisleNo, when present, must be numeric text because it goes through
            // Integer.parseInt.
            int aisleNumber = Integer.parseInt(aisleNo);
            int scrollPosition = 0;
            // Resets both markers to the left edge before deciding what to show, so a reused row
            // does not keep an earlier bay's shift.
            moveLocationDotAndBayNumberBy(scrollPosition);

            // Aisles 1 to 98 show their number and fall through to the bay handling below. For 0
            // or 99 and above, the description is tried first and then the location; either one
            // hides the circle, is written into the bay label and returns early. If neither is
            // set, control still falls through to the bay handling.
            if (aisleNumber < 99 && aisleNumber != 0) {
                aisleNumberName.setVisibility(VISIBLE);
                aisleNumberName.setText(aisleNo);
            } else if (aisleDesc != null && !aisleDesc.trim().isEmpty()) {
                aisleNumberName.setText("");
                locationCircle.setVisibility(GONE);
                bayNumber.setText(aisleDesc);
                return;
            } else if (location != null) {
                aisleNumberName.setText("");
                locationCircle.setVisibility(GONE);
                bayNumber.setText(location);
                return;
            }
        }

        // aisleSide must be non-null here, since it is upper-cased and trimmed. The label reads
        // side then bay, so side "l" with bay "7" gives "L7".
        if (bayInAisle != null) {
            locationCircle.setVisibility(View.VISIBLE);
            bayNumber.setVisibility(VISIBLE);
            locationDataUnavailableMsg.setVisibility(View.GONE);
            bayNumber.setText(aisleSide.toUpperCase()+bayInAisle);

            // Only a side of R, in any case and with surrounding spaces ignored, puts the dot on
            // the right; any other value puts it on the left.
            if (aisleSide.trim().equalsIgnoreCase("R")) {
                setLocationDotRight();
            } else {
                setLocationDotLeft();
            }
            // First pass: before layout the container width may still be 0, so this offset relies
            // on the width estimate in calculateLocationMarkersOffset.
            int scorllPosition = calculateLocationMarkersOffset(bayInAisle);
            moveLocationDotAndBayNumberBy(scorllPosition);
            // Recalculate once the layout has real widths
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int scollPosition = calculateLocationMarkersOffset(bayInAisle);
                    moveLocationDotAndBayNumberBy(scollPosition);

                    // Removing itself makes the recalculation run only on the first layout after
                    // this call, not on every later layout.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            locationCircle.setVisibility(View.GONE);
            bayNumber.setVisibility(GONE);
            locationDataUnavailableMsg.setVisibility(VISIBLE);
        }
    }

    /**
     * Removes the rules that setLocationDotRight adds, then pins the circle to the top, above the
     * bay label. setLocationDotRight mirrors this to the bottom, below the label.
     */
    private void setLocationDotLeft() {
        RelativeLayout.LayoutParams aisleMarkersParams = (RelativeLayout.LayoutParams) locationCircle.getLayoutParams();
        aisleMarkersParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        aisleMarkersParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        aisleMarkersParams.removeRule(RelativeLayout.BELOW);
        aisleMarkersParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        aisleMarkersParams.addRule(RelativeLayout.ABOVE, R.id.wow_bay_number);
        locationCircle.setLayoutParams(aisleMarkersParams);
    }

    private void setLocationDotRight() {
        RelativeLayout.LayoutParams aisleMarkersParams = (RelativeLayout.LayoutParams) locationCircle.getLayoutParams();
        aisleMarkersParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        aisleMarkersParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        aisleMarkersParams.removeRule(RelativeLayout.ABOVE);
        aisleMarkersParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        aisleMarkersParams.addRule(RelativeLayout.BELOW, R.id.wow_bay_number);
        locationCircle.setLayoutParams(aisleMarkersParams);
    }

    /**
     * Splits the available width into 25 steps and moves one step right per bay, clamping so the
     * circle stays inside. With width 500 each step is 20: bay 3 gives 60; bay 24 gives 480,
     * leaving 20, which is less than a 40-wide circle, so the result is 460; bay 30 gives 600,
     * which is at least the width, so the result is also 460.
     */
    private int calculateLocationMarkersOffset(String bayInAisle) {
        int offset = 0;

        int bayNumber;
        try {
            bayNumber = Integer.parseInt(bayInAisle);
        } catch (Exception e) {
            // Non-numeric bay: keep markers at the start
            return offset;
        }

        int width = locationLayout.getWidth();
        // Before the first layout getWidth returns 0, so the width is estimated from the
        // container's declared width minus the declared widths of the front-aisle image and the
        // aisle title.
        if (width == 0) {
            width = locationLayout.getLayoutParams().width - (imageFrontAisle.getLayoutParams().width + aisleTitle.getLayoutParams().width);
        }
        // The integer division happens first, so width 240 gives steps of 9 rather than 9.6.
        offset = (width / 25) * bayNumber;

        if (offset >= width) {
            offset = width - locationCircle.getLayoutParams().width;
        } else if ((width - offset) < locationCircle.getLayoutParams().width) {
            offset = width - locationCircle.getLayoutParams().width;
        }

        // Stops the clamp from going negative when the circle is wider than the available width.
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    /**
     * Changes only the left margin of the circle and the bay label, keeping their other margins,
     * so the two move together. An offset of 0 returns both to the start.
     */
    private void moveLocationDotAndBayNumberBy(int offset) {
        RelativeLayout.LayoutParams aisleMarkersParams = (RelativeLayout.LayoutParams) locationCircle.getLayoutParams();
        aisleMarkersParams.setMargins(offset, aisleMarkersParams.topMargin, aisleMarkersParams.rightMargin, aisleMarkersParams.bottomMargin);
        locationCircle.setLayoutParams(aisleMarkersParams);

        RelativeLayout.LayoutParams bayNumberParams = (RelativeLayout.LayoutParams) bayNumber.getLayoutParams();
        bayNumberParams.setMargins(offset, bayNumberParams.topMargin, bayNumberParams.rightMargin, bayNumberParams.bottomMargin);
        bayNumber.setLayoutParams(bayNumberParams);
    }
}

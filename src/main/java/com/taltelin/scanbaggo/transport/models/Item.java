/*
 * Models one line of a shopping basket: a scanned product with barcode, symbology, status, totals,
 * deal terms and quantity, or an entry built from a GuidedItem. Both constructors fill the fields,
 * while setUnitOfMeasure and setGuidedItem derive more state: a missing unit becomes "EA", and
 * attaching a guided item copies its shopping sequence and, at times, its checked flag. The
 * matches methods compare a line with another Item or an ItemHash on barcode, symbology, quantity
 * and status. isWeightBasedItem reads status and unit together.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.taltelin.scanbaggo.transport.models.wow.GuidedItem;
import com.taltelin.scanbaggo.util.RandomNumberGenerator;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Item implements Serializable {

    /**
     * Line states; REQUIRES_WEIGHT alone makes isWeightBasedItem return true whatever the unit of
     * measure.
     */
    public enum ItemStatus {
        NORMAL,
        REQUIRES_QUANTITY,
        REQUIRES_WEIGHT,
        REQUIRES_PRICE,
        RESTRICTED_ITEM
    }
    // Ensure that the id is initialized on its creation.
    private long id = RandomNumberGenerator.nextLong();
    private ItemStatus status;
    private String symbology;
    private String barcode;
    private double itemTotal;
    private double itemSavings;
    private double itemQuantity;
    private String itemName;
    private double dealAmount;
    private int dealQuantifier;
    private String unitOfMeasure;
    private GuidedItem guidedItem;
    /**
     * Ordering position taken from a guided item; -1 remains when the item was never built from or
     * given one.
     */
    private float sequence = -1;

    // Client Specific fields.
    private boolean expanded = false;
    /**
     * Starts true; setGuidedItem copies the guided flag only while this is false.
     */
    private boolean checked = true;

    public Item()
    {
    }

    /**
     * The unit goes through setUnitOfMeasure, so a null argument is stored as "EA".
     */
    public Item(ItemStatus status, String symbology, String barcode,
                 int dealQuantifier, double dealAmount, double itemTotal,
                 double itemSavings, double itemQuantity, String itemName,
                 String unitOfMeasure) {
        this();
        this.status = status;
        this.symbology = symbology;
        this.barcode = barcode;
        this.dealQuantifier = dealQuantifier;
        this.dealAmount = dealAmount;
        this.itemTotal = itemTotal;
        this.itemSavings = itemSavings;
        this.itemQuantity = itemQuantity;
        this.itemName = itemName;
        this.checked = true;
        this.setUnitOfMeasure(unitOfMeasure);
    }

    /**
     * Takes name, quantity, sequence and checked flag from the guided item; status, barcode,
     * symbology and unitOfMeasure stay null because setUnitOfMeasure is not called here.
     */
    public Item(GuidedItem guidedItem) {
        this();
        itemName = guidedItem.getDisplayName();
        itemQuantity = guidedItem.getQuantity();
        this.guidedItem = guidedItem;
        sequence = guidedItem.getGuidedShoppingSequence();
        setChecked(guidedItem.getChecked());
    }

    /**
     * All four must agree; quantities are compared exactly with ==, so 1.0 and 0.9999 differ, and
     * equals is called on this item's barcode and symbology, which must be non-null.
     */
    public boolean matches(Item otherItem) {
        return barcode.equals(otherItem.getBarcode()) && symbology.equals(otherItem.getSymbology()) &&
                itemQuantity == otherItem.getItemQuantity() && status == otherItem.getStatus();
    }

    /**
     * Same four-field test as matches(Item), against the fields an ItemHash carries.
     */
    public boolean matches(ItemHash otherItem) {
        return barcode.equals(otherItem.getBarcode()) && symbology.equals(otherItem.getSymbology()) &&
                itemQuantity == otherItem.getItemQuantity() && status == otherItem.getStatus();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ItemStatus getStatus() {
        return status;
    }

    public void setStatus(ItemStatus status) {
        this.status = status;
    }

    public String getSymbology() {
        return symbology;
    }

    public void setSymbology(String symbology) {
        this.symbology = symbology;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(double itemTotal) {
        this.itemTotal = itemTotal;
    }

    public double getItemSavings() {
        return itemSavings;
    }

    public void setItemSavings(double itemSavings) {
        this.itemSavings = itemSavings;
    }

    public double getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(double itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnitOfMeasure()
    {
        return unitOfMeasure;
    }

    public float getSequence() {
        return sequence;
    }

    /**
     * The Boolean is unboxed on assignment, so null cannot be passed.
     */
    public void setChecked(Boolean checked)
    {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isGuidedItem() {
        return getGuidedItem() != null;
    }

    public void setUnitOfMeasure(String unitOfMeasure)
    {
        if (unitOfMeasure != null) {
            this.unitOfMeasure = unitOfMeasure;
        }
        else
        {
            this.unitOfMeasure = "EA";
        }
    }

    public int getDealQuantifier() {
        return dealQuantifier;
    }

    public void setDealQuantifier(int dealQuantifier) {
        this.dealQuantifier = dealQuantifier;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getDealAmount() {
        return dealAmount;
    }

    public void setDealAmount(double dealAmount) {
        this.dealAmount = dealAmount;
    }

    /**
     * Examples: status REQUIRES_WEIGHT gives true; unit null, "ea" or "EA" gives false; any other
     * unit, "LB" included, reaches the final return and gives true.
     */
    public boolean isWeightBasedItem() {
        if (status == ItemStatus.REQUIRES_WEIGHT) {
            return true;
        } else if (getUnitOfMeasure() == null) {
            return false;
        } else if (getUnitOfMeasure().equalsIgnoreCase("EA")) {
            return false;
        } else if (getUnitOfMeasure().equalsIgnoreCase("LB")) {
        }
        return true;
    }

    public GuidedItem getGuidedItem() {
        return guidedItem;
    }

    /**
     * Reads the sequence from guidedItem at once, so it must be non-null; the guided checked flag
     * replaces the current one only when this item is unchecked, so a checked item stays checked.
     */
    public void setGuidedItem(GuidedItem guidedItem) {
        this.guidedItem = guidedItem;
        sequence = guidedItem.getGuidedShoppingSequence();
        if (!checked) {
            setChecked(guidedItem.getChecked());
        }
    }

}

/*
 * A Jackson-mapped server reply that holds order totals, one item's pricing and deal fields, a
 * Status and item hashes; unknown JSON properties are ignored. getItem packs the item fields into
 * an Item, and getDescription formats the deal price for display. Setting itemCount also
 * recomputes itemTotal from the deal fields, so the order in which fields are set matters.
 * getStatus never returns null.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddItemResponse implements Serializable {
    private double orderTotal;
    private double totalSavings;
    private int totalItemCount;
    private Item.ItemStatus itemStatus;
    private String itemSymbology;
    private String itemBarcode;
    private Status status;
    private int dealQuantifier;
    private double dealAmount;
    private double itemCount;
    private double itemTotal;
    private double retailAmount;
    private int retailQuantifier;
    private double itemSavings;
    private String itemName;
    private String message;
    private String unitOfMeasure;
    private Scan scan;
    private int terminalNumber;
    private int transactionNumber;
    private int numberExceptionItems;
    /**
     * Package-private unlike the other fields, so code in this package can read the list directly.
     */
    List<ItemHash> itemHash;

    public Item getItem() {
        // itemCount is passed after itemSavings. The retail fields, status, scan and order totals
        // are not copied into the Item.
        return new Item(itemStatus, itemSymbology, itemBarcode, dealQuantifier, dealAmount, itemTotal, itemSavings, itemCount, itemName, unitOfMeasure);
    }

    // Matches on item name.
    public boolean matches(AddItemResponse response) {
        // Throws NullPointerException when this itemName is null; a null name on the other
        // response just gives false.
        return this.itemName.equals(response.getItemName());
    }

    public String getDescription() {
        // A multi-unit deal takes priority: a quantifier of 3 with an amount of 5.0 gives
        // "3/$5.00" in a US locale. The currency format follows the default locale.
        if (getDealQuantifier() > 1) {
            return getDealQuantifier() + "/" + NumberFormat.getCurrencyInstance().format(getDealAmount());
        } else if(!"EA".equals(getUnitOfMeasure()) && getUnitOfMeasure() != null) {
            return NumberFormat.getCurrencyInstance().format(getDealAmount()) + " " + getUnitOfMeasure();
        } else {
            return NumberFormat.getCurrencyInstance().format(getDealAmount());
        }
    }

    public List<ItemHash> getItemHash() {
        return itemHash;
    }

    public void setItemHash(List<ItemHash> itemHash) {
        this.itemHash = itemHash;
    }

    public double getTotalSavings() {
        return totalSavings;
    }

    public void setTotalSavings(double totalSaving) {
        this.totalSavings = totalSaving;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public Item.ItemStatus getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(Item.ItemStatus itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemSymbology() {
        return itemSymbology;
    }

    public void setItemSymbology(String itemSymbology) {
        this.itemSymbology = itemSymbology;
    }

    public String getItemBarcode() {
        return itemBarcode;
    }

    public void setItemBarcode(String itemBarcode) {
        this.itemBarcode = itemBarcode;
    }

    public Status getStatus() {
        // A missing status in the JSON leaves the field null, which callers see as NONE_PROVIDED.
        return status == null ? Status.NONE_PROVIDED : status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getDealQuantifier() {
        return dealQuantifier;
    }

    public void setDealQuantifier(int dealQuantifier) {
        this.dealQuantifier = dealQuantifier;
    }

    public double getDealAmount() {
        return dealAmount;
    }

    public void setDealAmount(double dealAmount) {
        this.dealAmount = dealAmount;
    }

    public double getItemCount() {
        return itemCount;
    }

    /**
     * Recomputes itemTotal from the deal fields as they stand now, unless dealQuantifier is zero,
     * so set dealQuantifier and
     * dealAmount first. A later setItemTotal overwrites the result. Example: 3 items, quantifier
     * 2, amount 5.0 give 7.5.
     */
    public void setItemCount(int itemCount) {
        setItemCountValue(itemCount);
    }

    /**
     * Jackson uses this private setter for "itemCount", so fractional counts such as 1.5 keep
     * their fraction. itemTotal is recomputed only if dealQuantifier was already set, and a later
     * "itemTotal" key overwrites the result, so the outcome follows the key order in the JSON.
     */
    @JsonProperty("itemCount")
    private void setItemCountValue(double itemCount) {
        this.itemCount = itemCount;
        if (this.dealQuantifier != 0) {
            // The division is done in double: a count of 1.5 with quantifier 1 and amount 3.98
            // gives 5.97.
            this.itemTotal = this.itemCount/this.dealQuantifier*this.dealAmount;
        }
    }

    public double getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(double itemTotal) {
        this.itemTotal = itemTotal;
    }

    public double getRetailAmount() {
        return retailAmount;
    }

    public void setRetailAmount(double retailAmount) {
        this.retailAmount = retailAmount;
    }

    public int getRetailQuantifier() {
        return retailQuantifier;
    }

    public void setRetailQuantifier(int retailQuantifier) {
        this.retailQuantifier = retailQuantifier;
    }

    public double getItemSavings() {
        return itemSavings;
    }

    public void setItemSavings(double itemSavings) {
        this.itemSavings = itemSavings;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(String unit) {
        this.unitOfMeasure = unit;
    }

    public Scan getScan() {
        return scan;
    }

    public void setScan(Scan scan) {
        this.scan = scan;
    }

    public void setTerminalNumber(int terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public int getTerminalNumber() {
        return terminalNumber;
    }

    public void setTransactionNumber(int transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public int getTransactionNumber() {
        return transactionNumber;
    }

    public void setNumberExceptionItems(int numberExceptionItems)
    { this.numberExceptionItems = numberExceptionItems; }

    public int getNumberExceptionItems()
    { return numberExceptionItems; }

    /**
     * getStatus also returns NONE_PROVIDED when no status was set.
     */
    public enum Status {
        SUCCESSFUL,
        ITEM_REQUIRES_PRICE,
        ITEM_REQUIRES_QUANTITY,
        ITEM_REQUIRES_WEIGHT,
        EAS_ITEM,
        NONE_PROVIDED,
        RESTRICTED_ITEM,
        TERMINAL_ERROR,
        CHECKOUT_ATTENDANTS_BUSY,
        AGE_RESTRICTED
    }
}

/*
 * Describes one item on a guided shopping list: UPC, quantity, category, checked and skipped
 * state, location and aisle, shelf and bay placement fields, an ID, a display name, a creation
 * value and an ad hoc flag. All of it is plain state read and written through getters and setters,
 * with no checks on the values. The boolean getters use the get prefix rather than is. The guided
 * shopping sequence is kept as a float but read back as an int.
 */
package com.taltelin.scanbaggo.transport.models.wow;

public class GuidedItem {
    private String upc;
    private float quantity;
    private String category;
    private boolean checked;
    private boolean skipped;
    private String location;
    private float guidedShoppingSequence;
    private String aisleNo;
    private String aisleDesc;
    private String aisleSide;
    private String shelfNo;
    private String shelfPosition;
    private String bayInAisle;
    private String shelfPositionInBay;
    private String aisleSeqNo;
    private String id;
    private String displayName;
    private String created;
    private boolean adhocItem;


    public String getUpc() {
        return upc;
    } 

    public float getQuantity() {
        return quantity;
    } 

    public boolean getChecked() {
        return checked;
    } 

    public boolean getSkipped() {
        return skipped;
    } 

    public String getCategory() {
        return category;
    } 

    public String getLocation() {
        return location;
    } 

    /**
     * The cast truncates toward zero: 3.9 gives 3 and -1.5 gives -1, so two items with fractional
     * sequences such as 2.1 and 2.8 read back as the same number.
     */
    public int getGuidedShoppingSequence() {
        return (int) guidedShoppingSequence;
    } 

    public String getAisleNo() {
        return aisleNo;
    } 

    public String getAisleDesc() {
        return aisleDesc;
    } 

    public String getAisleSide() {
        return aisleSide;
    } 

    public String getShelfNo() {
        return shelfNo;
    } 

    public String getShelfPosition() {
        return shelfPosition;
    } 

    public String getBayInAisle() {
        return bayInAisle;
    } 

    public String getShelfPositionInBay() {
        return shelfPositionInBay;
    } 

    public String getAisleSeqNo() {
        return aisleSeqNo;
    } 

    public String getId() {
        return id;
    } 

    public String getDisplayName() {
        return displayName;
    } 

    public String getCreated() {
        return created;
    } 

    public boolean getAdhocItem() {
        return adhocItem;
    } 

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Accepts fractional values even though the getter returns only the whole part.
     */
    public void setGuidedShoppingSequence(float guidedShoppingSequence) {
        this.guidedShoppingSequence = guidedShoppingSequence;
    }

    public void setAisleNo(String aisleNo) {
        this.aisleNo = aisleNo;
    }

    public void setAisleDesc(String aisleDesc) {
        this.aisleDesc = aisleDesc;
    }

    public void setAisleSide(String aisleSide) {
        this.aisleSide = aisleSide;
    }

    public void setShelfNo(String shelfNo) {
        this.shelfNo = shelfNo;
    }

    public void setShelfPosition(String shelfPosition) {
        this.shelfPosition = shelfPosition;
    }

    public void setBayInAisle(String bayInAisle) {
        this.bayInAisle = bayInAisle;
    }

    public void setShelfPositionInBay(String shelfPositionInBay) {
        this.shelfPositionInBay = shelfPositionInBay;
    }

    public void setAisleSeqNo(String aisleSeqNo) {
        this.aisleSeqNo = aisleSeqNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setAdhocItem(boolean adhocItem) {
        this.adhocItem = adhocItem;
    }


}

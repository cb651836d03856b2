/*
 * Holds one shopping list record that Gson fills from JSON using the serialized names, and that
 * Android can pass between components as a Parcelable. The Parcel constructor and writeToParcel
 * must agree on field order and types, because the parcel carries no field names. equals and
 * hashCode cover all six fields with null checks, so two lists match only when every field
 * matches.
 */
package com.taltelin.scanbaggo.transport.models.wow;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ShoppingList implements Parcelable  {

  @SerializedName("userId")
  private String userId = null;

  @SerializedName("listId")
  private String listId = null;

  @SerializedName("lastSyncDate")
  private BigDecimal lastSyncDate = null;

  @SerializedName("shoppingListID")
  private String shoppingListID = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("itemCount")
  private Integer itemCount = null;

  /**
   * Android uses CREATOR to rebuild instances from a parcel; newArray only allocates, leaving
   * every slot null.
   */
  public static final Parcelable.Creator<ShoppingList> CREATOR = new Parcelable.Creator<ShoppingList>(){

    @Override
    public ShoppingList createFromParcel(Parcel in) {
      return new ShoppingList(in);
    }

    @Override
    public ShoppingList[] newArray(int size) {
      return new ShoppingList[size];
    }
  };

  /**
   * Reads back in exactly the order writeToParcel writes: userId, listId, sync date as a long,
   * shoppingListID, name, then item count as an int.
   */
  public ShoppingList(Parcel in){

    userId = in.readString();
    listId = in.readString();
    lastSyncDate = new BigDecimal(in.readLong());
    shoppingListID = in.readString();
    name = in.readString();
    itemCount = in.readInt();

  }

  /**
   * Builds a local list where listId and shoppingListID share the given id and userId is empty.
   * The sync date and item count start at zero, so none of these fields is null and the instance
   * can be parcelled straight away.
   */
  public ShoppingList(String id, String name){
    this.userId = "";
    this.listId = id;
    this.lastSyncDate = new BigDecimal(0);
    this.shoppingListID = id;
    this.name = name;
    this.itemCount = 0;
  }

  /**
   * Get userId
   * @return userId
   **/
  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Get listId
   * @return listId
   **/
  public String getListId() {
    return listId;
  }

  public void setListId(String listId) {
    this.listId = listId;
  }

  /**
   * Get lastSyncDate
   * @return lastSyncDate
   **/
  public BigDecimal getLastSyncDate() {
    return lastSyncDate;
  }

  public void setLastSyncDate(BigDecimal lastSyncDate) {
    this.lastSyncDate = lastSyncDate;
  }

  /**
   * Get shoppingListID
   * @return shoppingListID
   **/
  public String getShoppingListID() {
    return shoppingListID;
  }

  public void setShoppingListID(String shoppingListID) {
    this.shoppingListID = shoppingListID;
  }

  /**
   * Get name
   * @return name
   **/
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Get itemCount
   * @return itemCount
   **/
  public Integer getItemCount() {
    return itemCount;
  }

  public void setItemCount(Integer itemCount) {
    this.itemCount = itemCount;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ShoppingList shoppingList = (ShoppingList) o;
    // BigDecimal.equals also compares scale, so a sync date of 0 from the id/name constructor does
    // not equal a value of 0.0 parsed from JSON.
    return (this.userId == null ? shoppingList.userId == null : this.userId.equals(shoppingList.userId)) &&
        (this.listId == null ? shoppingList.listId == null : this.listId.equals(shoppingList.listId)) &&
        (this.lastSyncDate == null ? shoppingList.lastSyncDate == null : this.lastSyncDate.equals(shoppingList.lastSyncDate)) &&
        (this.shoppingListID == null ? shoppingList.shoppingListID == null : this.shoppingListID.equals(shoppingList.shoppingListID)) &&
        (this.name == null ? shoppingList.name == null : this.name.equals(shoppingList.name)) &&
        (this.itemCount == null ? shoppingList.itemCount == null : this.itemCount.equals(shoppingList.itemCount));
  }

  @Override
  public int hashCode() {
    // Uses the usual 17/31 fold over the same six fields as equals, with null counting as 0, so
    // equal objects get equal hashes.
    int result = 17;
    result = 31 * result + (userId == null ? 0: userId.hashCode());
    result = 31 * result + (listId == null ? 0: listId.hashCode());
    result = 31 * result + (lastSyncDate == null ? 0: lastSyncDate.hashCode());
    result = 31 * result + (shoppingListID == null ? 0: shoppingListID.hashCode());
    result = 31 * result + (name == null ? 0: name.hashCode());
    result = 31 * result + (itemCount == null ? 0: itemCount.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ShoppingList {\n");

    sb.append("  userId: ").append(userId).append("\n");
    sb.append("  listId: ").append(listId).append("\n");
    sb.append("  lastSyncDate: ").append(lastSyncDate).append("\n");
    sb.append("  shoppingListID: ").append(shoppingListID).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  itemCount: ").append(itemCount).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    dest.writeString(userId);
    dest.writeString(listId);
    // lastSyncDate and itemCount are unboxed here, so both must be non-null before parcelling. The
    // sync date is cut to a long, e.g. 12.7 is written as 12 and reads back as 12.
    dest.writeLong(lastSyncDate.longValue());
    dest.writeString(shoppingListID);
    dest.writeString(name);
    dest.writeInt(itemCount);

  }
}

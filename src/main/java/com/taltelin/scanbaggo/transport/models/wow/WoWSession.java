/*
 * Gathers one session's customer, loyalty, fuel-points, cart-total, shopping-list and guided-item
 * data in plain mutable fields filled through setters. getLegacySession maps part of that state
 * onto the older Session model. getCurrentSequence walks the guided items to find how far the
 * shopper has progressed. The items list starts empty and is replaced wholesale by setItems.
 */
package com.taltelin.scanbaggo.transport.models.wow;

import com.taltelin.scanbaggo.transport.models.Session;

import java.util.ArrayList;

public class WoWSession {

  private boolean topPremiumLoyaltyCustomer;
  private String fuelPointsCurrentMonthName;
  private int fuelPointsCurrentMonthValue;
  private String fuelPointsPreviousMonthName;
  private int fuelPointsPreviousMonthValue;
  private String language;
  private int availableAdCount;
  private int availableCouponCount;
  private double totalSavings;
  private double orderTotal;
  private int totalItemsCount;
  private boolean seamlessPayEnabled;
  private String loyaltyNumber;
  private float tid;

  private ShoppingList shoppingList;
  private SBGResponseStatus  responseStatus;
  /**
   * Package-private, so classes in this package can reach the list directly as well as through
   * getItems and setItems.
   */
  ArrayList<GuidedItem> items;
  Avatar avatar;

  /**
   * Copies the coupon count, language, seamless-pay flag, loyalty number, both months of fuel
   * points, savings, order total and item count into a new Session. The shopping list, items,
   * avatar, ad count, premium flag and tid are not carried over.
   */
  public Session getLegacySession(){

    Session s = new Session();
    s.setAvailableCouponCount(availableCouponCount);
    s.setLanguage(language);
    s.setSeamlessPayEnabled(seamlessPayEnabled);
    s.setLoyaltyNumber(loyaltyNumber);
    s.setFuelPointsCurrentMonthName(fuelPointsCurrentMonthName);
    s.setFuelPointsCurrentMonthValue(fuelPointsCurrentMonthValue);
    s.setFuelPointsPreviousMonthName(fuelPointsPreviousMonthName);
    s.setFuelPointsPreviousMonthValue(fuelPointsPreviousMonthValue);
    s.setTotalSavings(totalSavings);
    s.setOrderTotal(orderTotal);
    s.setTotalItemCount(totalItemsCount);
    // The status is a fresh Session.ResponseStatus, not a conversion of this object's
    // SBGResponseStatus.
    s.setResponseStatus(new Session.ResponseStatus());

    return s;
  }

  /**
   * Stays 0 until setAvatarResourceID is called.
   */
  private int avatarResourceID = 0;

  /**
   * Falls back to the fixed label when no list has been set; it returns null only if a list was
   * set whose own name is null.
   */
  public String getShoppingListName(){
    if(shoppingList != null) {
      return shoppingList.getName();
    }
    else{
      return "Shopping List";
    }
  }
  public SBGResponseStatus getResponseStatus(){
    return  responseStatus;
  }

  public void setResponseStatus(SBGResponseStatus responseStatus){
    this.responseStatus = responseStatus;
  }

  public int getAvatarResourceID(){
    return  avatarResourceID;
  }

  public ShoppingList getShoppingList(){
    return shoppingList;
  }

  public boolean isTopPremiumLoyaltyCustomer(){
    return topPremiumLoyaltyCustomer;
  }

  public boolean isSeamlessPayEnabled(){
    return seamlessPayEnabled;
  }

  public String getFuelPointsCurrentMonthName(){
    return fuelPointsCurrentMonthName;
  }

  public int getFuelPointsCurrentMonthValue(){
    return fuelPointsCurrentMonthValue;
  }

  public String getFuelPointsPreviousMonthName(){
    return fuelPointsPreviousMonthName;
  }

  public int getFuelPointsPreviousMonthValue(){
    return fuelPointsPreviousMonthValue;
  }

  public double getTotalSavings(){
    return  totalSavings;
  }

  public double getOrderTotal(){
    return orderTotal;
  }

  public int getTotalItemsCount(){
    return totalItemsCount;
  }

  public ArrayList<GuidedItem> getItems(){
    return items;
  }

  public WoWSession(){
    items = new ArrayList<GuidedItem>();
  }

  public int getAvailableAdCount(){ return availableAdCount; }

  public int getAvailableCouponCount(){ return availableCouponCount; }

  public String getLanguage(){  return language; }

  /**
   * Returns the same value as isTopPremiumLoyaltyCustomer under a get-style name;
   * getSeamlessPayEnabled mirrors isSeamlessPayEnabled the same way.
   */
  public boolean getTopPremiumLoyaltyCustomer(){  return topPremiumLoyaltyCustomer; }

  public boolean getSeamlessPayEnabled(){ return seamlessPayEnabled; }

  public String getLoyaltyNumber(){ return loyaltyNumber; }
  public Avatar getAvatar() {
    return avatar;
  }

  public float getTid(){ return tid; }

  /**
   * Returns the highest guided-shopping sequence among checked items, or 0 when none are checked
   * or the list is empty. For example, sequences 1 (checked), 3 (unchecked) and 2 (checked) give
   * 2. The items list must be non-null here.
   */
  public int getCurrentSequence(){
    int seq = 0;
    for(int x = 0; x < items.size(); x++){
      int next = items.get(x).getGuidedShoppingSequence();
      if(next > seq  && items.get(x).getChecked()){
        seq = next;
      }
    }
    return seq;
  }

  /*************** SETTERS *******************/

  public void setAvatarResourceID(int id){
    this.avatarResourceID = id;
  }

  public void setShoppingList(ShoppingList list){
    this.shoppingList = list;
  }
  public void setFuelPointsCurrentMonthName(String value) {
    this.fuelPointsCurrentMonthName = value;
  }

  public void setFuelPointsCurrentMonthValue(int value) {
    this.fuelPointsCurrentMonthValue = value;
  }

  public void setFuelPointsPreviousMonthName(String value) {
    this.fuelPointsPreviousMonthName = value;
  }

  public void setFuelPointsPreviousMonthValue(int value) {
    this.fuelPointsPreviousMonthValue = value;
  }

  public void setTotalSavings(double value){
    this.totalSavings = value;
  }

  public void setOrderTotal(double value){
    this.orderTotal = value;
  }

  public void setTotalItemsCount(int value){
    this.totalItemsCount = value;
  }

  public void setAvatar(Avatar avatar) {
    this.avatar = avatar;
  }

  /**
   * Stores the caller's list object itself, so later changes the caller makes show up in getItems
   * and getCurrentSequence.
   */
  public void setItems(ArrayList<GuidedItem> items) {
    this.items = items;
  }

  public void setAvailableAdCount(int value) { this.availableAdCount = value; }

  public void setAvailableCouponCount(int value) { this.availableCouponCount = value; }

  public void setLanguage(String lang) { this.language = lang; }

  public void setTopPremiumLoyaltyCustomer(boolean premCustomer) { this.topPremiumLoyaltyCustomer = premCustomer; }

  public void setSeamlessPayEnabled(boolean seamlessPayEnabled) { this.seamlessPayEnabled = seamlessPayEnabled; }

  public void setLoyaltyNumber(String loyaltyNumber) {
    this.loyaltyNumber = loyaltyNumber;
  }

  public void setTid(float tid) { this.tid = tid; }

  /**
   * Carries the result code, description and success flag of a service reply; the fields are
   * public and also have accessors.
   */
  public static class SBGResponseStatus{
    public String code;
    public String description;
    public boolean successful;

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public boolean isSuccessful() {
      return successful;
    }

    public void setSuccessful(boolean successful) {
      this.successful = successful;
    }

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }
  }
}

/*
 * A Jackson-mapped cart with server totals and its item list; unknown JSON properties are ignored.
 * The three counting methods derive their counts from the list, and each returns 0 when the list
 * is null. The server's totalItemCount is stored separately and is never checked against these
 * counts.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cart implements Serializable {

    private double orderTotal;

    private double totalSavings;

    private int totalItemCount;

    private List<Item> items;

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

    public int getTotalNonUniqueItemsCount() {

        int count=0;

        if (items != null)
        {
            // For example, an item with quantity 3 plus two weighed items gives 3 + 1 + 1 = 5. A
            // weighed item counts once whatever its weight.
            for( int index = 0; index < items.size(); index++ )
            {
                Item item = items.get( index );

                // If weight based increment by 1
                if( item.isWeightBasedItem() ){
                    count += 1;
                }
                // Else increment quantity
                else{
                    count += item.getItemQuantity();
                }
            }
        }

        return count;
    }

    // Not included guided item
    public int getTotalNonGuidedUniqueItemsCount() {

        int count = 0;

        if ( items != null ){
            // Counts list entries, not quantities. A guided item is skipped even if its quantity
            // is several.
            for ( Item item:items ){
                if ( !item.isGuidedItem() ){
                    count++;
                }
            }
        }

        return count;
    }

    public int getTotalUniqueItemsCount() {

        if (items != null)
        {
            // Counts entries, not units: one entry with quantity 3 counts as 1.
            return items.size();
        }

        return 0;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}

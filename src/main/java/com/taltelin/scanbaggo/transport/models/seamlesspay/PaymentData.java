/*
 * Carries the input for a payment request: total amount, metadata, item count, the card chosen and
 * terminal and transaction IDs. The constructor splits a "terminal/transaction" string into the
 * two IDs. The selected card is the only value that can change after construction.
 */
package com.taltelin.scanbaggo.transport.models.seamlesspay;

public class PaymentData {
    private float totalAmount;
    private String metadata;
    private String totalNumberOfItems;
    private CCard selectedCard;
    /**
     * These stay "NA" unless parsing finds a non-empty part for them.
     */
    private String terminalID = "NA";
    private String transactionID = "NA";

    public PaymentData(float totalAmount, String metadata, String totalNumberOfItems, String terminalTranIDString) {
        this.totalAmount = totalAmount;
        this.metadata = metadata;
        this.totalNumberOfItems = totalNumberOfItems;
        parseTerminalTransactionString(terminalTranIDString);
    }

    public String getTerminalID() {
        return terminalID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public CCard getSelectedCard() {
        return selectedCard;
    }

    public void setSelectedCard(CCard selectedCard) {
        this.selectedCard = selectedCard;
    }

    /**
     * The string must split into exactly two parts. "12/34" gives terminal 12 and transaction 34.
     * "/34" keeps terminal "NA" and sets transaction 34. "12/" splits into one part, because split
     * drops trailing empty strings, so both IDs stay "NA". Three parts, or a null input, also
     * leave both unchanged.
     */
    private void parseTerminalTransactionString(String terminalTranIDString) {
        if(terminalTranIDString != null) {
            String[] ids = terminalTranIDString.split("/");
            if (ids.length == 2) {
                if (ids[0] != null && !ids[0].isEmpty()) {
                    terminalID = ids[0];
                }
                if (ids[1] != null && !ids[1].isEmpty()) {
                    transactionID = ids[1];
                }
            }
        }
    }
}

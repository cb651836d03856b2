/*
 * Gson model for a card vault response; its "cards" array is parsed into a list of CCard.
 */
package com.taltelin.scanbaggo.transport.models.seamlesspay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VaultData {
    @SerializedName("cards")
    private List<CCard> cards;

    public List<CCard> getCards() {
        return cards;
    }

    public void setCards(List<CCard> cards) {
        this.cards = cards;
    }
}

/*
 * Callback for card retrieval: success gets the card list, which is null when the reply has no
 * data object, and failure gets a SeamlessPayError.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.transport.models.seamlesspay.SeamlessPayError;

import java.util.List;

public interface VaultDelegate {
    void cardsRetrieved(List<CCard> cardList);

    void cardsRetrieveFailed(SeamlessPayError error); //error
}

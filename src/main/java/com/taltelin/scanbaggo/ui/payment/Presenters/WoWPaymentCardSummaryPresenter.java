package com.taltelin.scanbaggo.ui.payment.Presenters;

import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.models.seamlesspay.CCard;
import com.taltelin.scanbaggo.ui.payment.views.WoWPaymentSummaryCardView;

/**
 * Contract for the card summary screen. It loads saved cards, tracks the selected one, obtains the
 * final total through server messages, then submits payment with that total and card.
 */
public interface WoWPaymentCardSummaryPresenter {
    /**
     * Setter for view
     *
     * @param view  - the {@link WoWPaymentSummaryCardView} to set for this presenter
     */
    void setView(WoWPaymentSummaryCardView view);

    /**
     * Handles the logic required when the view has been created
     */
    void onViewCreated();

    /**
     * Logic executed when the user swipes down to refresh the screen
     */
    void OnSwipeRefresh();

    /**
     * Initiates fetching the list of cards
     */
    void getCards();

    /**
     * Called when the Submit Payment button is clicked
     */
    void onSubmitPayment();

    /**
     * Called when the Manage Cards button is clicked
     */
    void onManageCards();

    /**
     * Sets the currently selected card when user toggles recyclerview item
     *
     * @param card - the selected {@link CCard}
     */
    void cardSelected(CCard card);

    /**
     * Initiates the logic to refresh the list of cards
     */
    void refreshCards();

    /**
     * Called when the Server communicates to the client, handles Polling for final total.
     *
     * @param message - the {@link Message} from the server.
     */
    void onServerMessageReceived(Message message);
}

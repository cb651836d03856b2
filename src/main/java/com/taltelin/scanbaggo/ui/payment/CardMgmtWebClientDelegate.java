package com.taltelin.scanbaggo.ui.payment;

/**
 * Public Delegate interface to listen for the events CardMgmtWebClient sees on the wallet page.
 */
public interface CardMgmtWebClientDelegate {

    /**
     * The wallet page reported that a card was added.
     */
    void cardAddSucceeded();

    /**
     * The wallet page asked to go back to the app's own card list.
     */
    void navBack();

    /**
     * Page load progress, from 0 to 100.
     */
    void onProgress(int progress);

    /**
     * The wallet page could not be loaded. The text describes the error.
     */
    void finishedLoadingWithError(String error);
}

/*
 * Declares the calls the shopping-type choice screen must support: session-start errors, progress
 * dialogs for starting or transferring a session, which shopping options to show, a shopping-list
 * picker, and moves to the shopping, WoW shopping or login screens. It builds on WoWView.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;

import java.util.ArrayList;

public interface WoWChooseShoppingTypeView extends WoWView
{
    void showUnableToStartSessionError();
    void showUnableToStartSessionErrorWithMessage(String errorMessage);
    void showUnableToStartSessionErrorWith(String message, String buttonTitle);
    void showAllShoppingOptions();
    void showOnlyUnGuidedShopping();
    /**
     * Both this and the guided-unavailable call take the Session to carry on with, instead of
     * starting a new one.
     */
    void showLegacyUnguidedShopping(Session session);
    void showGuidedShoppingNotAvailableToastAndStartSession(Session session);
    void showTransferringGuidedSessionDialog(String message);
    void showTransferringUguidedSessionDialog(String message);
    void showRetrievingShoppingListsDialog();
    void showTransferringSessionProgressDialog();
    void showStartingSessionDialog();
    void goToShoppingScreen();
    void goToWoWShoppingScreen();
    void goToLoginScreen();
    void showShoppingListsSelection(ArrayList<ShoppingList> shoppingLists);
    void showPleaseConnectToWifi();
    void showOnBoardingTutorial();
    void logFireBaseLoginEvent();

}

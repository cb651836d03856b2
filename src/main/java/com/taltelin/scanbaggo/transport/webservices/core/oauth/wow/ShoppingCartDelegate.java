package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;

/**
 * ShoppingCartDelegate receives shopping cart events from the WOW module.
 */
public interface ShoppingCartDelegate {

    /**
     * Item added.
     */
    void itemAdded();

    /**
     * Item removed.
     */
    void itemRemoved();

    /**
     * Item skipped.
     */
    void itemSkipped();

    /**
     * this is fail item reason
     *
     * @param error of the failing reason
     */
    void addItemFailed(ApiWowError error);

    /**
     * this is fail item reason
     *
     * @param error of the failing reason
     */
    void removeItemFailed(ApiWowError error);

    /**
     * Failed to skip item.
     *
     * @param error the error
     */
    void failedToSkipItem(ApiWowError error);
}

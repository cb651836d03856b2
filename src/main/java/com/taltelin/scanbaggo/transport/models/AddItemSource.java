package com.taltelin.scanbaggo.transport.models;

/**
 * Distinguishes the source of an AddItem call (via scan vs from a list vs ...).
 */
public enum AddItemSource {
    /**
     * REMOVED_FROM_LISTING is a source too, though the calls are named AddItem.
     */
    SCANNED_ITEM,
    ADDED_FROM_LISTING,
    PRICE_CHECKED_ITEM,
    REMOVED_FROM_LISTING
}

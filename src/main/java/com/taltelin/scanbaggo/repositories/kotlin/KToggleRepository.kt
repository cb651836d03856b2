package com.taltelin.scanbaggo.repositories.kotlin

import android.content.Context

/**
 *  Source of the bootstrap toggles, which end up in the toggle file
 */
interface KToggleRepository {

    /** Fetches the single toggle document documentID */
    fun retrieveToggle(context: Context, databaseID: String, collectionID: String, documentID: String)

    /** Fetches every toggle document of the collection */
    fun retrieveToggles(context: Context, databaseID: String, collectionID: String)
}

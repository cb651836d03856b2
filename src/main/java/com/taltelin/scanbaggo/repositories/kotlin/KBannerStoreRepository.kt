package com.taltelin.scanbaggo.repositories.kotlin

import android.content.Context

/**
 *  Source of the banner store list, which ends up in the banner store file
 */
interface KBannerStoreRepository {

    fun retrieveBannerStores(context: Context, databaseID: String, collectionID: String, documentID: String)
}

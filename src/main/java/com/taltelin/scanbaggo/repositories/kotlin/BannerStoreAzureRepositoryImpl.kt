package com.taltelin.scanbaggo.repositories.kotlin

import android.content.Context
import com.azure.data.AzureData
import com.azure.data.getCollection
import com.azure.data.getDocuments
import com.azure.data.model.Database
import com.azure.data.model.DocumentCollection
import com.google.gson.Gson
import com.taltelin.scanbaggo.repositories.BannerStoreFileRepositoryImpl
import com.taltelin.scanbaggo.transport.models.BannerStoreResponse

/**
 *  Implementation to fetch the banner store response from the Azure Cloud
 */
class BannerStoreAzureRepositoryImpl : KBannerStoreRepository {

    /** The application context */
    private lateinit var appContext: Context

    /** The storeListDB Database object */
    private lateinit var storeListDB: Database

    /** The documentCollection DocumentCollection object */
    private lateinit var documentCollection: DocumentCollection

    /** The requested database, collection and document IDs */
    private lateinit var targetDatabaseID: String
    private lateinit var targetCollectionID: String
    private lateinit var targetDocumentID: String

    override fun retrieveBannerStores(
        context: Context,
        databaseID: String,
        collectionID: String,
        documentID: String
    ) {
        // Set before the chain starts because the last step reads it to store the JSON. An unset
        // lateinit would throw there.
        appContext = context
        targetDatabaseID = databaseID
        targetCollectionID = collectionID
        targetDocumentID = documentID

        retrieveStoreListDatabase()
    }

    /**
     * Only the database with the requested ID is used. If none matches, the chain stops and nothing is stored.
     */
    private fun retrieveStoreListDatabase() {
        try {
            AzureData.getDatabases { result ->
                result.resource?.items?.firstOrNull { it.id == targetDatabaseID }?.let { db ->
                    storeListDB = db
                    retrieveStoreListCollections(storeListDB)
                }
            }
        } catch (ex: Exception) {
        }
    }

    private fun retrieveStoreListCollections(db: Database) {
        try {
            // Runs inside the database callback, after storeListDB is assigned, which the
            // collection fetch relies on.
            AzureData.getCollections(db.id) { result ->
                result.resource?.items?.let { collections ->
                    retrieveStoreListCollection(collections)
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Only the collection with the requested ID is fetched. No match ends the chain without storing anything.
     */
    private fun retrieveStoreListCollection(collections: List<DocumentCollection>) {
        try {
            collections.firstOrNull { it.id == targetCollectionID }?.let { col ->
                storeListDB.getCollection(col.id) { result ->
                    documentCollection = result.resource ?: return@getCollection
                    retrieveStoreListDocument()
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Takes only the document with the requested ID and re-serializes it with Gson before handing the JSON to the
     * file repository.
     */
    private fun retrieveStoreListDocument() {
        try {
            documentCollection.getDocuments(
                BannerStoreResponse::class.java
            ) { result ->
                result.resource?.items?.firstOrNull { it.id == targetDocumentID }?.let { file ->
                    val jsonString = Gson().toJson(file)
                    BannerStoreFileRepositoryImpl().storeBannerStoreJson(
                        jsonString,
                        appContext
                    )
                }
            }
        } catch (ex: Exception) {
        }
    }
}

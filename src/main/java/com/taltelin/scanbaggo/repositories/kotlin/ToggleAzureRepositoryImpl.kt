/*
 * Fetches toggle data from Azure through AzureData and saves the returned JSON through
 * ToggleFileRepositoryImpl. Each public entry point first stores the context and IDs in fields,
 * then calls a private fetch that reads them. The fetch callback copies the response JSON into
 * jsonData and passes it, with the saved context, to storeToggleJson.
 */
package com.taltelin.scanbaggo.repositories.kotlin

import android.content.Context

import com.azure.data.AzureData
import com.google.gson.Gson
import com.taltelin.scanbaggo.repositories.ToggleFileRepositoryImpl
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggle
import com.taltelin.scanbaggo.transport.models.bootstrap.BootstrapToggleCollection

internal class ToggleAzureRepositoryImpl : KToggleRepository{

    /**
     * The callbacks read this field when they run, not the value passed in with their own call.
     */
    private lateinit var appContext : Context
    private lateinit var jsonData : String

    private lateinit var mDatabaseID : String
    private lateinit var mCollectionID: String
    /**
     * Only the single-document entry point sets this, and only retrieveToggle reads it.
     */
    private lateinit var mDocumentID: String

    override fun retrieveToggle(context: Context, databaseID: String, collectionID: String, documentID: String) {

        appContext = context
        mDatabaseID = databaseID
        mCollectionID = collectionID
        mDocumentID = documentID

        retrieveToggle()
    }

    override fun retrieveToggles(context: Context, databaseID: String, collectionID: String) {

        appContext = context
        mDatabaseID = databaseID
        mCollectionID = collectionID

        retrieveToggles()
    }

    private fun retrieveToggles(){
        AzureData.getDocuments(mCollectionID,
            mDatabaseID,
            BootstrapToggleCollection::class.java){
            // A response with null jsonData stores nothing and leaves the jsonData field as it
            // was.
            it.jsonData?.let { json ->
                jsonData = json
                ToggleFileRepositoryImpl().storeToggleJson(jsonData, appContext)
            }
        }

    }

    private fun retrieveToggle(){
        AzureData.getDocument(mDocumentID,
            mCollectionID,
            mDatabaseID,
            BootstrapToggleCollection::class.java)
        {
            it.jsonData?.let { json ->
                jsonData = json
                ToggleFileRepositoryImpl().storeToggleJson(jsonData, appContext)
            }
        }
    }

    private fun parseJson(){

        val gson = Gson()
        val toggleObj = gson.fromJson(jsonData, BootstrapToggle::class.java)

    }

}

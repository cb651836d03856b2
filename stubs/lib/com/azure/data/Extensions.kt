// Stand-in for the AzureData Android SDK (com.azure.android:azure-data, not served by any registry): the extension
// functions this app calls on the resources it has already read.
package com.azure.data

import com.azure.data.model.Database
import com.azure.data.model.Document
import com.azure.data.model.DocumentCollection
import com.azure.data.model.ListResponse
import com.azure.data.model.Response

/** Reads one collection of this database. */
fun Database.getCollection(collectionId: String, callback: (Response<DocumentCollection>) -> Unit) {
    AzureData.getCollection(collectionId, id, callback)
}

/** Reads the documents of this collection, each parsed into [documentClass]. */
fun <T : Document> DocumentCollection.getDocuments(documentClass: Class<T>, callback: (ListResponse<T>) -> Unit) {
    AzureData.getDocuments(id, databaseId, documentClass, callback)
}

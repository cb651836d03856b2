// Stand-in for the AzureData Android SDK (com.azure.android:azure-data, not served by any registry): only the members
// this app calls. It reads a Cosmos DB account over its REST paths (/dbs, /colls, /docs) with plain HTTP GETs.
package com.azure.data

import android.content.Context
import com.azure.data.model.Database
import com.azure.data.model.Document
import com.azure.data.model.DocumentCollection
import com.azure.data.model.ListResponse
import com.azure.data.model.PermissionMode
import com.azure.data.model.ResourceList
import com.azure.data.model.Response
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Entry point of the SDK: configured once with the account and its master key, then reads databases, collections
 * and documents. Every call returns at once; its callback runs later on the SDK's own background thread. A failed
 * call (no connection, an HTTP error, a body that does not parse) gives a response whose resource is null.
 */
object AzureData {

    private val gson = Gson()

    /** One background thread, so the calls of a chain run in the order they were made. */
    private val executor: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "AzureData").apply { isDaemon = true }
    }

    private var endpoint: String? = null
    private var masterKey: String? = null

    /**
     * The account name is either a full URL (used as it is) or the name of an account on documents.azure.com.
     * The permission mode says which key is given; every call made here only reads, so either mode serves.
     */
    @JvmStatic
    fun configure(context: Context, accountName: String, masterKey: String, permissionMode: PermissionMode) {
        endpoint = if (accountName.startsWith("http://") || accountName.startsWith("https://")) {
            accountName.trimEnd('/')
        } else {
            "https://$accountName.documents.azure.com"
        }
        this.masterKey = masterKey
    }

    @JvmStatic
    val isConfigured: Boolean
        get() = endpoint != null && !masterKey.isNullOrEmpty()

    fun getDatabases(callback: (ListResponse<Database>) -> Unit) {
        getList("dbs", "Databases", Database::class.java, callback)
    }

    fun getCollections(databaseId: String, callback: (ListResponse<DocumentCollection>) -> Unit) {
        getList("dbs/$databaseId/colls", "DocumentCollections", DocumentCollection::class.java) { response ->
            response.resource?.items?.forEach { it.databaseId = databaseId }
            callback(response)
        }
    }

    fun <T : Document> getDocuments(collectionId: String, databaseId: String, documentClass: Class<T>,
                                    callback: (ListResponse<T>) -> Unit) {
        getList("dbs/$databaseId/colls/$collectionId/docs", "Documents", documentClass, callback)
    }

    fun <T : Document> getDocument(documentId: String, collectionId: String, databaseId: String,
                                   documentClass: Class<T>, callback: (Response<T>) -> Unit) {
        getOne("dbs/$databaseId/colls/$collectionId/docs/$documentId", documentClass, callback)
    }

    internal fun getCollection(collectionId: String, databaseId: String,
                               callback: (Response<DocumentCollection>) -> Unit) {
        getOne("dbs/$databaseId/colls/$collectionId", DocumentCollection::class.java) { response ->
            response.resource?.databaseId = databaseId
            callback(response)
        }
    }

    /** Reads a list body such as {"Documents":[...]}: each entry of the array under [key] becomes one item. */
    private fun <T> getList(path: String, key: String, itemClass: Class<T>, callback: (ListResponse<T>) -> Unit) {
        executor.execute {
            val body = get(path)
            val items = body?.let {
                try {
                    JsonParser.parseString(it).asJsonObject.getAsJsonArray(key)?.map { entry -> gson.fromJson(entry, itemClass) }
                } catch (e: RuntimeException) {
                    null
                }
            }
            callback(if (items != null) ListResponse(ResourceList(items), body) else ListResponse(null, null))
        }
    }

    private fun <T> getOne(path: String, resourceClass: Class<T>, callback: (Response<T>) -> Unit) {
        executor.execute {
            val body = get(path)
            val resource = body?.let {
                try {
                    gson.fromJson(it, resourceClass)
                } catch (e: RuntimeException) {
                    null
                }
            }
            callback(if (resource != null) Response(resource, body) else Response(null, null))
        }
    }

    /** GETs endpoint/path with the master key as the Authorization header; the body on 2xx, else null. */
    private fun get(path: String): String? {
        val base = endpoint ?: return null
        return try {
            val connection = URL("$base/$path").openConnection() as HttpURLConnection
            try {
                connection.setRequestProperty("Authorization", masterKey)
                connection.setRequestProperty("Accept", "application/json")
                if (connection.responseCode / 100 == 2) {
                    connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                } else {
                    null
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: java.io.IOException) {
            null
        }
    }
}

// Stand-in for the AzureData Android SDK (com.azure.android:azure-data, not served by any registry): the responses
// the callbacks of this app read.
package com.azure.data.model

/** Result of one call: the parsed resource and the raw JSON body, both null when the call failed. */
open class Response<T>(val resource: T?, val jsonData: String?)

/** The items of a list body ({"Databases":[...]}, {"DocumentCollections":[...]}, {"Documents":[...]}). */
class ResourceList<T>(val items: List<T>)

/** Result of a list call. */
class ListResponse<T>(resource: ResourceList<T>?, jsonData: String?) : Response<ResourceList<T>>(resource, jsonData)

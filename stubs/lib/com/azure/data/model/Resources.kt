// Stand-in for the AzureData Android SDK (com.azure.android:azure-data, not served by any registry): the resource
// types this app reads or extends, with only the fields it uses.
package com.azure.data.model

/** A database of the account. */
class Database {
    var id: String = ""
}

/** A collection of a database; it remembers its database so that its documents can be read. */
class DocumentCollection {
    var id: String = ""

    @Transient
    internal var databaseId: String = ""
}

/** Base class of the app's document models, which Gson fills from the document's JSON. */
open class Document {
    var id: String = ""
}

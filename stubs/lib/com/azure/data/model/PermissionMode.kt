// Stand-in for the AzureData Android SDK (com.azure.android:azure-data, not served by any registry): only the members
// this app calls.
package com.azure.data.model

/** Which kind of key AzureData.configure is given: a read-only one or one for all operations. */
enum class PermissionMode {
    Read,
    All
}

package com.taltelin.scanbaggo.repositories.kotlin

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import java.util.Date

/**
 *  Keeps one secret per alias in a private preferences file, so it survives restarts. The secret
 *  is stored as handed in; encrypting it is the caller's job (see EncryptionServices).
 */
class SecureStorage(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    /**
     * Stores the secret under its alias, replacing whatever the alias held.
     */
    fun saveSecret(secretData: SecretData) {
        val entry = JSONObject()
        entry.put(KEY_SECRET, secretData.secret)
        entry.put(KEY_CREATE_DATE, secretData.createDate.time)
        entry.put(KEY_UPDATE_DATE, secretData.updateDate.time)
        preferences.edit().putString(secretData.alias, entry.toString()).commit()
    }

    /**
     * Returns null when nothing is stored under the alias.
     */
    fun getSecret(alias: String): SecretData? {
        val stored = preferences.getString(alias, null) ?: return null
        val entry = JSONObject(stored)
        return SecretData(
            alias,
            entry.getString(KEY_SECRET),
            Date(entry.getLong(KEY_CREATE_DATE)),
            Date(entry.getLong(KEY_UPDATE_DATE))
        )
    }

    fun removeSecret(alias: String) {
        preferences.edit().remove(alias).commit()
    }

    /**
     * One stored secret with the times it was created and last updated.
     */
    class SecretData(val alias: String, val secret: String, val createDate: Date, val updateDate: Date)

    companion object {
        private const val STORAGE_NAME = "sbg_digital_preferences"
        private const val KEY_SECRET = "secret"
        private const val KEY_CREATE_DATE = "createDate"
        private const val KEY_UPDATE_DATE = "updateDate"
    }
}

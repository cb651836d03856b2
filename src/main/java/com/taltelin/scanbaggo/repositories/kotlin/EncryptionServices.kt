package com.taltelin.scanbaggo.repositories.kotlin

import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Security
import java.security.interfaces.RSAPrivateCrtKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 *  Encrypts the strings kept in SecureStorage. Each value is encrypted with a fresh AES key, and
 *  that key is encrypted with the RSA master key, so values of any length fit. The master key
 *  lives in the Android key store; where there is none (a JVM test), it is kept in a file of the
 *  app's private storage. Either way it survives restarts.
 *
 *  The keystorePassword parameters are what the callers hand over (always null): neither place
 *  that holds the master key takes a password, so it is not used.
 */
class EncryptionServices(context: Context) {

    private val appContext: Context = context.applicationContext

    /**
     * Creates the master key if it does not exist yet; an existing key is left as it is.
     */
    fun createMasterKey(keystorePassword: String?) {
        if (hasAndroidKeyStore()) {
            if (!androidKeyStore().containsAlias(MASTER_KEY_ALIAS)) {
                createAndroidKeyStoreMasterKey()
            }
        } else if (!appContext.getFileStreamPath(MASTER_KEY_FILE).exists()) {
            createFileMasterKey()
        }
    }

    /**
     * Returns the encrypted data key, the IV and the encrypted value, each Base64, joined by ':'.
     * The master key must exist (createMasterKey).
     */
    fun encrypt(data: String, keystorePassword: String?): String {
        val dataKey = KeyGenerator.getInstance(AES).apply { init(AES_KEY_SIZE) }.generateKey()
        val iv = ByteArray(GCM_IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val dataCipher = Cipher.getInstance(AES_TRANSFORMATION)
        dataCipher.init(Cipher.ENCRYPT_MODE, dataKey, GCMParameterSpec(GCM_TAG_LENGTH, iv))
        val encryptedData = dataCipher.doFinal(data.toByteArray(Charsets.UTF_8))

        val keyCipher = Cipher.getInstance(RSA_TRANSFORMATION)
        keyCipher.init(Cipher.ENCRYPT_MODE, getMasterKey().public)
        val encryptedKey = keyCipher.doFinal(dataKey.encoded)

        return listOf(encryptedKey, iv, encryptedData)
            .joinToString(SEPARATOR) { Base64.encodeToString(it, Base64.NO_WRAP) }
    }

    /**
     * Reverses encrypt. Throws when the value was not made by encrypt with the current master key.
     */
    fun decrypt(data: String, keystorePassword: String?): String {
        val parts = data.split(SEPARATOR).map { Base64.decode(it, Base64.NO_WRAP) }

        val keyCipher = Cipher.getInstance(RSA_TRANSFORMATION)
        keyCipher.init(Cipher.DECRYPT_MODE, getMasterKey().private)
        val dataKey = SecretKeySpec(keyCipher.doFinal(parts[0]), AES)

        val dataCipher = Cipher.getInstance(AES_TRANSFORMATION)
        dataCipher.init(Cipher.DECRYPT_MODE, dataKey, GCMParameterSpec(GCM_TAG_LENGTH, parts[1]))
        return String(dataCipher.doFinal(parts[2]), Charsets.UTF_8)
    }

    private fun hasAndroidKeyStore(): Boolean = Security.getProvider(ANDROID_KEY_STORE) != null

    private fun androidKeyStore(): KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }

    private fun getMasterKey(): KeyPair {
        return if (hasAndroidKeyStore()) {
            val keyStore = androidKeyStore()
            val privateKey = keyStore.getKey(MASTER_KEY_ALIAS, null) as PrivateKey?
            val certificate = keyStore.getCertificate(MASTER_KEY_ALIAS)
            if (privateKey == null || certificate == null) {
                throw IllegalStateException("No master key in the Android key store")
            }
            KeyPair(certificate.publicKey, privateKey)
        } else {
            // Throws FileNotFoundException when no master key was created.
            val encodedKey = appContext.openFileInput(MASTER_KEY_FILE).use { it.readBytes() }
            val keyFactory = KeyFactory.getInstance(RSA)
            val privateKey = keyFactory.generatePrivate(PKCS8EncodedKeySpec(encodedKey)) as RSAPrivateCrtKey
            val publicKey = keyFactory.generatePublic(RSAPublicKeySpec(privateKey.modulus, privateKey.publicExponent))
            KeyPair(publicKey, privateKey)
        }
    }

    /**
     * The dates only fill the key's self-signed certificate; the public key is used without
     * checking them.
     */
    @Suppress("DEPRECATION")
    private fun createAndroidKeyStoreMasterKey() {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, MASTER_KEY_YEARS)
        val spec = KeyPairGeneratorSpec.Builder(appContext)
            .setAlias(MASTER_KEY_ALIAS)
            .setSubject(X500Principal("CN=$MASTER_KEY_ALIAS"))
            .setSerialNumber(BigInteger.ONE)
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()
        val generator = KeyPairGenerator.getInstance(RSA, ANDROID_KEY_STORE)
        generator.initialize(spec)
        generator.generateKeyPair()
    }

    /**
     * Only the private key is written (PKCS#8); the public key is rebuilt from it.
     */
    private fun createFileMasterKey() {
        val generator = KeyPairGenerator.getInstance(RSA)
        generator.initialize(RSA_KEY_SIZE)
        val keyPair = generator.generateKeyPair()
        appContext.openFileOutput(MASTER_KEY_FILE, Context.MODE_PRIVATE).use {
            it.write(keyPair.private.encoded)
        }
    }

    companion object {
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val MASTER_KEY_ALIAS = "sbg_master_key"
        private const val MASTER_KEY_FILE = "sbg_master_key"
        private const val MASTER_KEY_YEARS = 30
        private const val RSA = "RSA"
        private const val RSA_KEY_SIZE = 2048
        private const val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        private const val AES = "AES"
        private const val AES_KEY_SIZE = 256
        private const val AES_TRANSFORMATION = "AES/GCM/NoPadding"
        private const val GCM_IV_LENGTH = 12
        private const val GCM_TAG_LENGTH = 128
        private const val SEPARATOR = ":"
    }
}

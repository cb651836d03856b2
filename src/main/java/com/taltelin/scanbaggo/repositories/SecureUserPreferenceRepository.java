/*
 * Stores, reads and removes string values under aliases. Values are encrypted with
 * EncryptionServices, and the ciphertext is kept in SecureStorage. Each call builds fresh
 * EncryptionServices and SecureStorage objects from the held context, so no cipher or storage
 * object is reused between calls. A missing alias or a failed decryption yields null on retrieve.
 */
package com.taltelin.scanbaggo.repositories;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import com.taltelin.scanbaggo.repositories.kotlin.EncryptionServices;
import com.taltelin.scanbaggo.repositories.kotlin.SecureStorage;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Calendar;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

public class SecureUserPreferenceRepository implements UserPreferenceRepository {

    /**
     * Public alias names under which callers store the user and the access token.
     */
    public static final String ALIAS_USER = "user";
    public static final String ALIAS_TOKEN = "access_token";

    private static final String TAG = "SBG:" + SecureUserPreferenceRepository.class.getSimpleName();
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String ANDROID_OPEN_SSL = "AndroidOpenSSL";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String RSA = "RSA";
    private static final String FILE_PATH_END = "sbg_digital_preferences";

    private String decryptedString = "";
    private Context context;
    private KeyStore keyStore;

    public SecureUserPreferenceRepository(Context context) {
        this.context = context;
    }

    public void storeData(String value, String alias) {

        EncryptionServices encryptionServices = new EncryptionServices(context);
        // The master-key step runs on every store, before encrypt, with a null argument in both
        // calls.
        encryptionServices.createMasterKey(null);
        String securedUserToken = encryptionServices.encrypt(value, null);

        SecureStorage secureStorage = new SecureStorage(context);
        // The alias's previous secret is removed before the new one is saved, so a repeated store
        // for the same alias replaces the old entry instead of adding a second one.
        secureStorage.removeSecret(alias);
        // Both timestamp arguments get the current time, read from two separate Calendar
        // instances.
        secureStorage.saveSecret(new SecureStorage.SecretData(alias, securedUserToken, Calendar.getInstance().getTime(), Calendar.getInstance().getTime()));

    }

    private void generateKeys(String alias){
        try {
            if (!keyStore.containsAlias(alias)) {
                // Generate a key pair for encryption
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 1);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=user"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA, ANDROID_KEY_STORE);
                kpg.initialize(spec);
                kpg.generateKeyPair();
            }
        } catch (NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
        }

    }

    public String retrieveData(String alias) {
        SecureStorage secureStorage = new SecureStorage(context);
        SecureStorage.SecretData decryptedSecretData = secureStorage.getSecret(alias);
        String decryptedValue = null;
        // An alias with no saved secret skips decryption and returns null.
        if (decryptedSecretData != null) {
            String encryptedValue = decryptedSecretData.getSecret();

            try {
                EncryptionServices encryptionServices = new EncryptionServices(context);
                // Decryption passes the same null argument that storeData passes to encrypt. Any
                // exception leaves the value null, so callers cannot tell an unreadable entry from
                // a missing one.
                decryptedValue = encryptionServices.decrypt(encryptedValue, null);
            } catch (Exception e) {
                //If we cannot decrypt, return null anyway.
            }
        }
        return decryptedValue;

    }

    public void removeData(String alias) {
        SecureStorage secureStorage = new SecureStorage(context);
        // Removal only touches SecureStorage; no encryption service is created here.
        secureStorage.removeSecret(alias);
    }

    private SecretKey generateDefaultSymmetricKey() {
        SecretKey symmetricKey = null;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "BC");
            if (keyGenerator != null) {
                symmetricKey =  keyGenerator.generateKey();
            }
        } catch (Exception e) {
        }
        return symmetricKey;
    }
}

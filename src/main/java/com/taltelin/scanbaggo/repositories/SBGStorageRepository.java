package com.taltelin.scanbaggo.repositories;

import android.content.Context;

import java.io.IOException;

/***
 * Interface to write object to the internal storage
 */
public interface SBGStorageRepository {
    /***
     * Method to write object in the Internal storage
     * @param context
     * @param key
     * @param object
     * @throws IOException
     */
    void writeObject(Context context, String key, Object object) throws IOException;

    /***
     * Method to read object from the Internal storage
     * @param context
     * @param key
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    Object readObject(Context context, String key) throws IOException,
            ClassNotFoundException;
}

/*
 * Saves and loads one Java-serialized object per key, using the key as a private file name in the
 * app's internal storage. Each write replaces any earlier file for that key, and each read
 * deserializes the whole stored object graph. Exceptions are rethrown to the caller after the
 * streams are closed.
 */
package com.taltelin.scanbaggo.repositories;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/***
 * Implementation class to implement {@link SBGStorageRepository} to store data by using {@link Context#openFileOutput(String, int)} and {@link Context#openFileInput(String)} methods
 */
public class InternalStorageRepositoryImpl implements SBGStorageRepository {
    @Override
    public void writeObject(Context context, String key, Object object) throws IOException {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // The old file is deleted first, so the key starts empty before the new object is
            // written.
            context.deleteFile(key);
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // The object and everything it references must be Serializable, or
            // NotSerializableException reaches the caller.
            oos.writeObject(object);
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The object stream is closed before the file stream so that its buffered data is
            // flushed into the file.
            if (oos != null) {
                oos.close();
            }

            if (fos != null) {
                fos.close();
            }
        }
    }

    @Override
    public Object readObject(Context context, String key) throws IOException,
            ClassNotFoundException {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            // A key that was never written makes openFileInput throw FileNotFoundException, which
            // propagates.
            fis = context.openFileInput(key);
            ois = new ObjectInputStream(fis);
            // The stored class must still be loadable when read, or ClassNotFoundException is
            // thrown; the caller casts the result.
            return ois.readObject();
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (fis != null) {
                fis.close();
            }

            if (ois != null) {
                ois.close();
            }
        }
    }
}

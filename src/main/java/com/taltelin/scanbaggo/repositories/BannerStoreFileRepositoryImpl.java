/*
 * Keeps one banner-store JSON string in a fixed file under the app's private files directory. Each
 * store overwrites the file, and each retrieve reads the whole file back. I/O errors are printed
 * and swallowed, so callers get no signal of failure.
 */
package com.taltelin.scanbaggo.repositories;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * Implementation class for storing Banner Store json in Files
 */
public class BannerStoreFileRepositoryImpl implements BannerStoreRepository {

    private static final String FILE_NAME = "json_string.txt";

    @Override
    public void storeBannerStoreJson(String jsonString, Context context){
        // A null string is ignored, leaving any earlier file as it was.
        if(jsonString != null){
            File path = context.getFilesDir();
            File file = new File(path, FILE_NAME);
            try{
                // Opening without append truncates the existing file, so the new JSON fully
                // replaces the old.
                FileOutputStream stream = new FileOutputStream(file);
                stream.write(jsonString.getBytes());
                stream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public  String retrieveBannerStoreJson(Context context){
        File path = context.getFilesDir();
        File file = new File(path, FILE_NAME);

        // The buffer is sized from the file length. A missing file reports length 0, so the open
        // below throws and the empty default is returned.
        byte[] content = new byte[(int) file.length()];
        String jsonString = "";

        try{
            FileInputStream stream = new FileInputStream(file);
            stream.read(content);
            stream.close();
            // Bytes are decoded with the platform default charset, the same one getBytes uses in
            // the store method.
            jsonString = new String(content);
        } catch (IOException e){
            e.printStackTrace();
        }
        return jsonString;
    }

}

package com.taltelin.scanbaggo.repositories;

import android.content.Context;

/***
 * Class to store the Banner Store information in File storage
 */
public interface BannerStoreRepository {

    /***
     * Method to store the Banner Store json to the App file storage
     * @param jsonString
     * @param context
     */
    void storeBannerStoreJson(String jsonString, Context context);

    /***
     * Method to retrieve the Banner Store json from the file storage
     * @param context
     * @return
     */
    String retrieveBannerStoreJson(Context context);
}

package com.taltelin.scanbaggo.repositories;

import android.content.Context;

/***
 * Class to store the Toggle information in File storage
 */
public interface ToggleRepository {

    /***
     * Method to store the Toggles json to the App file storage
     * @param jsonString
     * @param context
     */
    void storeToggleJson(String jsonString, Context context);

    /***
     * Method to retrieve the Toggles from the file storage
     * @param context
     * @return
     */
    String retrieveToggleJson(Context context);
}

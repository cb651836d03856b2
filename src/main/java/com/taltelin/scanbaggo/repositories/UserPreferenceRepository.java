/*
 * Contract for storing, reading and removing string values keyed by alias.
 */
package com.taltelin.scanbaggo.repositories;

public interface UserPreferenceRepository {

    void storeData(String value, String alias);

    String retrieveData(String alias);

    void removeData(String alias);
}

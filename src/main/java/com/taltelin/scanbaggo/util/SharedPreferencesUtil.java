package com.taltelin.scanbaggo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/******
 * The SharedPreferenceUtil processes user input into preferences that
 * can be stored, and return preferences as proper data types useable
 * by the application.
 *
 *****/
@SuppressLint({"StaticFieldLeak", "LogNotTimber"})
public class SharedPreferencesUtil {
    // Every accessor reads and writes this one preference file, so a key means the same thing
    // across the whole class.
    public static final String STORE_NAME = "com.taltelin.scanbaggo";
    public static final String DEFAULT_STRING_VALUE = "";
    public static final int DEFAULT_INTEGER_VALUE = 0;
    public static final double DEFAULT_DOUBLE_VALUE = 0.0;
    public static final boolean DEFAULT_BOOLEAN_VALUE = false;
    public static final long DEFAULT_LONG_VALUE = 0L;

    public static final String LOCATION_FIRST_TIME = "LOCATION_FIRST_TIME";

    //--------------------------------------------
    // Private Variables
    //--------------------------------------------
    private static final Context context = ContextHolder.getContext();
    private static final String LOG_TAG = "PreferencesManager";

    /******
     * Determines if a preference property exists or not.  The state
     * variable does not actually hold values associated with the token, it is merely used
     * to track whether a persistent preference item has been stored in the device
     * yet that is associated with that particular token or not.
     *
     * @param token - The preference property to query
     * @return boolean - true if it exists, false if not
     ******/
    public static boolean exists( final String token ) {
        final SharedPreferences preferences = getPreferences();
        return( preferences.contains( token ));
    }

    /******
     * Removes a preference property entirely
     *
     * @param token - The preference property to remove
     ******/
    public static void remove( final String token ) {
        final SharedPreferences.Editor editor = getEditor();
        editor.remove( token );
        // commit writes synchronously before returning, so a read made right after this call sees
        // the change.
        editor.commit();
    }

    /******
     * Returns a string preference
     *
     * @param token - The preference property to request
     * @return String - The requested preference
     ******/
    public static String getString( final String token ) {
        final SharedPreferences preferences = getPreferences();
        // An absent key and a stored empty string both return "", so use exists() when the
        // difference matters.
        final String dataString = preferences.getString( token, DEFAULT_STRING_VALUE );
        return dataString;
    }

    /******
     * Returns a string preference
     *
     * @param token - The preference property to request
     * @param defaultValue - default value if preferences are empty
     * @return String - The requested preference
     ******/
    public static String getString( final String token, final String defaultValue ) {
        final SharedPreferences preferences = getPreferences();
        final String dataString = preferences.getString( token, defaultValue );
        return dataString;
    }

    /******
     * Stores a string preference
     *
     * @param token - The field to store the preference under
     * @param value The value to store
     ******/
    public static void setString( final String token, final String value ) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putString( token, value );
        editor.commit();
    }

    /******
     * Returns a boolean preference. Uses a default value of false.
     *
     * @param token - The preference property to request
     * @return boolean - The requested preference
     ******/
    public static boolean getBoolean( final String token ) {
        return( getBoolean( token, DEFAULT_BOOLEAN_VALUE ));
    }

    /******
     * Returns a boolean preference. Allows a default value to be provided.
     *
     * @param token - The preference property to request
     * @param defaultValue - Value to be returned if no value currently stored
     * @return boolean - The requested preference
     ******/
    public static boolean getBoolean( final String token, final boolean defaultValue ) {
        final SharedPreferences preferences = getPreferences();
        final boolean booleanValue = preferences.getBoolean( token, defaultValue );
        return booleanValue;
    }

    /******
     * Stores a boolean preference
     *
     * @param token - The property to store
     * @param value The value to store
     ******/
    public static void setBoolean( final String token, final boolean value ) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putBoolean( token, value );
        editor.commit();
    }

    /******
     * Returns a long preference. Falls back to parsing a stored string value.
     *
     * @param token - The preference property to request
     * @return long - The requested preference
     ******/
    public static long getLong( final String token ) {
        final SharedPreferences preferences = getPreferences();
        try {
            // A missing key returns 0 here without reaching the string fallback.
            final long longValue = preferences.getLong( token, DEFAULT_LONG_VALUE );
            return longValue;
        } catch( ClassCastException e ) {
            Log.w( LOG_TAG, token + " is trying to be accessed as a long but is not a long" );
        }
        // Reached only when the stored value is not a long. A string such as "123" gives 123; an
        // empty or non-numeric string falls through to the default of 0.
        final String stringValue = getString( token );
        try {
            return Long.parseLong( stringValue );
        } catch( NumberFormatException e ) {
            Log.w( LOG_TAG, (token + "'s value of '" + stringValue + "' cannot be parsed as a long.  Returning default value.") );
            return DEFAULT_LONG_VALUE;
        }
    }

    /******
     * Stores a long preference
     *
     * @param token - The property to store
     * @param value The value to store
     ******/
    public static void setLong( final String token, final long value ) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putLong( token, value );
        editor.commit();
    }

    /******
     * Returns a integer preference. Uses a default value of 0.
     *
     * @param token - The preference property to request
     * @return int - The requested preference
     ******/
    public static int getInteger( final String token ) {
        return( getInteger( token, DEFAULT_INTEGER_VALUE ));
    }

    /******
     * Returns a integer preference. Allows a default value to be provided.
     *
     * @param token - The preference property to request
     * @param defaultValue - Value to be returned if no value currently stored
     * @return int - The requested preference
     ******/
    public static int getInteger( final String token, final int defaultValue ) {
        final SharedPreferences preferences = getPreferences();
        // getInt throws ClassCastException if the key holds a value of another type; unlike
        // getLong, there is no fallback here.
        final int intValue = preferences.getInt( token, defaultValue );
        return intValue;
    }

    /******
     * Stores an integer preference
     *
     * @param token - The property to store
     * @param value The value to store
     ******/
    public static void setInteger( final String token, final int value ) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putInt( token, value );
        editor.commit();
    }

    /******
     * Returns the class of the Shared Preferences instance; the token is not used
     *
     * @param token - The preference property to request
     * @return Class - The class of the Shared Preferences instance
     ******/
    public static Class<?> getClass( final String token ) {
        // Returns the class of the preferences object itself. The token is ignored and nothing
        // stored by setClass is read back.
        final SharedPreferences preferences = getPreferences();
        Object clazz = preferences.getClass();
        return ((Class<?>)clazz);
    }

    /******
     * Stores a class preference as its string representation
     *
     * @param token - The property to store
     * @param clazz The value to store
     ******/
    public static void setClass( final String token, final Class<?> clazz ) {
        final SharedPreferences.Editor editor = getEditor();
        // Class.toString gives text such as "class java.lang.String" or "interface java.util.Set",
        // not the bare class name.
        editor.putString( token, clazz.toString() );
        editor.commit();
    }

    /******
     * Returns a double preference
     *
     * @param token - The preference property to request
     * @return double - The requested preference
     ******/
    public static double getDouble( final String token ) {
        final SharedPreferences prefs = getPreferences();
        try {
            // Doubles are written as strings by setDouble because SharedPreferences has no double
            // type; a string keeps the full double precision that a float would lose.
            final String doubleStr = prefs.getString( token, null );
            if( doubleStr == null ) {
                return DEFAULT_DOUBLE_VALUE;
            }
            // A stored string that does not parse propagates a NumberFormatException to the
            // caller, since only ClassCastException is caught.
            final double doubleValue = Double.parseDouble( doubleStr );
            return doubleValue;

         } catch( ClassCastException e ) {
            // Value was stored as a float rather than a string
            final float floatValue = prefs.getFloat(token, (float) DEFAULT_DOUBLE_VALUE);
            return (double)floatValue;
        }
    }

    /******
     * Stores a double preference
     *
     * @param token - The property to store
     * @param value The value to store
     ******/
    public static void setDouble( final String token, final double value ) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putString( token, Double.toString( value ));
        editor.commit();
    }

    /******
     * Retrieves the Shared Preferences instance that has
     * the application stored preferences
     *
     * @return SharedPreferences context that stores the application preferences
     ******/
    public static SharedPreferences getPreferences() {
        // MODE_PRIVATE limits the file to this application.
        final SharedPreferences preferences = context.getSharedPreferences( STORE_NAME, Context.MODE_PRIVATE );
        return preferences;
    }

    /******
     * Retrieves the Shared Preferences instance and starts an editor to allow the update
     * of the application preferences
     *
     * @return The Shared Preferences instance editor
     ******/
    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /******
     * Prints out all the current preference variables
     *
     ******/
    public static void showValuesOfAllCurrentPreferenceVariables() {
        final SharedPreferences prefs = getPreferences();
        final Map<String, ?> prefsMap = prefs.getAll();
        int numPrefs = 0;

        for( String key: prefsMap.keySet() ) {
            String value = "value is null";

            // Null values and empty strings get placeholder text so they stay visible in the log.
            if( prefsMap.get(key) != null ) {
                value = prefsMap.get(key).toString();

                if( value.length() == 0 ) {
                    value = "value is an empty string";
                }
            }

            // The printed index counts entries in map iteration order, which has no defined order.
            Log.v( LOG_TAG, "PreferenceVariable " + numPrefs + ": key <" + key + ">  value: <" + value + ">");
            numPrefs++;
        }
    }

    /******
     * Store string set preference as a single "|"-separated string
     *
     * @param token to store
     * @param set A set of string values to store
     ******/
    public static void setStringSet( final String token, final Set<String> set ) {
        // Values are joined with "|", so an element that itself contains "|" reads back as several
        // elements. For example, {"a", "b|c"} is stored as "a|b|c" and returns {"a", "b", "c"}.
        final SharedPreferences.Editor editor = getEditor();
        if( set != null && !set.isEmpty() ) {
            StringBuilder builder = new StringBuilder();
            // The join order is the set's iteration order, and getStringSet keeps that order by
            // using a LinkedHashSet.
            String[] arr = set.toArray( new String[set.size()] );
            for( int i = 0; i < arr.length; i++ ) {
                builder.append( arr[i] );
                builder.append( i < arr.length - 1 ? "|" : "" );
            }
            editor.putString( token, builder.toString() );
        } else {
            // Passing null to putString removes the key, so an empty set and a null set both read
            // back as an empty set.
            editor.putString( token, null );
        }
        editor.commit();
    }

    /******
     * Retrieve string set preference stored as a "|"-separated string
     *
     * @param token to retrieve
     ******/
    public static Set<String> getStringSet( final String token ) {
        final SharedPreferences prefs = getPreferences();
        final String setString = prefs.getString( token, null );
        if( setString == null ) {
            return new LinkedHashSet<>();
        }
        // Trailing empty pieces are dropped by split, so "a|" yields only "a". Repeated pieces
        // collapse into one set entry.
        final String[] array = setString.split( "\\|" );
        return new LinkedHashSet<>(Arrays.asList( array ));
    }

}

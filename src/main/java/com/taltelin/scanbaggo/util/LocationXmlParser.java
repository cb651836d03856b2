/*
 * Reads an XML location document rooted at a krloc element into a LocationResponse. parse sets up
 * a pull parser without namespace handling and hands it to readLoactionResponse. That method walks
 * the root's direct children, takes the store alias from an ap element and the store number and
 * division from a facilitycode element, and skips all other subtrees. The extract helpers cut both
 * values from fixed character positions, and any failure is logged and turned into a null result.
 */
package com.taltelin.scanbaggo.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Xml;

import com.taltelin.scanbaggo.transport.models.LocationResponse;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("LogNotTimber")
public class LocationXmlParser {
    private static final String LOG_TAG = LocationXmlParser.class.getSimpleName();
    /**
     * These fixed widths cut the substrings: the alias is the first 5 characters of the ap text,
     * the division is the first 3 of the facility code, and the store number is the 5 characters
     * after those 3.
     */
    public static final int STORE_ALIAS_CHAR_LENGTH = 5;
    public static final int STORE_NUMBER_CHAR_LENGTH = 5;
    public static final int DIVISION_CHAR_LENGTH = 3;

    /**
     * With a null namespace, require matches tag names without checking any namespace.
     */
    private static final String NS = null;

    public LocationXmlParser() {}

    public LocationResponse parse(String in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(in));
            // Moves to the first start tag, which readLoactionResponse requires to be krloc.
            parser.nextTag();
            return readLoactionResponse(parser);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not parse json for location", e);
        }
        return null;
    }

    private LocationResponse readLoactionResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NS, "krloc");
        String storeAlias = null;
        StoreData storeData = null;
        // Stops at the end tag of krloc. Each child handler leaves the parser on its own end tag,
        // so nested elements never end the loop early.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name){
                case "ap":
                    storeAlias = readStoreAlias(parser);
                    break;
                case "facilitycode":
                    storeData = readStoreData(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        // A result needs both elements and a non-blank alias. An ap text shorter than 5 characters
        // becomes "" and so gives null.
        if (storeData != null && storeAlias != null && !storeAlias.trim().isEmpty()) {
            return new LocationResponse(storeAlias, storeData.storeNumber, storeData.storeDivision);
        }
        return null;
    }

    private String readStoreAlias(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NS, "ap");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, NS, "ap");
        return extractStoreAlias(title);
    }

    private StoreData readStoreData(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NS, "facilitycode");
        String facilityCode = readText(parser);
        // For example, the facility code "ABCDEFGHIJ" gives division "ABC" and store number
        // "DEFGH". A code shorter than 8 characters gives an empty store number, and one shorter
        // than 3 also gives an empty division.
        String storeNumber = extractStoreNumber(facilityCode);
        String storeDivision = extractDivision(facilityCode);
        StoreData storeData = new StoreData(storeNumber, storeDivision);

        parser.require(XmlPullParser.END_TAG, NS, "facilitycode");
        return storeData;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting so that the whole unknown element, including its children, is consumed,
        // ending on the end tag that matches the starting one.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // Reads the text value of the current tag.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // Steps to the text event, reads it, then moves on to the element's end tag, which the
        // callers then require.
        parser.next();
        result = parser.getText();
        parser.nextTag();
        return result;
    }

    private String extractStoreAlias(String facilityCode) {
        if (facilityCode == null || facilityCode.length() < STORE_ALIAS_CHAR_LENGTH) {
            return "";
        }
        return facilityCode.substring(0, STORE_ALIAS_CHAR_LENGTH);
    }

    private String extractDivision(String input) {
        if (input == null || input.length() < DIVISION_CHAR_LENGTH) {
            return "";
        }
        return input.substring(0, DIVISION_CHAR_LENGTH);
    }

    private String extractStoreNumber(String input) {
        if (input == null || input.length() < 3 + STORE_NUMBER_CHAR_LENGTH) {
            return "";
        }
        return input.substring(3, 3+STORE_NUMBER_CHAR_LENGTH);
    }

    private static class StoreData {
        public final String storeNumber;
        public final String storeDivision;

        private StoreData(String storeNumber, String storeDivision) {
            this.storeNumber = storeNumber;
            this.storeDivision = storeDivision;
        }
    }
}

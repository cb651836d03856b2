/*
 * Reads an OkHttp response body into one String and returns an empty string if reading throws.
 */
package com.taltelin.scanbaggo.transport;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

public class HttpUtils {
    public static String getStringFromResponseBody(ResponseBody response) {
        String result = "";

        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.byteStream()));

            StringBuilder sb = new StringBuilder();

            String line;
            // readLine strips line endings, so each line gets '\n' back: "a\r\nb" becomes
            // "a\nb\n". Bytes are decoded with the platform default charset.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append('\n');
            }

            result = sb.toString();
        } catch (Exception e) {
        }

        return result;
    }
}

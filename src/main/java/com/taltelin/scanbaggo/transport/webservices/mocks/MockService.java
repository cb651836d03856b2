package com.taltelin.scanbaggo.transport.webservices.mocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of the mock services, which answer with canned JSON from the app's assets.
 */
@SuppressLint("LogNotTimber")
public class MockService {

    private static final String LOG_TAG = MockService.class.getSimpleName();

    /**
     * Reads a whole asset as UTF-8 text, e.g. "mock_json/cartList.json". A missing or unreadable
     * asset is logged and gives "".
     */
    protected String loadJSON(Context context, String assetPath) {
        try (InputStream input = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to read " + assetPath, e);
            return "";
        }
    }
}

package com.taltelin.scanbaggo.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Loads remote content (the pictures of coupons and weekly ads) through one Volley request queue
 * for the whole app. Loaded pictures are kept in memory.
 */
public class ContentLoader {

    private static ContentLoader instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private ContentLoader(Context context) {
        // The application context keeps the queue from holding on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    public static synchronized ContentLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ContentLoader(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * In-memory picture cache using an eighth of the app's memory, counted in kilobytes.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}

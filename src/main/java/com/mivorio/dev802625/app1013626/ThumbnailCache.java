/*
 * Process-wide thumbnail cache. On a hit, get answers from the LruCache. On a miss it queues a
 * decode on one background thread, which samples the asset down, stores it and posts it to the
 * main thread for the caller's ThumbnailCallback. Decodes run one at a time, in the order they
 * were requested.
 */
package com.mivorio.dev802625.app1013626;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A memory cache of thumbnails decoded from the assets off the main thread.
 */
public final class ThumbnailCache {
    // Thumbnails are decoded at no more than this many pixels on their longer side.
    private static final int THUMBNAIL_SIZE = 512;
    private static ThumbnailCache instance;

    private final Resources resources;
    private final LruCache<String, BitmapDrawable> cache;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailCache(Context context) {
        resources = context.getResources();
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counted in KB to match the limit: a 500 x 375 ARGB_8888 bitmap is 750000 bytes,
                // or 732 KB.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null)
            instance = new ThumbnailCache(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset at path, or null after starting to decode it; the
     * decoded thumbnail is then cached and handed to callback on the main thread.
     */
    public BitmapDrawable get(final String path, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null)
            return cached;
        // callback is touched only on a miss. Two misses for one path before the first decode ends
        // each run a decode and each call back.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(path);
                // A failed decode caches nothing and never calls back, so the view stays as it
                // was.
                if (drawable == null)
                    return;
                // Cached before posting, so a get that arrives after the callback finds it.
                cache.put(path, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onThumbnailLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and allocates no pixels.
            options.inJustDecodeBounds = true;
            decodeAsset(path, options);
            options.inSampleSize = 1;
            // Doubles until the longer side fits: for 2000 x 1500, 2000 and then 1000 exceed 512
            // but 500 does not, so inSampleSize is 4. If the size pass failed, outWidth is -1 and
            // the factor stays 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THUMBNAIL_SIZE)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decodeAsset(path, options);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            Log.e("ThumbnailCache", "Cannot read " + path, e);
            return null;
        }
    }

    private Bitmap decodeAsset(String path, BitmapFactory.Options options) throws IOException {
        // A new stream for each pass, since the bounds pass consumes the first; finally closes it
        // even when decoding throws.
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

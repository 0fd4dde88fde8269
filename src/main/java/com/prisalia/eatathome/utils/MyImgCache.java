package com.prisalia.eatathome.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

import pririrex.appex.utils.PicUtils;

/**
 * Decoded, down-sampled pictures of local files, kept in memory. An entry is keyed by the file's
 * path, size and change time, so a file rewritten in place (the crop output) is decoded again.
 */
public class MyImgCache {

    /** Bound of a picture that is uploaded */
    private static final float MAX_HEIGHT = 1280f;
    private static final float MAX_WIDTH = 720f;
    /** Bound of a grid thumbnail */
    private static final float THUMB_SIZE = 240f;

    private static MyImgCache instance;

    private final LruCache<String, Bitmap> cache;

    private MyImgCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized MyImgCache getInstance() {
        if (instance == null) {
            instance = new MyImgCache();
        }
        return instance;
    }

    /**
     * The picture at path, sampled down to at most about 1280x720; null if it cannot be decoded.
     */
    public Bitmap getCacheBitMap(String path) {
        return get(path, MAX_HEIGHT, MAX_WIDTH, "");
    }

    /**
     * A small version of the picture at path for grids; null if it cannot be decoded.
     */
    public Bitmap getCacheBitMapThumbnail(String path) {
        return get(path, THUMB_SIZE, THUMB_SIZE, "thumb:");
    }

    private Bitmap get(String path, float height, float width, String prefix) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String key = prefix + path + "@" + file.length() + ":" + file.lastModified();
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = PicUtils.compressImageFromFile(path, height, width);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}

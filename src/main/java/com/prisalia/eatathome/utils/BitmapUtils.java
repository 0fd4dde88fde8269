package com.prisalia.eatathome.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    /**
     * Downloads and decodes the picture at url, or gives null on any failure. The caller waits for
     * the result; the download itself runs on a worker thread because Android refuses network
     * access on the main thread.
     */
    public static Bitmap getNetworkBitmap(final String url) {
        final Bitmap[] result = new Bitmap[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = download(url);
            }
        });
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            MLog.e("BitmapUtils", "download failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

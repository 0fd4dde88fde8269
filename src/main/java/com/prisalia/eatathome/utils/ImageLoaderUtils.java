package com.prisalia.eatathome.utils;

import android.content.Context;
import android.widget.ImageView;

import com.prisalia.eatathome.MyApplication;

/**
 * Shows user avatars through the app's Universal-Image-Loader, with the avatar placeholder while
 * loading and on failure.
 */
public class ImageLoaderUtils {

    private static ImageLoaderUtils instance;

    private ImageLoaderUtils() {
    }

    public static synchronized ImageLoaderUtils getinstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderUtils();
        }
        return instance;
    }

    public void getImage(ImageView imageView, String url) {
        MyApplication.imageLoader.displayImage(url, imageView, MyApplication.optionsAvatar);
    }
}

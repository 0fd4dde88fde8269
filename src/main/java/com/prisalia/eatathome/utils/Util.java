package com.prisalia.eatathome.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.regex.Pattern;

import pririrex.appex.utils.PicUtils;

public class Util {

    /** 中国大陆手机号: 11 digits starting with 1 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * True for null, "" and text made only of spaces.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * The installed versionCode, or 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The installed versionName, or "" if the package cannot be read.
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    //dp转px
    public static int formatDipToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + (dp < 0 ? -0.5f : 0.5f));
    }

    /**
     * The pictures at the given paths as a JSON array of base64 JPEG strings (no data: prefix, as
     * the cover picture is sent), in the order given. A path that cannot be decoded is left out.
     */
    public static String getImgJsonArrayByPath(ArrayList<String> paths) {
        JSONArray array = new JSONArray();
        if (paths != null) {
            for (String path : paths) {
                Bitmap bitmap = MyImgCache.getInstance().getCacheBitMap(path);
                if (bitmap != null) {
                    array.put(PicUtils.imgToBase64(bitmap, 100));
                }
            }
        }
        return array.toString();
    }
}

/*
 * Stores a cookie for a URL in the shared WebView cookie store and flushes it, so WebViews loading
 * that URL send it.
 */
package com.prisalia.eatathome.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieUtil {
    public static void syncCookie(Context context,String url,String cookie){

        CookieSyncManager.createInstance(context);
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();

    }
}

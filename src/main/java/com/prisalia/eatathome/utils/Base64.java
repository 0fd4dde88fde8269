package com.prisalia.eatathome.utils;

/**
 * The Base64 calls Tools makes to keep the user info in preferences, handed on to
 * android.util.Base64. encodeBytes writes one line; decode also reads wrapped text.
 */
public class Base64 {

    public static byte[] decode(byte[] source) {
        return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}

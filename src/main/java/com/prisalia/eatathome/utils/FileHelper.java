package com.prisalia.eatathome.utils;

import java.io.File;

public class FileHelper {

    /**
     * Creates the folder and any missing parents; an existing folder is left as it is.
     */
    public static void creatDir(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            MLog.e("FileHelper", "cannot create " + path);
        }
    }

    public static boolean checkFileExists(String path) {
        return path != null && new File(path).exists();
    }
}

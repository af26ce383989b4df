package com.zendavo.basemodule.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}

package com.zendavo.basemodule.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage helpers: whether external storage is usable, the app's own folder, new photo paths.
 */
public class GlobalFunctions {

    public static boolean CheckSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's folder, ending with a separator: on external storage when mounted, else internal.
     * The folder is created if missing.
     */
    public static String GetAppDir(Context context) {
        File dir = null;
        if (CheckSDCard()) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String path = dir.getAbsolutePath() + File.separator;
        MakeDir(path);
        return path;
    }

    /**
     * Creates the folder and its missing parents.
     */
    public static void MakeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * A new, unused path for a photo: the app folder's "picture" folder, named by the current time.
     */
    public static String getTakePictureFilePath(Context context) {
        String dir = GetAppDir(context) + "picture" + File.separator;
        MakeDir(dir);
        return dir + System.currentTimeMillis() + ".jpg";
    }
}

package com.obtera.videomaker.Activity.NewEditing.ui;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, where videos are saved, and the folder of a build's frames.
 */
public class FileUtil {
    public static File getAppDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "VideoMaker");
    }

    public static File getImageInput() {
        return new File(getAppDirectory(), ".ImageInput");
    }

    public static void cretefolder() {
        getImageInput().mkdirs();
    }

    public static void deleteFileInDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

/*
 * Keeps app-wide state on the Application instance that getInstance returns once onCreate has run.
 * That state is the photo folder map the selection screen shows, the progress receiver the video
 * service reports to, and a music value. getFolderList walks external storage recursively and
 * replaces the map. isMyServiceRunning looks for a service class among the running services.
 */
package com.obtera.videomaker.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class MyApplication extends Application {
    private static MyApplication instance;
    public static boolean bbreak = false;
    /**
     * Maps a folder name to absolute photo paths. It is a TreeMap, so the names come out sorted.
     * Photos from different folders that share a name end up under one key.
     */
    public TreeMap<String, ArrayList<String>> folderList = new TreeMap<String, ArrayList<String>>();
    String musicData;
    /**
     * volatile because the video service reads it on its worker thread while screens set it on the
     * main thread.
     */
    volatile OnProgressReceiver onProgressReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void setMusicData(String musicData) {
        this.musicData = musicData;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }

    /**
     * Gathers the photos on external storage by the name of their folder.
     */
    public TreeMap<String, ArrayList<String>> getFolderList() {
        TreeMap<String, ArrayList<String>> folders = new TreeMap<String, ArrayList<String>>();
        scan(Environment.getExternalStorageDirectory(), folders);
        // The map is built separately and swapped in whole, so folderList never holds a
        // half-filled scan.
        folderList = folders;
        return folders;
    }

    private void scan(File dir, TreeMap<String, ArrayList<String>> folders) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder it cannot read, which is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // Hidden entries are skipped, which also keeps the app's .ImageInput frames out of the
            // map.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, folders);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                if (!folders.containsKey(dir.getName())) {
                    folders.put(dir.getName(), new ArrayList<String>());
                }
                folders.get(dir.getName()).add(file.getAbsolutePath());
            }
        }
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

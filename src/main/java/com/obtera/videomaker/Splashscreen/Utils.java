/*
 * Holds the more-apps feed as three parallel static lists, written by the launcher after a
 * successful read, and checks for a connected network.
 */
package com.obtera.videomaker.Splashscreen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Utils {
    public static ArrayList<String> listName;
    public static ArrayList<String> listIcon;
    public static ArrayList<String> listUrl;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }
}

/*
 * Offline, goes straight to the home screen. Online, a background thread downloads the feed and
 * parses it into the three static lists in Utils. Only after that does it post openHome back to
 * the main thread. The home screen therefore sees the lists either filled or left as they were if
 * the read failed.
 */
package com.obtera.videomaker.Splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obtera.videomaker.Activity.MainActivity;
import com.obtera.videomaker.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Launcher. Reads the more-apps feed when the network is available, then opens the home screen.
 */
public class Splashscreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isNetworkAvailable(this)) {
            openHome();
            return;
        }
        final String feedUrl = getString(R.string.more_apps_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure, from the connection to a missing JSON key, is only printed, and the
                // home screen still opens.
                try {
                    readFeed(feedUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The activity start is posted to the main thread once the read has finished or
                // failed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openHome();
                    }
                });
            }
        }).start();
    }

    private void readFeed(String feedUrl) throws Exception {
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body as one token.
        Scanner in = new Scanner(new URL(feedUrl).openStream(), "UTF-8");
        JSONArray apps = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("apps");
        in.close();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> icons = new ArrayList<String>();
        ArrayList<String> urls = new ArrayList<String>();
        // The three lists are filled in step, so index i in each describes the same app. A missing
        // key in any entry stops the read before the static lists are replaced.
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            names.add(app.getString("name"));
            icons.add(app.getString("icon"));
            urls.add(app.getString("link"));
        }
        // Assigned only after every entry has parsed, so the static lists are never left
        // half-filled by this method.
        Utils.listName = names;
        Utils.listIcon = icons;
        Utils.listUrl = urls;
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // finish drops the launcher from the back stack.
        finish();
    }
}

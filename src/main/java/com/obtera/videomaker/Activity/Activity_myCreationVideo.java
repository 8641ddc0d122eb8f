/*
 * Lists the mp4 files in the app's folder on external storage by name and opens the player for a
 * tapped one. The folder is created first and the names are sorted. A tap rebuilds the full path
 * from the folder and the name, then passes it to the player as EXTRA_TEXT.
 */
package com.obtera.videomaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obtera.videomaker.Activity.NewEditing.ui.FileUtil;
import com.obtera.videomaker.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class Activity_myCreationVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // mkdirs on the image-input folder also creates the app folder that is listed next.
        FileUtil.cretefolder();
        String[] videos = FileUtil.getAppDirectory().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        });
        // Built videos are named by their creation time in milliseconds. So when the timestamps
        // have the same length, name order puts the oldest first.
        Arrays.sort(videos);
        ListView lvVideos = (ListView) findViewById(R.id.lvVideos);
        // The empty view shows while the list has no entries.
        lvVideos.setEmptyView(findViewById(R.id.tvEmpty));
        lvVideos.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, videos));
        lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the name is listed, so the folder is joined back on to open the file.
                File video = new File(FileUtil.getAppDirectory(), (String) parent.getItemAtPosition(position));
                startActivity(new Intent(Activity_myCreationVideo.this, Activity_VideoPlay.class)
                        .putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath()));
            }
        });
    }
}

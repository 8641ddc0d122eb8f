/*
 * Lets the user pick photos folder by folder and starts a video build from them. The spinner lists
 * the folder names held in the application's folderList, and choosing one refills the grid adapter
 * with that folder's paths. A tap on a grid cell comes back through onItemClick, which toggles the
 * path in the selected list and redraws the grid so the highlight follows. The create button hands
 * the selected paths, in tap order, to CreateVideoService and moves on to the progress screen.
 */
package com.obtera.videomaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.obtera.videomaker.R;
import com.obtera.videomaker.utils.CreateVideoService;
import com.obtera.videomaker.utils.MyApplication;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Activity_PhotoSelect extends AppCompatActivity implements OnItemClickListner<String>,
        AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Paths in the order they were first tapped, which becomes the frame order of the video. A
     * path is never held twice, because a second tap removes it.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        // The adapter starts empty and is filled by onItemSelected. The spinner also reports its
        // initial item, so the first folder shows without a tap.
        adapter = new PhotoAdapter(this);
        ((GridView) findViewById(R.id.gvPhotos)).setAdapter(adapter);
        Spinner spFolder = (Spinner) findViewById(R.id.spFolder);
        spFolder.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                new ArrayList<String>(MyApplication.getInstance().folderList.keySet())));
        spFolder.setOnItemSelectedListener(this);
        findViewById(R.id.btnCreate).setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clearing first stops the previous folder's photos from piling up. Selections made in
        // other folders stay in selected even though they leave the grid.
        adapter.clear();
        adapter.addAll(MyApplication.getInstance().folderList.get(parent.getItemAtPosition(position)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(View view, String item) {
        // remove returns true only when the path was already chosen, so one call both tests and
        // deselects. Otherwise the path is appended at the end.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        // Redraws so that getView recomputes every cell's highlight from selected.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Nothing is started until at least one photo is chosen.
        if (selected.isEmpty()) {
            Toast.makeText(this, "Select at least one photo", Toast.LENGTH_SHORT).show();
            return;
        }
        startService(new Intent(this, CreateVideoService.class)
                .putStringArrayListExtra(CreateVideoService.EXTRA_IMAGES, selected));
        startActivity(new Intent(this, activity_CreateVideoProgress.class));
        // finish drops this screen from the back stack behind the progress screen.
        finish();
    }

    private class PhotoAdapter extends ArrayAdapter<String> {
        private final OnItemClickListner<String> listener;

        PhotoAdapter(OnItemClickListner<String> listener) {
            super(Activity_PhotoSelect.this, 0);
            this.listener = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are plain ImageViews, so a recycled convertView can be cast and reused as it
            // is.
            ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
            final String photo = getItem(position);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            imageView.setPadding(8, 8, 8, 8);
            // Selected cells get a solid background and half opacity. Unselected ones get none and
            // full opacity, which also resets a recycled view.
            imageView.setBackgroundColor(selected.contains(photo) ? 0xFF009688 : 0);
            imageView.setAlpha(selected.contains(photo) ? 0.5f : 1f);
            // Each photo is decoded down to 240 by 240 and cropped to fill the cell, rather than
            // loaded at full size.
            Picasso.with(getContext()).load(new File(photo)).resize(240, 240).centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click goes to the listener given at construction, which is this
                    // activity.
                    listener.onItemClick(v, photo);
                }
            });
            return imageView;
        }
    }
}

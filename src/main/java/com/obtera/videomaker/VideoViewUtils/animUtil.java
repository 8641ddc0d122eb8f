package com.obtera.videomaker.VideoViewUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class animUtil {
    /**
     * Starts the activity from the view's context; a start that no activity takes shows a toast.
     */
    public static void startActivitySafely(View view, Intent intent) {
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(view.getContext(), "No app can open this", Toast.LENGTH_SHORT).show();
        }
    }
}

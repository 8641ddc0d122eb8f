/*
 * A horizontal progress bar, using ProgressBar's default maximum of 100. upDateProgress passes its
 * value straight to setProgress.
 */
package com.obtera.videomaker.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FreshDownloadView extends ProgressBar {

    public FreshDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void upDateProgress(int progress) {
        setProgress(progress);
    }
}

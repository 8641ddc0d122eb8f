// Stand-in for the AnimatedCircleLoadingView library (not served here): a bar filled to the percent.
package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AnimatedCircleLoadingView extends ProgressBar {
    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setVisibility(INVISIBLE);
    }

    public void startDeterminate() {
        setVisibility(VISIBLE);
    }

    public void setPercent(int percent) {
        setProgress(percent);
    }
}

/*
 * A progress spinner that starts hidden. startAnim and stopAnim only switch its visibility, so the
 * animation is the ProgressBar's own.
 */
package com.obtera.videomaker.VideoViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class CircleProgress extends ProgressBar {

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
    }

    public void startAnim() {
        setVisibility(View.VISIBLE);
    }

    public void stopAnim() {
        setVisibility(View.INVISIBLE);
    }
}

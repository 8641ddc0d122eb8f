/*
 * Callbacks for a video build: two percentages up to 100, then the saved file's path.
 */
package com.obtera.videomaker.utils;

public interface OnProgressReceiver {
    void onImageProgressFrameUpdate(float percentage);

    void onVideoProgressFrameUpdate(float percentage);

    void onProgressFinish(String videoPath);
}

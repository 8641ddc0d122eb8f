/*
 * Robolectric tests for making a video from photos: picking images in a grid, building the video
 * in CreateVideoService, and showing build progress. photos() writes real JPEGs into the camera
 * folder and returns a service intent listing their paths. build() runs the service's intent
 * handling on the test thread, then drains the main looper so progress posted to the screen is
 * delivered. The grid field is set only by the first test, and cell() depends on it being set.
 */
package com.obtera.videomaker.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obtera.videomaker.Activity.Activity_PhotoSelect;
import com.obtera.videomaker.Activity.Activity_VideoPlay;
import com.obtera.videomaker.Activity.MainActivityTest;
import com.obtera.videomaker.Activity.NewEditing.ui.FileUtil;
import com.obtera.videomaker.Activity.activity_CreateVideoProgress;
import com.obtera.videomaker.R;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakingTest {
    /**
     * Lives under Robolectric's external storage; photos() creates it on first use.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    private GridView grid;

    /**
     * Photo i is (800 + 400·i) by 600 pixels, so three photos give 800, 1200 and 1600 wide images.
     * getFolderList() is called only after every file is written.
     */
    private Intent photos(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        camera.mkdirs();
        for (int i = 0; i < count; i++) {
            File photo = new File(camera, i + ".jpg");
            FileOutputStream out = new FileOutputStream(photo);
            Bitmap.createBitmap(800 + 400 * i, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            paths.add(photo.getPath());
        }
        MyApplication.getInstance().getFolderList();
        return new Intent().putStringArrayListExtra(CreateVideoService.EXTRA_IMAGES, paths);
    }

    /**
     * Passing no recycled view makes the adapter build a fresh cell, so its alpha shows the
     * current selection.
     */
    private View cell(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private void build(Intent intent) {
        // Calls onHandleIntent directly instead of starting the service, so the whole build
        // finishes before the looper is idled.
        Robolectric.buildService(CreateVideoService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedPhotosGoToTheBuildAndTheProgressScreen() throws Exception {
        Intent intent = photos(2);
        Activity_PhotoSelect activity = Robolectric.setupActivity(Activity_PhotoSelect.class);
        shadowOf(Looper.getMainLooper()).idle();
        grid = (GridView) activity.findViewById(R.id.gvPhotos);
        assertEquals(2, grid.getCount());
        activity.findViewById(R.id.btnCreate).performClick();
        // Create with nothing selected only toasts and starts no service.
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
        // Taps 0, 1, 0 select and then deselect photo 0, leaving just photo 1. So only the second
        // path is expected in the service intent, and the selected cell is dimmed to 0.5.
        cell(0).performClick();
        cell(1).performClick();
        cell(0).performClick();
        assertEquals(0.5f, cell(1).getAlpha(), 0);
        assertEquals(1f, cell(0).getAlpha(), 0);
        activity.findViewById(R.id.btnCreate).performClick();
        assertEquals(intent.getStringArrayListExtra(CreateVideoService.EXTRA_IMAGES).subList(1, 2),
                shadowOf(activity).getNextStartedService().getStringArrayListExtra(CreateVideoService.EXTRA_IMAGES));
        assertEquals(activity_CreateVideoProgress.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressShowsImagePhaseAsAQuarterAndVideoPhaseAsTheRest() {
        MainActivityTest.setFeed(0);
        activity_CreateVideoProgress activity = Robolectric.setupActivity(activity_CreateVideoProgress.class);
        TextView tvProgress = (TextView) activity.findViewById(R.id.tvProgress);
        // The image phase fills the first quarter: 20 gives 20 / 4 = 5, shown as "05". 50 gives
        // 12.5, shown as 12.
        activity.onImageProgressFrameUpdate(20);
        assertEquals("Preparing Video 05%", tvProgress.getText().toString());
        activity.onImageProgressFrameUpdate(50);
        assertEquals("Preparing Video 12%", tvProgress.getText().toString());
        // The video phase fills the other three quarters: 50 gives 25 + 50 × 0.75 = 62.5, shown as
        // 62.
        activity.onVideoProgressFrameUpdate(50);
        assertEquals("Creating Video 62%", tvProgress.getText().toString());
        // Back is ignored while a build runs, so the screen does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressStripShowsEntriesThreeToFiveOnlyWithMoreThanSix() {
        // With seven feed entries the strip starts at entry 3, and its third card opens app5. With
        // six entries the strip is hidden.
        MainActivityTest.setFeed(7);
        activity_CreateVideoProgress activity = Robolectric.setupActivity(activity_CreateVideoProgress.class);
        assertEquals("App 3", ((TextView) activity.findViewById(R.id.tvAppName1)).getText().toString());
        activity.findViewById(R.id.cvApp3).performClick();
        assertEquals("market://details?id=app5", shadowOf(activity).getNextStartedActivity().getDataString());
        MainActivityTest.setFeed(6);
        activity = Robolectric.setupActivity(activity_CreateVideoProgress.class);
        assertEquals(View.GONE, activity.findViewById(R.id.llMoreApp).getVisibility());
    }

    @Test
    public void buildMakesAnMp4ThatTheProgressScreenPlays() throws Exception {
        activity_CreateVideoProgress progress = Robolectric.setupActivity(activity_CreateVideoProgress.class);
        // Three photos should yield an MP4 with exactly three frames, in the app directory. The
        // image input folder should end empty.
        build(photos(3));
        assertEquals("Creating Video 100%", ((TextView) progress.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals(0, FileUtil.getImageInput().list().length);
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(Activity_VideoPlay.class.getName(), play.getComponent().getClassName());
        assertTrue(progress.isFinishing());
        // The finished video's path reaches the player through EXTRA_TEXT.
        File video = new File(play.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FileUtil.getAppDirectory(), video.getParentFile());
        assertEquals(3, MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getVideoTrack().getMeta().getTotalFrames());
    }

    @Test
    public void withTheScreenStoppedTheVideoStillLands() throws Exception {
        // The screen is paused and stopped before the build, yet the MP4 must still be written.
        Robolectric.buildActivity(activity_CreateVideoProgress.class).setup().pause().stop();
        build(photos(2));
        assertTrue(Arrays.toString(FileUtil.getAppDirectory().list()).contains(".mp4"));
    }
}

/*
 * Robolectric tests of the home screen, the launcher, and the saved-video list and player. They
 * drive these through clicks, permission results and shadowed system services. Each test starts
 * with storage granted and an empty feed. The helpers start the home screen, click a view and
 * return the next started intent, or answer a pending storage request with a denial and check the
 * toast. The launcher tests wait on the main looper while a local feed server answers.
 */
package com.obtera.videomaker.Activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obtera.videomaker.Activity.NewEditing.ui.FileUtil;
import com.obtera.videomaker.FeedServer;
import com.obtera.videomaker.R;
import com.obtera.videomaker.Splashscreen.Splashscreen;
import com.obtera.videomaker.Splashscreen.Utils;
import com.obtera.videomaker.utils.CreateVideoService;
import com.obtera.videomaker.utils.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};
    private final Application application = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // An empty feed rather than null, so each test starts from a known more-apps state.
        setFeed(0);
    }

    /**
     * Fills the Utils feed lists with entries whose names and links end in their index. For
     * example, 4 gives App 0 to App 3.
     */
    public static void setFeed(int entries) {
        Utils.listName = new ArrayList<String>();
        Utils.listIcon = new ArrayList<String>();
        Utils.listUrl = new ArrayList<String>();
        for (int i = 0; i < entries; i++) {
            Utils.listName.add("App " + i);
            Utils.listIcon.add("http://localhost:1/icon.png");
            Utils.listUrl.add("market://details?id=app" + i);
        }
    }

    private MainActivity start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        return activity;
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click started, or null when it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void deny(int requestCode) {
        // The request code shows which action asked: 1 for create, 2 for my creations and 3 for
        // the request at start.
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Cleared so that the null check below sees only what the denial itself starts.
        shadowOf(activity).clearNextStartedActivities();
        // -1 is a denied grant result.
        activity.onRequestPermissionsResult(requestCode, STORAGE, new int[]{-1});
        assertEquals("Sorry We cant process ahed due to denied pemission", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutStorageAsksAndClosesWhenDenied() {
        // Denied before start, so the home screen's start-up request is the one answered.
        shadowOf(application).denyPermissions(WRITE_EXTERNAL_STORAGE);
        start();
        deny(3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedStorageGathersPhotoFoldersAndOpensMyCreations() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        // Although the shadow still denies storage, a grant result of 0 for request 3 is enough
        // for the folder map to hold the photo under Camera.
        shadowOf(application).denyPermissions(WRITE_EXTERNAL_STORAGE);
        start().onRequestPermissionsResult(3, STORAGE, new int[]{0});
        assertEquals(Arrays.asList(photo.getPath()), MyApplication.getInstance().folderList.get("Camera"));
        assertEquals(Activity_myCreationVideo.class.getName(), click(R.id.ivMyCreation).getComponent().getClassName());
    }

    @Test
    public void deniedStorageStopsCreateAndMyCreations() {
        start();
        // Denied only after start, so the requests checked here come from the two buttons.
        shadowOf(application).denyPermissions(WRITE_EXTERNAL_STORAGE);
        click(R.id.ivCreateVideo);
        deny(1);
        click(R.id.ivMyCreation);
        deny(2);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannerIsHiddenWithoutNetwork() {
        assertEquals(View.VISIBLE, start().findViewById(R.id.adView).getVisibility());
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Each start builds a new activity, so the second one sees the cleared network.
        assertEquals(View.GONE, start().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void createVideoClearsTheProjectAndOpensPhotoSelection() {
        // Set beforehand so the test can see the create click reset it.
        MyApplication.bbreak = true;
        start();
        assertEquals(Activity_PhotoSelect.class.getName(), click(R.id.ivCreateVideo).getComponent().getClassName());
        assertFalse(MyApplication.bbreak);
        // The click also leaves the frame folder in place.
        assertTrue(FileUtil.getImageInput().isDirectory());
    }

    @Test
    public void rateMoreAppsAndShareOpenTheStore() {
        start();
        assertEquals("market://details?id=com.obtera.videomaker", click(R.id.ivRate).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample Dev Studio", click(R.id.MoreApps).getDataString());
        Intent share = click(R.id.ivShare);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Maker at here : https://play.google.com/store/apps/details?id=com.obtera.videomaker"));
    }

    @Test
    public void moreAppsStripNeedsMoreThanThreeEntries() {
        setFeed(4);
        // With four entries, the third slot shows entry index 2.
        assertEquals("App 2", ((TextView) start().findViewById(R.id.tvAppName3)).getText().toString());
        assertEquals("market://details?id=app0", click(R.id.cvApp1).getDataString());
        // checkActivities makes a start with no matching activity throw, and the screen turns that
        // into the toast checked below.
        shadowOf(application).checkActivities(true);
        click(R.id.cvApp2);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        // Three entries are not enough to show the strip, and neither is a null list.
        setFeed(3);
        assertEquals(View.GONE, start().findViewById(R.id.llMoreApp).getVisibility());
        Utils.listName = null;
        assertEquals(View.GONE, start().findViewById(R.id.llMoreApp).getVisibility());
    }

    @Test
    public void backOpensSplashInAClearedTask() {
        start().onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Splashscreen.class.getName(), intent.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void whileAVideoIsBuiltOpensTheProgressScreen() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(application, CreateVideoService.class);
        // The shadowed manager reports CreateVideoService as running, which isMyServiceRunning
        // matches by class name.
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(info));
        assertEquals(activity_CreateVideoProgress.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCreationsListsVideosAndATapPlaysOne() throws Exception {
        // This first screen also creates the folder, and with no video in it the empty view shows.
        assertEquals(View.VISIBLE, Robolectric.setupActivity(Activity_myCreationVideo.class).findViewById(R.id.tvEmpty).getVisibility());
        FileUtil.cretefolder();
        File video = new File(FileUtil.getAppDirectory(), "Video_1.mp4");
        video.createNewFile();
        ListView lvVideos = (ListView) Robolectric.setupActivity(Activity_myCreationVideo.class).findViewById(R.id.lvVideos);
        assertEquals(1, lvVideos.getCount());
        // performItemClick accepts a null view here, and the listener uses only the position.
        lvVideos.performItemClick(null, 0, 0);
        // Read from the application, because the list's activity is not kept.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The player is built from the very intent the list started, so the path travels through
        // the real extra.
        VideoView player = (VideoView) Robolectric.buildActivity(Activity_VideoPlay.class, intent).setup().get().findViewById(R.id.videoView);
        assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    private void assertOpensHome(Splashscreen splash) throws InterruptedException {
        // Polls for up to 100 rounds of 50 ms, about five seconds. Each round lets the worker
        // thread progress and then runs the posted openHome on the main looper.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashReadsTheFeedThenOpensHome() throws Exception {
        HttpServer server = FeedServer.start();
        assertOpensHome(Robolectric.setupActivity(Splashscreen.class));
        server.stop(0);
        // Values come from the feed file served from stubs/feed, and index 6 is the seventh entry.
        assertEquals("Sample App 7", Utils.listName.get(6));
        assertEquals("http://localhost:8642/icon1.png", Utils.listIcon.get(0));
        assertEquals("market://details?id=app7", Utils.listUrl.get(6));
    }

    @Test
    public void splashWithoutNetworkOpensHomeWithNoFeed() throws Exception {
        // Cleared first, so the null afterwards shows the offline path did not fill the feed.
        Utils.listName = null;
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertOpensHome(Robolectric.setupActivity(Splashscreen.class));
        assertNull(Utils.listName);
    }
}

/*
 * Drives one pass through the app under native graphics at a fixed screen size and writes a PNG of
 * each screen it reaches. open follows the next intent a screen started, builds that activity from
 * it, runs the main looper for about a second and saves the decor view. Pictures are numbered in
 * the order they are saved. The video service is built from the intent the selection screen
 * started before the progress screen is followed.
 */
package com.obtera.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obtera.videomaker.Splashscreen.Splashscreen;
import com.obtera.videomaker.utils.CreateVideoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The app's start: the launcher with the feed stand-in up, then the screens a user opens, each saved
 * as a picture in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Counter that gives each saved picture its order prefix.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        // Started before the launcher so that its feed read gets an answer.
        FeedServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Three feed icons are copied in as photos, giving the selection grid a Camera folder to
        // show.
        for (int i = 1; i <= 3; i++) {
            Files.copy(new File("stubs/feed/icon" + i + ".png").toPath(), new File(camera, i + ".png").toPath());
        }
        // Opens the launcher first, then the screen it starts, on which the create button is
        // clicked.
        Activity home = open(open(new Intent(RuntimeEnvironment.getApplication(), Splashscreen.class)));
        home.findViewById(R.id.ivCreateVideo).performClick();
        Activity select = open(home);
        ViewGroup grid = (ViewGroup) select.findViewById(R.id.gvPhotos);
        // Taps every cell that is laid out, selecting each photo in grid order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        // One idle round lets the grid redraw its highlights before the picture is taken.
        idle(1);
        save(select);
        select.findViewById(R.id.btnCreate).performClick();
        // Builds the service from the intent the create button started and delivers it as start 1.
        Robolectric.buildService(CreateVideoService.class, shadowOf(select).getNextStartedService()).create().startCommand(0, 1);
        // Follows the progress screen, then the screen that one starts.
        open(open(select));
        home.findViewById(R.id.ivMyCreation).performClick();
        open(home);
    }

    private void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Activity open(Activity from) throws Exception {
        Intent intent;
        // Waits in 50 ms rounds until the screen has started something.
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            idle(1);
        }
        return open(intent);
    }

    private Activity open(Intent intent) throws Exception {
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        // Twenty rounds of 50 ms let images load and posted work run before the picture is taken.
        idle(20);
        save(activity);
        return activity;
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view has a size only after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        // For example, the selection screen's first picture is 3-Activity_PhotoSelect.png, after
        // the launcher and the home screen.
        String name = "target/screens/" + ++screens + "-" + activity.getClass().getSimpleName() + ".png";
        FileOutputStream out = new FileOutputStream(name);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + name);
    }
}

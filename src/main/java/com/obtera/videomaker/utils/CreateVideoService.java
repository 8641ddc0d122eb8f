/*
 * Runs on the IntentService worker thread, one intent at a time. Progress goes out through the
 * receiver held by the application. Image progress is sent while frames are written, video
 * progress while they are encoded, and then the finished path is posted to the main thread. The
 * receiver is read again at each report, so a screen may attach or detach while a build runs.
 */
package com.obtera.videomaker.utils;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.obtera.videomaker.Activity.NewEditing.ui.FileUtil;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Scales each selected photo into a frame in the image-input folder, then encodes the frames into an mp4.
 */
public class CreateVideoService extends IntentService {
    /**
     * Key of the string list extra that holds the photo paths in frame order.
     */
    public static final String EXTRA_IMAGES = "images";
    /**
     * Every frame has this size, and photos are letterboxed into it.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    public CreateVideoService() {
        super("CreateVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> images = intent.getStringArrayListExtra(EXTRA_IMAGES);
        // Only frames that decoded are kept, so an unreadable photo is skipped rather than leaving
        // a gap.
        ArrayList<File> frames = new ArrayList<File>();
        FileUtil.cretefolder();
        try {
            for (int i = 0; i < images.size(); i++) {
                // Names are numbered from the photo's index, so frame_000.jpg is the first photo.
                // A file left from an earlier build with the same index is overwritten.
                File frame = new File(FileUtil.getImageInput(), String.format("frame_%03d.jpg", i));
                if (saveFrame(images.get(i), frame)) {
                    frames.add(frame);
                }
                OnProgressReceiver receiver = MyApplication.getInstance().onProgressReceiver;
                if (receiver != null) {
                    // The percentage counts photos handled, skipped ones included. With 4 photos
                    // the reports are 25, 50, 75 and 100.
                    receiver.onImageProgressFrameUpdate(100f * (i + 1) / images.size());
                }
            }
            final File video = new File(FileUtil.getAppDirectory(), "Video_" + System.currentTimeMillis() + ".mp4");
            encode(frames, video);
            // Only the finish callback is posted to the main thread. The per-frame updates are
            // called on the worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    OnProgressReceiver receiver = MyApplication.getInstance().onProgressReceiver;
                    if (receiver != null) {
                        receiver.onProgressFinish(video.getAbsolutePath());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean saveFrame(String path, File frame) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, so a sample factor can be chosen before any pixels
        // are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division of each side by the frame size, taking the smaller ratio. A 4000x3000
        // photo gives min(6, 6) = 6, which the decoder rounds down to a power of two, 4, so it
        // decodes at 1000x750. Photos smaller than the frame give 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / WIDTH, options.outHeight / HEIGHT));
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        // null means the file could not be decoded, and the caller then leaves it out.
        if (photo == null) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // The smaller ratio fits the whole photo inside the frame. A 1000x750 photo gives
        // min(0.64, 0.64) = 0.64 and fills 640x480 exactly. A 750x1000 portrait gives 0.48, so it
        // becomes 360x480, centred with a 140-pixel band on each side.
        float scale = Math.min((float) WIDTH / photo.getWidth(), (float) HEIGHT / photo.getHeight());
        float width = photo.getWidth() * scale;
        float height = photo.getHeight() * scale;
        // A null source rectangle draws the whole photo, scaled into the centred destination.
        // Pixels outside it keep the new bitmap's initial fill.
        new Canvas(bitmap).drawBitmap(photo, null, new RectF((WIDTH - width) / 2, (HEIGHT - height) / 2,
                (WIDTH + width) / 2, (HEIGHT + height) / 2), null);
        FileOutputStream out = new FileOutputStream(frame);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return true;
    }

    private void encode(ArrayList<File> frames, File video) throws IOException {
        // The rate argument 1 means one frame per second, so each photo stays on screen for a
        // second.
        AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(video, 1);
        for (int i = 0; i < frames.size(); i++) {
            encoder.encodeImage(BitmapFactory.decodeFile(frames.get(i).getPath()));
            OnProgressReceiver receiver = MyApplication.getInstance().onProgressReceiver;
            if (receiver != null) {
                receiver.onVideoProgressFrameUpdate(100f * (i + 1) / frames.size());
            }
        }
        // The mp4 is only complete after finish.
        encoder.finish();
    }
}

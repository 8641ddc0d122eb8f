/*
 * Shows video creation progress and promoted apps while CreateVideoService works. MyApplication
 * forwards progress to this activity only between onResume and onStop, because the activity
 * registers itself as the OnProgressReceiver there. Image-frame progress fills 0–25% of the bar
 * and video-frame progress fills 25–100%. When creation finishes, the activity deletes the input
 * images and opens Activity_VideoPlay with the new video's path. Back presses are ignored until
 * then.
 */
package com.obtera.videomaker.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obtera.videomaker.Activity.NewEditing.ui.FileUtil;
import com.obtera.videomaker.R;
import com.obtera.videomaker.Splashscreen.Utils;
import com.obtera.videomaker.VideoViewUtils.CircleProgress;
import com.obtera.videomaker.VideoViewUtils.animUtil;
import com.obtera.videomaker.utils.FreshDownloadView;
import com.obtera.videomaker.utils.MyApplication;
import com.obtera.videomaker.utils.OnProgressReceiver;
import com.squareup.picasso.Picasso;

public class activity_CreateVideoProgress extends AppCompatActivity implements OnProgressReceiver {
    /**
     * Set in onCreate and returned by getContext; the card click handlers use it for their toasts.
     */
    static Context ctx;
    private String strVideoPath;
    private TextView tvProgress;
    private MyApplication application;
    private FreshDownloadView freshDownloadView1;
    /**
     * Last overall percentage computed in the video phase, from 25 to 100 when the input stays
     * between 0 and 100.
     */
    int position;
    final float[] from = new float[3];
    final float[] to = new float[3];
    final float[] hsvColors = new float[3];
    float lastProg = 0.0f;
    boolean isActive = true;
    CircleProgress circleProgress;

    ImageView ivAppIcon1, ivAppIcon2, ivAppIcon3;
    TextView tvAppName1, tvAppName2, tvAppName3;

    private AnimatedCircleLoadingView animatedcircleloadingview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processvideo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        application = MyApplication.getInstance();

        ivAppIcon1 = (ImageView) findViewById(R.id.ivAppIcon1);
        ivAppIcon2 = (ImageView) findViewById(R.id.ivAppIcon2);
        ivAppIcon3 = (ImageView) findViewById(R.id.ivAppIcon3);

        tvAppName1 = (TextView) findViewById(R.id.tvAppName1);
        tvAppName2 = (TextView) findViewById(R.id.tvAppName2);
        tvAppName3 = (TextView) findViewById(R.id.tvAppName3);

        if (Utils.listName != null && Utils.listIcon != null) {
            // More than six entries are required in each list even though only indices 3 to 5 are
            // read, so exactly six entries hide the section.
            if (Utils.listIcon.size() > 6 && Utils.listName.size() > 6 && Utils.listUrl.size() > 6) {
                findViewById(R.id.cvApp1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.listUrl.get(3))));
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(ctx, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                findViewById(R.id.cvApp2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.listUrl.get(4))));
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(ctx, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                findViewById(R.id.cvApp3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.listUrl.get(5))));
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(ctx, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Picasso.with(this).load(Utils.listIcon.get(3)).into(ivAppIcon1);
                Picasso.with(this).load(Utils.listIcon.get(4)).into(ivAppIcon2);
                Picasso.with(this).load(Utils.listIcon.get(5)).into(ivAppIcon3);

                tvAppName1.setText(Utils.listName.get(3));
                tvAppName2.setText(Utils.listName.get(4));
                tvAppName3.setText(Utils.listName.get(5));

                tvAppName1.setSelected(true);
                tvAppName2.setSelected(true);
                tvAppName3.setSelected(true);


            } else {
                findViewById(R.id.llMoreApp).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.llMoreApp).setVisibility(View.GONE);
        }

        loadAd();
        ctx = this;
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        freshDownloadView1 = (FreshDownloadView) findViewById(R.id.freshDownloadView1);
        circleProgress = (CircleProgress) findViewById(R.id.CircularProgressBar);
        // The circle animation runs until VideoPlay stops it when creation finishes.
        circleProgress.startAnim();
        animatedcircleloadingview = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);
        // Determinate mode makes the view follow the values passed to setPercent in the two
        // progress callbacks.
        startLoading();
        startPercentMockThread();
    }

    private void startPercentMockThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                    for (int i = 0; i <= 100; i++) {
                        Thread.sleep(40);
                        changePercent(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void changePercent(final int percentProgress) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void startLoading() {
        animatedcircleloadingview.startDeterminate();
    }

    private void loadAd() {
        if (Utils.isNetworkAvailable(this)) {
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        } else {
            ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
        }
    }

    /**
     * Registering in onResume and clearing in onStop means updates reach this activity only while
     * it is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        application.setOnProgressReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        application.setOnProgressReceiver(null);
    }

    @Override
    public void onProgressFinish(String strVideoPath) {
        this.strVideoPath = strVideoPath;
        FileUtil.deleteFileInDir(FileUtil.getImageInput());
        VideoPlay();
    }

    @Override
    public void onImageProgressFrameUpdate(final float percentage) {
        // Views may only be changed on the UI thread, so the update is posted through
        // runOnUiThread.
        if (freshDownloadView1 != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maps image progress into the first quarter of the bar. For example, 60 gives
                    // 25 * 60 / 100 = 15.0, which casts to 15, and 100 gives 25.
                    int progress = (int) (25 * percentage / 100);
                    freshDownloadView1.upDateProgress(progress);
                    animatedcircleloadingview.setPercent(progress);
                    // %02d pads to two digits, so 5 shows as "05%", and %% prints a literal
                    // percent sign.
                    tvProgress.setText(String.format("Preparing Video %02d%%", progress));
                }
            });
        }
    }

    @Override
    public void onVideoProgressFrameUpdate(final float percentage) {
        if (freshDownloadView1 != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maps video progress onto 25–100 so it continues where the image phase
                    // stopped. For example, 40 gives 25 + 30 = 55, and 33 gives 25 + 24.75 =
                    // 49.75, which truncates to 49.
                    position = (int)(25+((75*percentage)/100));
                    freshDownloadView1.upDateProgress(position);
                    tvProgress.setText(String.format("Creating Video %02d%%", position));
                    animatedcircleloadingview.setPercent(position);
                }
            });
        }
    }

    /**
     * Opens the player with the video path in EXTRA_TEXT using NEW_TASK and CLEAR_TOP. The call to
     * super.onBackPressed is needed because this class's own override ignores back, and the
     * inherited handler is what closes this screen.
     */
    private void VideoPlay() {
        circleProgress.stopAnim();
        Intent intent = new Intent(this, Activity_VideoPlay.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, strVideoPath);
        animUtil.startActivitySafely(freshDownloadView1, intent);
        super.onBackPressed();
    }

    /**
     * Returns the most recently created progress screen, or null before one exists.
     */
    public static Context getContext() {
        return ctx;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the video is being created
    }
}

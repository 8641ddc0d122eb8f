/*
 * Runs the app's home screen and redirects to the progress screen while CreateVideoService is
 * still running. On API 23 and above it first asks for storage write permission; only after that
 * is granted does loadOnCreate bind the buttons, start ads and fill three promoted-app cards from
 * Utils. A button click stores its view id in id and shows a loaded interstitial. When that ad
 * closes, its listener reads id and carries out the same action. Permission request codes 1, 2 and
 * 3 resume photo selection, the creations list and the screen setup.
 */
package com.obtera.videomaker.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obtera.videomaker.Activity.NewEditing.ui.FileUtil;
import com.obtera.videomaker.R;
import com.obtera.videomaker.Splashscreen.Splashscreen;
import com.obtera.videomaker.Splashscreen.Utils;
import com.obtera.videomaker.utils.CreateVideoService;
import com.obtera.videomaker.utils.MyApplication;
import com.squareup.picasso.Picasso;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static, so these views belong to the class rather than one instance; they are assigned only
     * inside loadOnCreate.
     */
    static ImageView ivAddImage,ivMyCreation;
    ImageView ivAppIcon1,ivAppIcon2,ivAppIcon3;
    TextView tvAppName1,tvAppName2,tvAppName3;
    ImageView ivRate,ivShare,moreApps;
    /**
     * Set by loadOnCreate and handed out by getContext; it stays null until some MainActivity has
     * run loadOnCreate.
     */
    static Context ctx;
    private InterstitialAd interstitial;
    /**
     * View id of the last interstitial-gated click, read by onAdClosed to resume that action; it
     * starts at 0, which matches no case there.
     */
    private int id;
    public boolean isPermissionAllow=false;
    public int PERMISSION_ALL = 23;
    /**
     * The single permission that every check and request in this class works with.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Going straight to the progress screen with a zero-duration transition and finishing
        // keeps this screen out of the back stack while a video is being built.
        if (isVideoInprocess()) {
            startActivity(new Intent(this, activity_CreateVideoProgress.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            setContentView(R.layout.activity_main);
            // Below API 23 permissions are granted at install time, so setup can run at once.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions(this, PERMISSIONS)) {
                    // Request code 3 is answered in onRequestPermissionsResult, which runs
                    // loadOnCreate on grant and finishes the activity on denial.
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 3);
                }else {
                    loadOnCreate();
                }
            }else{
                loadOnCreate();
            }

        }
    }
    /**
     * Returns the last MainActivity that ran loadOnCreate, or null if none has.
     */
    public static Context getContext(){
        return ctx;
    }

    /**
     * Does the setup that needs storage access, so it runs only after the permission is known to
     * be granted. It records this instance in ctx, starts the ads and wires every button to
     * onClick. It also binds the first three promoted apps or hides their section.
     */
    public void loadOnCreate(){
        ctx = this;
        loadAd();
        isPermissionAllow=true;
        MyApplication.getInstance().getFolderList();
        ivAddImage = (ImageView) findViewById(R.id.ivCreateVideo);
        ivAddImage.setOnClickListener(this);
        ivMyCreation = (ImageView) findViewById(R.id.ivMyCreation);
        ivMyCreation.setOnClickListener(this);
        ivRate=(ImageView)findViewById(R.id.ivRate);
        ivRate.setOnClickListener(this);
        ivShare=(ImageView)findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        moreApps = (ImageView) findViewById(R.id.MoreApps);
        moreApps.setOnClickListener(this);

        ivAppIcon1 = (ImageView) findViewById(R.id.ivAppIcon1);
        ivAppIcon2 = (ImageView) findViewById(R.id.ivAppIcon2);
        ivAppIcon3 = (ImageView) findViewById(R.id.ivAppIcon3);

        tvAppName1 = (TextView) findViewById(R.id.tvAppName1);
        tvAppName2 = (TextView) findViewById(R.id.tvAppName2);
        tvAppName3 = (TextView) findViewById(R.id.tvAppName3);

        // The home screen uses entries 0 to 2 of the shared promo lists; the progress screen uses
        // 3 to 5.
        if (Utils.listName != null && Utils.listIcon != null) {
            // All three lists need at least four entries, so sizes 4, 4, 4 fill the cards while a
            // size of 3 in any list hides llMoreApp instead.
            if ( Utils.listIcon.size() > 3 && Utils.listName.size() > 3 && Utils.listUrl.size() > 3) {
                findViewById(R.id.cvApp1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.listUrl.get(0))));
                        } catch (ActivityNotFoundException unused) {
                            // ActivityNotFoundException means no installed app can open the URL,
                            // so the click shows a toast instead of crashing.
                            Toast.makeText(ctx, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                findViewById(R.id.cvApp2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.listUrl.get(1))));
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(ctx, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                findViewById(R.id.cvApp3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.listUrl.get(2))));
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(ctx, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Picasso.with(this).load(Utils.listIcon.get(0)).into(ivAppIcon1);
                Picasso.with(this).load(Utils.listIcon.get(1)).into(ivAppIcon2);
                Picasso.with(this).load(Utils.listIcon.get(2)).into(ivAppIcon3);

                tvAppName1.setText(Utils.listName.get(0));
                tvAppName2.setText(Utils.listName.get(1));
                tvAppName3.setText(Utils.listName.get(2));

                // A TextView must be selected for marquee ellipsizing to scroll, so this lets long
                // app names scroll if the layout sets marquee.
                tvAppName1.setSelected(true);
                tvAppName2.setSelected(true);
                tvAppName3.setSelected(true);


            } else {
                findViewById(R.id.llMoreApp).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.llMoreApp).setVisibility(View.GONE);
        }
    }

    /**
     * Returns false on the first permission that is not granted. It returns true below API 23 and
     * also when context or permissions is null, because the loop is then skipped.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Rate, more apps, create video and my creations store their id and show the interstitial
        // when one is loaded, leaving onAdClosed to finish the job. Otherwise they act at once.
        // Share never goes through the ad.
        switch (v.getId()) {
            case R.id.ivRate:
                id = R.id.ivRate;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                }
                break;
            case R.id.MoreApps:
                id = R.id.MoreApps;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Dev Studio")));
                }
                break;
            case R.id.ivCreateVideo:
                id = R.id.ivCreateVideo;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermissions(this, PERMISSIONS)) {
                            // Request code 1 brings the user back to loadImageSelection once
                            // onRequestPermissionsResult sees the grant.
                            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                        }else {
                            loadImageSelection();
                        }
                    }else {
                        loadImageSelection();
                    }
                }
                break;
            case R.id.ivMyCreation:
                id = R.id.ivMyCreation;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermissions(this, PERMISSIONS)) {
                            // Request code 2 opens Activity_myCreationVideo after a grant.
                            ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
                        }
                        else {
                            startActivity(new Intent(MainActivity.this, Activity_myCreationVideo.class));
                        }
                    }else {
                        startActivity(new Intent(MainActivity.this, Activity_myCreationVideo.class));
                    }
                }
                break;
            case R.id.ivShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Get free  "+getString(R.string.app_name)+" at here : https://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("text/plain");
                startActivity(share);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied entry stops the action with a toast. An empty grantResults array passes the
        // loop and goes on to the action.
        switch (requestCode) {
            case 1:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Sorry We cant process ahed due to denied pemission", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                loadImageSelection();
                break;
            case 2:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Sorry We cant process ahed due to denied pemission", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                startActivity(new Intent(MainActivity.this, Activity_myCreationVideo.class));
                break;
            case 3:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Sorry We cant process ahed due to denied pemission", Toast.LENGTH_LONG).show();
                        // Code 3 comes from onCreate, so a denial closes the home screen, because
                        // loadOnCreate cannot run without the permission.
                        finish();
                        return;
                    }
                }
                loadOnCreate();
                break;
        }
    }

    /**
     * True while CreateVideoService runs, as reported by MyApplication.isMyServiceRunning.
     */
    private boolean isVideoInprocess() {
        return MyApplication.isMyServiceRunning(this, CreateVideoService.class);
    }

    /**
     * Prepares a fresh project before opening Activity_PhotoSelect. It resets MyApplication.bbreak
     * to false, clears the music data and calls FileUtil.cretefolder.
     */
    private void loadImageSelection(){
        MyApplication.bbreak = false;
        MyApplication.getInstance().setMusicData(null);
        FileUtil.cretefolder();
        startActivity(new Intent(MainActivity.this,Activity_PhotoSelect.class));
    }
    /**
     * The banner loads only when Utils reports a network and is hidden otherwise. The interstitial
     * is created and requested either way, and its listener is attached here.
     */
    private void loadAd() {
        if (Utils.isNetworkAvailable(MainActivity.this)) {
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        }else {
            ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
        }
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            // Repeats the same permission checks and request codes as onClick for the stored id,
            // so an action interrupted by the ad behaves as if no ad had shown.
            @Override
            public void onAdClosed() {
                // Carry on with the action whose click showed the ad
                switch (id){
                    case R.id.ivCreateVideo:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
                                ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 1);
                            }else {
                                loadImageSelection();
                            }
                        }else {
                            loadImageSelection();
                        }
                        break;
                    case R.id.ivMyCreation:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
                                ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 2);
                            }else {
                                startActivity(new Intent(MainActivity.this,Activity_myCreationVideo.class));
                            }
                        }else {
                            startActivity(new Intent(MainActivity.this,Activity_myCreationVideo.class));
                        }
                        break;
                    case R.id.ivRate:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                        break;
                    case R.id.MoreApps:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Dev Studio")));
                        break;
                    case R.id.ivShare:
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, "Get free  "+getString(R.string.app_name)+" at here : https://play.google.com/store/apps/details?id=" + getPackageName());
                        share.setType("text/plain");
                        startActivity(share);
                        break;
                }
                // An interstitial can be shown only once per load, so a new request is needed for
                // isLoaded to be true on a later click.
                requestNewInterstitial();
            }
        });
    }
    private void requestNewInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Back opens Splashscreen as a new task and clears the current task, so no earlier screen
     * remains beneath it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Splashscreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}

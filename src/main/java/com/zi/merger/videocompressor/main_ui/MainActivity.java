/*
 * Builds the app's home screen: a toolbar with a navigation drawer, two panels of tool tiles,
 * banner and native ad slots, and an exit dialog. onCreate also inspects the launching intent.
 * When another app opens an audio or video file here, it resolves a file path and forwards it to a
 * player or handler screen, and sets isReceived so the premium screen is not pushed on top. Every
 * tool tile goes through onClick, which debounces taps, asks for storage permission, prepares
 * private output folders, starts a media-scanning view model, and opens the chooser with an
 * "activityAddress" extra naming the tool. onResume refreshes the generated-media view models and
 * honours the static reload flags, while recordVideo and onActivityResult hand a freshly captured
 * clip to the same handler used for shared videos.
 */
package com.zi.merger.videocompressor.main_ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.pixplicity.easyprefs.library.Prefs;
import com.zi.merger.videocompressor.GetOriginalFilePaths;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.audio_player.GeneratedAudioPlayer;
import com.zi.merger.videocompressor.chooser_view.SelectVideoItemActivity;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;
import com.zi.merger.videocompressor.my_custom_prefs.MyCustomPrefs;
import com.zi.merger.videocompressor.my_webview.MyCustomWebView;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.PathManager;
import com.zi.merger.videocompressor.view_model.GeneratedMediaAudioViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaGIFViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaImagesViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaVideoViewModel;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;
import com.zi.merger.videocompressor.view_model.SelectVideoItemViewModel;

import java.io.File;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays true only until the first onResume, which runs right after onCreate. That call just
     * flips it to false, so the generated-media reload happens only on later resumes, for example
     * when returning from another screen.
     */
    boolean isFirstLaunch = true;
    /**
     * Set in onCreate when the activity was opened to view an audio or video file, even if
     * resolving its path fails. The last step of onCreate reads it to decide whether to open the
     * Premium screen.
     */
    boolean isReceived = false;
    /**
     * True while the second tool panel is showing. onBackPressed reads it to slide the first panel
     * back in instead of offering to exit.
     */
    boolean isMoreToolsOpen=false;
    /** 2 Layouts Tools home and more tools**/
    View layoutFirst,layoutSecond;

    /** HOME VIEW TOOLS **/
    LinearLayout llCompress,llToImage,llMute,llSplit,llCut,llSpeed,llCrop,llMerge,llRecord,llReverse,llGif,llToMp3,llToVideo,llRotate,llVolume,llOutput,moreTools,myCreation;

    /** MORE TOOLS  **/
    LinearLayout llCompressSecond,llToVideoSecond,llSplitSecond,llTrimSecond,llSpeedSecond;

    /** NATIVE AD  **/
    LinearLayout nativeAd;

    FrameLayout bannerAdView;
    AppBarLayout appBarLayout;
    ImageView mainBanner;
    DrawerLayout drawerLayout;
    /**
     * Inflated once in onCreate and reused by every exit dialog. This is why exitAlertDialog must
     * detach it from any previous parent before attaching it to a new dialog.
     */
    View customeAlertView ;
    /**
     * Public and static so other screens can request a reload of the video list. onResume checks
     * this flag and clears it before reloading; isAudioNeedReload below works the same way for the
     * audio list.
     */
    public static boolean isVideoNeedReload = false;
    public static boolean isAudioNeedReload = false;
    MyCustomPrefs sharedPrefs;
    LottieAnimationView lottieAnim;

    /**Drawer Components**/
    LinearLayout share,more,rating,privacy,drawer_mp3_cutter,drawer_video_maker ,drawer_gallery_lock ,drawer_recover_deleted;
    ImageView ivDrawerLogo;
    /**
     * Holds the elapsedRealtime of the last accepted tile tap. Starting at zero lets the first tap
     * pass, unless the device booted less than a second ago.
     */
    private long mLastClickTime=0;
    /**
     * This instance is the one queried in onCreate for the premium state that decides whether the
     * native ad is requested.
     */
    MyCustomPrefs prefs;


    /**
     * Requested together before any tool opens, so a tool runs only when both are granted.
     * checkReadWritePermissions and isPermissionsGranted test the same pair.
     */
    String[] readWritePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Asked for only by the record tile, and only after the storage pair has been granted.
     */
    String[] cameraPermission = new String[]{
            Manifest.permission.CAMERA

    };
    /**
     * Setup runs in a fixed order: layout and toolbar first, then launch-intent handling, then
     * view lookup and listeners. The Premium screen may open last, so it is started after
     * everything else is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        sharedPrefs = new MyCustomPrefs(MainActivity.this);

        ivDrawerLogo=findViewById(R.id.drawerLogo);
        drawerLayout = findViewById(R.id.drawerLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        lottieAnim = findViewById(R.id.lottieAnim);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must run before getSupportActionBar. Otherwise getSupportActionBar
        // returns null and requireNonNull on the next line throws.
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toggle ties the drawer to the toolbar's navigation button. syncState below aligns
        // the icon with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


        drawerLayout.setDrawerListener(toggle);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.toolbar_text_color));
        toggle.syncState();
        prefs = new MyCustomPrefs(MainActivity.this);



        // Set after syncState so this custom drawable replaces the toggle's arrow icon on the
        // toolbar. The arrow colour set above then has no visible icon to apply to.
        toolbar.setNavigationIcon(getResources().getDrawable( R.drawable.menu_navigation_drawer));

        mainBanner = findViewById(R.id.mainBanner);
        bannerAdView =findViewById(R.id.bannerAdView);
        //show banner ad//
        MainApplication.showBanner(bannerAdView);




        // On API 23 and above, the theme-aware getColor overload is used; API 21 and 22 use the
        // older overload. Below 21, the status bar colour is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_primary_color_dark,getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_primary_color_dark));
        }
        // Any exception while reading or resolving the launch intent is printed and handled like a
        // failed resolution: a toast, and finish() instead of the Premium screen.
        try {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            final String type = intent.getType();
            // Only a view request that carries a MIME type is forwarded. A normal launcher start
            // has no action match and no type, so it skips this block.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                // Audio URIs are resolved through PathManager, while video URIs below go through
                // GetOriginalFilePaths. Each branch passes its own set of extras to its target
                // screen.
                if (type.startsWith("audio/")) {

                    String path = PathManager.getPath(this, getIntent().getData());
                    // Set before the null check, so a failed resolution also suppresses the
                    // Premium screen. In that case, finish() is called instead.
                    isReceived = true;
                    if (path != null) {
                        // Only the last path segment is passed as the name; for example, a path
                        // ending in /Music/song.mp3 gives "song.mp3".
                        String audioName = new File(path).getName();
                        Intent playerIntent = new Intent(this, GeneratedAudioPlayer.class);
                        playerIntent.putExtra("activity", "Output");
                        playerIntent.putExtra("audioPath",path);
                        playerIntent.putExtra("audioName",audioName);
                        startActivity(playerIntent);
                    }
                    else{
                        Toast.makeText(this, "Sorry something is wrong please try again", Toast.LENGTH_SHORT).show();
                        // finish() does not stop the rest of onCreate. Views, listeners and ads
                        // are still set up before the activity closes.
                        finish();
                    }
                }
                else if (type.startsWith("video/")) {
                    // Video URIs use a different resolver from audio. Its result is handled the
                    // same way: start HandleMediaFromGallery with the path and name, or show a
                    // toast and finish on null.
                    String path = GetOriginalFilePaths.getFilePath(getIntent().getData(),this);
                    isReceived = true;
                    if (path != null){
                        String videoName = new File(path).getName();
                        Intent handlerIntent = new Intent(this, HandleMediaFromGallery.class);
                        handlerIntent.putExtra("activity", "Output");
                        handlerIntent.putExtra("videoPath",path);
                        handlerIntent.putExtra("videoName",videoName);
                        startActivity(handlerIntent);
                    }
                    else{
                        Toast.makeText(this, "Sorry something is wrong please try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            isReceived = true;
            Toast.makeText(this, "Sorry something is wrong please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Returning false leaves menu items unselected. The drawer's actual rows are plain layouts
        // with their own click listeners, set further down.
        navigationView.setNavigationItemSelectedListener(menuItem -> {


            return false;
        });


        /** setup drawer layout */
        share = findViewById(R.id.share);
        // Drawer rows are looked up by id here and wired to lambdas after the tool tiles are set
        // up.
        more = findViewById(R.id.more);
        rating = findViewById(R.id.rating);
        privacy = findViewById(R.id.privacy);
        drawer_mp3_cutter = findViewById(R.id.drawer_mp3_cutter);
        drawer_video_maker = findViewById(R.id.drawer_video_maker);
        drawer_gallery_lock = findViewById(R.id.drawer_gallery_lock);
        drawer_recover_deleted = findViewById(R.id.drawer_recover_deleted);


        /** setup tools buttons in layout */
        llCompress = findViewById(R.id.llCompress);
        llToVideo = findViewById(R.id.llToVideo);
        llSplit = findViewById(R.id.llSplit);
        llCut = findViewById(R.id.llCut);
        llSpeed = findViewById(R.id.llSpeed);
        llOutput = findViewById(R.id.llOutput);
        llReverse = findViewById(R.id.llReverse);
        llMute = findViewById(R.id.llMute);
        llGif = findViewById(R.id.llGif);
        llVolume = findViewById(R.id.llVolume);
        llMerge = findViewById(R.id.llMerge);
        llRotate = findViewById(R.id.llRotate);
        llCrop = findViewById(R.id.llCrop);
        llToImage = findViewById(R.id.llToImage);
        llToMp3 = findViewById(R.id.llToMp3);
        llRecord = findViewById(R.id.llRecord);

        // The second panel's tiles repeat tools from the first panel. In onClick they map to the
        // same activityAddress strings, for example trim to "Cut".
        llCompressSecond = findViewById(R.id.llCompressSecond);
        llToVideoSecond = findViewById(R.id.llToVideoSecond);
        llSplitSecond = findViewById(R.id.llSplitSecond);
        llTrimSecond = findViewById(R.id.llTrimSecond);
        llSpeedSecond = findViewById(R.id.llSpeedSecond);
        moreTools = findViewById(R.id.moreTools);
        myCreation = findViewById(R.id.myCreation);
        // Only one of these two panels is visible at a time. The moreTools tile and onBackPressed
        // swap their visibility.
        layoutFirst = findViewById(R.id.layoutFirst);
        layoutSecond = findViewById(R.id.layoutSecond);


        /** setup native ad **/
        nativeAd = findViewById(R.id.nativeAd);


        /** setup click listeners for buttons **/


        llCompress.setOnClickListener(this);
        // Every tool tile shares this activity's onClick, which dispatches on the view id. A tile
        // missing from this list would not respond to taps.
        llToVideo.setOnClickListener(this);
        llSplit.setOnClickListener(this);
        llCut.setOnClickListener(this);
        llSpeed.setOnClickListener(this);
        llOutput.setOnClickListener(this);
        llReverse.setOnClickListener(this);
        llMute.setOnClickListener(this);
        llGif.setOnClickListener(this);
        llVolume.setOnClickListener(this);
        llMerge.setOnClickListener(this);
        llRotate.setOnClickListener(this);
        llCrop.setOnClickListener(this);
        llToImage.setOnClickListener(this);
        llToMp3.setOnClickListener(this);
        llRecord.setOnClickListener(this);

        llCompressSecond.setOnClickListener(this);
        llToVideoSecond.setOnClickListener(this);
        llSplitSecond.setOnClickListener(this);
        llTrimSecond.setOnClickListener(this);
        llSpeedSecond.setOnClickListener(this);
        moreTools.setOnClickListener(this);
        myCreation.setOnClickListener(this);

        // The native ad is requested only for non-premium users. mainBanner is passed along with
        // the ad container.
        if (!prefs.isPremium()) {
                MainApplication.showonlyFbDefaultNativeAdBig(nativeAd, mainBanner);
        }

        // disallowHardwareConfig makes Glide decode the drawer logo into a regular software bitmap
        // rather than a hardware bitmap.
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                .load(R.drawable.logo)
                .into(ivDrawerLogo);

        /** reset the VM policy so file URIs can be handed to other apps */
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no detect calls produces an empty policy. Installing it replaces any VM
        // policy set earlier for the whole process.
        StrictMode.setVmPolicy(builder.build());

        // The animated badge opens the Premium screen, the same screen shown automatically at the
        // end of onCreate.
        lottieAnim.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this,Premium.class));
        });

        rating.setOnClickListener(v -> gotoRating());

        share.setOnClickListener(v -> share());

        more.setOnClickListener(v -> moreApps());

        privacy.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, MyCustomWebView.class)));

        // Each promotion row first tries the store app's URI scheme. When no installed app handles
        // it, ActivityNotFoundException is caught and the web store page opens instead.
        drawer_mp3_cutter.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zi.mp3cutter.ringtone.merger")));
            } catch (ActivityNotFoundException activityNotFoundException) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zi.mp3cutter.ringtone.merger")));
            }
        });

        drawer_video_maker.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zi.photo.videomaker.videoeditor")));
            } catch (ActivityNotFoundException activityNotFoundException) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zi.photo.videomaker.videoeditor")));
            }
        });
        drawer_gallery_lock.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zi.gallerylock.privacy")));
            } catch (ActivityNotFoundException activityNotFoundException) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zi.gallerylock.privacy")));
            }
        });
        drawer_recover_deleted.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zi.wapp.delete")));
            } catch (ActivityNotFoundException activityNotFoundException) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zi.wapp.delete")));
            }
        });

        // Inflated with no parent; the exit dialog supplies the parent each time it is built.
        customeAlertView = getLayoutInflater().inflate(R.layout.application_exit_layout, null);

        // Runs on every onCreate that was not a file-view launch, including recreation of the
        // activity, since isReceived starts false on each new instance.
        if(!isReceived) {
            startActivity(new Intent(MainActivity.this,Premium.class));
        }
    }



    /**
     * Taps within one second of the last accepted tap are ignored, and ignored taps do not move
     * the timestamp. For example: a tap at 5000 ms is accepted; one at 5600 ms is dropped (600 <
     * 1000); one at 6100 ms is accepted.
     */
    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()){
            case R.id.llCompress:
                // onGranted runs only once both storage permissions are held, either already or
                // after the user's prompt. No denial callback is overridden, so refusal just
                // leaves the user on the home screen.
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Starts the video-list scan through this activity's view model provider
                        // before the chooser opens. createDirectories then ensures the output
                        // folders exist.
                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        // The chooser reads this string to know which tool was picked. The value
                        // must match what SelectVideoItemActivity expects, and not the tile's
                        // label.
                        intent.putExtra("activityAddress", "Compress");
                        startActivity(intent);
                        // The interstitial is requested after the chooser has been started, so it
                        // appears over the new screen's launch.
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });
                break;
            case R.id.llToVideo:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "ToVideo");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);

                    }
                });
                break;
            case R.id.llSplit:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Split");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);

                    }
                });
                break;
            case R.id.llCut:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Cut");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });
                break;
            case R.id.llSpeed:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Speed");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);

                    }
                });
                break;
            case R.id.llOutput:
                // Output skips the video-list scan and instead loads the generated-media models.
                // loadMedia calls createDirectories itself when permitted, so the call order here
                // does not matter.
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        createDirectories();
                        loadMedia();
                        Intent intent = new Intent(MainActivity.this, GeneratedMedia.class);
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            case R.id.llReverse:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Reverse");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);

                    }
                });

                break;
            case R.id.llMute:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Mute");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            case R.id.llGif:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "GIF");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });
                break;
            case R.id.llVolume:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Volume");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            case R.id.llMerge:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Merge");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            case R.id.llRotate:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        loadMediaSelectedOnly();

                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Rotate");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });
                break;
            case R.id.llCrop:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Crop");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });
                break;
            case R.id.llToImage:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        // Note that the tile for images sends "ToImages", and the mp3 tile below
                        // sends "Convert". These strings, not the view ids, decide the chooser's
                        // behaviour.
                        intent.putExtra("activityAddress", "ToImages");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });
                break;
            case R.id.llToMp3:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Convert");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            case R.id.llRecord:
                // Permissions are requested one after the other: storage first, then, only inside
                // its onGranted, the camera. A refusal at either step stops the recording.
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        Permissions.check(MainActivity.this/*context*/, cameraPermission, null, null, new PermissionHandler() {
                            @Override
                            public void onGranted() {
                                createDirectories();
                                // Recording bypasses the chooser, so no video-list scan is
                                // started. The captured clip returns through onActivityResult.
                                recordVideo();
                                MainApplication.showInterstitial(MainActivity.this);
                            }
                        });

                    }
                });
                break;

            // The second-panel tiles repeat the first panel's handlers exactly, each with the same
            // permission check, folder setup and activityAddress.
            case R.id.llCompressSecond:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Compress");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });
                break;
            case R.id.llToVideoSecond:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "ToVideo");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            case R.id.llSplitSecond:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Split");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            case R.id.llTrimSecond:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Cut");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);

                    }
                });

                break;
            case R.id.llSpeedSecond:
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        loadMediaSelectedOnly();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, SelectVideoItemActivity.class);
                        intent.putExtra("activityAddress", "Speed");
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            case R.id.myCreation:
                // Opens the same GeneratedMedia screen as the Output tile, calling loadMedia
                // before createDirectories rather than after.
                Permissions.check(this/*context*/, readWritePermissions, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        loadMedia();
                        createDirectories();
                        Intent intent = new Intent(MainActivity.this, GeneratedMedia.class);
                        startActivity(intent);
                        MainApplication.showInterstitial(MainActivity.this);
                    }
                });

                break;
            // Needs no permission. The second panel is made visible before the slide-up animation
            // starts so the animation is visible; the first panel is hidden afterwards.
            case R.id.moreTools:
                isMoreToolsOpen = true;
                layoutSecond.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp)
                        .duration(800)
                        .repeat(0)
                        .playOn(findViewById(R.id.layoutSecond));
                layoutFirst.setVisibility(View.GONE);
                break;

        }
    }
    /**
     * getDir returns the app's private directory for Constants.APP_ROOT_DIRECTORY, creating it if
     * needed. The three subfolders are then created only when missing, so repeated calls do
     * nothing more. The result of mkdirs is not checked.
     */
    private void createDirectories() {
        ContextWrapper cw = new ContextWrapper(this.getApplicationContext());
        File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
        File fileMp3 = new File(directory.getPath(), "mp3");
        File fileGif = new File(directory.getPath(), "gif");
        File fileImages = new File(directory.getPath(), "images");
        if (!fileMp3.exists()) {
            fileMp3.mkdirs();
        }
        if (!fileGif.exists()) {
            fileGif.mkdirs();
        }
        if (!fileImages.exists()) {
            fileImages.mkdirs();
        }

    }
    /**
     * Back is handled in priority order: close an open drawer, else slide back from the second
     * tool panel, else ask whether to exit. So leaving the app always goes through the dialog.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if(isMoreToolsOpen){
            isMoreToolsOpen = false;
            layoutFirst.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInDown)
                    .duration(800)
                    .repeat(0)
                    .playOn(findViewById(R.id.layoutFirst));
            layoutSecond.setVisibility(View.GONE);
        }
        else {
            exitAlertDialog();
        }
    }
    /**
     * The storage check here only reads the permission state and never prompts. Without
     * permission, the generated-media reload is skipped without any message.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isFirstLaunch){
            if (checkReadWritePermissions()) {
                    // Unlike the audio, GIF and image models, the video model is started without a
                    // getContext call.
                    GeneratedMediaVideoViewModel generatedMediaVideoViewModel = ViewModelProviders.of(this).get(GeneratedMediaVideoViewModel.class);
                    generatedMediaVideoViewModel.executeProcess();

                    GeneratedMediaAudioViewModel generatedMediaAudioViewModel = ViewModelProviders.of(this).get(GeneratedMediaAudioViewModel.class);
                    generatedMediaAudioViewModel.setContext(this);
                    generatedMediaAudioViewModel.executeProcess();

                    GeneratedMediaGIFViewModel generatedMediaGIFViewModel = ViewModelProviders.of(this).get(GeneratedMediaGIFViewModel.class);
                    generatedMediaGIFViewModel.setContext(this);
                    generatedMediaGIFViewModel.executeProcess();

                    GeneratedMediaImagesViewModel generatedMediaImagesViewModel = ViewModelProviders.of(this).get(GeneratedMediaImagesViewModel.class);
                    generatedMediaImagesViewModel.setContext(this);
                    generatedMediaImagesViewModel.executeProcess();

            }
            } else {
                // The first resume follows onCreate directly. It only clears the flag, so the
                // initial data load comes from the tool taps rather than from here.
                isFirstLaunch = false;
            }
        // The reload flags are checked on every resume, including the first. Each flag is cleared
        // before its reload, so one request triggers exactly one reload.
        if (isVideoNeedReload) {
            isVideoNeedReload = false;
            SelectVideoItemViewModel selectVideoItemViewModel = ViewModelProviders.of(this).get(SelectVideoItemViewModel.class);
            selectVideoItemViewModel.setContext(this);
            selectVideoItemViewModel.executeProcess();

        }

        if (isAudioNeedReload) {
            isAudioNeedReload = false;
            SelectAudioItemViewModel selectAudioViewModel = ViewModelProviders.of(this).get(SelectAudioItemViewModel.class);
            selectAudioViewModel.setContext(this);
            selectAudioViewModel.executeProcess();
        }
    }
    /**
     * The message is the app name followed by the store's details address with this app's package
     * name appended. createChooser shows a picker of the apps that can send plain text.
     */
    public void share(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String appName=getResources().getString(R.string.app_name);
        String message = "Hey, Download " + appName + " for Android: " + "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName();
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Share via"));
    }
    /**
     * Opens this app's own store listing, trying the store app's scheme first and falling back to
     * the web page.
     */
    public void gotoRating(){

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ getPackageName())));

        } catch (ActivityNotFoundException activityNotFoundException) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+ getPackageName())));

        }

    }

    /**
     * Opens the publisher's listing, with the same store-app-then-web fallback used by the drawer
     * rows.
     */
    public void moreApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio")));
        } catch (ActivityNotFoundException activityNotFoundException) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Sample Studio")));
        }

    }
    /**
     * A new dialog is built on every back press while the same content view is reused. A View can
     * have only one parent, and attaching it while it is still inside an earlier dialog throws, so
     * it is detached first.
     */
    private void exitAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        if (customeAlertView.getParent() != null) {
            ((ViewGroup) customeAlertView.getParent()).removeView(customeAlertView);
        }
        dialogBuilder.setView(customeAlertView);
        final AlertDialog alertDialog = dialogBuilder.create();


        Button cancelButton, okButton;
        if (alertDialog.getWindow() != null) {
            // A transparent window background lets the layout's own background and shape show
            // through as the dialog's look.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        okButton = customeAlertView.findViewById(R.id.btn_positive);

        // Confirming calls finishAffinity, which finishes this activity and every activity below
        // it with the same affinity in the task.
        okButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            alertDialog.cancel();
            finishAffinity();
        });
        cancelButton = customeAlertView.findViewById(R.id.btn_negative);
        cancelButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            alertDialog.cancel();
        });
        // With outside touches disabled, the dialog closes only through its two buttons or the
        // back key.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
    }
    /**
     * Request code 3 is passed, but onActivityResult branches only on the result code.
     */
    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, 3);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success, the returned URI is resolved to a file path. The clip then goes to the same
        // handler as shared videos, tagged with "Record" as its source.
        if (resultCode == RESULT_OK) {
            String path = PathManager.getPath(this, data.getData());

            // A null or empty path counts as a failed recording and gets the same toast as a
            // failed capture.
            if(path != null && !path.equals("")) {
                Intent intent = new Intent(MainActivity.this, HandleMediaFromGallery.class);

                // The "refresh" preference is set before the handler starts, so the flag is
                // already in place when that screen runs.
                Prefs.putBoolean("refresh", true);
                String videoName = new File(path).getName();
                intent.putExtra("videoName", videoName);
                intent.putExtra("videoPath", path);
                intent.putExtra("activity", "Record");
                startActivity(intent);


            }
            else {
                Toast.makeText(this, "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // User cancelled the video capture
            Toast.makeText(this, "Video recording is canceled", Toast.LENGTH_SHORT).show();
        } else {
            // Video capture failed, advise user
            Toast.makeText(this, "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Below API 23, permissions are granted at install time, so this returns true. loadMedia uses
     * this check as its gate.
     */
    public boolean isPermissionsGranted() {
        // Checks the storage permissions and logs when they are missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
                Log.d("MainActivity", "permissoin not granted");

        } else {
            return true;
        }
        return false;
    }

    /**
     * Runs the same test as isPermissionsGranted without logging. onResume uses it to decide
     * whether to refresh the generated-media lists.
     */
    public boolean checkReadWritePermissions() {
        // Checks the storage permissions without requesting them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }

        } else {
            return true;
        }
    }
    /**
     * Does nothing when storage permission is missing. Otherwise it makes sure the folders exist,
     * then starts the audio, GIF and image scans plus the audio-selection scan. The generated
     * video list is loaded only by onResume.
     */
    public void loadMedia() {
        if (isPermissionsGranted()) {
            createDirectories();
            
            GeneratedMediaAudioViewModel generatedMediaAudioViewModel = ViewModelProviders.of(this).get(GeneratedMediaAudioViewModel.class);
            generatedMediaAudioViewModel.setContext(this);
            generatedMediaAudioViewModel.executeProcess();

            GeneratedMediaGIFViewModel generatedMediaGIFViewModel = ViewModelProviders.of(this).get(GeneratedMediaGIFViewModel.class);
            generatedMediaGIFViewModel.setContext(this);
            generatedMediaGIFViewModel.executeProcess();

            GeneratedMediaImagesViewModel generatedMediaImagesViewModel = ViewModelProviders.of(this).get(GeneratedMediaImagesViewModel.class);
            generatedMediaImagesViewModel.setContext(this);
            generatedMediaImagesViewModel.executeProcess();

            SelectAudioItemViewModel selectAudioViewModel = ViewModelProviders.of(this).get(SelectAudioItemViewModel.class);
            selectAudioViewModel.setContext(this);
            selectAudioViewModel.executeProcess();
        }
    }
    /**
     * Checks no permission itself; every caller in this class runs it from a storage onGranted
     * callback. getContext is called before executeProcess, so the model has a context when it
     * starts scanning.
     */
    public void loadMediaSelectedOnly() {
        SelectVideoItemViewModel selectVideoItemViewModel = ViewModelProviders.of(this).get(SelectVideoItemViewModel.class);
        selectVideoItemViewModel.setContext(this);

        selectVideoItemViewModel.executeProcess();
    }

}

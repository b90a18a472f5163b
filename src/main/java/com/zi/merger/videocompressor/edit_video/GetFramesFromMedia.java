/*
 * Plays a local video paused in an ExoPlayer and, on request, uses FFmpeg to save the frame at the
 * player's current position as a JPEG in the app's private images folder. The video path, name and
 * duration come from Intent extras read in onCreate, which also builds the player before playVideo
 * prepares the media. The submit button and the done menu item share one counter and both call
 * gettingReady. The fullscreen toggle and onBackPressed share the StaticVariables.isFullScreen
 * flag, so back leaves fullscreen before it leaves the screen. The output button opens
 * GeneratedMedia with the "images" extra.
 */
package com.zi.merger.videocompressor.edit_video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.StaticVariables;
import com.zi.merger.videocompressor.view_model.GeneratedMediaImagesViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class GetFramesFromMedia extends AppCompatActivity {

    /**
     * outputImagePath is stored without an extension; ".jpg" is appended each place it is used.
     */
    String videoPath, outputImagePath, outputImageName, videoDuration;
    MediaInfoManger methodsManager;
    Handler handler;
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;
    ExecutionTask executionTask;
    Button submit, output;
    ConstraintLayout videoPlayerLayout;
    ImageButton fullscreen;
    ScrollView scrollView;
    AppBarLayout appBarLayout;
    FrameLayout bannerAdView;
    LinearLayout nativeAdView;
    PlayerView simpleExoPlayerView;
    int videoLengthInSec;
    String videoName;
    /**
     * Set true by ExecutionTask before and during its background step and cleared in
     * onPostExecute.
     */
    boolean isInBackground = false;
    /**
     * Shared by the submit button and the done menu item, so presses of either count toward the
     * same interstitial cycle; it only takes the values 1, 2 and 3.
     */
    int counter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_frames_from_media);
        initToolbar();
        // On M and above the color is resolved against the theme, Lollipop uses the older
        // one-argument lookup, and below Lollipop the status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.main_to_image_color_dark, this.getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.main_to_image_color_dark));
        }
        submit = findViewById (R.id.submit);
        output = findViewById (R.id.output);
        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The player and extractorsFactory must exist before playVideo runs at the end of
        // onCreate, which uses both.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);
        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);
        Intent intent = getIntent ();
        // getStringExtra returns null for an absent extra; videoPath is used as a plain file path
        // by the player, getVideoLength and FFmpeg.
        videoPath = intent.getStringExtra ("videoPath");
        videoName = intent.getStringExtra ("videoName");
        videoDuration = intent.getStringExtra ("videoDuration");
        handler = new Handler ();
        methodsManager = new MediaInfoManger ();

        TextView tvVideoName = findViewById (R.id.tvVideoName);
        tvVideoName.setText(videoName);

        executionTask = new ExecutionTask ();
        videoLengthInSec = methodsManager.getVideoLength (videoPath);
        // Every third capture also shows an interstitial ad
        submit.setOnClickListener(v-> {
            // Trace: counter starts at 1, the first press makes it 2, the second makes it 3, and
            // the third sees 3 > 2, resets to 1, captures and then shows the ad.
            if(counter>2) {
                counter = 1;
                gettingReady();
                MainApplication.showInterstitial(GetFramesFromMedia.this);
            }else {
                counter+=1;
                gettingReady();
            }
        });

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);

        // The screen opens in the normal layout, whatever another screen left the shared flag at.
        StaticVariables.isFullScreen = false;
        // Every toggle sets isFullScreenFirstTime; entering fullscreen hides everything around the
        // player, and leaving it also pauses playback.
        fullscreen.setOnClickListener(v -> {
            StaticVariables.isFullScreenFirstTime = true;
            if(StaticVariables.isFullScreen){
                StaticVariables.isFullScreen = false;
                if(getSupportActionBar () != null) {
                    getSupportActionBar().show();
                }
                scrollView.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                bannerAdView.setVisibility(View.VISIBLE);
                nativeAdView.setVisibility(View.VISIBLE);
                simpleExoPlayer.setPlayWhenReady(false);
            }
            else{
                StaticVariables.isFullScreen = true;
                if(getSupportActionBar () != null) {
                    getSupportActionBar().hide();
                }
                scrollView.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
                bannerAdView.setVisibility(View.GONE);
                nativeAdView.setVisibility(View.GONE);
            }
        });

        // Playback is paused before GeneratedMedia opens so the video does not keep running behind
        // it.
        output.setOnClickListener(v-> {
            simpleExoPlayer.setPlayWhenReady(false);
            Intent generatedMediaIntent = new Intent (GetFramesFromMedia.this, GeneratedMedia.class);
            generatedMediaIntent.putExtra ("images", true);
            startActivity(generatedMediaIntent);
        });
        playVideo();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Video to Images");
        getSupportActionBar ().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // requireNonNull throws if the toolbar has no navigation icon; the up indicator enabled
        // just above is expected to supply one.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter (getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Scales by 10^digits, rounds to the nearest long and scales back; for example
     * roundFloat(1.26f, 1) gives 12.6 → 13 → 1.3, and digits 0 rounds to a whole number.
     */
    public static double roundFloat(float value, int digits) {
        double factor = Math.pow(10, digits);
        long tmp = Math.round(value * factor);
        return tmp / factor;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; the player stays prepared, so the position is kept for the next capture
        // when the screen returns.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onBackPressed() {
        // Repeats the fullscreen-exit branch of the toggle, except that isFullScreenFirstTime is
        // not touched.
        if(StaticVariables.isFullScreen){
            StaticVariables.isFullScreen = false;
            if(getSupportActionBar () != null) {
                getSupportActionBar().show();
            }
            scrollView.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            bannerAdView.setVisibility(View.VISIBLE);
            nativeAdView.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // release frees the player's resources; nothing may call simpleExoPlayer after this.
        if(simpleExoPlayer!=null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
    }

    /**
     * Marks isInBackground around a background step that runs the same capture as gettingReady and
     * shows a "Success" toast once it finishes.
     */
    class ExecutionTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isInBackground = true;
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            isInBackground = true;
            gettingReady();
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            isInBackground = false;
            Toast.makeText(GetFramesFromMedia.this, "Success", Toast.LENGTH_SHORT).show();
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }
    }

    private void playVideo() {
        try {
            // Uri.fromFile means videoPath must be a local file path; any exception is printed and
            // the player is left without media, so captures then use position 0.
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), defaultDataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(mediaSource);
            // The media is prepared paused, so the user seeks to the frame they want before
            // capturing.
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // On RESULT_OK for request 13, the isFromHome flag is passed back to this screen's caller
        // and the screen closes.
        if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("isFromHome",data.getBooleanExtra("isFromHome",false));
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void gettingReady() {
        // The file name is built from the current time to the second, so two captures within the
        // same second produce the same path and the second run overwrites ("-y") the file the
        // first one wrote.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        outputImageName = "Image - "+time;
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        // getDir returns the app-private directory under that name, creating it if needed; the
        // "images" subfolder is placed inside it.
        File dir = contextWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
        outputImagePath = dir.getPath() +"/images/"+outputImageName;
        // Extract a single frame at the current playback position
        int rc = FFmpeg.execute(new String[]{"-ss", methodsManager.getCurrentDuration(simpleExoPlayer.getCurrentPosition()), "-i", videoPath, "-vframes", "1", "-y", outputImagePath+".jpg"});
        if (rc == Config.RETURN_CODE_SUCCESS) {
            // The media scanner broadcast and toast happen only on success; a failed run leaves no
            // feedback.
            sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputImagePath+".jpg"))));
            Toast.makeText(GetFramesFromMedia.this, "Screenshot saved in My Creations", Toast.LENGTH_SHORT).show();
            // The view model is scoped to this activity and rerun, so its image list picks up the
            // newly written file.
            GeneratedMediaImagesViewModel generatedMediaImagesViewModel = ViewModelProviders.of(GetFramesFromMedia.this).get(GeneratedMediaImagesViewModel.class);
            generatedMediaImagesViewModel.setContext(GetFramesFromMedia.this);
            generatedMediaImagesViewModel.executeProcess();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done item that onOptionsItemSelected handles the same way as the submit button.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Uses the same 1→2→3 counter cycle as the submit button, with the ad shown after the
        // capture on the third press.
        if (item.getItemId() == R.id.done) {
            if(counter>2) {
                counter = 1;
                gettingReady();
                MainApplication.showInterstitial(GetFramesFromMedia.this);
            }else {
                counter+=1;
                gettingReady();
            }
        }
        // Every item, done included, is still passed to the superclass, which reports whether it
        // was handled.
        return super.onOptionsItemSelected(item);
    }
}

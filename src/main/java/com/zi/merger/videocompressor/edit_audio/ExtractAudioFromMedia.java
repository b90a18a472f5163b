package com.zi.merger.videocompressor.edit_audio;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.StaticVariables;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Screen that saves a video's sound as an MP3, by passing an argument list to EditingMedia; the
 * output goes to the "mp3" folder of the app's private root directory.
 */
public class ExtractAudioFromMedia extends AppCompatActivity {

    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    Button submit;

    String videoPath;
    String videoName;
    String outputVideoPath;
    String outputVideoName;
    MediaInfoManger methodsManager;
    int videoLengthInSec;

    // Video Player Variables
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;

    // full_screen variables
    ImageButton fullscreen;
    ConstraintLayout videoPlayerLayout;
    ScrollView scrollView;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.extract_mp3_from_media);
        initToolbar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_to_mp3_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_to_mp3_color_dark));
        }

        submit = findViewById(R.id.submit);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");

        methodsManager = new MediaInfoManger();

        ((TextView) findViewById(R.id.tvVideoName)).setText(videoName);

        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        submit.setOnClickListener(v -> {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(this);
        });

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);
        fullscreen.setOnClickListener(v -> {
            StaticVariables.isFullScreenFirstTime = true;

            if (StaticVariables.isFullScreen) {
                StaticVariables.isFullScreen = false;
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
                scrollView.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                bannerAdView.setVisibility(View.VISIBLE);
                nativeAdView.setVisibility(View.VISIBLE);
                simpleExoPlayer.setPlayWhenReady(false);
            } else {
                StaticVariables.isFullScreen = true;
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                scrollView.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
                bannerAdView.setVisibility(View.GONE);
                nativeAdView.setVisibility(View.GONE);
            }
        });

        playVideo();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Video to MP3");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onBackPressed() {
        if (StaticVariables.isFullScreen) {
            StaticVariables.isFullScreen = false;
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            scrollView.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            bannerAdView.setVisibility(View.VISIBLE);
            nativeAdView.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        simpleExoPlayer.setPlayWhenReady(false);
    }

    private void playVideo() {
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    dataSourceFactory, extractorsFactory, null, null);

            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void gettingReady(String newName) {
        outputVideoName = newName;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = new File(cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE), "mp3");
        // The folder is made only by the home screen, so a video shared from another app may
        // arrive before it exists.
        directory.mkdirs();

        outputVideoPath = directory.getPath() + '/' + outputVideoName + ".mp3";

        if (new File(outputVideoPath).exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            // Drops the picture and encodes the sound with LAME at 192 kbit/s.
            String[] cmd = new String[]{"-i", videoPath, "-vn", "-acodec", "libmp3lame", "-b:a", "192k", outputVideoPath};

            Intent i = new Intent(this, EditingMedia.class);
            i.putExtra("activity", "Convert");
            i.putExtra("videoLengthInSec", Math.max(1, videoLengthInSec));
            i.putExtra("outputVideoName", outputVideoName);
            i.putExtra("outputVideoPath", outputVideoPath);
            i.putExtra("cmd", cmd);
            startActivityForResult(i, 13);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isFromHome", data.getBooleanExtra("isFromHome", false));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void saveDialog() {
        View view = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);
        AlertDialog saveDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog).create();
        saveDialog.setView(view);
        saveDialog.setCancelable(false);
        saveDialog.show();

        String currentDateandTime = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());

        EditText fileName = view.findViewById(R.id.fileName);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button submit = view.findViewById(R.id.submit);

        submit.setBackground(getResources().getDrawable(R.drawable.main_layout_extract_mp3_from_media_colors));

        fileName.setText(String.format("%s - %s", "Audio", currentDateandTime));

        cancel.setOnClickListener(v -> saveDialog.dismiss());
        submit.setOnClickListener(v -> {
            String newName = fileName.getText().toString();

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

            if (new File(directory.getPath() + "/mp3/" + newName + ".mp3").exists()) {
                Toast.makeText(this, "Sorry! audio already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(newName);
            }
            saveDialog.dismiss();
        });
    }

    public void pauseVideo() {
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(this);
        }
        return super.onOptionsItemSelected(item);
    }
}

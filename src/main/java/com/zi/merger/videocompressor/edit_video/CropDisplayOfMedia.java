package com.zi.merger.videocompressor.edit_video;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.crop_video_item_utils.CropOverlayOfSelectedItem;
import com.zi.merger.videocompressor.crop_video_item_utils.FramesOfSelectedItem;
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
 * Screen that crops a video to a window chosen over one of its frames, by passing an ffmpeg
 * crop filter to EditingMedia; the output goes to the app's private root directory.
 */
public class CropDisplayOfMedia extends AppCompatActivity {
    Button submit;
    ImageView videoFrame;
    CropOverlayOfSelectedItem cropOverlay;
    FrameLayout bannerAdView;
    LinearLayout nativeAdView;
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;
    ImageButton fullscreen;
    ConstraintLayout videoPlayerLayout;
    ScrollView scrollView;
    AppBarLayout appBarLayout;
    String videoPath, outputVideoPath, videoName, outputVideoName;
    MediaInfoManger methodsManager;
    int videoLengthInSec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_display_of_media);

        initToolbar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_crop_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_crop_color_dark));
        }

        submit = findViewById(R.id.submit);
        videoFrame = findViewById(R.id.videoFrame);
        cropOverlay = findViewById(R.id.cropOverlay);
        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection
                .Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = ExoPlayerFactory
                .newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

        Intent cropMediaIntent = getIntent();

        videoPath = cropMediaIntent.getStringExtra("videoPath");
        videoName = cropMediaIntent.getStringExtra("videoName");

        TextView tvVideoName = findViewById(R.id.tvVideoName);
        tvVideoName.setText(videoName);

        methodsManager = new MediaInfoManger();
        // The crop keeps the whole length; at least 1 s so EditingMedia's progress never divides
        // by zero.
        videoLengthInSec = Math.max(1, methodsManager.getVideoLength(videoPath));

        // The crop window is chosen over one decoded frame. Its size is the video's displayed
        // size, which is also what ffmpeg's crop filter sees after auto-rotation. The overlay
        // reads the frame from FramesOfSelectedItem when it is laid out.
        Bitmap frame = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        FramesOfSelectedItem.getInstance().setBitmap(frame);
        videoFrame.setImageBitmap(frame);

        submit.setOnClickListener(view -> {
            pauseVideo();
            if (cropOverlay.getCropRect() != null) {
                saveDialog();
                MainApplication.showInterstitial(this);
            } else {
                Toast.makeText(this, "Sorry! no frame could be read from this video", Toast.LENGTH_SHORT).show();
            }
        });

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);

        fullscreen.setOnClickListener(view -> {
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
        Objects.requireNonNull(getSupportActionBar()).setTitle("Crop Video");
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
            DefaultDataSourceFactory dataSourceFactory = new
                    DefaultDataSourceFactory(this, userAgent);

            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    dataSourceFactory, extractorsFactory, null, null);

            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(mediaSource);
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

    public void gettingReady(String outputVideoName) {

        this.outputVideoName = outputVideoName;
        String videoExtention = videoPath.substring(videoPath.lastIndexOf("."));
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
        outputVideoPath = directory.getPath() + "/" + this.outputVideoName + videoExtention;

        if (new File(outputVideoPath).exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            // The window in video pixels, rounded down to even numbers as the encoders want; the
            // right and bottom edges lie inside the frame, so x + w and y + h stay inside it too.
            Rect cropRect = cropOverlay.getCropRect();
            int x = cropRect.left / 2 * 2;
            int y = cropRect.top / 2 * 2;
            int w = (cropRect.right - x) / 2 * 2;
            int h = (cropRect.bottom - y) / 2 * 2;
            String[] complexCommand = {"-i", videoPath, "-filter:v", "crop=" + w + ":" + h + ":" + x + ":" + y, "-c:a", "copy", outputVideoPath};

            Intent cropVideoService = new Intent(this, EditingMedia.class);
            cropVideoService.putExtra("activity", "Crop");
            cropVideoService.putExtra("videoLengthInSec", videoLengthInSec);
            cropVideoService.putExtra("outputVideoName", this.outputVideoName);
            cropVideoService.putExtra("outputVideoPath", outputVideoPath);
            cropVideoService.putExtra("cmd", complexCommand);
            startActivityForResult(cropVideoService, 13);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog).create();
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();

        String mDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());

        final EditText etVideoName = view.findViewById(R.id.fileName);
        final ImageView cancelBtn = view.findViewById(R.id.cancel);
        final Button submitBtn = view.findViewById(R.id.submit);
        submitBtn.setBackground(getResources().getDrawable(R.drawable.main_layout_crop_media_display_colors));

        etVideoName.setText(String.format("%s - %s", "Crop", mDate));

        cancelBtn.setOnClickListener(v -> dialog.dismiss());

        submitBtn.setOnClickListener(v -> {
            String videoName = etVideoName.getText().toString();
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
            String outputVideoPath = directory.getPath() + "/" + videoName + ".mp4";

            if (new File(outputVideoPath).exists()) {
                Toast.makeText(CropDisplayOfMedia.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(videoName);
            }

            dialog.dismiss();
        });

        dialog.show();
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
            if (cropOverlay.getCropRect() != null) {
                saveDialog();
                MainApplication.showInterstitial(this);
            } else {
                Toast.makeText(this, "Sorry! no frame could be read from this video", Toast.LENGTH_SHORT).show();
            }
        }

        return (super.onOptionsItemSelected(item));
    }

}

/*
 * Runs one FFmpeg command handed over by the launching screen on an io thread, shows its progress,
 * and then opens a viewer for the result. onCreate reads the operation name, output names and
 * paths, the expected length in seconds and the command array from the intent. It colours the
 * screen for that operation, starts the command through an RxJava Observable and starts a
 * 10-second countdown before minimize is enabled. FFmpeg statistics callbacks, registered in
 * onResume through setActive, feed updateProgressDialog, which turns elapsed time into a
 * percentage for the bar and, once minimized, for a notification. On success startProcess records
 * the output in the Room database or the shared audio list and sets isProcessSucceeded, which the
 * checkButton poll turns into a Done button that opens a viewer chosen by operation name.
 */
package com.zi.merger.videocompressor.main_operation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.room.Room;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.white.progressview.HorizontalProgressView;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.audio_player.GeneratedAudioPlayer;
import com.zi.merger.videocompressor.choose_model.SelectAudioItemModel;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.edit_video.ViewPartsOfSplitMedia;
import com.zi.merger.videocompressor.main_app_database.MainAppDatabase;
import com.zi.merger.videocompressor.preview_images.PreviewGeneratedGif;
import com.zi.merger.videocompressor.utilities.ChangeDetector;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.StaticVariables;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The operation name in the activity field selects the title, the colours, which output list is
 * updated and which viewer opens on Done; "Split" also carries a second output path and name.
 */
public class EditingMedia extends AppCompatActivity {

    Button minimize,cancel;
    HorizontalProgressView progress;
    /**
     * isProcessSucceeded is set on the io thread in startProcess and consumed, then reset, by the
     * checkButton poll; isButtonActive switches the cancel button from cancelling the run to
     * acting as Done; isMinimized only decides whether the success toast is shown.
     */
    boolean isProcessSucceeded = false,isButtonActive=false,isMinimized=false;
    /**
     * Expected output duration in seconds, used as the 100% mark in updateProgressDialog; it is 0
     * when the intent has no such extra.
     */
    int fileLengthInSec;
    /**
     * FFmpeg arguments, passed unchanged to FFmpeg.execute in startProcess.
     */
    String[] cmd;
    String fileName = "",outputVideo2Name;
    String filePath = "";
    String outputFile2Path = "";
    /**
     * Replaced from the intent in onCreate and compared with fixed strings such as "Split",
     * "Convert" and "GIF" throughout.
     */
    String activity = "Operations";
    /**
     * Latest statistics from FFmpeg; while null, which setActive sets before the first callback,
     * updateProgressDialog draws nothing.
     */
    private Statistics statistics;

    /**
     * Chosen by changeColors for the operation; the cancel button holds this instance and minimize
     * gets a copy when the countdown ends.
     */
    Drawable selectedActivityButtonColor;

    ChangeDetector progressNotification;
    /**
     * True only between a minimize click and the next onResume or success; only then does
     * updateProgressDialog push the percentage into the notification.
     */
    boolean isInBackground = false;

    private MainAppDatabase mainAppDatabase;


    TextView name;
    LottieAnimationView lottieAnim;
    AppBarLayout appBarLayout;
    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operations);

        progressNotification = new ChangeDetector(this);

        // Gives statistics a non-null start for the updateProgressDialog call below; setActive in
        // onResume sets it back to null.
        statistics = new Statistics();

        progress = findViewById(R.id.progress);
        name = findViewById(R.id.name);
        minimize = findViewById(R.id.minimize);
        cancel = findViewById(R.id.cancel);

        appBarLayout = findViewById(R.id.appBarLayout);
        lottieAnim = findViewById(R.id.lottieAnim);
        lottieAnim.setVisibility(View.GONE);
        lottieAnim.playAnimation();

        // Resets shared player layout state that the viewer screens opened on Done read.
        StaticVariables.isFullScreen = false;
        StaticVariables.isFullScreenFirstTime = false;
        StaticVariables.videoPlayerLayoutHeight = 220;

        // Opens the Room database "db"; a schema version change drops the stored data instead of
        // migrating it, and main-thread queries are permitted.
        mainAppDatabase = Room.databaseBuilder(this, MainAppDatabase.class, "db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();


        Intent intent = getIntent();
        // The operation name must be present: the equals calls below and the switches in
        // initToolbar and changeColors throw on null.
        activity = intent.getStringExtra("activity");
        fileLengthInSec = intent.getIntExtra("videoLengthInSec", 0);
        fileName = intent.getStringExtra("outputVideoName");
        filePath = intent.getStringExtra("outputVideoPath");
        // Only "Split" reads the second output path and name; for other operations they stay empty
        // or null.
        if(activity.equals("Split")){
            outputFile2Path = intent.getStringExtra("outputVideo2Path");
            outputVideo2Name = intent.getStringExtra("outputVideo2Name");
        }
        cmd = intent.getStringArrayExtra("cmd");

        // Both calls need activity set above, and changeColors also needs the views found earlier.
        initToolbar();
        changeColors(activity);

        name.setText(fileName);
        if(activity.equals("Split")){
            // For a split the shared base name is shown, e.g. "clip_part-1.mp4" becomes
            // "clip_.mp4".
            name.setText(fileName.replace("part-1",""));
        }


        initAds();

        // Minimizing shows a 0% notification and closes the screen without cancelling FFmpeg; the
        // callbacks registered on this instance keep updating the notification because
        // isInBackground is now true.
        minimize.setOnClickListener(v -> {
            isInBackground = true;
            isMinimized = true;
            progressNotification.updateNotification("0", activity, fileName);
            finish();
        });

        // Before success the button cancels the run; after checkButton sets isButtonActive it acts
        // as Done, announcing the outputs to the media scanner and opening a viewer with request
        // code 13.
        cancel.setOnClickListener(v -> {
            if(isButtonActive) {

                if (activity.equals("Split")) {
                    // Both split parts are scanned inside one try, so an exception from either
                    // broadcast is only printed and the viewer still opens.
                    try {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputFile2Path))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                }
                // GIF goes to PreviewGeneratedGif, Convert to GeneratedAudioPlayer, Split to
                // ViewPartsOfSplitMedia with both parts, and every other operation to
                // GeneratedMediaVideoPlayer.
                switch (activity) {
                    case "GIF":
                        Intent intentPreviewGIF = new Intent(EditingMedia.this, PreviewGeneratedGif.class);
                        intentPreviewGIF.putExtra("gifName", fileName);
                        intentPreviewGIF.putExtra("gifPath", filePath);
                        intentPreviewGIF.putExtra("activity", activity);
                        startActivityForResult(intentPreviewGIF, 13);
                        break;

                    case "Convert":
                        Intent intentAudioPlay = new Intent(EditingMedia.this, GeneratedAudioPlayer.class);
                        intentAudioPlay.putExtra("audioName", fileName);
                        intentAudioPlay.putExtra("audioPath", filePath);
                        intentAudioPlay.putExtra("activity", activity);
                        startActivityForResult(intentAudioPlay, 13);
                        break;

                    case "Split":
                        Intent intentViewPartsOfSplitMedia = new Intent(EditingMedia.this, ViewPartsOfSplitMedia.class);

                        intentViewPartsOfSplitMedia.putExtra("videoName", fileName);
                        intentViewPartsOfSplitMedia.putExtra("videoPath", filePath);

                        intentViewPartsOfSplitMedia.putExtra("outputVideo2Name", outputVideo2Name);
                        intentViewPartsOfSplitMedia.putExtra("video2Path", outputFile2Path);

                        startActivityForResult(intentViewPartsOfSplitMedia, 13);
                        break;

                    default:
                        Intent intentPlay = new Intent(EditingMedia.this, GeneratedMediaVideoPlayer.class);
                        // Only this default branch sets the shared "refresh" preference to true
                        // before opening the player.
                        Prefs.putBoolean("refresh", true);
                        intentPlay.putExtra("videoName", fileName);
                        intentPlay.putExtra("videoPath", filePath);
                        intentPlay.putExtra("activity", activity);

                        startActivityForResult(intentPlay, 13);
                        break;
                }
                // The interstitial is requested right after the viewer has been started.
                MainApplication.showInterstitial(EditingMedia.this);
            }else{
                // Stops the running FFmpeg execution, which makes startProcess take its failure
                // branch, and closes the screen without waiting.
                FFmpeg.cancel();
                finish();
            }
        });

        // Starts the 4-second poll before the command is launched, so success is noticed whenever
        // it arrives.
        checkButton();

        // startProcess blocks on an io thread; its 0 or 1 result reaches the main thread but the
        // subscriber ignores it, so success is only seen through isProcessSucceeded.
        Observable
                .create((ObservableEmitter<Integer> emitter) -> {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(startProcess());
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(retVal -> {
                });

        // Resets the bar to 0; updateProgressDialog then returns early unless statistics already
        // holds a positive time.
        showProgressDialog();
        updateProgressDialog();

        // Countdown timer with 10 sec timer and 1 sec count down intervals
        new CountDownTimer(10000, 1000) {
            @SuppressLint("SetTextI18n")

            // Callback function, fired on regular interval
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; integer division truncates, so 7400 ms shows "7".
                minimize.setText(String.format("%d", millisUntilFinished / 1000));
            }

            // Callback function, fired when the time is up
            public void onFinish() {
                // Uses a copy of the drawable chosen in changeColors (cancel holds that one), so
                // the enabled button matches the operation colour.
                minimize.setBackground(selectedActivityButtonColor.getConstantState().newDrawable());
                minimize.setEnabled(true);
                minimize.setText(R.string.minimize);
            }
        }.start();
    }


    /**
     * Fills the banner and native ad containers through MainApplication.
     */
    private void initAds(){
        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showDefaultNativeAd(nativeAdView,null);
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Three operations get descriptive titles; every other one shows the operation name itself
        // as the title.
        switch (activity){
            case "ToVideo":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Changing Video Format");
                break;
            case "Cut":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Trim");
                break;
            case "Volume":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Adjusting Volume");
                break;
            default:
                Objects.requireNonNull(getSupportActionBar()).setTitle(activity);
                break;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the up arrow; requireNonNull throws if the toolbar has no navigation icon, which
        // the display-home-as-up call above provides.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, which here only finishes the screen and leaves FFmpeg running.
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a viewer opened on Done returns RESULT_OK, this screen closes too and forwards
        // isFromHome, default false, to its caller; any other result keeps it open.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                Intent intentResult = new Intent();
                intentResult.putExtra("isFromHome", data.getBooleanExtra("isFromHome", false));
                setResult(RESULT_OK, intentResult);
                this.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming stops notification updates and re-registers the callbacks; setActive clears
        // statistics, so the bar waits for fresh figures.
        isInBackground = false;
        setActive();
    }

    /**
     * Static members shared by every instance; the handler is bound to the looper of the thread
     * that loads the class, and checkButton posts its poll on it too.
     */
    protected static final Queue<Callable> actionQueue = new ConcurrentLinkedQueue<>();
    protected static final Handler handler = new Handler();

    /**
     * Runs every queued Callable on the handler's thread, logging and skipping any that throws,
     * then reposts itself 250 ms later.
     */
    protected static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Callable callable;

            // The loop ends at the first empty poll, so actions queued during the drain run in the
            // same pass.
            do {
                callable = actionQueue.poll();

                if (callable != null) {
                    try {
                        callable.call();
                    } catch (Exception e) {
                        Log.e("UI Error", String.format("Running UI action received error.%s", Log.getStackTraceString(e)));
                    }
                }
            } while (callable != null);

            handler.postDelayed(this, 250);
        }
    };

    /**
     * Forwards each FFmpeg log line to Logcat under the tag "Log Callback".
     */
    public void enableLogCallback() {
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(final LogMessage message) {
                Log.d("Log Callback", message.getText());
            }
        });
    }

    /**
     * Each statistics update replaces the field and redraws progress at once, including after the
     * screen has been minimized.
     */
    public void enableStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                statistics = newStatistics;
                updateProgressDialog();
            }
        });
    }

    /**
     * Returns 0 on success and 1 on any other FFmpeg return code. This runs off the UI thread, so
     * the button change is left to checkButton, which polls isProcessSucceeded.
     */
    protected int startProcess() {
        // Blocks until FFmpeg ends; a cancel or any error gives a code other than success.
        int rc = FFmpeg.execute(cmd);
        if (rc == Config.RETURN_CODE_SUCCESS) {
            progress.setProgress(100);
            // Clearing isInBackground and removing the notification stop later statistics
            // callbacks from showing a notification again.
            isInBackground = false;
            progressNotification.deleteNotification();
            isProcessSucceeded = true;

            // Toast must be shown on the UI thread; it appears only after a minimize, when the
            // user no longer sees the screen.
            runOnUiThread(() -> {
                try {
                    if(isMinimized) {
                        Toast.makeText(EditingMedia.this, "Operation Success", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Convert output goes to the shared audio list, Split records both parts, and every
            // other operation records one video.
            if(activity.equals("Convert")){
                addNewAudioToInputList(filePath);
            }else if(activity.equals("Split")){
                addNewVideoToInputList(filePath);
                addNewVideoToInputList(outputFile2Path);
            }else {
                addNewVideoToInputList(filePath);
            }
            return 0;
        } else {
            // On failure, including cancel, the bar returns to 0 and the notification is removed;
            // the buttons keep their running state.
            progress.setProgress(0);
            progressNotification.deleteNotification();
            return 1;
        }
    }

    protected void showProgressDialog() {
        progress.setProgress(0);
    }

    /**
     * Order matters: clear the local statistics, reset the library's counters, then register both
     * callbacks so only fresh figures are drawn.
     */
    public void setActive() {
        statistics = null;
        Config.resetStatistics();
        enableLogCallback();
        enableStatisticsCallback();
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    protected void updateProgressDialog() {
        if (statistics == null) {
            return;
        }

        int timeInMilliseconds = statistics.getTime();
        // No positive elapsed time yet means there is nothing to show.
        if (timeInMilliseconds <= 0) {
            return;
        }

        // Percent is time times 100 over total, rounded half up to a whole number: with
        // fileLengthInSec 40, total is 40000 and a time of 10250 gives 25.625, shown as "26".
        int total = fileLengthInSec * 1000;
        String percentTime = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).divide(new BigDecimal(total), 0, RoundingMode.HALF_UP).toString();


        // Values above 99 are drawn as 100; a time of 41000 on a 40-second file gives "103" and is
        // clamped here.
        if (Integer.parseInt(percentTime) > 99) {
            progress.setProgress(100);
            if (isInBackground) {
                progressNotification.updateNotification("100", activity, fileName);
            }
        } else {
            progress.setProgress(Integer.parseInt(percentTime));
            if (isInBackground) {
                progressNotification.updateNotification(percentTime, activity, fileName);
            }
        }
    }

    /**
     * Defaults serve any name not listed; "Record" and "Output" change the colours but keep the
     * default button drawable.
     */
    public void changeColors(String operation) {
        int toolbarColor = getResources().getColor(R.color.toolbar_background);
        int statusBarColor = getResources().getColor(R.color.colorPrimaryDark);
        selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_main_color);

        switch (operation) {
            case "Volume":
                toolbarColor = getResources().getColor(R.color.main_volume_color);
                statusBarColor = getResources().getColor(R.color.main_volume_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_adjust_volume_of_media_colors);
                break;

            case "Cut":
                toolbarColor = getResources().getColor(R.color.main_trim_color);
                statusBarColor = getResources().getColor(R.color.main_trim_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_trim_media_colors);
                break;

            case "Compress":
                toolbarColor = getResources().getColor(R.color.main_compress_color);
                statusBarColor = getResources().getColor(R.color.main_compress_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_compress_media_size);
                break;

            case "Speed":
                toolbarColor = getResources().getColor(R.color.main_video_speed_color);
                statusBarColor = getResources().getColor(R.color.main_video_speed_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_adjust_speed_of_media_colors);
                break;

            case "Reverse":
                toolbarColor = getResources().getColor(R.color.main_reverse_color);
                statusBarColor = getResources().getColor(R.color.main_reverse_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_reversing_media_colors);
                break;

            case "Rotate":
                toolbarColor = getResources().getColor(R.color.main_rotate_color);
                statusBarColor = getResources().getColor(R.color.main_rotate_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_rotating_media_display_colors);
                break;

            case "Split":
                toolbarColor = getResources().getColor(R.color.main_video_split_color);
                statusBarColor = getResources().getColor(R.color.main_video_split_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_spliting_media_into_parts_colors);
                break;

            case "Convert":
                toolbarColor = getResources().getColor(R.color.main_to_mp3_color);
                statusBarColor = getResources().getColor(R.color.main_to_mp3_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_extract_mp3_from_media_colors);
                break;

            case "ToImages":
                toolbarColor = getResources().getColor(R.color.main_to_image_color);
                statusBarColor = getResources().getColor(R.color.main_to_image_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_extract_photos_from_media_colors);
                break;

            case "GIF":
                toolbarColor = getResources().getColor(R.color.main_gif_color);
                statusBarColor = getResources().getColor(R.color.main_gif_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_convert_media_to_gif_colors);
                break;

            case "Crop":
                toolbarColor = getResources().getColor(R.color.main_crop_color);
                statusBarColor = getResources().getColor(R.color.main_crop_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_crop_media_display_colors);
                break;

            case "Merge":
                toolbarColor = getResources().getColor(R.color.main_video_merge_color);
                statusBarColor = getResources().getColor(R.color.main_video_merge_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_merging_media_colors);
                break;

            case "Mute":
                toolbarColor = getResources().getColor(R.color.main_mute_color);
                statusBarColor = getResources().getColor(R.color.main_mute_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_remove_audio_from_media_colors);
                break;

            case "Record":
                toolbarColor = getResources().getColor(R.color.main_record_color);
                statusBarColor = getResources().getColor(R.color.main_record_color_dark);
                break;

            case "ToVideo":
                toolbarColor = getResources().getColor(R.color.main_video_convert_color);
                statusBarColor = getResources().getColor(R.color.main_video_convert_color_dark);
                selectedActivityButtonColor = getResources().getDrawable(R.drawable.main_layout_change_media_format_colors);
                break;

            case "Output":
                toolbarColor = getResources().getColor(R.color.main_my_creation_color);
                statusBarColor = getResources().getColor(R.color.main_my_creation_color_dark);
                break;
        }


        // Window.setStatusBarColor exists only from Lollipop, so older devices keep their status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
        }

        appBarLayout.setBackgroundColor(toolbarColor);

        cancel.setBackground(selectedActivityButtonColor);

        progress.setReachBarColor(toolbarColor);
        progress.setTextColor(toolbarColor);


        // Minimize starts disabled with an inactive look and the text "10", matching the countdown
        // started in onCreate.
        minimize.setBackground(getResources().getDrawable(R.drawable.button_selector_inactive));
        minimize.setText(R.string._10);
        minimize.setEnabled(false);
    }

    // Polls every 4 seconds and switches the buttons to the finished state once processing succeeded
    public void checkButton() {
        // A one-element array lets the anonymous runnable refer to itself when reposting.
        final Runnable[] runnable = new Runnable[1];
        runnable[0] = new Runnable() {
            public void run() {
                // The flag is cleared as it is read, so the Done state is applied once per
                // success.
                if (isProcessSucceeded) {
                    isProcessSucceeded = false;
                    progress.setProgress(100);
                    isButtonActive = true;
                    cancel.setText(R.string.done);
                    minimize.setVisibility(View.GONE);
                }
                // Reposts itself every 4 s, including after the Done state is set, until the
                // screen is destroyed.
                if (!isDestroyed()) {
                    handler.postDelayed(runnable[0], 4000);
                }
            }
        };

        // The first check runs as soon as the handler's looper reaches it.
        handler.postDelayed(runnable[0], 0);
    }

    /**
     * Builds a video model from the file's metadata and inserts it only if the stored list does
     * not already contain an equal model; any exception is only printed, so a failed insert still
     * leaves the operation shown as successful.
     */
    public void addNewVideoToInputList(String path) {
        try {
            File file = new File(path);

            String videoPath = file.getAbsolutePath();
            String videoName = file.getName();
            String videoSize = MediaInfoManger.getFileSize(file.length());
            String videoDuration = MediaInfoManger.getDuration(videoPath);
            long videoLastModified = file.lastModified();
            // Raw byte count as text, stored beside the readable size from MediaInfoManger.
            String videoFileSizeInBytes = String.valueOf(file.length());
            Date lastModDate = new Date(file.lastModified());
            // The file's modification time, formatted for display.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
            String dateModified = formatter.format(lastModDate);


            SelectVideoItemModel selectVideoItemModel = new SelectVideoItemModel(videoPath, videoName, videoSize, videoDuration, videoLastModified, videoFileSizeInBytes, dateModified);


            // Loads the whole video table to check for a duplicate before inserting.
            List<SelectVideoItemModel> allDataList= mainAppDatabase.getItemDAO().getAllVideos();
            Log.d("anyLOg",String.valueOf(allDataList.size()));

            //checking video is already present in list and adding it if not present
            if(!allDataList.contains(selectVideoItemModel)) {
                mainAppDatabase.getItemDAO().videosInsert(selectVideoItemModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike videos, audio is appended without a duplicate check, so recording the same path twice
     * adds two entries.
     */
    public void addNewAudioToInputList(String path) {
        try {
            File file = new File(path);
            String audioPath = file.getAbsolutePath();
            String name = file.getName();
            String duration = MediaInfoManger.getDuration(audioPath);
            String fileSize = MediaInfoManger.getFileSize(file.length());

            Date lastModDate = new Date(file.lastModified());
            // Compact fourteen-digit stamp from year down to second, stored alongside the display
            // format.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String creationDate = formatter.format(lastModDate);
            SimpleDateFormat displayFormatter = new SimpleDateFormat("dd/MMM/yyyy hh:mm a");
            String dateModified = displayFormatter.format(lastModDate);

            SelectAudioItemModel selectAudioItemModel = new SelectAudioItemModel(audioPath, name, duration, fileSize, creationDate, String.valueOf(file.length()), dateModified, false);

            // The audio model is appended to the shared static list, and the same list is
            // republished through the LiveData; this runs on the io thread, so it is posted.
            SelectAudioItemViewModel.audioDataList.add(selectAudioItemModel);
            // postValue is used because this runs on the io thread; it republishes the same list
            // object after the addition.
            SelectAudioItemViewModel.inputAudioDataSet.postValue(SelectAudioItemViewModel.audioDataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen; the FFmpeg run continues and its callbacks still refer to
        // this instance.
        finish();
    }
}

package com.zi.merger.videocompressor.preview_images;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.utilities.ShareTextManager;

import java.io.File;
import java.util.Objects;

import static androidx.core.content.FileProvider.getUriForFile;

/**
 * Shows one image from My Creations ("imagePath", titled "imageName") with the share row; tapping
 * it opens the zoomable full-screen view.
 */
public class PreviewGeneratedPhoto extends AppCompatActivity {
    String imageName, imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_generated_media_image);
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_my_creation_color_dark));

        imageName = getIntent().getStringExtra("imageName");
        imagePath = getIntent().getStringExtra("imagePath");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(imageName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        ImageView ivImageView = findViewById(R.id.ivImageView);
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                .load(imagePath).into(ivImageView);
        ivImageView.setOnClickListener(v -> startActivity(new Intent(this, PreviewGeneratedPhotoInFullScreen.class).putExtra("filePath", imagePath)));

        MainApplication.showNativeBanner(findViewById(R.id.nativeAdView));

        findViewById(R.id.whatsapp).setOnClickListener(v -> share("com.whatsapp", null, "Please Install Whatsapp"));
        findViewById(R.id.facebook).setOnClickListener(v -> share("com.facebook.orca", null, "Please Install Facebook Messenger"));
        findViewById(R.id.twitter).setOnClickListener(v -> share("com.twitter.android", "com.twitter.android.PostActivity", "You don't seem to have twitter installed on this device"));
        findViewById(R.id.instagram).setOnClickListener(v -> share("com.instagram.android", null, "Please Install Instagram"));
        findViewById(R.id.share).setOnClickListener(v -> share(null, null, null));
    }

    /**
     * Sends the image to one app (its package, or for Twitter its exact activity), or to the
     * system chooser when packageName is null. The image is app-private, so it goes through the
     * FileProvider.
     */
    private void share(String packageName, String className, String notInstalled) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareText(this, "ToImages"));
        share.putExtra(Intent.EXTRA_STREAM, getUriForFile(this, "com.zi.merger.videocompressor.provider", new File(imagePath)));
        if (packageName == null) {
            startActivity(Intent.createChooser(share, "Share Via"));
            return;
        }
        if (className == null) {
            share.setPackage(packageName);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            share.setClassName(packageName, className);
        }
        try {
            startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, notInstalled, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Up and Back return isFromHome=false (My Creations stays); Home returns true.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("isFromHome", false);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            Intent i = new Intent();
            i.putExtra("isFromHome", true);
            setResult(RESULT_OK, i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

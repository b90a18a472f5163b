/*
 * Opens the image file named by the "filePath" extra in a full-screen zoomable view.
 */
package com.zi.merger.videocompressor.preview_images;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jsibbold.zoomage.ZoomageView;
import com.zi.merger.videocompressor.R;

import java.io.File;

public class PreviewGeneratedPhotoInFullScreen extends AppCompatActivity {
    ZoomageView zoomageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_generated_media_image_full_screen);
        // The fullscreen flag hides the status bar for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A missing extra gives null, and new File(null) throws NullPointerException, so callers
        // must always send filePath.
        String filePath = getIntent().getStringExtra("filePath");
        zoomageView = findViewById(R.id.zoomageView);
        Uri selectedImage = Uri.fromFile(new File(filePath));
        zoomageView.setImageURI(selectedImage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

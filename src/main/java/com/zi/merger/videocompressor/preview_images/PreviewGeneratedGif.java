/*
 * Shows one GIF from a file path passed in the launching intent, offers share buttons for it, and
 * returns a result telling the caller whether to go back home. onCreate reads the name, the path
 * and an "Output" flag, colours the bars by that flag, loads the GIF with Glide and starts a
 * native ad load. Every share handler then rebuilds a SEND intent from the same gifPath. The
 * isOutput flag is shared state that the ad callback reads later to pick the call-to-action button
 * background, and back, up and the home menu item each finish the activity with RESULT_OK and an
 * isFromHome extra.
 */
package com.zi.merger.videocompressor.preview_images;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.appbar.AppBarLayout;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.my_custom_prefs.MyCustomPrefs;
import com.zi.merger.videocompressor.utilities.ShareTextManager;

import java.io.File;
import java.util.Objects;

import static androidx.core.content.FileProvider.getUriForFile;

public class PreviewGeneratedGif extends AppCompatActivity {
    /**
     * Both come from intent extras; gifName becomes the toolbar title and gifPath is the file that
     * is displayed and shared.
     */
    String gifName, gifPath;
    ImageView ivGifView;
    LinearLayout nativeAdView;
    AppBarLayout appBarLayout;
    LinearLayout whatsapp, facebook, twitter, instagram, share;
    /**
     * True when the launching intent carries an "Output" extra at all, since only its presence is
     * checked. It switches the app bar, status bar and ad button to the alternate colour set.
     */
    boolean isOutput = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_generated_media_gif);

        whatsapp = findViewById(R.id.whatsapp);
        facebook = findViewById(R.id.facebook);
        twitter = findViewById(R.id.twitter);
        instagram = findViewById(R.id.instagram);
        share = findViewById(R.id.share);
        appBarLayout = findViewById(R.id.appBarLayout);

        Intent i = getIntent();
        gifName = i.getStringExtra("gifName");
        gifPath = i.getStringExtra("gifPath");
        if (i.hasExtra("Output")) {
            isOutput = true;
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.main_my_creation_color));
            // getColor(int, Theme) exists from API 23, so API 21 and 22 use the one-argument form.
            // Below API 21 the status bar colour cannot be set, so nothing is done.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_my_creation_color_dark, getTheme()));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_my_creation_color_dark));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_gif_color_dark, getTheme()));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_gif_color_dark));
            }
        }
        ivGifView = findViewById(R.id.ivGifView);
        // initToolbar runs after gifName is read because it uses it as the title.
        initToolbar();

        // Hardware bitmaps are disallowed, so the decoded frames stay in ordinary memory. The path
        // string is loaded directly as a file path.
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                .load(gifPath).into(ivGifView);

        nativeAdView = findViewById(R.id.nativeAdView);
        // The ad loads asynchronously; this only starts the request and returns.
        admobNativeBanner(nativeAdView);


        // Each app-specific button builds the same SEND intent with the GIF MIME type, the share
        // text and a content URI for gifPath, then restricts it to one package. If that package is
        // absent, startActivity throws ActivityNotFoundException and a toast is shown instead.
        whatsapp.setOnClickListener(v -> {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/gif");
            String shareText = ShareTextManager.getShareText(this, "GIF");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage("com.whatsapp");
            // getUriForFile turns the path into a content URI through the FileProvider authority.
            // That authority must match a provider declared for the app whose paths cover the
            // GIF's folder, or the call throws IllegalArgumentException.
            sendIntent.putExtra(Intent.EXTRA_STREAM, getUriForFile(this, "com.zi.merger.videocompressor.provider", new File(gifPath)));
            // NEW_TASK starts the target app's activity in its own task.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(PreviewGeneratedGif.this, "Please Install Whatsapp", Toast.LENGTH_LONG).show();
            }
        });

        facebook.setOnClickListener(v -> {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/gif");
            String shareText = ShareTextManager.getShareText(this, "GIF");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage("com.facebook.orca");
            sendIntent.putExtra(Intent.EXTRA_STREAM, getUriForFile(this, "com.zi.merger.videocompressor.provider", new File(gifPath)));
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(PreviewGeneratedGif.this, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
            }
        });

        twitter.setOnClickListener(v -> {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/gif");
                String shareText = ShareTextManager.getShareText(this, "GIF");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // Here the target is an explicit activity class rather than just a package, so
                // ActivityNotFoundException is thrown if that class is absent even when the
                // package is installed.
                sendIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                sendIntent.putExtra(Intent.EXTRA_STREAM, getUriForFile(this, "com.zi.merger.videocompressor.provider", new File(gifPath)));
                startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {
                Toast toast = Toast.makeText(PreviewGeneratedGif.this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        instagram.setOnClickListener(v -> {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/gif");
            String shareText = ShareTextManager.getShareText(this, "GIF");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage("com.instagram.android");
            sendIntent.putExtra(Intent.EXTRA_STREAM, getUriForFile(this, "com.zi.merger.videocompressor.provider", new File(gifPath)));
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(PreviewGeneratedGif.this, "Please Install Instagram", Toast.LENGTH_LONG).show();
            }
        });

        // The chooser hands the intent to the system picker, so unlike the buttons above no
        // package is fixed and any app accepting image/gif can be picked.
        share.setOnClickListener(v -> {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/gif");
            String shareText = ShareTextManager.getShareText(this, "GIF");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.putExtra(Intent.EXTRA_STREAM, getUriForFile(this, "com.zi.merger.videocompressor.provider", new File(gifPath)));
            startActivity(Intent.createChooser(sendIntent, "Share Via"));
        });

    }

    /**
     * Sets the toolbar as the action bar with gifName as title and an up arrow. The up arrow is
     * enabled before the icon is tinted because the navigation icon is read only afterwards, and
     * requireNonNull throws if there is no action bar or icon.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(gifName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Up and back report the same result, isFromHome false; only the home menu item sends true.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent i = new Intent();
        i.putExtra("isFromHome", false);
        setResult(RESULT_OK, i);
        finish();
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
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.player_menu, menu);
        return true;
    }

    /**
     * For action_home the result is set and the activity finished, yet the call still falls
     * through to the superclass, so the return value comes from there for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent i = new Intent();
            i.putExtra("isFromHome", true);
            setResult(RESULT_OK, i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests one native ad, and only for users who are not premium, using the ad unit id from
     * the native_advanced string. On success the callback inflates the native_ad card, styles its
     * call-to-action by isOutput and swaps the card into the container. removeAllViews runs first,
     * so a later callback replaces the shown ad instead of stacking another.
     */
    public void admobNativeBanner(final LinearLayout mNativeAdContainer) {
        if (!new MyCustomPrefs(this).isPremium()) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advanced));
            builder.forNativeAd(
                    nativeAd -> {
                        ColorDrawable colorDrawable = new ColorDrawable();
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                        CardView cardView = (CardView) getLayoutInflater()
                                .inflate(R.layout.native_ad, null);
                        TemplateView template = cardView.findViewById(R.id.my_template);
                        if (isOutput) {
                            Button nativeButton = template.findViewById(R.id.cta);
                            nativeButton.setBackground(getResources().getDrawable(R.drawable.main_layout_generated_media_color));
                        } else {
                            Button nativeButton = template.findViewById(R.id.cta);
                            nativeButton.setBackground(getResources().getDrawable(R.drawable.main_layout_convert_media_to_gif_colors));
                        }
                        template.setVisibility(View.VISIBLE);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        mNativeAdContainer.removeAllViews();
                        mNativeAdContainer.addView(cardView);
                        // The container is made visible only once an ad is bound.
                        mNativeAdContainer.setVisibility(View.VISIBLE);
                    });
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
}

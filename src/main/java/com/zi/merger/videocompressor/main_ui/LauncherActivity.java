/*
 * Splash screen that shows three images, starts a billing helper and an interstitial ad load, then
 * asks a remote endpoint for the minimum supported version. The JSON reply decides the next step:
 * continue to MainActivity after a one second delay, show a blocking update dialog, or, for a
 * maintenance marker, stay on the splash. Network errors and replies that fail to parse both fall
 * through to continuing.
 */
package com.zi.merger.videocompressor.main_ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.check_for_new_version.ForceUpdateSingleton;
import com.zi.merger.videocompressor.utilities.Purchasing_Billing;

import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity implements Purchasing_Billing.CallBack {
    ImageView ivBackground;
    ImageView ivMainImage;
    ImageView ivNameBg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_screen_layout);
        // The helper gets this activity as both context and callback, which is why
        // purchasedSuccess exists here; the reference is not stored.
        new Purchasing_Billing(this, this, true);

        ivBackground = findViewById(R.id.ivBackground);
        ivMainImage = findViewById(R.id.ivMainImage);
        ivNameBg = findViewById(R.id.ivNameBg);

        Glide.with(this).load(R.drawable.splash_bg).into(ivBackground);
        Glide.with(this).load(R.drawable.logo).into(ivMainImage);
        Glide.with(this).load(R.drawable.splash_text).into(ivNameBg);

        MainApplication.loadInterstitial();
        latestVersionRequest();
    }

/**
 * Required by the billing callback; the launcher takes no action on a purchase.
 */
@Override
public void purchasedSuccess() {

}

    public void proceedNow() {
        // After 1000 ms opens MainActivity, and finish() drops the launcher from the back stack so
        // Back from MainActivity does not return here.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(LauncherActivity.this, MainActivity.class));
            finish();
        }, 1000);

    }


    public void latestVersionRequest() {


        String url = "http://update-server.example/videocompressorupdate.php";
        // The single-argument StringRequest issues a GET; the body must hold a data object with
        // minversion, title and message, and a missing key throws into the catch below, which
        // continues into the app.
        StringRequest stringRequest = new StringRequest(url, response -> {


                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("data");
                        int newVersion = jsonObject.getInt("minversion");
                        String title = jsonObject.getString("title");
                        String message = jsonObject.getString("message");
                        PackageInfo pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                        int currentVersion = pinfo.versionCode;
                        // -9 only logs, so neither proceedNow nor the dialog runs and the splash
                        // stays on screen.
                        if (newVersion == -9) {
                            Log.d("Laucher", "server under maintenance");
                        } else if (currentVersion >= newVersion) {
                            proceedNow();

                        } else {
                            updateVersionDialog(title, message);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        proceedNow();
                    }

                }
                , error -> proceedNow());
        ForceUpdateSingleton.getInstance(this).addToRequestQueue(stringRequest, "schat.check.latestversion");
    }


    public void updateVersionDialog(String title, String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LauncherActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.update_app_dialog_view, null);

        alertDialog.setView(dialogLayout);
        alertDialog.setTitle(title).setMessage(msg);

        alertDialog.setPositiveButton("Download", (dialog, which) -> {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

        });
        AlertDialog alert = alertDialog.create();
        // Neither outside touches nor Back dismiss the dialog; its only button opens the store
        // page for this package, and nothing in it leads on to MainActivity.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }

}

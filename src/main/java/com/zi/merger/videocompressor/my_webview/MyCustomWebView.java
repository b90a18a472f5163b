package com.zi.merger.videocompressor.my_webview;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zi.merger.videocompressor.R;

import java.util.Objects;

/**
 * The privacy policy, opened from the drawer. Its address is the string resource
 * privacy_policy_url, a setting kept out of the code.
 */
public class MyCustomWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_custom_webview);
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_primary_color_dark));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Privacy Policy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        WebView webView = findViewById(R.id.webView);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

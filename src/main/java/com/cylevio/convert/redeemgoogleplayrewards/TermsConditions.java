/*
 * Displays the bundled termsandcon.html asset in a WebView with JavaScript enabled, under a
 * "Terms&Conditions" title. No WebViewClient is set, so navigation uses the WebView's default
 * handling.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

public class TermsConditions extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setTitle("Terms&Conditions");

        webView=(WebView) findViewById(R.id.webvie);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:android_asset/termsandcon.html");
    }
}

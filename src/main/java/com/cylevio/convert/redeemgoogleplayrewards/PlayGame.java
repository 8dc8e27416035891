/*
 * Shows the bundled index.html asset in a WebView with JavaScript enabled. PageLoadClient keeps
 * every navigation inside that view and covers each page load with a progress dialog:
 * onPageStarted creates and shows a new dialog, and onPageFinished dismisses whichever one the
 * field holds at that moment.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PlayGame extends AppCompatActivity {


    private WebView webView;
    /**
     * Replaced on every page start and null until the first load begins, which is why
     * onPageFinished checks for null.
     */
    ProgressDialog progressDialog;





    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            progressDialog = new ProgressDialog(PlayGame.this);
            progressDialog.setMessage("Please wait ...");
            progressDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onCreate(final  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setTitle("Confession Zone");


        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new PageLoadClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is switched on before this call so that scripts in the first page run.
        webView.loadUrl("file:android_asset/index.html");

    }
}

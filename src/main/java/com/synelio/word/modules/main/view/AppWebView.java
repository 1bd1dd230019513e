package com.synelio.word.modules.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Web view for the app's policy and information pages; a progress bar, when attached, follows the
 * loading and hides when the page is done.
 */
public class AppWebView extends WebView {
    public ProgressBar progressBar;

    public AppWebView(Context context) {
        this(context, null);
    }

    /**
     * Enables JavaScript and installs both clients once, at construction. The progress bar can
     * therefore be attached at any later time; each callback reads the field when it fires. Every
     * callback checks for null, so the view also works with no bar attached.
     */
    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressBar != null) {
                    // Shown again on every new page load, after an earlier onPageFinished hid it.
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // Receives values from 0 to 100, matching a ProgressBar with the default
                    // maximum.
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Only forwards to loadUrl; attach the progress bar before calling this, or the first load's
     * progress is not shown.
     */
    public void setLoadurl(String url) {
        loadUrl(url);
    }
}

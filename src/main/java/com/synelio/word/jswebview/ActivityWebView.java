/*
 * A WebView with JavaScript and DOM storage on, whose client drives an optional loading layout and
 * an optional error listener. Page start calls loadingLayout.load with the URL and page finish
 * calls finish; a failed main-frame load goes through onLoadError, which closes the loading layout
 * and then asks the listener to show a retry button. Both collaborators are plain fields, so
 * events that arrive before attachLoadingLayout or setErr pass without effect.
 */
package com.synelio.word.jswebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of the in-app web pages. While a page loads the attached loading layout shows; a
 * failed main page tells the error listener, which offers a retry.
 */
public class ActivityWebView extends WebView {

    public interface ErrorListener {
        void showRetryButton();
    }

    public ErrorListener errorListener;
    public View headerView;
    public WebLoadingLayout loadingLayout;

    public ActivityWebView(Context context) {
        this(context, null);
    }

    public ActivityWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadingLayout != null) {
                    loadingLayout.load(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingLayout != null) {
                    loadingLayout.finish();
                }
            }

            // The older callback, used by WebView before API 23, reports only main-page failures,
            // so it needs no frame check.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onLoadError();
            }

            // The newer callback also reports failed subresources such as images, so only
            // main-frame failures count as a load error here.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    onLoadError();
                }
            }
        });
    }

    /**
     * The null checks let this run with either collaborator missing; the loading layout is closed
     * before the retry is offered.
     */
    public void onLoadError() {
        if (loadingLayout != null) {
            loadingLayout.finish();
        }
        if (errorListener != null) {
            errorListener.showRetryButton();
        }
    }

    /**
     * Same as loadUrl; the client set in the constructor still reports start, finish and errors
     * for this load.
     */
    public void setLoadUrl(String url) {
        loadUrl(url);
    }

    public void setErr(ErrorListener listener) {
        this.errorListener = listener;
    }

    /** The header, when given, shows above the page; the loading layout covers it while loading. */
    public void attachLoadingLayout(View header, WebLoadingLayout loadingLayout) {
        this.headerView = header;
        this.loadingLayout = loadingLayout;
    }
}

/*
 * Shows a web page in ActivityWebView with a loading overlay and a hidden retry button. initView
 * gives the same URL to both views and registers the fragment through setErr as the ErrorListener.
 * The ErrorListener's showRetryButton reveals the button. Tapping it reloads the page and hides
 * the button again.
 */
package com.synelio.word.modules.main.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.synelio.word.jswebview.ActivityWebView;
import com.synelio.word.jswebview.WebLoadingLayout;
import com.synelio.word.mvpbase.BaseFragment;
import com.synelio.word.mvpbase.BasePresenter;
import com.zyt.mediation.ks.R;

public class CardFragment extends BaseFragment implements ActivityWebView.ErrorListener {

    @BindView(R.id.webview)
    public ActivityWebView webView;


    @BindView(R.id.retry_btn)
    public Button retryBtn;
    @BindView(R.id.wll)
    public WebLoadingLayout webLoadingLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card_layout;
    }

    @Override
    public void initView() {


        webView.setLoadUrl("http://app.example/privilege?td_channelid=com.synelio.word");
        webView.setErr(this);


        webLoadingLayout.load("http://app.example/privilege?td_channelid=com.synelio.word");
        // The loading layout is attached with null as the first argument.
        webView.attachLoadingLayout(null, webLoadingLayout);


        retryBtn.setOnClickListener(view -> {
            webView.reload();
            retryBtn.setVisibility(View.GONE);
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // The page needs no presenter, so none is created.
        return null;
    }

    @Override
    public void showRetryButton() {
        // Guards against the null field that unbind leaves behind.
        if (retryBtn != null) {
            retryBtn.setVisibility(View.VISIBLE);
        }
    }
}

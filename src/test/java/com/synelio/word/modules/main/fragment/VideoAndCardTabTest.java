package com.synelio.word.modules.main.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebViewClient;

import com.synelio.word.AppDriver;
import com.synelio.word.jswebview.ActivityWebView;
import com.synelio.word.jswebview.WebLoadingLayout;
import com.synelio.word.modules.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "视频" tab shows the content SDK's feed page; the "特权" tab loads its web page and offers a retry when it fails. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndCardTabTest {
    private static final String PAGE = "http://app.example/privilege?td_channelid=com.synelio.word";

    @Test
    public void videoTabShowsTheFeed() {
        AppDriver app = new AppDriver().launch().tap("视频");
        // The feed is added once, into the tab's container, and stays single when the tab is shown again.
        app.tap("首页").tap("视频");
        assertEquals(1, ((android.view.ViewGroup) app.find(app.root(), "frame_tt_fragment")).getChildCount());
    }

    @Test
    public void theFeedIsAddedOnlyOnceTheTabHasItsViewAndStaysTheOneForwardedTo() {
        // The pager may mark the tab shown before its view exists.
        new VideoFragment().setUserVisibleHint(true);

        AppDriver app = new AppDriver().launch().tap("视频");
        MainActivity main = (MainActivity) app.current();
        VideoFragment video = (VideoFragment) main.adapter.getItem(2);
        Fragment shown = video.drawFragment;
        // The tab's view is destroyed and made again; the kept root view still holds the feed.
        main.getSupportFragmentManager().beginTransaction().detach(video).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(video).commitNow();
        assertSame(shown, video.drawFragment);
        assertTrue(video.drawFragment.isAdded());
    }

    @Test
    public void cardTabLoadsItsPageAndRetriesAfterAnError() {
        AppDriver app = new AppDriver().launch().tap("特权");
        ActivityWebView web = (ActivityWebView) app.find(app.root(), "webview");
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        WebLoadingLayout loading = (WebLoadingLayout) app.find(app.root(), "wll");
        assertNotNull("the loading layout shows while the page loads", loading);

        WebViewClient client = shadow.getWebViewClient();
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals(View.GONE, loading.getVisibility());
        app.tap("retry_btn");
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.GONE, app.current().findViewById(com.synelio.word.R.id.retry_btn).getVisibility());

        client.onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(web, PAGE);
        assertEquals(View.GONE, loading.getVisibility());
    }
}

/*
 * Shows the captured notifications, loads them in pages, and runs an animated clean-up that wipes
 * them. queryNotifications fetches a page from NoticeManager's flow manager on a background
 * thread. It then merges the page into the shared notifications list on the UI thread, sorts it
 * and refreshes NotificationAdapter. Reaching the end of the list loads the next page, and
 * EventBus payload events put new entries at the top. The clean button slides the list away, plays
 * a Lottie animation while the visible rows jiggle, fall and shrink, and when the animation ends
 * finishCleaning stores the cleaned total, clears the stores and opens NotificationFinishActivity.
 * Views must be found in initViews before loading, the toolbar or the clean button touch them.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.synelio.common.LogUtil;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.ScreenUtil;
import com.synelio.word.R;
import com.synelio.word.database.Notification.NotificationComparator;
import com.synelio.word.database.Notification.NotificationEntity;
import com.synelio.word.event.EventMessage;
import com.synelio.word.event.PayloadEvent;
import com.synelio.word.manager.NoticeManager;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.util.ActivityHelper;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.RandomUtil;
import com.synelio.word.util.helper.MyLinearLayoutManager;
import com.synelio.word.util.helper.NotificationSwipeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationListActivity extends AbstractBaseActivity {
    /**
     * Shared rows shown by the adapter, kept in NotificationComparator order after each page
     * merge; it is created in the constructor and changed only on the UI thread.
     */
    public List<NotificationEntity> notifications;
    public RecyclerView recyclerView;
    public NotificationAdapter adapter;
    public LinearLayout emptyLayout;
    public Toolbar toolbar;
    public TextView cleanButton;
    public LottieAnimationView animationView;
    public RelativeLayout cleanLayout;
    public TextView countText;
    public ItemTouchHelper touchHelper;
    /**
     * Replaced by each jiggleView call, so it holds the set started for the last row jiggled; the
     * other animator fields are replaced the same way by their own methods.
     */
    public AnimatorSet jiggleAnimator;
    public AnimatorSet scaleAnimator;
    public AnimatorSet slideFadeAnimator;
    public ObjectAnimator slideAnimator;
    public LinearLayout contentLayout;
    /**
     * Index of the tail item that last started a page load; -1 until the first one. A second idle
     * scroll at the same tail will not fetch the same page again.
     */
    public int lastPosition = -1;
    /**
     * Rows captured when cleaning starts (at most seven), so the delayed fade and scale steps act
     * on the same views that were jiggled.
     */
    public List<View> animatedViews = new ArrayList<>();
    /**
     * A set, so each distinct package is logged once per creation of the screen.
     */
    public HashSet<String> appPackages = new HashSet<>();

    public NotificationListActivity() {
        notifications = new ArrayList<>();
    }

    /**
     * contentLayout, emptyLayout and countText must be found before updateCountView, which writes
     * to all three. The adapter does not exist yet at that point, which is why updateCountView
     * checks it for null.
     */
    public void initViews() {
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_notification);
        animationView = (LottieAnimationView) this.findViewById(R.id.lv_clean_anim);
        contentLayout = (LinearLayout) this.findViewById(R.id.ll_content);
        emptyLayout = (LinearLayout) this.findViewById(R.id.ll_empty);
        countText = (TextView) this.findViewById(R.id.tv_count);
        updateCountView();
        cleanButton = (TextView) findViewById(R.id.tv_clean);
        setupAnimationView();
        setupRecyclerView();
    }

    /**
     * Wires the adapter to the shared list, so later changes to notifications show after
     * notifyDataSetChanged without passing the list again.
     */
    public final void setupRecyclerView() {
        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new NotificationAdapter(this);
        adapter.setData(notifications);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 1, 12));
        // Swipe gestures on rows go through NotificationSwipeCallback, which is given the adapter.
        NotificationSwipeCallback callback = new NotificationSwipeCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        // The guide event is logged only if the guide has not been dismissed (the preference is
        // false) and the store holds at least one notification.
        boolean guideHidden = PrefsUtil.getBoolean("notification_headview",false);
        long count = NoticeManager.NotificationFlowManager.getInstance().getCount();
        if(!guideHidden && count > 0){
            adapter.setHeaderVisible(false);
            Analytics.logEvent("NotiMListGuideItemShow");
        }else{
            adapter.setHeaderVisible(false);
        }

        adapter.setCallback(new NotificationAdapter.AdapterCallback() {
            @Override
            public void onCountChanged() {
                updateCountView();
            }

            @Override
            public void onGuideClicked() {
                // Guide taps are ignored while the clean animation plays. Otherwise the dismissal
                // is saved, so later screens read the preference as true.
                if (!animationView.isAnimating()) {
                    PrefsUtil.putBoolean("notification_headview", true);
                    adapter.setHeaderVisible(false);
                    ActivityHelper.startGuide(NotificationListActivity.this);
                    Analytics.logEvent("NotiMListGuideItemCli");
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging runs only when scrolling stops. Example: 20 rows loaded, store count 35,
                // last row visible: last = 19, lastPosition becomes 19, and the page after row 19
                // is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (notifications.size() > 0 && isAtLastItem() && hasMoreNotifications()) {
                        int last = notifications.size() - 1;
                        if (lastPosition != last) {
                            lastPosition = last;
                            NotificationEntity startBean = notifications.get(last);
                            reloadNotifications(startBean);
                        }
                    }
                }
            }

            private boolean isAtLastItem(){
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = layoutManager.findLastVisibleItemPosition();
                // The header row shifts adapter positions by one. With the header shown and 20
                // rows, a last visible position of 20 minus 1 equals 19, the final row.
                if(last - (adapter.isHeaderShown() ? 1 : 0) == notifications.size() - 1){
                    return true;
                }
                return false;
            }

            private boolean hasMoreNotifications(){
                // More pages exist only while the stored total exceeds the rows already loaded.
                return NoticeManager.NotificationFlowManager.getInstance().getCount() > notifications.size();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With nothing to clean, back closes the screen at once with no prompt.
        if (notifications==null||notifications.size()==0) {
            this.finish();
            return;
        }
        // While the clean animation runs, back is ignored. Otherwise a confirm dialog shows the
        // current count from countText; its second callback finishes the activity and its first
        // does nothing.
        if(!animationView.isAnimating()) {
            ConfirmDialog.show(NotificationListActivity.this,
                    R.drawable.confirm_alert_dialog,
                    "通知清理尚未完成，存在" + "<font color=#E42D15>" + countText.getText().toString() + "</font>" + "条骚扰通知，是否继续清理骚扰烦恼？",
                    () -> {},
                    () -> NotificationListActivity.this.finish());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nonbar_notification_list);
        // Registered before the views exist, so the event handler checks the adapter for null.
        EventBus.getDefault().register(this);
        // initViews must come before loadNotifications and setupCleanButton, because both use the
        // adapter, countText or cleanButton that it sets up.
        initViews();
        loadNotifications();
        setupToolbar();
        setupCleanButton();

        Intent intent = getIntent();
        if(intent != null){
            // Opened with the clean action, it logs the seconds since the stored show time; the
            // stored value is reset to 0 by finishCleaning.
            if(intent.getStringExtra("NotificationMng")!=null){
                if(intent.getStringExtra("NotificationMng").equals("clean")){
                    long elapsedSeconds = System.currentTimeMillis() / 1000 - PrefsUtil.getLong("notification_show_time", 0L);
                    Analytics.logEvent("NotiMNotiCli",elapsedSeconds+"");
                    Analytics.logEvent("NotiMNotiCliNum",notifications.size()+"");
                    Analytics.logEvent("real_active", null, null, null);
                }
            }

        }


        for(int i = 0;i<notifications.size();i++){
            String packageName = notifications.get(i).getPackageName();
            appPackages.add(packageName);

        }
        for(String packageName : appPackages){
            Analytics.logEvent("NotiMListAppNotiItemShow",packageName+"");

        }

        if(intent!=null){
            String source = intent.getStringExtra("source");
            // Any other or missing source logs no view event.
            if("main".equals(source)){
                Analytics.logEvent("NotiMListViewShow","1");
            }else if("result".equals(source)){
                Analytics.logEvent("NotiMListViewShow","3");

            }else if("notification".equals(source)){
                Analytics.logEvent("NotiMListViewShow", "2");
            }
        }
        MainActivity.logMessage("notice_board_clear");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_list, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first because unregistering an object that is not registered makes EventBus
        // complain.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Cancels running animations so their delayed callbacks and listeners do not keep acting
        // after the screen is destroyed.
        if(animationView!=null)
            animationView.cancelAnimation();
        if(jiggleAnimator!=null)
            jiggleAnimator.cancel();
        if(scaleAnimator!=null)
            scaleAnimator.cancel();
        if(slideFadeAnimator!=null)
            slideFadeAnimator.cancel();
        if(slideAnimator!=null)
            slideAnimator.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayloadEvent<NotificationEntity> event) {
        // Only code 1 with a payload is handled. updateCountView shows the stored total, while the
        // new entry goes to the top of the list without re-sorting.
        if(event.code == 1 && event.getPayload() != null) {
            updateCountView();
            if(adapter != null){
                notifications.add(0, event.getPayload());
                adapter.isHeaderShown();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.setting_action) {
            // Settings open only when no clean animation is running.
            if(!animationView.isAnimating()) {
                startActivity(new Intent(this, NotificationSettingListActivity.class));
                Analytics.logEvent("NotiMListViewListIconCli");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("notice_list_page_show");
    }

    /**
     * First cleaning step: shows the clean overlay and slides the content down by
     * DensityUtil2.dp2px(70) over 300 ms. When the slide ends, the content is hidden, and 300 ms
     * later playCleanAnimation starts.
     */
    public final void hideList(){
        cleanLayout.setVisibility(View.VISIBLE);
        slideAnimator = ObjectAnimator.ofFloat(contentLayout, View.TRANSLATION_Y,0f,DensityUtil2.dp2px(70));
        slideAnimator.setRepeatCount(0);
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.start();
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                animationView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playCleanAnimation();
                    }
                }, 300);
            }
        });
    }

    /**
     * Adds the shown count to the saved running total. Example: saved 40, countText "15", so 55 is
     * stored. countText always holds a number here because updateCountView or queryNotifications
     * sets it. The count is passed on as text to the finish screen before this activity closes.
     */
    public final void finishCleaning(){
        int count = PrefsUtil.getInt("notification_clean_count", 0);
        int cleanCount = Integer.valueOf(countText.getText().toString());
        PrefsUtil.putInt("notification_clean_count", count + cleanCount);
        // Resetting the show time makes the next elapsed-time log count from zero.
        PrefsUtil.putLong("notification_show_time",0L);
        notifications.clear();
        NoticeManager.NotificationFlowManager.getInstance().clearAll();
        CleanManager.Singleton.getInstance().clearNotifications(this);
        Intent intent = new Intent(this, NotificationFinishActivity.class);
        intent.putExtra("count", countText.getText().toString());
        this.startActivity(intent);
        this.finish();
        Analytics.logEvent("NotiMListFinViewShow");
    }

    /**
     * Reads the stored count on the caller's thread, then applies it on the UI thread. Zero shows
     * the empty layout instead of the content. queryNotifications later overwrites the text with
     * the number of loaded rows.
     */
    public final void updateCountView(){
        final long count = NoticeManager.NotificationFlowManager.getInstance().getCount();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(count == 0){
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    if(adapter != null){
                        adapter.setHeaderVisible(false);
                    }
                }else{
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    boolean guideHidden = PrefsUtil.getBoolean("notification_headview",false);
                    if(adapter != null){
                        if(guideHidden){
                            adapter.setHeaderVisible(false);
                        }else{
                            adapter.setHeaderVisible(false);
                        }

                    }

                }
                countText.setText(count + "");
            }
        });
    }

    /**
     * First page: a null start entity makes queryNotifications fetch from the beginning and log
     * the page-shown events.
     */
    public final void loadNotifications(){
        queryNotifications(null);
    }

    /**
     * Next page, starting after the given entity, which is the current last row.
     */
    public final void reloadNotifications(NotificationEntity startBean){
        queryNotifications(startBean);
    }

    /**
     * The fetch and the stored count are read off the UI thread. The merge, sort, analytics and
     * refresh then run on the UI thread. Only the first page (null startBean) logs whether the
     * list was empty.
     */
    public final void queryNotifications(final NotificationEntity startBean){
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<NotificationEntity> newDatas = NoticeManager.NotificationFlowManager.getInstance().getNotificationsAfter(startBean);

                final long count = NoticeManager.NotificationFlowManager.getInstance().getCount();

                // The shared list is changed only on the UI thread, where the adapter and the
                // event handler read and insert, so the rows, the count text and the adapter
                // refresh are all done there.
                NotificationListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifications.addAll(newDatas);
                        Collections.sort(notifications, new NotificationComparator());
                        if(startBean == null){
                            if (notifications.size() == 0){
                                Analytics.logEvent("NotiMListViewNoShow");
                            } else{
                                Analytics.logEvent("NotiMListViewHasShow",count+"");
                            }

                        }
                        // Shows the number of loaded rows, which can be smaller than the stored
                        // total until every page is loaded.
                        countText.setText(notifications.size() + "");
                        adapter.notifyDataSetChanged();
                    }
                });
                LogUtil.log("loslink", "beanList:" + notifications.size());
            }
        });
    }

    /**
     * Must run after animationView is found. It loads the Lottie JSON and image assets and plays
     * once, so the end listener added in playCleanAnimation fires a single time.
     */
    public final void setupAnimationView() {
        cleanLayout = (RelativeLayout) this.findViewById(R.id.rl_clean);
        animationView.useHardwareAcceleration();
        animationView.setImageAssetsFolder("anim/notificationclean/images");
        animationView.setAnimation("anim/notificationclean/data.json");
        animationView.setRepeatCount(0);

    }

    /**
     * Jiggles min(7, child count) attached rows; with 4 children that is indices 0 to 3. After
     * 1500 ms every captured row starts falling and fading at once, and shrinking is staggered by
     * i*100 ms (row 3 starts at 300 ms). When the Lottie animation ends, an EventMessage with code
     * 80005 carries the count, then finishCleaning runs.
     */
    public final void playCleanAnimation() {
        if(animationView == null) return;
        animationView.playAnimation();
        for (int i = 0; i < 7 && i <= recyclerView.getChildCount() - 1; i++) {
            View child = recyclerView.getChildAt(i);
            animatedViews.add(child);
            jiggleView(child);
        }
        animationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < animatedViews.size(); i++) {
                    final View child = animatedViews.get(i);
                    if(child == null || animationView == null) continue;
                    animationView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scaleOutView(child);
                        }
                    }, i * 100);
                    fadeOutView(child);
                }
            }
        }, 1500);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EventBus.getDefault().post(new EventMessage(80005, countText.getText().toString()));
                finishCleaning();
            }
        });
        
    }

    /**
     * Shakes a row through keyframes with offsets from RandomUtil.randomBetween(-20, 20),
     * returning to 0 between them. X and Y run for different times (200 and 300 ms) and repeat
     * forever in reverse, so the shake lasts until cancelled.
     */
    public final void jiggleView(View view) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX",
                RandomUtil.randomBetween(-20, 20),0f,RandomUtil.randomBetween(-20, 20),0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY",
                RandomUtil.randomBetween(-20, 20),0f,RandomUtil.randomBetween(-20, 20),0f,RandomUtil.randomBetween(-20, 20));

        translationX.setRepeatCount(ValueAnimator.INFINITE);
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        // 设置重复的模式, 循环播放
        translationX.setRepeatMode(ValueAnimator.REVERSE);
        translationY.setRepeatMode(ValueAnimator.REVERSE);

        translationX.setDuration(200);
        translationY.setDuration(300);

        jiggleAnimator = new AnimatorSet();
        jiggleAnimator.play(translationX).with(translationY);
        jiggleAnimator.setInterpolator(new AccelerateInterpolator());
        jiggleAnimator.start();
    }

    /**
     * Moves the row so its top ends DensityUtil2.dp2px(70) above the screen's vertical middle
     * while fading to transparent over 2 s. Example: screen height 1920 gives 960; a row top at
     * 400 with 210 for the offset moves 350 px down.
     */
    public final void fadeOutView(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int halfScreenHeight = ScreenUtil.getScreenHeight(this) / 2;
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, halfScreenHeight - location[1] - DensityUtil2.dp2px(70));
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
        slide.setRepeatCount(0);
        fade.setRepeatCount(0);

        slideFadeAnimator = new AnimatorSet();
        slideFadeAnimator.play(slide).with(fade);
        slideFadeAnimator.setDuration(2000);
        slideFadeAnimator.setInterpolator(new AccelerateInterpolator());
        slideFadeAnimator.start();
    }

    /**
     * Shrinks the row to nothing about its pivot over 2 s; a null view is skipped.
     */
    public final void scaleOutView(View view){
        if(view == null) return;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, 0);
        scaleX.setRepeatCount(0);
        scaleY.setRepeatCount(0);
        scaleAnimator = new AnimatorSet();
        scaleAnimator.play(scaleX).with(scaleY);
        scaleAnimator.setDuration(2000);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.start();
    }

    /**
     * The navigation icon calls onBackPressed, so it gets the same confirm-or-finish behaviour as
     * the system back key.
     */
    public void setupToolbar() {
        toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notification_manage_title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * A tap starts the hide-and-clean sequence and tells the adapter to stop allowing clean
     * actions.
     */
    public void setupCleanButton() {
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("notice_list_clear_click");
                hideList();
                adapter.setCleanEnabled(false);

            }
        });
    }
}

/*
 * Gives MVP activities a fixed start-up and tear-down order. onCreate sets the content view from
 * getLayoutId, binds views with ButterKnife and then calls initView. A subclass must assign
 * presenter in initView, because attachView runs only afterwards and only when presenter is not
 * null. onDestroy dismisses the loading dialog, detaches the presenter and unbinds the views
 * before the platform teardown. The class also provides helpers for the status bar, the toolbar
 * and toasts, plus a spinner dialog built once and shared by showLoading and hideLoading.
 */
package com.synelio.word.mvpbase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity base of the MVP screens: sets the layout, binds the views, runs initView, then attaches
 * itself to the presenter that initView may have created.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements MvpView {
    /**
     * Assigned by the subclass in initView; if it is left null, the activity runs without a
     * presenter.
     */
    protected P presenter;
    private Unbinder unbinder;
    /**
     * Built on the first showLoading and reused after that.
     */
    private Dialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
        // Because attachView runs after initView, any presenter calls made inside initView happen
        // before the view is attached.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * Lets the content draw under a transparent status bar; enable asks for dark status bar icons.
     */
    public static void fullScreen(Activity activity, boolean enable) {
        // On API 21 and up the status bar is drawn transparent over the content. On 19 and 20 only
        // the translucent flag is set, and below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Dark status bar icons need API 23, so on 21 and 22 enable has no effect.
            if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            // setStatusBarColor takes effect only while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Uses the toolbar as the action bar; with showBack its navigation button goes back. */
    public void initToolbar(Toolbar toolbar, boolean showBack) {
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
        if (showBack) {
            // The navigation button goes through onBackPressed, so a subclass that overrides it
            // also sees toolbar back presses.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // A finishing activity gets no dialog, so no window is shown on a closing activity.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            // Only touches outside the dialog are ignored; the back key can still cancel it.
            loadingDialog.setCanceledOnTouchOutside(false);
            if (loadingDialog.getWindow() != null) {
                // A transparent window background leaves only the spinner visible.
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so it is not left attached to a destroyed
        // window.
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}

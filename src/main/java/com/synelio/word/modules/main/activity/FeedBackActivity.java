/*
 * Collects feedback text and an optional contact, and hands them to FeedBackPresenter. Once the
 * presenter reports success through onSubmitSuccess, the screen shows a toast and closes.
 */
package com.synelio.word.modules.main.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.update.R;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.presenter.FeedBackPresenter;
import com.synelio.word.presenter.FeedBackView;

public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements FeedBackView {
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.ed_text)
    public EditText mFb_text;
    @BindView(R.id.tv_wx)
    public EditText tv_wx;

    @Override
    public int getLayoutId() {
        return R.layout.act_feedback;
    }

    @Override
    public void initView() {
        fullScreen(this,false);
        initToolbar(mToolbar, true);
        // The presenter is created here, after Butter Knife has bound the views, so onViewClicked
        // can use it.
        presenter = new FeedBackPresenter();


    }

    @Override
    public void onSubmitSuccess() {
        ToastUtils.showShort("反馈成功");
        finish();
    }

    @OnClick({R.id.btn_submit})
    public void onViewClicked() {
        // Trims the text, so input of only spaces counts as empty and is rejected with a toast.
        String content = mFb_text.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入反馈内容");
        } else {
            String contact = tv_wx.getText().toString().trim();
            // Shows the loading view before submitting.
            showLoading();
            // An empty contact is sent as "".
            presenter.submitFeedback(content,TextUtils.isEmpty(contact)?"":contact);
        }
    }
}

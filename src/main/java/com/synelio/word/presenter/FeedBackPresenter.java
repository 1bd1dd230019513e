/*
 * submitFeedback posts the form. The observer then tells the view on success, or shows a toast
 * with the server's message, or a fixed one when that message is empty.
 */
package com.synelio.word.presenter;

import com.synelio.word.mvpbase.BaseObserver;
import com.synelio.word.mvpbase.BasePresenter;
import com.synelio.word.mvpbase.RxSchedulers;
import com.synelio.word.net2.jsonbean.ApiResult;
import com.synelio.word.util.ToastUtil;

/**
 * Sends the user's feedback to the backend.
 */
public class FeedBackPresenter extends BasePresenter<FeedBackView> {

    public void submitFeedback(String content, String contact) {
        BaseObserver<ApiResult<Object>> observer = new BaseObserver<ApiResult<Object>>(view) {
            @Override
            public void onSuccess(ApiResult<Object> result) {
                // A 2xx answer can still report failure in its body; only codes 0 and 200 count as
                // accepted, and others go to onFailure with the server's code and message.
                if (result.code == 0 || result.code == 200) {
                    // view here is the presenter's field, null once detached.
                    if (view != null) {
                        view.onSubmitSuccess();
                    }
                } else {
                    onFailure(result.code, result.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg == null || msg.isEmpty() ? "提交失败，请稍后重试" : msg);
            }
        };
        api.submitFeedback(content, contact)
                .compose(RxSchedulers.<ApiResult<Object>>ioToMain())
                .subscribe(observer);
        addDisposable(observer);
    }
}

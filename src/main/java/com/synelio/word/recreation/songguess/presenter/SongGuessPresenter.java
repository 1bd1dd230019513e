/*
 * Requests a song through api.fetchSong, applies the RxSchedulers.ioToMain transformer, and passes
 * a successful result to the view's showSong; a failure only shows a short toast with the error
 * message. The observer is handed to addDisposable after subscribing, so the base presenter holds
 * it.
 */
package com.synelio.word.recreation.songguess.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.synelio.word.mvpbase.BaseObserver;
import com.synelio.word.mvpbase.BasePresenter;
import com.synelio.word.mvpbase.RxSchedulers;
import com.synelio.word.recreation.songguess.bean.NetSongEntity;

import io.reactivex.Observable;

public class SongGuessPresenter extends BasePresenter<SongGuessView> implements SongGuessPresenterContract {

    /**
     * action, id and result go into the request unchanged; the activity always sends "guest_songs"
     * with the stored song id and a result code.
     */
    public void loadSong(String action, String id, String result) {
        Observable<NetSongEntity> observable =api.fetchSong(action,id,result);
        observable = observable.compose(RxSchedulers.<NetSongEntity>ioToMain());
        BaseObserver<NetSongEntity> observer=new BaseObserver<NetSongEntity>(view) {
            @Override
            public void onSuccess(NetSongEntity content) {
                view.showSong(content);
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        };
        observable.subscribe(observer);
        addDisposable(observer);

    }
}

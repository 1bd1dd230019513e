/*
 * Sets up MVP fragment views in onCreateView. It inflates the layout from getLayoutId, binds views
 * with ButterKnife, builds the presenter with createPresenter and attaches it, then runs initView.
 * Unlike the activity base, the presenter is therefore ready inside initView. Loading calls go to
 * the host activity when it is an MvpView and are ignored otherwise. Views are unbound in
 * onDestroyView, while the presenter stays attached until onDestroy.
 */
package com.synelio.word.mvpbase;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment base of the MVP screens: inflates the layout, binds the views, creates and attaches the
 * presenter, then runs initView.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements MvpView {
    protected P presenter;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // createPresenter may return null, and then nothing is attached.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView();
        return view;
    }

    public void showToast(String text) {
        // A detached fragment has no context, so the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() instanceof MvpView) {
            ((MvpView) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof MvpView) {
            ((MvpView) getActivity()).hideLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Set to null so that a second onDestroyView does not unbind twice.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}

/*
 * Two events can arrive in either order: the view being created, and setUserVisibleHint(true) from
 * a pager. Each calls tryLazyLoad, and whichever comes last runs lazyLoad. The presenter is
 * created with the view but detached only when the fragment itself is destroyed.
 */
package com.synelio.word.mvpbase;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment of a pager that loads its data once, the first time it is visible with its views made.
 */
public abstract class LazyLoadFragment extends Fragment {
    protected boolean isVisibleToUser;
    protected BasePresenter presenter;
    private boolean prepared;
    private boolean loaded;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initListener(View view);

    public abstract void lazyLoad();

    public abstract BasePresenter createPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Bound before createPresenter and initView so both can use the injected views.
        unbinder = ButterKnife.bind(this, view);
        presenter = createPresenter();
        initView(view);
        initListener(view);
        prepared = true;
        tryLazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (prepared && isVisibleToUser && !loaded) {
            // Set before lazyLoad and never reset, so the load runs once per fragment even when
            // its view is destroyed and made again.
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A visibility hint that comes while there is no view waits for the next onCreateView.
        prepared = false;
        if (unbinder != null) {
            unbinder.unbind();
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

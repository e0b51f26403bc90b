package com.gj.basemodule.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * onLazyLoad fires in one of two cases. It fires in setUserVisibleHint when the page becomes
 * visible while resumed. It fires in onViewCreated when the page was marked visible before its
 * view existed.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    private boolean userVisible;
    private boolean visibilityChanged;
    private boolean loaded;
    private boolean lazyLoaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lazyLoaded = false;
        if (!loaded && userVisible) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reset on every call, so isLazyLoaded reports only whether this call triggered the load.
        lazyLoaded = false;
        if (isVisibleToUser && isResumed()) {
            loaded = true;
            userVisible = isVisibleToUser;
            visibilityChanged = true;
            lazyLoaded = true;
            onLazyLoad();
        } else if (isVisibleToUser) {
            loaded = false;
            userVisible = true;
            visibilityChanged = true;
        } else if (visibilityChanged) {
            userVisible = isVisibleToUser;//false
            loaded = false;
        }
    }

    protected void onLazyLoad() {

    }

    public boolean isLazyLoaded() {
        return lazyLoaded;
    }
}

package com.gj.basemodule.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 如果业务代码有页面Loading，统一使用
 *
 *         业务员代码未处理好注意事项，一旦setLoadingState了，要有一处地方解开这个状态，否则会出现异常的意外情况
 */
public abstract class SuperBaseFragment extends BaseMvpFragment {

    public SuperLoadingLayout loadingLayout;

    /** The page's status layout, the loading layout; its empty view shows its message in tv_empty_msg. */
    public SuperLoadingLayout statusLayout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When loading is disabled, the retry listener is bound once here. Otherwise it is rebound
        // on every onResume.
        if (!isLoadingEnabled()) {
            bindRetryListener();
        }
    }

    @Override
    protected void findViews() {
        // Runs during the first onCreateView. The layout must contain loadingPager, or
        // bindRetryListener throws.
        loadingLayout = rootView.findViewById(R.id.loadingPager);
        statusLayout = loadingLayout;
        if (statusLayout != null) {
            statusLayout.setEmptyView(R.layout.layout_status_empty);
        }
    }

    private void bindRetryListener() {
        if (loadingLayout == null) {
            throw new IllegalArgumentException("You must add " + SuperLoadingLayout.class.getName() + " to " + getClass().getName() + "'s layout : " + getLayoutId() + " first!!!");
        } else {
            loadingLayout.setRetryListener(this::onRetry);
        }
    }

    /**
     * 针对SuperLoadingLayout重载红页面的重跑逻辑
     */
    protected abstract void onRetry();

    @Override
    public void onResume() {
        super.onResume();
        if (isLoadingEnabled()) {
            bindRetryListener();
        }
    }

    protected boolean isLoadingEnabled() {
        return false;
    }

    public void setLoadingState(int state) {
        if (loadingLayout != null) {
            // Silently does nothing when the layout has no loading view.
            loadingLayout.setState(state);
            if (state == SuperLoadingLayout.STATE_EMPTY) {
                showEmptyView(state);
            }
        }
    }

    /**
     * Shows the status layout's empty view with its default message. Pages override it to show
     * their own message for the code (the loading state that led here).
     */
    public void showEmptyView(int errCode) {
        if (statusLayout != null) {
            statusLayout.setState(SuperLoadingLayout.STATE_EMPTY);
            ((TextView) statusLayout.getEmptyView().findViewById(R.id.tv_empty_msg)).setText(R.string.base_loading_empty);
        }
    }

    /**
     * 有些时候情况比较复杂，业务员代码没法解开的Loading 状态，全部走到这个方法，建议慎用
     */
    protected void updateLoadingState(Object target) {
        if (loadingLayout != null) {
            boolean ok = ToastUtils.isValid(target);
            // Sets STATE_EMPTY (1) when target passes ToastUtils.isValid, and STATE_CONTENT (3)
            // otherwise.
            loadingLayout.setState(ok ? SuperLoadingLayout.STATE_EMPTY : SuperLoadingLayout.STATE_CONTENT);
        }
    }
}

package com.lormedex.calridex.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Base activity of the live module. onCreate sets the layout from {@link #getLayoutId()} or
 * {@link #getLayoutRes()}, then runs the hooks in this order: members and adapters, views,
 * listeners, data. Subclasses override only the hooks they need.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    protected Activity activity;
    protected Activity mActivity;

    /**
     * Messages go to {@link #handleMessage(Message)}; the handler holds the activity weakly.
     */
    protected Handler mHandler = new ActivityHandler(this);
    protected Handler handler = mHandler;

    private static class ActivityHandler extends Handler {

        private final WeakReference<BaseFragmentActivity> activityRef;

        ActivityHandler(BaseFragmentActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            BaseFragmentActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(message);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mActivity = this;
        setupImmersionBar();
        initImmersionBar();
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutRes();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initMembers();
        initPresenter();
        setupAdapter();
        initWidgets();
        initView();
        initViews();
        initTitle(savedInstanceState);
        setEventsListeners();
        initListener();
        initListeners();
        bindListeners();
        initData();
        initData(savedInstanceState);
        loadData(savedInstanceState);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected void setupImmersionBar() {
    }

    protected void initImmersionBar() {
    }

    protected void initMembers() {
    }

    protected void initPresenter() {
    }

    protected void setupAdapter() {
    }

    protected void initWidgets() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initTitle(Bundle savedInstanceState) {
    }

    protected void setEventsListeners() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void initData() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    /** Retry of a failed load; pages with a loading layout override it. */
    public void onRetry() {
    }

    protected void handleMessage(Message msg) {
    }

    protected void sendMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    protected void sendEmptyMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

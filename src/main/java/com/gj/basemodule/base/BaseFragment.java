/*
 * Base fragment that inflates its layout once and keeps the root view across view recreations,
 * running subclass hooks in a fixed order only on the first creation. On the first onCreateView
 * call it inflates getLayoutId(), then calls initComponents, findViews, initData and
 * parseArguments; later calls detach the cached view from its old parent and return it. Lifecycle
 * callbacks log under the class's simple name and report page start and end to MobclickAgent on
 * resume and pause. A Handler holding the fragment weakly forwards messages to handleMessage2, and
 * onDestroyView empties its queue, so anything still pending then is dropped.
 */
package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.R;
import com.gj.basemodule.listener.LifecycleListener;
import com.gj.basemodule.utils.DeviceChecks;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment implements LifecycleListener {

    protected Activity activity;

    protected String tag;

    protected static int bufferSize = 1024 * 4;

    /** An index that all pages share. */
    public static int sSharedIndex;

    protected View rootView;

    protected Handler handler = new FragmentHandler(this);

    @Override
    public void onAttach(@NonNull Activity activity) {
        // tag is set before the super call so that every later log and analytics call uses the
        // runtime class's simple name; it is null until the fragment is attached.
        tag = getClass().getSimpleName();
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 获取布局文件id
     */
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(tag, "onCreateView");
        // rootView is only assigned here and never cleared in this class, so inflation and the
        // set-up hooks run once per fragment instance even when the view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);

            initComponents();
            findViews();


            initData();
            // Arguments are parsed after initData, so initData cannot rely on values that
            // parseArguments reads.
            parseArguments(getArguments());
        } else {
            // A reused view may still be attached to the previous container; adding a view that
            // already has a parent throws, so it is removed first.
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.info(tag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化组件
     */
    protected abstract void initComponents();

    /**
     * 寻找视图
     */
    protected abstract void findViews();

    /**
     * 解析参数
     */
    protected abstract void parseArguments(Bundle arguments);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 4097 is handled: a toast is shown when the camera permission is still
        // not granted.
        if (requestCode == 4097) {
            if (!DeviceChecks.hasAllPermissions(activity, new String[]{"android.permission.CAMERA"})) {
                ToastUtils.showToast(R.string.live_connect_permission_tip);
            }
        }
    }

    /* 成功执行之后的刷新，子类尽量不动这个方法
     */
    @Override
    public final void onSuccess() {
        // Final, so every success reported through LifecycleListener ends in onReload; subclasses
        // change the refresh by overriding onReload instead.
        onReload();
    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete() {

    }

    /**
     * 重新刷新
     */
    protected void onReload() {
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public boolean isBackBlocked() {
        return false;
    }

    @Override
    public void onStart() {
        Logger.debug(tag, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计平均在线时长
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(tag, "onPause");
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onStop() {
        Logger.debug(tag, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clearing with a null token drops every queued message and runnable, so delayed messages
        // sent earlier never reach handleMessage2 once the view is gone, even though the fragment
        // itself may live on.
        handler.removeCallbacksAndMessages(null);
        Logger.log(tag, "onDestroyView", true);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.debug(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.debug(tag, "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void sendMessage(Message message) {
        // A zero delay still queues the message on the handler's looper; it is not handled inline.
        postMessage(message, 0);
    }

    /**
     * 使用该方式的子类必须考虑到handler.removeCallbacksAndMessages(null)这句代码
     */
    public void postMessage(Message message, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(message, delay);
        }
    }

    protected void sendEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected void postEmptyMessage(int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    protected void handleMessage2(Message msg) {

    }

    /**
     * 使用静态Handler 防止泄漏
     */
    private static class FragmentHandler extends Handler {
        private final WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the fragment has been collected is ignored.
            BaseFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.handleMessage2(msg);
        }
    }
}

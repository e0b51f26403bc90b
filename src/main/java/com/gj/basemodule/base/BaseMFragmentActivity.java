/*
 * Base activity whose onCreate sets an optional layout, styles the system bars, then calls a long
 * fixed sequence of empty hooks that subclasses override to read the intent and build members,
 * views, listeners and data. It keeps BaseApp's activity list current, registering the network
 * change manager when the list holds exactly one activity after this one is added, and
 * unregistering it when the list is empty after removal. Resume and pause report to analytics and
 * push only once privacy is agreed, and post ActivityHolder or ActivityPauseEvent on the default
 * EventBus every time. A weak-reference Handler forwards messages to handleMessage3, and touch
 * events are offered to each TouchInterceptor fragment before normal dispatch.
 */
package com.gj.basemodule.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.calridex.call.ActivityHolder;
import com.lormedex.calridex.call.ActivityPauseEvent;
import com.gj.basemodule.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.utils.DeviceChecks;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Activity 基类
 */
@SuppressLint("NewApi")
public abstract class BaseMFragmentActivity extends FragmentActivity {

    protected static final int FLAG_NONE = 0;
    protected static final int FLAG_SET = 1;
    /**
     * The default of getLayoutRes; with it onCreate skips setContentView, so rootView is the bare
     * content frame.
     */
    protected static final int NO_LAYOUT = -1;
    /** Request code of the in-app web pages started for a result. */
    public static final int WEB_REQUEST_CODE = 0x101;
    /** Request code of the pages a screen opens for a result it refreshes on. */
    public static final int REQUEST_CODE = 0x102;
    //类标记
    public String tag = "BaseMFragmentActivity";

    //布局加载
    protected LayoutInflater inflater;

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity; messages reach handleMessage3 through ActivityHandler.
     */
    protected Handler handler = new ActivityHandler(this);

    protected Activity activity;

    /** This activity, for the pages that name it so. */
    protected BaseMFragmentActivity mActivity;

    /** The window's content view, for the pages that look their views up in it. */
    protected View rootView;

    /**
     * Holds the activity weakly, so a pending message does not keep the activity reachable; a
     * message that arrives after it was collected is dropped.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<BaseMFragmentActivity> activityRef;

        public ActivityHandler(BaseMFragmentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            BaseMFragmentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage3(message);
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, leaving the other window flags as they were,
     * and writes the attributes back so the window applies the change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setStatusBarTranslucent(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLayoutId is called again for setContentView, so an override has to return the same id
        // on both calls.
        if (this.getLayoutId() != NO_LAYOUT) {
            setContentView(getLayoutId());
        }
        // Looked up after setContentView, so rootView is the frame that holds the inflated layout.
        rootView = findViewById(android.R.id.content);

        // Built from the application context, so views inflated with it carry the application's
        // theme rather than this activity's.
        inflater = LayoutInflater.from(getApplicationContext());

        activity = this;
        mActivity = this;
        // Until this point tag holds the default string; from here every log and analytics call
        // uses the runtime class's simple name.
        tag = getClass().getSimpleName();
        Logger.error(tag, "onCreate");

        // Bar styling runs before any hook, so initStatusBar or initSystemBar overrides can change
        // what initImmersionBar set.
        initImmersionBar();
        initStatusBar();
        initSystemBar();
        // The intent is read before the title bar, which may show what it carries.
        readIntentExtras();
        // The intent hooks all run before the member and view hooks, so values they read are ready
        // for initViews and later hooks.
        initExtras();
        // getExtras() returns null when the intent carries no extras, so initExtra overrides have
        // to accept null.
        initExtra(getIntent().getExtras());
        parseIntent();
        initMembers();
        initMembers(savedInstanceState);
        initMembersData(savedInstanceState);
        initRepository(savedInstanceState);
        initPresenter();
        initViewModel();
        initObjects();
        // Runs before every view hook, so anything it sets up is in place when initViews and
        // initView run.
        loadData();
        initViews();
        initViews(savedInstanceState);
        initView();
        initWidgets();
        initWidgets(savedInstanceState);
        // After the views, which a screen's title bar may look up in its view hooks.
        initTitleBar();
        initLoadingLayout(savedInstanceState);
        initRecyclerView();
        initTitleData();
        // Both fragment hooks are called, one after the other, so a page that overrides both runs
        // both.
        initFragment();
        setupFragments();
        // Before the listener hooks, which may observe what it makes (a screen's view model).
        initData();
        initListeners();
        initListener();
        setEventsListeners();
        setEventListeners();
        bindListeners();
        initObserver();
        initObservers();

        // initData(Bundle) runs after all listener and observer hooks while initData() runs before
        // them; parseArguments is the last hook of all.
        initData(savedInstanceState);
        initOther();
        parseArguments(savedInstanceState);

        // Added only after every hook has returned; if a hook throws, the activity never enters
        // BaseApp's list and onCreate stops here.
        BaseApp.addActivity(this);
        // A size of 1 right after adding means no other activity is listed, so the network
        // listener is registered once for each run of open activities.
        if (BaseApp.getActivityStack().size() == 1) {
            NetWorkChangeManger.build(BaseApp.appContext).registerNetWorkChange();
        }
    }

    protected void initImmersionBar() {
        // White status and navigation bars; fitsSystemWindows(true) keeps the content from drawing
        // under them.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .navigationBarColor(R.color.white)
                .init();
    }

    /** Puts the status bar back to the style that onCreate gives it. */
    protected void resetStatusBar() {
        initImmersionBar();
    }

    public int getPrimaryColor() {
        // Returns the theme's colorPrimary through resolvePrimaryColor.
        return resolvePrimaryColor();
    }

    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return NO_LAYOUT;
    }

    /**
     * 必须重写这个方法
     */
    protected void parseArguments(Bundle savedInstanceState) {
    }

    /**
     * 相较于{@link #parseArguments(Bundle)}此方法执行地会早一些，子类在里面做一些简单的初始化工作
     */
    protected void initExtras() {

    }

    /**
     * 初始化控件
     */
    protected void initViews() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    // Set-up hooks that pages override, run by onCreate in the order written there.
    protected void initStatusBar() {
    }

    protected void initSystemBar() {
    }

    protected void initTitleBar() {
    }

    protected void initExtra(Bundle extras) {
    }

    protected void readIntentExtras() {
    }

    protected void parseIntent() {
    }

    protected void initMembers() {
    }

    protected void initMembers(Bundle savedInstanceState) {
    }

    protected void initMembersData(Bundle savedInstanceState) {
    }

    protected void initRepository(Bundle savedInstanceState) {
    }

    protected void initPresenter() {
    }

    protected void initObjects() {
    }

    /** Pages that host a fragment add it here, after their views and before initData. */
    public void initFragment() {
    }

    /** The same hook as initFragment, for the pages that name it so. */
    public void setupFragments() {
    }

    /** Pages that find their views themselves do it here, before initViews. */
    protected void loadData() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void initWidgets() {
    }

    protected void initWidgets(Bundle savedInstanceState) {
    }

    protected void initLoadingLayout(Bundle savedInstanceState) {
    }

    protected void initRecyclerView() {
    }

    protected void initTitleData() {
    }

    /** Called by pages themselves once their views are found. */
    protected void initAfterViews() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void setEventsListeners() {
    }

    protected void setEventListeners() {
    }

    protected void bindListeners() {
    }

    protected void initObserver() {
    }

    protected void initViewModel() {
    }

    protected void initObservers() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initOther() {
    }

    public int resolvePrimaryColor() {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows attribute references to the final color; the boolean result is
        // ignored, so an unresolved attribute yields the new TypedValue's default data, 0.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.error(tag, "onStart");
    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is logged and swallowed, so the analytics calls and the
        // EventBus post below still run.
        try {
            super.onResume();
        } catch (Exception e) {
            // Log.e requires a non-null message, so a missing exception message is logged as the
            // text "null".
            Log.e("onResume", e.getMessage() == null ? "null" : e.getMessage());
        }
        Logger.error(tag, "onResume");
        // Analytics and push resume calls are skipped until PrivacyUtils reports agreement;
        // onPause checks the same condition before its matching calls.
        if (PrivacyUtils.isAgreePrivacy()) {
            MobclickAgent.onPageStart(tag);
            MobclickAgent.onResume(this);
            JPushInterface.onResume(this);
        }
        // Posted on every resume. onPause posts ActivityPauseEvent.
        EventBus.getDefault().post(new ActivityHolder(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.error(tag, "onPause");
        if (PrivacyUtils.isAgreePrivacy()) {
            MobclickAgent.onPageEnd(tag);
            MobclickAgent.onPause(this);
            JPushInterface.onPause(this);
        }
        // Posted after super.onPause and outside the privacy check, so every pause produces this
        // event.
        EventBus.getDefault().post(new ActivityPauseEvent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.error(tag, "onStop");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // super.onNewIntent does not replace getIntent(), so extras read during onCreate keep the
        // first intent's values.
        Logger.error(tag, "onNewIntent");
    }

    /**
     * onLayoutReady(), 布局加载完成, contentView is created
     */
    protected void onLayoutReady() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.error(tag, "onDestroy");
        // Removal runs after super.onDestroy; a size below 1 afterward means this was the last
        // listed activity, so the network listener is unregistered.
        BaseApp.removeActivity(this);
        if (BaseApp.getActivityStack().size() < 1) {
            NetWorkChangeManger.build(BaseApp.appContext).unRegisterNetWorkChange();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same check as in BaseFragment, but after passing the result to super: for request code
        // 4097 a toast is shown when the camera permission is still missing.
        if (requestCode == 4097) {
            if (!DeviceChecks.hasAllPermissions(activity, new String[]{"android.permission.CAMERA"})) {
                ToastUtils.showToast(R.string.live_connect_permission_tip);
            }
        }
    }

    public static int flagsDefault = 256;

    private boolean backBlocked = false;

    @Override
    public void onBackPressed() {
        Logger.error(tag, "onBackPressed");
        if (!backBlocked)
            super.onBackPressed();
    }

    /**
     * These wrappers all go through the one ActivityHandler; handler is assigned at construction,
     * so the null checks only matter if a subclass sets it to null.
     */
    public void sendMessage(Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * The delay is in milliseconds from now.
     */
    public void sendMessageDelayed(Message message, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(message, delay);
        }
    }

    protected void sendEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected void sendEmptyMessageDelayed(int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    protected void postDelayed(Runnable run, long delay) {
        if (handler != null) {
            handler.postDelayed(run, delay);
        }
    }

    /**
     * 默认进场方式开启新的activity
     *
     * @param toClass       　目标activity类
     * @param finishCurrent 　打开新的activity后是否要finish当前activity
     * @param key           　source数据在数据集中的key
     * @param source        源数据
     */
    public void openActivity(Class<? extends Activity> toClass, boolean finishCurrent, String key, Serializable source) {
        Intent intent = new Intent(this, toClass);
        // With a null source no extra is added, so key is then unused; finish() is called only
        // after startActivity has been issued.
        if (source != null)
            intent.putExtra(key, source);
        startActivity(intent);
        if (finishCurrent)
            finish();
    }

    /**
     * 默认进场方式为result形式跳转
     *
     * @param toClass     　目标activity类
     * @param requestCode 　跳转请求参数
     * @param key         　source数据在数据集中的key
     * @param source      源数据
     */
    protected void openActivityForResult(Class<? extends Activity> toClass, int requestCode, String key, Serializable source) {
        Intent intent = new Intent(this, toClass);
        if (source != null)
            intent.putExtra(key, source);
        // The result comes back to onActivityResult with this requestCode, for example
        // REQUEST_CODE (0x102) for pages refreshed on return.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every fragment in the support manager that implements TouchInterceptor sees the event
        // first; interceptTouch returns nothing, so it cannot consume the event and normal
        // dispatch follows.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof TouchInterceptor) {
                ((TouchInterceptor) fragment).interceptTouch(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    protected void handleMessage3(Message msg) {
        // ActivityHandler calls this method; subclasses that override it can bypass handleMessage.
        handleMessage(msg);
    }

    protected void handleMessage(Message msg) {
    }
}

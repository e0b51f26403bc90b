package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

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

    /**
     * The log tag of pages that have none of their own. Static: a Kotlin page's own companion TAG then wins over it,
     * while an instance field would win and clash with the page's static one (IncompatibleClassChangeError).
     */
    protected static final String TAG = "BaseLazyFragment";

    /** The host activity, set in onAttach. */
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    /** The inflated root view, the same one as {@link #rootView}. */
    protected View mRootView;

    /** The log tag: the page's class name. */
    protected String logTag = getClass().getSimpleName();

    private boolean firstShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean created = rootView == null;
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        if (created) {
            setUpPage(savedInstanceState);
        }
        return mRootView;
    }

    /**
     * Runs the page's set-up hooks once its view exists: members, views, listeners, then data. The
     * bundle hooks get the fragment arguments; onRestoreState and onPostCreate get the saved state.
     */
    protected void setUpPage(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        initParams();
        initMembers();
        initMembersData();
        initArguments();
        initArguments(arguments);
        readArguments();
        initViewModel();
        initPresenter();
        initPresenters();
        initManagers();
        registerEventBus();
        initLoginReceiver();
        onRestoreState(savedInstanceState);

        initViews();
        initViews(arguments);
        initAdapter();
        initView();
        initView(arguments);
        initWidgets();
        bindViews();
        initRecyclerView();
        initRefresh();
        setupWebView();
        setupAnimation();

        initListeners();
        initListener();
        setEventsListeners();
        setEventListeners();
        bindListeners();
        bindClickListeners();
        setupListeners();
        initRefreshListener();
        initRefreshListeners();
        subscribeEvents();
        subscribeMessages();
        subscribeRoomEvents();
        observeConnectionStatus();

        initData(arguments);
        observeData(arguments);
        onLoadState(arguments);
        loadData(arguments);
        loadPage(arguments);
        loadContent(arguments);
        initContent(arguments);
        onLoadFirst(arguments);
        initPresenterAndPlayCall(arguments);
        if (!isContractMethod("loadData")) {
            loadData();
        }
        onPostCreate(savedInstanceState);
    }

    /**
     * Whether one of the page's interfaces (a view contract) has the no-argument method: then it is
     * that contract's callback, as the avatar upload's success, and no set-up hook.
     */
    private boolean isContractMethod(String name) {
        for (Class<?> c = getClass(); c != BaseLazyFragment.class; c = c.getSuperclass()) {
            for (Class<?> contract : c.getInterfaces()) {
                try {
                    contract.getMethod(name);
                    return true;
                } catch (NoSuchMethodException e) {
                    // not this one's
                }
            }
        }
        return false;
    }

    /** A view of the page's layout. */
    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void parseArguments(Bundle arguments) {
    }

    @Override
    protected void initData() {
    }

    protected void initParams() {
    }

    protected void initMembers() {
    }

    protected void initMembersData() {
    }

    protected void initArguments() {
    }

    protected void initArguments(Bundle bundle) {
    }

    protected void readArguments() {
    }

    protected void initViewModel() {
    }

    protected void initPresenter() {
    }

    protected void initPresenters() {
    }

    protected void initManagers() {
    }

    protected void registerEventBus() {
    }

    protected void initLoginReceiver() {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void initViews(Bundle bundle) {
    }

    protected void initView() {
    }

    protected void initView(Bundle bundle) {
    }

    protected void initWidgets() {
    }

    protected void bindViews() {
    }

    protected void initAdapter() {
    }

    protected void initRecyclerView() {
    }

    protected void initRefresh() {
    }

    protected void setupWebView() {
    }

    protected void setupAnimation() {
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

    protected void bindClickListeners() {
    }

    protected void setupListeners() {
    }

    protected void initRefreshListener() {
    }

    protected void initRefreshListeners() {
    }

    protected void subscribeEvents() {
    }

    protected void subscribeMessages() {
    }

    protected void subscribeRoomEvents() {
    }

    protected void observeConnectionStatus() {
    }

    protected void initData(Bundle bundle) {
    }

    protected void observeData(Bundle bundle) {
    }

    protected void onLoadState(Bundle bundle) {
    }

    protected void loadData(Bundle bundle) {
    }

    protected void loadPage(Bundle bundle) {
    }

    protected void loadContent(Bundle bundle) {
    }

    protected void initContent(Bundle bundle) {
    }

    protected void onLoadFirst(Bundle bundle) {
    }

    protected void initPresenterAndPlayCall(Bundle bundle) {
    }

    /** The first load, after the set-up hooks. */
    protected void loadData() {
    }

    protected void onPostCreate(Bundle savedInstanceState) {
    }

    /** Runs each time the page becomes visible while resumed, after onLazyLoad. */
    protected void onVisible() {
    }

    protected void lazyLoad() {
    }

    protected void onLazyInit() {
    }

    protected void onLazyCreate() {
    }

    /** Runs the first time the page becomes visible. */
    protected void onFirstShow() {
    }

    protected void onVisibleToUser() {
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentShow() {
    }

    /** Runs when a visible page is hidden. */
    protected void onFragmentPause() {
    }

    @Override
    protected void handleMessage2(Message msg) {
        handleMessage(msg);
    }

    public void handleMessage(Message msg) {
    }

    /** Lets the page consume the back key; true when it did. */
    public boolean onBackPressed() {
        return isBackBlocked();
    }

    public BaseMFragmentActivity getHostActivity() {
        return (BaseMFragmentActivity) mActivity;
    }

    public android.app.Activity getActivity2() {
        return mActivity;
    }

    // Called by the host when its tab bar changes.
    public void onTabSelected() {
    }

    public void onTabUnselect() {
    }

    public void onTabClickAgain() {
    }

    public void onReselected() {
    }

    public void scrollToTop() {
    }

    public void scrollToTopAndRefresh() {
    }

    protected void refreshPage() {
    }

    protected void scheduleRefresh() {
    }

    protected void reportCoversIfNeeded() {
    }

    protected View findCachedView(int pageKeyID) {
        return null;
    }

    protected void clearViewCache() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lazyLoaded = false;
        if (!loaded && userVisible) {
            lazyLoaded = true;
            onLazyLoad();
            dispatchVisible();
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
            dispatchVisible();
        } else if (isVisibleToUser) {
            loaded = false;
            userVisible = true;
            visibilityChanged = true;
        } else if (visibilityChanged) {
            if (userVisible && isResumed()) {
                onFragmentPause();
            }
            userVisible = isVisibleToUser;//false
            loaded = false;
        }
    }

    protected void onLazyLoad() {

    }

    private void dispatchVisible() {
        lazyLoad();
        onLazyInit();
        onLazyCreate();
        if (!firstShown) {
            firstShown = true;
            onFirstShow();
        }
        onVisible();
        onVisibleToUser();
        onFragmentVisible();
        onFragmentShow();
    }

    /** The page is shown to the user now: resumed, not hidden and not set invisible. */
    protected boolean isFragmentVisible() {
        return isResumed() && !isHidden() && getUserVisibleHint();
    }

    public boolean isLazyLoaded() {
        return lazyLoaded;
    }
}

/*
 * Decides which onboarding step the nearby screen must show, using a server social config and
 * local counters in UserInfoConfig, and then loads nearby users page by page once a location fix
 * is known. start fetches the config, and handleConfig stores it and routes through the
 * profile-edit, avatar, tag-setting or authorization steps by calling back into the attached
 * contract Presenter. showEmpty starts a one-shot AMap location. A successful fix stores latitude
 * and longitude and triggers a refreshed first page; later pages reuse the same coordinates,
 * pageIndex and the accumulated items. The loading flag lets only one page request run at a time.
 */
package com.lormedex.calridex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.social.contract.VideoListContract;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.NearbyUser;
import com.lormedex.calridex.social.model.SocialConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.Items;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 附近页面：根据社交配置引导完善资料、上传头像或个性化标签，
 * 定位成功后分页加载附近的用户
 */
public class NearbyPresenterImpl implements VideoListContract.View2 {

    private VideoListContract.Presenter view;

    /**
     * 数据服务
     */
    private SocialService repository;

    /**
     * Index of the next page to request. It is reset to 0 on pull-to-refresh and advanced by one
     * only after a non-empty page arrives.
     */
    private int pageIndex;
    private int pageSize = 20;
    /**
     * Items currently shown. It stays null until the first non-empty page, and onError uses that
     * to decide whether to show the failure state.
     */
    private Items items;
    /**
     * True while a page request is in flight. setLoadMoreEnabled sets it, and both
     * NearbyUsersObserver callbacks clear it.
     */
    private boolean loading;

    /**
     * The last config from getConfig. showFooter, hideFooter and showRefreshing read it, so they
     * must run only after handleConfig has stored it.
     */
    private SocialConfig config;

    private AMapLocationClient locationClient;

    private AMapLocationListener locationListener;

    /**
     * 经纬度
     */
    private double latitude;
    private double longitude;

    public NearbyPresenterImpl(VideoListContract.Presenter view) {
        this.view = view;
        this.repository = SocialService.getInstance();
        this.view.attachView(this);
    }

    @Override
    public void start() {
        // Starting, and starting again, runs the whole flow from fetching the social config.
        loadConfig();
    }

    /**
     * 获取认证情况
     */
    public void loadConfig() {
        repository.getConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<SocialConfig>() {
                    @Override
                    public void onNext(SocialConfig config) {
                        handleConfig(config);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // When the config request fails, the screen gets state 2 with the
                        // loading-failed text and no later step runs.
                        view.setLoadingState(2);
                        view.search(ToastUtils.getString(R.string.a_loading_failed));
                    }
                });
    }

    private void handleConfig(SocialConfig config) {
        this.config = config;

        Logger.d(config.toString());

        // 1.首先判断是否第二次重启（完善了用户信息，已进入过附近页面）
        final int lastEnterNearbyCount = UserInfoConfig.getInstance().lastEnterNearbyCount;
        final int enterAppCount = UserInfoConfig.getInstance().enterAppCount;

        Logger.d("lastEnterNearbyCount : " + lastEnterNearbyCount + " , enterAppCount:" + enterAppCount);
        // Shortcut for when enterAppCount has grown past the count recorded at the last nearby
        // fetch. For example, a fetch made at enterAppCount 4 stored 4, so at count 5 (5 > 4) the
        // profile and avatar checks are skipped. A stored value of 0 means no fetch has been
        // recorded yet.
        if (lastEnterNearbyCount > 0 && enterAppCount > lastEnterNearbyCount) {
            Logger.d("第二次重启（完善了用户信息，已进入过附近页面）");
            // With uploadHead false the first page loads at once; otherwise the tag check in
            // showFooter decides.
            if (!this.config.uploadHead) {
                view.loadFirstPage();
            } else {
                showFooter();
            }
            return;
        }

        // 2.已完善资料，判断头像
        if (this.config.complete || this.config.chatUser) {
            hideFooter();
            return;
        }

        // 3.显示补充资料
        Logger.d("去完善个人信息：生日和性别");
        view.setLoading(this.config.editSex);

    }

    /**
     * 判断是否需要进行个性化标签设置
     */
    @Override
    public void showFooter() {

        final boolean setTag = this.config.setTag; // 是否设置过个性化标签 true: 已经设置过
        final boolean isDoPersonalitySettings = UserInfoConfig.getInstance().isDoPersonalitySettings; // 重启后是否已经进行过设置获取

        // Either the server's setTag flag or the local flag written by showContent skips the tag
        // step, so after showContent has run once, later calls load the first page.
        if (setTag || isDoPersonalitySettings) { // 设置过个性化标签
            view.loadFirstPage();
        } else {
            showContent();
        }
    }

    /**
     * 判断是否需要上传头像
     */
    @Override
    public void hideFooter() {
        String lastEnterNearbyTime = UserInfoConfig.getInstance().lastEnterUploadAvatarTime;

        // The avatar step is skipped when the config flag is set or when the stored date string
        // equals today's date from DateUtils. Otherwise the screen is asked for code 222.
        if (this.config.uploadHead || DateUtils.getCurrentDate().equals(lastEnterNearbyTime)) {
            showRefreshing(true);
        } else {
            Logger.d("当前未上传头像 并且 当天未进入上传头像的页面");
            view.onItemSelected(222);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // The argument is ignored; this always ends in loadFirstPage.
        view.loadFirstPage();
    }

    @Override
    public void showContent() {
        // The local flag is recorded before refreshing, so the next showFooter call goes straight
        // to loadFirstPage.
        UserInfoConfig.getInstance().updateIsDoPersonalitySettings(true);
        Logger.d("进行个性化设置");
        view.refresh();
    }

    @Override
    public void showEmpty() {
        Logger.d("开始定位");
        // 初始化定位
        initLocationClient();

        // 地图定位
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * 刷新
     *
     * @param isPullToRefresh
     */
    @Override
    public void showRefreshing(boolean isPullToRefresh) {
        //判断用户是否认证
        if (!config.womanModerator && UserInfoConfig.getInstance().sex == 2 && !config.auth && !UserInfoConfig.getInstance().hadShowAuthDialog) {
            Logger.d("用户等级不够，且还有授权，且未显示过授权弹窗，显示代发授权弹窗");
            UserInfoConfig.getInstance().updateHadShowAuthDialog(true);
            view.loadMore();
        }

        setRefreshEnabled(isPullToRefresh);
    }

    /**
     * 初始化定位
     */
    private void initLocationClient() {
        //初始化client
        if (locationClient == null) {
            locationClient = new AMapLocationClient(ToastUtils.getContext());
            locationClient.setLocationOption(createLocationOption());
        }

        if (locationListener == null) {
            locationListener = new AMapLocationListenerImpl();
        }
    }

    private class AMapLocationListenerImpl implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // AMap reports a fix with error code 0. Any other code shows the location-permission
            // text, and the first page is still requested.
            if (aMapLocation.getErrorCode() == 0) {
                Logger.d("定位成功");

                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();

                // 获取附近页面的数据
                setLoadMoreEnabled(true);
            } else {
                Logger.d("未开启定位权限");
                view.setLoadingState(2);
                view.search(ToastUtils.getString(R.string.open_location_permission_first));

                view.loadFirstPage();
            }
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setOnceLocation(true);// 单次定位
        mOption.setInterval(2000);
        mOption.setLocationCacheEnable(true);// 使用缓存定位
        mOption.setOnceLocationLatest(true);
        mOption.setNeedAddress(false);// 不返回逆地理地址信息

        return mOption;
    }

    @Override
    public void hideEmpty() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        // Clearing the coordinates makes any later page request fail the location check until a
        // new fix arrives.
        latitude = 0.0;
        longitude = 0.0;
    }

    /**
     * 加载分页数据
     *
     * @param isPullToRefresh
     */
    @Override
    public void setLoadMoreEnabled(boolean isPullToRefresh) {
        // Either coordinate being exactly 0.0 counts as no fix. The screen then shows state 2 with
        // the permission text, and no request is sent.
        if (latitude == 0.0 || longitude == 0.0) {
            view.setLoadingState(2);
            view.search(ToastUtils.getString(R.string.open_location_permission_first));

            view.loadFirstPage();
            return;
        }

        // 获取附近页面的数据
        Logger.d("获取附近页面的数据");

        // 最近一次发起获取时的总次数
        final int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
        // This is stored before the in-flight check, so even a refused request records the current
        // enterAppCount. handleConfig compares against it on later starts.
        UserInfoConfig.getInstance().updateLastEnterNearbyCount(enterAppCount);

        // While a request is in flight, a new one is refused and only the matching indicator is
        // closed, so a pull and a scroll cannot both advance pageIndex.
        if (loading) {
            if (isPullToRefresh) {
                view.finishRefresh();
            } else {
                view.finishLoadMore();
            }
            return;
        }
        loading = true;

        if (isPullToRefresh) {
            pageIndex = 0;
        }

        // pageIndex is not advanced here. applyNearbyUsers advances it on success, so a failed
        // load-more asks for the same page again.
        repository.getNearbyUsers(pageIndex, pageSize, latitude, longitude)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NearbyUsersObserver(isPullToRefresh));
    }

    private class NearbyUsersObserver extends NetworkObserver<List<NearbyUser>> {

        private boolean isPullToRefresh;

        public NearbyUsersObserver(boolean isPullToRefresh) {
            this.isPullToRefresh = isPullToRefresh;
        }

        @Override
        public void onNext(List<NearbyUser> users) {
            loading = false;

            applyNearbyUsers(isPullToRefresh, users);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            loading = false;

            // The failure state replaces the list only when nothing has been shown yet; with items
            // on screen, only the indicator closes.
            if (items == null || items.isEmpty()) {
                view.setLoadingState(2);
                view.search(ToastUtils.getString(R.string.a_loading_failed));
            }

            if (isPullToRefresh) {
                view.finishRefresh();
            } else {
                view.finishLoadMore();
            }
        }
    }


    /**
     * 处理数据
     *
     * @param isPullToRefresh 下拉刷新
     */
    private void applyNearbyUsers(boolean isPullToRefresh, List<NearbyUser> apply) {
        Items next;
        // A refresh, or a request for page 0, starts a new list. Later pages start from the
        // current items with the new page appended, so pages 0 and 1 of 20 users each give 40
        // items.
        if (isPullToRefresh || pageIndex == 0) {
            next = new Items();
        } else {
            next = new Items(items);
        }

        if (apply != null && !apply.isEmpty()) {
            pageIndex++;
            view.setLoadingState(3);
            next.addAll(apply);

            // items is replaced only when the page had users, and pageIndex was raised by one just
            // before. After page 0 arrives, the next load-more asks for page 1.
            items = next;
            view.showItems(items);
            if (isPullToRefresh) {
                view.finishRefresh();
            } else {
                view.finishLoadMore();
            }
        } else {
            // An empty page leaves items and pageIndex as they were; on a refresh the screen also
            // gets state 1.
            if (isPullToRefresh) {
                view.finishRefresh();
                view.setLoadingState(1);
            } else {
                view.finishLoadMore();
            }
        }
    }
}

/*
 * Shows nearby users as a two-column grid with pull-to-refresh and load-more, and asks for the
 * location permission before the first page is loaded. The presenter field is set only through
 * setPresenter, and refresh, load-more, retry, page selection, a SettingsSavedEvent, a granted
 * permission and a returning settings screen are all passed on to it. New lists come back through
 * showItems, which diffs them against the adapter by uid. Exposure reporting is reset on refresh,
 * scheduled whenever the page is visible and has items, and stopped with the view. A denied
 * permission switches to a guide page and a single permission dialog, whose outcome is read back
 * in onActivityResult.
 */
package com.lormedex.calridex.social.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.CoverReporter;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.social.contract.VideoListContract;
import com.lormedex.calridex.social.dialog.InterestUsersDialog;
import com.lormedex.calridex.social.itemviewbinder.NearbyUserViewBinder;
import com.lormedex.calridex.social.model.NearbyUser;
import com.lormedex.calridex.social.presenter.NearbyPresenterImpl;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback;
import com.lormedex.calridex.ui.widget.recyclerview.SwapItemsKt;
import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.common.NotificationHelperBase;
import tv.zenlemex.core.log.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 功能描述：  附近列表数据
 */
public class HomeNearbyFragment extends SuperBaseFragment implements VideoListContract.Presenter {
    private static final String TAG = "Leo-NearbyBy";

    /**
     * 定位的 code
     */
    private static final int REQUEST_CODE_LOCATION_RESULT = 111;
    public static final int REQUEST_CODE_NEARBY_LIST = 222;
    /**
     * Handled like the dialog code, except that if location is still off the permission dialog is
     * shown again.
     */
    private static final int REQUEST_CODE_LOCATION_SERVICE = 444;
    /**
     * Used by both the guide button and the permission dialog, so returning from either lands in
     * the same onActivityResult branch.
     */
    private static final int REQUEST_CODE_PERMISSION_DIALOG = 555;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until setPresenter runs, and the listeners, permission callbacks and lifecycle methods
     * below dereference it directly, so setPresenter must be called before any of them fires.
     */
    private VideoListContract.View2 presenter;
    /** 曝光上报 */
    private CoverReporter exposureHelper;
    /**
     * Held only while the dialog is showing, so a repeated denial does not stack a second dialog;
     * the dismiss listener clears it.
     */
    private Dialog permissionDialog;

    /**
     * Looked up lazily in search and cached after the first successful lookup.
     */
    private TextView errorPageView;

    public static HomeNearbyFragment newInstance() {
        return new HomeNearbyFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_nearby;
    }

    /**
     * The views must be found before setupRecyclerView, which builds the exposure reporter on the
     * recycler view, and setupRefresh's listeners then use that reporter.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The instance is not kept here; the presenter field is filled only through setPresenter.
        new NearbyPresenterImpl(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        setupRecyclerView();
        setupRefresh();
    }

    private void setupRecyclerView() {
        // Exposure reporter bound to the list with the tag "loc"; it is reset on refresh,
        // scheduled when items are visible and stopped in onDestroyView.
        exposureHelper = new CoverReporter(recyclerView, "loc");

        adapter = new MultiTypeAdapter();
        adapter.register(NearbyUser.class, new NearbyUserViewBinder(activity));
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);
        // The span count is read from the manager so the 7 dp spacing decoration always matches
        // the two columns.
        recyclerView.addItemDecoration(new GridItemDecoration(manager.getSpanCount(), Utils.dpToPx(7.0F), true));
        recyclerView.setAdapter(adapter);
        // No item animator, so the diff updates applied by swapItems appear without change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    private void setupRefresh() {
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset first so rows already reported are counted again after the refresh; the
                // presenter is then called with true, while load-more passes false.
                exposureHelper.reset();
                presenter.setLoadMoreEnabled(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                presenter.setLoadMoreEnabled(false);
            }
        });
    }

    /**
     * Replaces the adapter's items through a diff callback, so only rows whose uid or shown fields
     * changed are rebound.
     */
    @Override
    public void showItems(@NonNull Items items) {
        SimpleDiffCallback diffCallback = new SimpleDiffCallback(adapter.getItems(), items) {
            @Override
            public boolean isSameItem(@NonNull Object oldItem, @NonNull Object newItem) {
                // Two rows are the same user when their uids match; every item is cast to
                // NearbyUser, the only type registered on the adapter.
                return ((NearbyUser) oldItem).uid.equals(((NearbyUser) newItem).uid);
            }

            @Override
            public boolean isSameContent(@NonNull Object oldItem, @NonNull Object newItem) {
                // Any failure, such as a null field in either item, reports the content as
                // changed, so the row is simply rebound.
                try {
                    NearbyUser oldContent = (NearbyUser) oldItem;
                    NearbyUser newContent = (NearbyUser) newItem;
                    return oldContent.headPic.equals(newContent.headPic)
                            && oldContent.nickname.equals(newContent.nickname)
                            && oldContent.isPlaying.equals(newContent.isPlaying)
                            && oldContent.signature.equals(newContent.signature);
                } catch (Exception e) {
                    return false;
                }
            }
        };
        SwapItemsKt.swapItems(adapter, items, diffCallback);
        // While the page is hidden, reporting waits for onVisible, which schedules it once the
        // adapter has items.
        if (isFragmentVisible()) {
            exposureHelper.schedule();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // 用户可见，数据可用时，即上报用户曝光统计
        if (adapter.getItemCount() > 0) {
            exposureHelper.schedule();
        }
    }

    @Override
    protected void onRetry() {
        // Reloads only when the page is visible to the user; a hidden page ignores the retry.
        if (getUserVisibleHint()) {
            LogUtils.d(TAG, "通过 startLoadData 加载数据");
            presenter.start();
        }
    }



    @Override
    public void setLoadingState(int state) {
        super.setLoadingState(state);
    }

    @Override
    public void finishRefresh() {
        // A zero delay closes the refresh header at once.
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void finishLoadMore() {
        // Guarded so a call before initViews has found the layout does nothing.
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void setLoading(boolean isShown) {

    }

    @Override
    public void setPresenter(VideoListContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isEmpty() {
        return isAdded();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadMore() {
        new InterestUsersDialog(activity).show();
    }

    @Override
    public void onTabClickAgain() {
        super.onTabClickAgain();
        LogUtils.log(TAG, "  onTabClickAgain 执行了");
        // Scrolls to the top first so the header is in view; autoRefresh then fires the refresh
        // listener set up in setupRefresh.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void search(@NonNull String errorMsg) {
        // The error text view is looked up once from the loading layout and cached; if the layout lacks
        // it, the message is dropped silently.
        if (errorPageView == null) {
            errorPageView = loadingLayout.findViewById(R.id.tv_error_page);
        }
        if (errorPageView != null) {
            errorPageView.setText(errorMsg);
        }
    }

    @Override
    public void loadFirstPage() {
        // Requests the location permission group; a grant goes to presenter.showEmpty, while a
        // denial or a rationale prompt both show the location guide.
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.LOCATION)
                .onGranted(this::onPermissionGranted)
                .onDenied(this::onPermissionDenied)
                .rationale(this::onPermissionDeniedWithRationale)
                .start();
    }

    private void onPermissionGranted(List<String> data) {
        presenter.showEmpty();
    }

    private void onPermissionDenied(List<String> data) {
        showLocationGuide();
    }

    /**
     * The executor is not used, so the rationale case ends the same way as a denial.
     */
    private void onPermissionDeniedWithRationale(Context context, List<String> data, RequestExecutor executor) {
        showLocationGuide();
    }

    /**
     * Reached on any denial; the guide button and the dialog both use
     * REQUEST_CODE_PERMISSION_DIALOG, so returning from either is checked in onActivityResult.
     */
    private void showLocationGuide() {
        setLoadingState(1);
        TextView goToHot = rootView.findViewById(R.id.tvGo2Hot);
        goToHot.setOnClickListener(this::openNotificationSettings);
        showLocationPermissionDialog();
    }

    /**
     * 去开启通知权限
     */
    private void openNotificationSettings(View view) {
        NotificationHelperBase.goToOpenNotification(activity, REQUEST_CODE_PERMISSION_DIALOG);
    }

    private void showLocationPermissionDialog() {
        // Returns while a dialog is still on screen, so repeated denials show one dialog.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        // A single tip line is passed as the permission list, with the same request code as the
        // guide button.
        ArrayList permissionList = new ArrayList();
        permissionList.add(ToastUtils.getString(R.string.notification_tip_2));
        String action = ToastUtils.getString(R.string.request_location_tips);
        permissionDialog = NotificationHelperBase.showPermissionDialog(activity, permissionList, action, REQUEST_CODE_PERMISSION_DIALOG);
        // Clearing the field on dismiss lets the next denial open a fresh dialog.
        permissionDialog.setOnDismissListener(this::onPermissionDialogDismissed);
    }

    private void onPermissionDialogDismissed(DialogInterface dialog) {
        permissionDialog = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber below receives
        // SettingsSavedEvent for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.hideEmpty();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 完成了个性化设置的事件对象
     */
    public static class SettingsSavedEvent {

    }

    /**
     * 完成了个性化设置时加载附近的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingsSavedEvent event) {
        LogUtils.d(TAG, "完成了个性化设置时加载附近的数据");
        // Runs on the main thread and calls the presenter the same way a pull-to-refresh does, but
        // without resetting the exposure reporter.
        presenter.setLoadMoreEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult执行啦 , requestCode : " + requestCode);
        // Codes other than these three are ignored; for the dialog code, location still off does
        // nothing, while the service code reopens the dialog.
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.hideFooter();
                }
                break;
            case REQUEST_CODE_PERMISSION_DIALOG:
                // The return reaches the presenter only if Utils.isOPenLocation reports true for
                // the activity.
                if (Utils.isOPenLocation(activity)) {
                    presenter.showEmpty();
                }
                break;
            case REQUEST_CODE_LOCATION_SERVICE:
                if (Utils.isOPenLocation(activity)) {
                    presenter.showEmpty();
                } else {
                    showLocationPermissionDialog();
                }
                break;
        }
    }

    /**
     * Unlike onRetry, this reloads without a visibility check, after first setting the loading
     * state to 0.
     */
    public void onPageSelected() {
        LogUtils.d(TAG, "通过 onPageSelected 加载数据");
        setLoadingState(0);
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reporter was built on the view created in initViews, so it is stopped when that view
        // is destroyed.
        exposureHelper.stop();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Returns the fragment itself, not its view's lifecycle owner, so observers follow the
        // fragment's lifetime.
        return this;
    }
}

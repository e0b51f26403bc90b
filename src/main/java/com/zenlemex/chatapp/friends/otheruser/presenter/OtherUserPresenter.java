/*
 * Backs another user's profile page: loadData starts three independent requests (user info, gifts,
 * profile extras), each tied to the view's lifecycle until ON_DESTROY, stores each result in its
 * own field and tells the view to redraw that part. The getters then read those fields, so they
 * return null until the matching response has arrived. Follow and unfollow go through the friends
 * repository behind an 800 ms tap guard. The blacklist flag is written both by setBlocked and by
 * the IM client's status query, and confirmBlockToggle reads it to pick the dialog texts and the
 * direction of the toggle.
 */
package com.zenlemex.chatapp.friends.otheruser.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.rong.RongCloudDelegate;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.dynamic.model.UserDetailBean;
import com.zenlemex.chatapp.mine.setting.ReportActivity;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.user.UserRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

public class OtherUserPresenter extends OtherBasePresenter implements OtherUserContract.OtherUserDataSource {

    /**
     * Used for UI callbacks and also as the source of the host activity and lifecycle owner for
     * every request.
     */
    private OtherUserContract.OtherUserView view;
    /**
     * Set by the user-info request in loadData; stays null if that request fails.
     */
    private OtherUserBean userBean;
    private List<MyGiftModel> gifts;
    /**
     * Set only by loadProfileExtras; the moment, intimacy, angel and family getters all read
     * through it.
     */
    private UserDetailBean profile;
    /**
     * Set optimistically by setBlocked and again by the IM blacklist query, so it can briefly
     * differ from the server.
     */
    private boolean inBlacklist; // 是否拉黑状态
    private String userId;
    /**
     * Time of the previous toggleFollow call, whether or not that call sent a request.
     */
    private long lastRefreshTime;
    private FriendsRepository friendApi;

    /**
     * uid is the user every load, follow and report call targets; setBlocked and
     * queryBlacklistStatus take their own id instead.
     */
    public OtherUserPresenter(OtherUserContract.OtherUserView view, String uid) {
        super(view);
        this.view = view;
        this.userId = uid;
        friendApi = FriendsRepository.getInstance();
    }

    @Override
    public OtherUserBean getUserBean() {
        return userBean;
    }

    @Override
    public List<MyGiftModel> getGifts() {
        return gifts;
    }

    /**
     * Returns null until loadProfileExtras has delivered a profile.
     */
    @Override
    public List<String> getMomentPics() {
        return profile != null ? profile.getMomentPic() : null;
    }

    /**
     * Opens the report screen for this user; the extras mark it as a
     * user report from this page.
     */
    @Override
    public void openReportPage() {
        Intent intent = new Intent(view.getHostActivity(), ReportActivity.class);
        intent.putExtra("report_type", Constants.COMMON_REPORT_TYPE_USER);
        intent.putExtra("report_id", userId);
        intent.putExtra("is_from_other_info", true);
        view.getHostActivity().startActivity(intent);
    }

    @Override
    public void confirmBlockToggle() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "blockInpersonalPage");
        // Both texts come from the current flag: with the flag false the dialog offers blocking,
        // and confirming calls setBlocked(userId, true).
        int title = isInBlacklist() ? R.string.person_close_black_title : R.string.person_black_title;
        int positiveText = isInBlacklist() ? R.string.person_sure : R.string.person_sure_black;
        new MessageDialog2.Builder(view.getHostActivity())
                .setMessage(title)
                .setPositiveText(positiveText)
                .setPositiveListener(v -> {
                    // The flag is read again at click time, not when the dialog was built.
                    setBlocked(userId, !isInBlacklist());
                })
                .setNegativeText(R.string.cancel)
                .create()
                .show();
    }

    @Override
    public boolean isInBlacklist() {
        return inBlacklist;
    }

    /**
     * The three requests are not chained and may finish in any order; only the user-info request
     * stops the refresh indicator, on success or on error.
     */
    @Override
    public void loadData() {
        // 获取用户资料
        friendApi.fetchUserInfo(userId)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver() {
                @Override
                public void onNext(Object object) {
                    userBean = (OtherUserBean) object;
                    view.showUserInfo();
                    view.stopRefreshing();
                }
                @Override
                public void onError(Throwable e) {
                    // super.onError runs first so the base observer's own error handling is kept.
                    super.onError(e);
                    view.stopRefreshing();
                }
            });
        // 获取某个用户送出的礼物
        UserRepository.getInstance().fetchFriendGifts(userId, true)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver() {
                @Override
                public void onNext(Object object) {
                    // Unchecked cast; the gifts request has no onError override, so a failure
                    // leaves gifts null and the view is not told.
                    gifts = (List<MyGiftModel>) object;
                    view.showGifts();
                }
            });
        loadProfileExtras();
    }

    @Override
    public void toggleFollow(boolean isFollow) {
        // Example: calls at 1000 and 1500 ms; the second is dropped (500 ≤ 800), yet the stamp
        // moves to 1500, so a third call at 2200 is also dropped, and only one after 2300 goes
        // through.
        if (System.currentTimeMillis() - lastRefreshTime > 800) {
            // isFollow true sends an unfollow, false a follow; the view is told of the new state
            // only when the request succeeds.
            if (isFollow) {
                friendApi.unfollowUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object object) {
                            view.showMessage(R.string.one_v_one_un_attention_success);
                            view.showUnfollowed();
                        }
                    });
            } else {
                friendApi.followUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object object) {
                            ApiResponse2 r = (ApiResponse2) object;
                            // The server's message is shown when present, otherwise a default
                            // success string.
                            if (TextUtils.isEmpty(r.message)) {
                                ToastUtils.showToast(R.string.person_focus_success);
                            } else {
                                ToastUtils.showToastText(r.message);
                            }
                            view.showFollowed();
                        }
                    });
            }
        }
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void openChat(boolean isGift) {
        view.openChatIfUserLoaded(isGift);
    }

    @Override
    public void queryBlacklistStatus(String userId, BlacklistCheckListener listener) {
        // The answer comes back asynchronously through BlacklistStatusCallback, which stores it in
        // inBlacklist before passing it to the listener.
        RongCloudDelegate.getInstance()
                .queryBlacklistStatus(userId, new BlacklistStatusCallback(view, this, listener));
    }

    /**
     * Static, and holding only weak references, so a pending IM callback does not keep the view,
     * presenter or listener reachable.
     */
    private static class BlacklistStatusCallback extends RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> {
        private WeakReference<OtherUserContract.OtherUserView> viewRef;
        private WeakReference<OtherUserPresenter> presenterRef;
        private WeakReference<BlacklistCheckListener> listenerRef;

        public BlacklistStatusCallback(OtherUserContract.OtherUserView view, OtherUserPresenter presenter,
                                       BlacklistCheckListener listener) {
            viewRef = new WeakReference<>(view);
            presenterRef = new WeakReference<>(presenter);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
            // The result is dropped once the view is gone or its fragment is no longer added.
            if (viewRef.get() == null || !viewRef.get().isFragmentAdded()) {
                return;
            }
            if (presenterRef != null) {
                // Only IN_BLACK_LIST sets the flag; any other status clears it.
                presenterRef.get().inBlacklist = (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
                if (listenerRef.get() != null) {
                    listenerRef.get().onBlacklistChecked(presenterRef.get().inBlacklist);
                }
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            return;
        }
    }

    @Override
    public void setBlocked(String userId, boolean isBlock) {
        // The server call goes first; only after it succeeds is the IM client's blacklist updated,
        // with no callback.
        if (isBlock) {
            friendApi.addBlack(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object object) {
                            RongCloudDelegate.getInstance().addToBlacklist(userId, null);
                        }
                    });
        } else {
            friendApi.removeBlack(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object object) {
                            RongCloudDelegate.getInstance().removeFromBlacklist(userId, null);
                        }
                    });
        }
        // Set at once, before either request returns, so a confirmBlockToggle right afterwards
        // already offers the reverse action.
        inBlacklist = isBlock;
    }

    @Override
    public List<FamiliarRankBean> getFamiliarRanks() {
        return profile != null ? profile.getIntimacy() : null;
    }

    @Override
    public Angel getAngel() {
        return profile != null ? profile.getAngel() : null;
    }

    @Override
    public FamilyDetailModel getFamilyDetail() {
        return profile != null ? profile.getFamily() : null;
    }

    @Override
    public UserDetailBean getDynamicModel() {
        return profile;
    }

    @Override
    public void loadProfileExtras() {
        // Each success replaces the whole profile; it can be called alone to refresh just the
        // extras.
        UserRepository.getInstance().fetchUserExtraInfo(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object object) {
                        profile = (UserDetailBean) object;
                        view.showProfileExtras();
                    }
                });
    }

    /**
     * Receives the blacklist result from queryBlacklistStatus.
     */
    public interface BlacklistCheckListener {
        void onBlacklistChecked(boolean isBlack);
    }
}

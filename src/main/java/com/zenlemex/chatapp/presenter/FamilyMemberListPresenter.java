/*
 * Loads the members of one family page by page and handles kicking members and changing their
 * roles. The first page builds a FamilyDetailWrapModel kept in a field, and every page stamps each
 * member with that model's identity. Later pages therefore depend on the first page having loaded.
 * Error 50209 closes the page and, when this family is the user's stored fid, resets that fid to
 * "0". Kicks and role changes edit or reload the shared item list and post
 * FamilyMembersChangedEvent so other listeners refresh.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.call.FamilyMembersChangedEvent;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment;
import com.zenlemex.chatapp.model.FamilyDetailWrapModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;
import com.zenlemex.chatapp.user.FamilyRepository;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Description: 成员列表, 移除
 */
public class FamilyMemberListPresenter extends OVOBaseRefreshPresenter<FamilyMemberModel, FamilyMemberListFragment> {

    private int page = 1;
    /**
     * Fixed at construction; used for every page request and compared with the stored fid when
     * error 50209 arrives.
     */
    private String familyId;
    /**
     * Stays null until the first page has loaded; kickMember's success path dereferences it.
     */
    private FamilyDetailWrapModel detailWrapModel = null;

    public FamilyMemberListPresenter(FamilyMemberListFragment view, String familyId) {
        super(view);
        this.familyId = familyId;
    }

    /**
     * 获取列表
     */
    @Override
    protected Observable<List<FamilyMemberModel>> fetchPage(final int offset) {
        return FamilyRepository.getInstance().getFamilyMembers(familyId, true, offset)
                .doOnNext((Consumer<FamilyDetailResponse>) response -> applyHostIdentity(offset, response))
                .doOnError(o -> this.handleFamilyError(o))
                .map(response -> extractMembers(response));
    }

    /**
     * detailWrapModel is replaced only on offset 0 and reused for later pages. If it is still
     * null, members keep whatever host identity they arrived with.
     */
    private void applyHostIdentity(int offset, FamilyDetailResponse response) throws Exception {
        if (offset == 0) {
            this.detailWrapModel = FamilyDetailWrapModel.adapterFromModel(response);
        }
        if (null != this.detailWrapModel) {
            int hostIdentity = this.detailWrapModel.identity;
            List<FamilyMemberModel> memberList = response.list;
            for (FamilyMemberModel model : memberList) {
                model.setHostIdentity(hostIdentity);
            }
        }
    }

    private void handleFamilyError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getCode() == 50209) {
                view.closePage();
                // familyId must be non-null here, since equals is called on it.
                if (familyId.equals(UserInfoConfig.getInstance().fid)) {
                    // 被退出的是当前 自己家族, 更新自己家族 id
                    UserInfoConfig.getInstance().fid = "0";
                }
            }
        } else if (throwable instanceof NetworkException) {
            if (((NetworkException) throwable).getCode() == 50209) {
                view.closePage();
                if (familyId.equals(UserInfoConfig.getInstance().fid)) {
                    // 被退出的是当前 自己家族, 更新自己家族 id
                    UserInfoConfig.getInstance().fid = "0";
                }
            }
        }
    }

    /**
     * Returns a raw List, which map passes on as the page's member list through an unchecked
     * conversion.
     */
    private static List extractMembers(FamilyDetailResponse it) throws Exception {
        return it.list;
    }

    /**
     * 踢人
     */
    public void kickMember(String uid) {
        // The request is disposed at the view's ON_DESTROY, so callbacks never reach a destroyed
        // fragment.
        FamilyRepository.getInstance().kickMember(uid)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        List<FamilyMemberModel> data = getItems();
                        for (FamilyMemberModel model : data) {
                            if (model.getUid().equals(uid)) {
                                // Only the first row with this uid is removed. The break matters
                                // because removing during a for-each and then continuing would
                                // throw ConcurrentModificationException.
                                data.remove(model);
                                break;
                            }
                        }
                        // Lowers the family's member total by one to match the removal.
                        detailWrapModel.totalNum -= 1;
                        EventBus.getDefault().post(new FamilyMembersChangedEvent());
                        view.showData(data);
                        ToastUtils.showToastRes(R.string.family_kick_success);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // On an API failure the local list may be out of date, so members are
                        // reloaded and listeners notified before the base failure handling runs.
                        view.refreshMembers();
                        EventBus.getDefault().post(new FamilyMembersChangedEvent());
                        return super.onApiFailed(e);
                    }
                });
    }

    /**
     * 更新成员权限
     */
    public void updateMemberRole(String targetUid, int roleId, int option) {
        FamilyRepository.getInstance().updateMemberRole(targetUid, roleId, option)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        view.refreshMembers();
                        ToastUtils.showToast("设置成功");
                        EventBus.getDefault().post(new FamilyMembersChangedEvent());
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Codes 1802 and 1001 to 1008 reload members and notify listeners. Codes
                        // in codeList show the server message as an alert and return false instead
                        // of using the base handling. For example, 1802 does both, 1005 reloads
                        // and then goes to super, and 1010 only shows the alert.
                        List<Integer> codeList = Arrays.asList(1802, 1009, 1010, 1011);
                        switch (e.getCode()) {
                            case 1802:
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                view.refreshMembers();
                                EventBus.getDefault().post(new FamilyMembersChangedEvent());
                        }
                        if (null != e && codeList.contains(e.getCode())) {
                            view.showAlert(e.getMessage());
                            return false;
                        }
                        return super.onApiFailed(e);
                    }
                });
    }
    /**
     * Refresh and load-more are both always on for the member list.
     */
    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }
}

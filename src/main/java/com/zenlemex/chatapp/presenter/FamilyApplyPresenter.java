/*
 * Drives a paged list of family join applications and the actions taken on them. fetchPage loads
 * each page from FamilyRepository, stores the newest application id when the first page arrives,
 * and closes the screen on error code 50209. The base refresh presenter owns the item list that
 * getItems returns. acceptMember and ignoreAll send a request, then change the status of rows in
 * that shared list in place and give the same list back to the view to redraw. ignoreAll only acts
 * on rows with status 0; accepting sets status 1, and ignoring sets status 2.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.call.FamilyMembersChangedEvent;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.observer.NetworkObserver;
import com.zenlemex.chatapp.fragments.FamilyApplyFragment;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyMemberResponse;
import com.zenlemex.chatapp.user.FamilyRepository;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Description: 家族申请管理
 */
public class FamilyApplyPresenter extends OVOBaseRefreshPresenter<FamilyMemberModel, FamilyApplyFragment> {

    public FamilyApplyPresenter(FamilyApplyFragment view) {
        super(view);
    }

    /**
     * 获取列表
     */
    @Override
    protected Observable<List<FamilyMemberModel>> fetchPage(final int offset) {
        // The side effects run before map, so the max id is read from the full response before
        // only its list goes downstream.
        return FamilyRepository.getInstance().getApplyList(offset)
                .doOnNext((Consumer<FamilyMemberResponse>) response -> saveApplyMaxId(offset, response))
                .doOnError(o -> handleApplyError(o))
                .map(FamilyMemberResponse::getList);
    }

    /**
     * Only the first page (offset 0) updates the stored max apply id; a later page with any
     * nonzero offset leaves it unchanged.
     */
    private static void saveApplyMaxId(int offset, FamilyMemberResponse familyApplyResponse) throws Exception {
        if (0 == offset) {
            UserInfoConfig.getInstance().updateMaxApplyId(familyApplyResponse.getApplyMaxId());
        }
    }

    /**
     * Code 50209 finishes the host activity whether it arrives as an API or a network exception.
     * doOnError does not consume the error, so it still reaches the subscriber afterwards.
     */
    private void handleApplyError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getCode() == 50209) {
                view.finishActivity();
            }
        } else if (throwable instanceof NetworkException) {
            if (((NetworkException) throwable).getCode() == 50209) {
                view.finishActivity();
            }
        }
    }

    /**
     * 接受
     */
    public void acceptMember(final FamilyMemberModel member) {
        // The subscription is bound to the view's lifecycle and disposed at ON_DESTROY, so a late
        // response does not touch a destroyed view.
        FamilyRepository.getInstance().agreeApply(member.getUid())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The payload is cast to ApiResponse2, so any other payload type would
                        // throw ClassCastException here.
                        onSuccess((ApiResponse2) o);
                    }

                    // Marks every row with the accepted uid as status 1, not just the first, then
                    // redraws the list, posts FamilyMembersChangedEvent so listeners refresh, and shows the
                    // server message.
                    public void onSuccess(ApiResponse2 response) {
                        List<FamilyMemberModel> memberList = getItems();
                        for (FamilyMemberModel model : memberList) {
                            if (model.getUid().equals(member.getUid())) {
                                model.setStatus(1);
                            }
                        }
                        view.showData(memberList);
                        EventBus.getDefault().post(new FamilyMembersChangedEvent());
                        ToastUtils.showToast(response.message);
                    }

                    @Override
                    protected boolean shouldToastApiError(ApiException e) {
                        // Codes 50211 and 50212 set the applicant's rows to status 2, and 50213
                        // sets them to status 1. Any other code leaves the list alone. The method
                        // returns true for every code, including those handled here.
                        if (e.getCode() == 50212 || e.getCode() == 50211) {
                            List<FamilyMemberModel> memberList = getItems();
                            for (FamilyMemberModel model : memberList) {
                                if (model.getUid().equals(member.getUid())) {
                                    model.setStatus(2);
                                }
                            }
                            view.showData(memberList);
                        } else if (e.getCode() == 50213) {
                            List<FamilyMemberModel> memberList = getItems();
                            for (FamilyMemberModel model : memberList) {
                                if (model.getUid().equals(member.getUid())) {
                                    model.setStatus(1);
                                }
                            }
                            view.showData(memberList);
                        }
                        return true;
                    }
                });
    }

    /**
     * 一键忽略
     */
    public void ignoreAll() {
        List<FamilyMemberModel> memberList = getItems();
        // The request is only sent if at least one row still has status 0; a list of only accepted
        // or ignored rows makes no call.
        boolean needChange = false;
        for (FamilyMemberModel model : memberList) {
            if (model.getStatus() == 0) {
                needChange = true;
                break;
            }
        }
        // The isEmpty check also guards the get(0) and get(size - 1) calls below.
        if (!memberList.isEmpty() && needChange) {
            // Passes the last row's id first and the first row's id second. For example, rows with
            // ids 30, 20 and 10 send 10 then 30.
            FamilyRepository.getInstance().rejectApplies(memberList.get(memberList.size() - 1).getId(), memberList.get(0).getId())
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new NetworkObserver() {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((ApiResponse2) o);
                        }

                        // Every row still at status 0 becomes 2, while rows already at 1 or 2 keep
                        // their status.
                        public void onSuccess(ApiResponse2 response) {
                            List<FamilyMemberModel> memberList = getItems();
                            for (FamilyMemberModel model : memberList) {
                                if (model.getStatus() == 0) {
                                    model.setStatus(2);
                                }
                            }
                            view.showData(memberList);
                        }

                        @Override
                        protected boolean shouldToastApiError(ApiException e) {
                            // Any of these five codes empties the whole list through the view;
                            // other codes leave it as it is.
                            if (e.getCode() == 50054 || e.getCode() == 50055 || e.getCode() == 50057 || e.getCode() == 20139 || e.getCode() == 50213) {
                                view.clearList();
                            }
                            return true;
                        }
                    });
        }
    }

    /** Empties the shown list, as when the server says the applications are gone. */
    public void clear() {
        // Clears the base presenter's item list in place, then redraws with that same, now empty,
        // list.
        getItems().clear();
        view.showData(getItems());
        view.setLoadState(1);
    }

    /**
     * Pull-to-refresh and load-more are both always on for this list.
     */
    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }
}

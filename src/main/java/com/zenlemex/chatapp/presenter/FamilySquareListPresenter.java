/*
 * Pages through a family ranking filtered by a keyword and a type, and handles applying to join a
 * family. Here the object stored as view is a ResultPresenter, while this class implements
 * ResultView. On the first page for type 0, the user's own family is posted over EventBus as a
 * FamilyDetailHolder. checkCanApply keeps only one check in flight by disposing the previous
 * subscription, opens the apply form on success, and marks the family full on code 50210.
 * applyJoin reports success or failure to the view and also marks the matching row full on code
 * 50210.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.fourwy.mlynf.R;
import com.gj.rong.observer.NetworkObserver;
import com.zenlemex.chatapp.contract.ResultContract;
import com.zenlemex.chatapp.holders.FamilyDetailHolder;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.response.FamilySquareResponse;
import com.zenlemex.chatapp.user.FamilyRepository;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

public class FamilySquareListPresenter extends OVOBaseRefreshPresenter<FamilyDetailModel, ResultContract.ResultPresenter<FamilyDetailModel>> implements ResultContract.ResultView<FamilyDetailModel> {

    /**
     * keyword and type are fixed for each instance and sent with every page request.
     */
    private final String keyword;
    private final int type;
    /**
     * Holds the latest canApply subscription, so a new check can cancel an older one.
     */
    private Disposable disposable;

    public FamilySquareListPresenter(ResultContract.ResultPresenter<FamilyDetailModel> view, String keyword, int type) {
        super(view);
        this.keyword = keyword;
        this.type = type;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected Observable<List<FamilyDetailModel>> fetchPage(int offset) {
        return FamilyRepository.getInstance().getFamilyRank(offset, keyword, type)
                .doOnNext((Consumer<FamilySquareResponse>) response -> postUserFamily(offset, response))
                .map(response -> extractList(response));
    }

    private void postUserFamily(int offset, FamilySquareResponse response) throws Exception {
        // Only the first page of type 0 posts the user's family; other types and later pages post
        // nothing.
        if (0 == offset && 0 == type) {
            EventBus.getDefault().post(new FamilyDetailHolder(response.userFamily));
        }
    }

    private static List extractList(FamilySquareResponse response) throws Exception {
        return response.list;
    }

    @Override
    public void checkCanApply(FamilyDetailModel model) {
        // Cancels any earlier check still running. With two quick taps, for example, the first
        // request is disposed and only the second can open the apply form.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // 判断家族是否已满
        FamilyRepository.getInstance().canApply(model.fid)
                .doOnSubscribe((Consumer<Disposable>) disposable -> setDisposable(disposable))
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        view.showApplyForm(model.fid);
                    }

                    @Override
                    protected boolean shouldToastApiError(ApiException e) {
                        if (e.getCode() == 50210) {
                            model.isFull = true;
                            int size = getItems().size();
                            for (int i = 0; i < size; i++) {
                                // Rows are matched by reference. If a refresh has replaced the
                                // items, no row is redrawn, although isFull is still set on the
                                // model passed in.
                                if (getItems().get(i) == model) {
                                    view.updateItem(i);
                                    break;
                                }
                            }
                        }
                        return super.shouldToastApiError(e);
                    }
                });
    }

    private void setDisposable(Disposable disposable) throws Exception {
        this.disposable = disposable;
    }

    /**
     * 申请加入
     */
    @Override
    public void applyJoin(String data, String message) {
        FamilyRepository.getInstance().applyJoin(data, message)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        ToastUtils.showToastRes(R.string.family_apply_success_toast);
                        view.onApplySuccess();
                    }

                    // Runs for any error: the base handling comes first, then the view is told the
                    // apply failed.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onApplyFailed();
                    }

                    @Override
                    protected boolean shouldToastApiError(ApiException e) {
                        if (e.getCode() == 50210) {
                            int size = getItems().size();
                            for (int i = 0; i < size; i++) {
                                FamilyDetailModel model = getItems().get(i);
                                // Only the family id is available here, so the row is found by
                                // comparing fid with the id that was sent.
                                if (model.fid.equals(data)) {
                                    model.isFull = true;
                                    view.updateItem(i);
                                    break;
                                }
                            }
                        }
                        return super.shouldToastApiError(e);
                    }
                });
    }
}

/*
 * Runs the moment-list actions for a list view and sends each result back through the
 * DynamicListView callbacks: feed pages, a user's moments, likes, deleting moments and comments,
 * and banners. Every request is an Rx stream from DynamicApi or FriendsRepository, bound with
 * AutoDispose to the view's lifecycle owner so it is disposed at ON_DESTROY. The paged loads share
 * one DynamicFilter. A call with lastId 0 clears it, and each later page goes through
 * filterDuplicates, so items already delivered are dropped. The constructor registers the
 * presenter on the view before anything else.
 */
package com.zenlemex.chatapp.dynamic;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicUserListBean;
import com.zenlemex.chatapp.dynamic.model.LikeResult;
import com.zenlemex.chatapp.dynamic.pickup.DynamicContract;
import com.zenlemex.chatapp.dynamic.publish.DynamicApi;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.BannerModel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Consumer;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

public class DynamicBasePresenter implements DynamicContract.DynamicActionPresenter {
    /**
     * Created lazily on the first load with lastId 0 and shared by loadList and loadUserDynamics,
     * so it remembers items across the pages of whichever list is loading.
     */
    private DynamicFilter listProcessor;
    /**
     * Guards loadBanners so that only one banner request is in flight at a time.
     */
    private AtomicBoolean bannerLoading = new AtomicBoolean(false);

    protected DynamicContract.DynamicListView view;
    protected DynamicApi repository;

    /**
     * Every request later reads view.getLifecycleOwner(), so the view passed here must stay usable
     * for the presenter's whole life.
     */
    public DynamicBasePresenter(DynamicContract.DynamicListView view) {
        view.setPresenter(this);
        this.view = view;
        repository = DynamicApi.getInstance();
    }

    @Override
    public void loadList(final int page, int lastId) {
        // lastId 0 marks a first page. The filter is created if needed and cleared, so a refresh
        // does not drop items that were seen in the previous list.
        if (lastId == 0) {
            if (listProcessor == null) {
                listProcessor = new DynamicFilter();
            }
            listProcessor.clear();
        }

        // processList runs in map before the scheduler transform, so onNext only receives
        // deduplicated lists. A call with a nonzero lastId relies on an earlier lastId 0 call
        // having created listProcessor.
        repository.getMomentList(page, lastId)
                .map(this::processList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/moment/list"))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleList((List<DynamicBean>) o);
                    }

                    private void handleList(List<DynamicBean> e) {
                        if (view != null) {
                            view.onListLoaded(lastId, true, e, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the view gets success false, no items and the throwable's
                        // message, along with the same lastId, so a first-page failure can be told
                        // apart from a later one.
                        super.onError(t);
                        if (view != null) {
                            view.onListLoaded(lastId, false, null, t.getMessage());
                        }
                    }
                });

    }

    /**
     * Declared to throw so that map passes any exception from filterDuplicates on to onError.
     */
    private List processList(List list) throws Exception {
        return listProcessor.filterDuplicates(list);
    }

    @Override
    public void setLiked(long id, boolean liked) {
        // likeDynamic gets 2 when liked is true and 1 when it is false. Only success is handled
        // here; failures are left to BaseObserver.
        repository.likeDynamic(id, liked ? 2 : 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleLike((LikeResult) o);
                    }

                    private void handleLike(LikeResult e) {
                        if (view != null) {
                            view.onLikeResult(e);
                        }
                    }
                });
    }

    @Override
    public void removeItem(final long id) {
        // On success a toast is shown first, and then the view, if still set, is told which id to
        // remove.
        repository.deleteDynamic(id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse2) o);
                    }

                    private void handleResponse(ApiResponse2 response) {
                        ToastUtils.showToast(R.string.delete_success);
                        if (view != null) {
                            view.onDynamicRemoved(id);
                        }
                    }
                });
    }

    @Override
    public void deleteComment(final long id, @Nullable final Long replyTo) {
        // replyTo is handed back to the view unchanged together with the deleted id; any exception
        // thrown by onCommentDeleted is caught and ignored.
        repository.deleteComment(id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse2) o);
                    }

                    private void handleResponse(ApiResponse2 response) {
                        ToastUtils.showToast("删除成功");
                        try {
                            view.onCommentDeleted(replyTo, id);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public void loadUserDynamics(final String id, final int lastId) {
        // Profile details are fetched only when id is not the logged-in user's id, so for one's
        // own moments onUserLoaded is not called from here.
        if (!TextUtils.equals(UserInfoConfig.getInstance().id, id)) {
            FriendsRepository.getInstance()
                    .fetchUserInfo(id)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleUser((OtherUserBean) o);
                        }

                        private void handleUser(OtherUserBean e) {
                            view.onUserLoaded(e);

                        }
                    });
        }

        // Same first-page rule as loadList: lastId 0 creates or clears the shared filter before
        // the request.
        if (lastId == 0) {
            if (listProcessor == null) {
                listProcessor = new DynamicFilter();
            }
            listProcessor.clear();
        }
        // processMoments runs in doOnNext before the scheduler transform and replaces the bean's
        // list with the filtered one, so handleMoments sees only new items.
        repository.getMoments(id, lastId)
                .doOnNext((Consumer<DynamicUserListBean>) e -> processMoments(e))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/moment/moments"))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleMoments((DynamicUserListBean) o);
                    }

                    private void handleMoments(DynamicUserListBean userBean) {
                        // Copy the owner's details into every moment of the list
                        List<DynamicBean> dynamicBeans = userBean.getList();
                        // A null or empty list is still reported as success, with null in place of
                        // the items.
                        if (dynamicBeans != null && dynamicBeans.size() > 0) {
                            for (DynamicBean bean : dynamicBeans) {
                                bean.setUid(userBean.getUid());
                                bean.setNickname(userBean.getNickname());
                                bean.setAvatar(userBean.getAvatar());
                                bean.setAge(userBean.getAge());
                                bean.setCity(userBean.getCity());
                                bean.setSex(userBean.getSex());
                                bean.setLevel(userBean.getLevel());
                            }
                            if (view != null) {
                                view.onListLoaded(lastId, true, dynamicBeans, null);
                            }
                        } else {
                            if (view != null) {
                                view.onListLoaded(lastId, true, null, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (view != null) {
                            view.onListLoaded(lastId, false, null, t.getMessage());
                        }
                    }
                });

    }

    private void processMoments(DynamicUserListBean result) throws Exception {
        // Drop moments that were already delivered on earlier pages
        List<DynamicBean> list = result.getList();
        // A null list is left as it is; otherwise the bean's list is replaced in place, so the
        // filtered copy is what flows downstream.
        if (list != null) {
            result.setList(listProcessor.filterDuplicates(list));
        }
    }

    @Override
    public void loadBanners() {
        // Calls made while a request is pending return at once. The flag is cleared in both
        // handleBanners and onError, so after either outcome a new call can start another request.
        if (bannerLoading.get()) return;
        bannerLoading.set(true);
        FriendsRepository.getInstance()
                .getBanners()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleBanners((BannerModel) o);
                    }

                    private void handleBanners(BannerModel response) {
                        bannerLoading.set(false);
                        view.onBannersLoaded(response.bannerList);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        bannerLoading.set(false);
                    }
                });
    }

    @Override
    public void release() {

    }
}

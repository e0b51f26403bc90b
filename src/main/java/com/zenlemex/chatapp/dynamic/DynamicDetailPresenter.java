/*
 * Drives a moment's detail page: it loads the moment and its comments, posts replies, and follows
 * or unfollows the author. The inherited DynamicBasePresenter actions keep working for the same
 * view. Each request is bound with AutoDispose to the view's lifecycle owner and disposed at
 * ON_DESTROY, and results are delivered only while commentView is non-null. commentView and the
 * inherited view field hold the same object, passed once to the constructor.
 */
package com.zenlemex.chatapp.dynamic;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.fourwy.mlynf.R;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.pickup.DynamicContract;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.gj.basemodule.observer.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Adds detail, comment and follow calls on top of the list actions, reporting through the comment
 * view kept in commentView.
 */
public class DynamicDetailPresenter extends DynamicBasePresenter implements DynamicContract.DynamicDetailPresenter {
    /**
     * Same object as the inherited view field, kept under the comment-view type so the detail,
     * comment and follow callbacks can be called without a cast.
     */
    private DynamicContract.DynamicCommentView commentView;

    public DynamicDetailPresenter(DynamicContract.DynamicCommentView view) {
        super(view);
        commentView = view;
    }

    @Override
    public void loadDetail(final long id) {
        // Success reports code 0 along with the moment; an API failure reports the ApiException's
        // code and a null moment.
        repository.getDynamicDetail(id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleDetail((DynamicBean) o);
                    }

                    private void handleDetail(DynamicBean response) {
                        if (commentView != null) {
                            commentView.onDetailLoaded(true, response, 0, null);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        if (commentView != null) {
                            commentView.onDetailLoaded(false, null, e.getCode(), null);
                        }
                        // After the view has been told, the return value is whatever BaseObserver
                        // decides for this failure.
                        return super.onApiFailed(e);
                    }
                });
    }
    @Override
    public void loadComments(long dynamicId, final long commentId) {
        // commentId is passed back in both outcomes, so each result, including a failure with no
        // list, carries the id it was requested with.
        repository.getComments(dynamicId, commentId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleComments((List<DynamicCommentBean>) o);
                    }

                    private void handleComments(List<DynamicCommentBean> beans) {
                        if (commentView != null) {
                            commentView.onCommentsLoaded(true, commentId, beans);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (commentView != null) {
                            commentView.onCommentsLoaded(false, commentId, null);
                        }
                    }
                });
    }

    @Override
    public void replyComment(final long dynamicId, long commentId, String content) {
        // Only success is handled here. The comment bean returned by the server goes to
        // onCommentAdded, and failures are left to BaseObserver.
        repository.replyComment(dynamicId, commentId, content)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleReply((DynamicCommentBean) o);
                    }

                    private void handleReply(DynamicCommentBean e) {
                        // The toast is shown even when commentView is null; only the view update is
                        // guarded.
                        ToastUtils.showToast(R.string.comment_success);
                        if (commentView != null) {
                            commentView.onCommentAdded(e);
                        }
                    }
                });
    }

    @Override
    public void setFollowed(final boolean followed, final String id) {
        // followed picks followUser or unfollowUser. In both branches a success ends with
        // onFollowResult(true, id), and failures are left to BaseObserver.
        if (followed) {
            FriendsRepository.getInstance()
                    .followUser(id)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {

                        @Override
                        public void onNext(Object o) {
                            handleResponse((ApiResponse2) o);
                        }

                        private void handleResponse(ApiResponse2 response) {
                            // A non-empty server message is shown as it is; an empty one falls
                            // back to the person_focus_success string resource.
                            if (TextUtils.isEmpty(response.message))
                                ToastUtils.showToast(R.string.person_focus_success);
                            else
                                ToastUtils.showToast(response.message);
                            if (commentView != null) {
                                commentView.onFollowResult(true, id);
                            }
                        }
                    });
        } else {
            FriendsRepository.getInstance()
                    .unfollowUser(id)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((ApiResponse2) o);
                        }

                        private void handleResponse(ApiResponse2 response) {
                            // The unfollow toast always uses the string resource and ignores the
                            // server's message.
                            ToastUtils.showToast(R.string.one_v_one_un_attention_success);
                            if (commentView != null) {
                                commentView.onFollowResult(true, id);
                            }
                        }
                    });
        }
    }
}

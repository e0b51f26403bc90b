/*
 * Runs follow-related requests for a person's screen and sends each result back to the attached
 * contract Presenter or to a caller's callback. The constructor attaches itself to that Presenter
 * and takes the UserApi and SocialService singletons. Each request is tied to the Presenter's
 * lifecycle owner and disposed at ON_DESTROY. showPersonList follows or unfollows, showMessage
 * loads a person's profile, and showFollowMessage asks the server whether chatting is allowed
 * before the screen continues. Failures have no handling of their own here and fall to the
 * NetworkObserver base class.
 */
package com.lormedex.calridex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.social.contract.PersonContract;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.ChatResult;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.ApiResponse2;

/**
 * 关注presenter
 */

public class FollowPresenterImpl implements PersonContract.View2 {

    private PersonContract.Presenter view;

    private UserApi userRepository;
    private SocialService chatRepository;

    private boolean followed;

    public FollowPresenterImpl(PersonContract.Presenter view) {
        this.view = view;
        this.view.attachView(this);

        this.userRepository = UserApi.getInstance();
        this.chatRepository = SocialService.getInstance();
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isFollowing() {
        return followed;
    }

    @Override
    public void showPersonAction(String uidTo, FollowCallback callback) {
    }

    @Override
    public void showPersonList(boolean isFollowing, String uidTo, UnfollowCallback callback) {
        if (isFollowing) {
            userRepository.attentionUser(uidTo)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new NetworkObserver<ApiResponse2>() {
                        @Override
                        public void onNext(ApiResponse2 response) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    });
        } else {
            userRepository.removeAttention(uidTo)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new NetworkObserver<ApiResponse2>() {
                        @Override
                        public void onNext(ApiResponse2 response) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void showMessage(String uidTo) {
        // Loads the person for uidTo and passes the result unchanged to updatePerson. On failure
        // the screen gets nothing beyond the base observer's own handling.
        userRepository.getPerson(uidTo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<Person>() {
                    @Override
                    public void onNext(Person person) {
                        view.updatePerson(person);
                    }
                });
    }

    @Override
    public void showFollowMessage(String uidTo) {
        // 判断能否发送消息
        chatRepository.canChat(uidTo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<ChatResult>() {
                    @Override
                    public void onNext(ChatResult result) {
                        // When chatting is allowed the screen goes on with showFollowAction;
                        // otherwise the server's msg is shown, so the follow-on action is reached
                        // only after a positive check.
                        if (result.canChat) {
                            view.showFollowAction();
                        } else {
                            view.showMessage(result.msg);
                        }
                    }
                });
    }

    @Override
    public void setFollowState(String uidTo, boolean isFollowing) {

    }

    /**
     * Callback types handed in by callers. showPersonList uses UnfollowCallback for both follow
     * and unfollow results, while FollowCallback appears only in the signature of
     * showPersonAction.
     */
    public interface FollowCallback {
        void onResult(boolean isFollowing);
    }

    public interface UnfollowCallback {
        void onResult(boolean following);
    }
}

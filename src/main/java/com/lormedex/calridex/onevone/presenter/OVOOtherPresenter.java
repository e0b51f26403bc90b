/*
 * Drives another user's profile screen for one fixed user id. refresh loads the person into
 * currentUser for getUser, setFocus sends a follow or unfollow request, startChat decides whether
 * chat may start, report opens the report screen, and showBlackDialog asks for confirmation before
 * calling updateBlock. Each network call is bound to the view's lifecycle owner and disposed on
 * ON_DESTROY, and results reach the view only through its callbacks.
 */
package com.lormedex.calridex.onevone.presenter;

import com.calridex.audiochat.onevone.presenter.OVOBasePresenter;
import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.onevone.contract.OtherContract;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.ChatResult;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.ui.CommonDialog2;
import com.lormedex.calridex.user.api.UserApi;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.ApiResponse2;

public class OVOOtherPresenter extends OVOBasePresenter implements OtherContract.Presenter {
    private String userId;
    private OtherContract.View2 view;
    private UserApi userService;
    private Person currentUser;
    /**
     * Read by isFocused to pick the dialog text and the flag passed to updateBlock; it starts
     * false.
     */
    private boolean focused;

    public OVOOtherPresenter(OtherContract.View2 view, String userId) {
        super(view);
        this.view = view;
        this.userId = userId;
        this.userService = UserApi.getInstance();
    }

    @Override
    public Person getUser() {
        return currentUser;
    }

    @Override
    public void report() {
        // Opens the report flow for this user as a user report, through the view's activity.
        Navigator.startReportForResult(view.getActivity(),
                Constants.COMMON_REPORT_TYPE_USER,
                userId,
                0);
    }

    @Override
    public void showBlackDialog() {
        // The operation event is logged only on the non-focused path, before the dialog is shown.
        if (!isFocused()) {
            OperationHelper.build().onOldEvent("blockInpersonalPage");
        }
        // Title and button label both switch on the same isFocused value, so the dialog text
        // matches the flag that onBlackDialogConfirmed sends.
        int titleId = isFocused() ? R.string.person_close_black_title : R.string.person_black_title;
        int btnId = isFocused() ? R.string.person_sure : R.string.person_sure_black;
        new CommonDialog2.Builder(view.getActivity())
                .setTitle(titleId)
                .setPositiveButton(btnId, (dialog, which) -> onBlackDialogConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void onBlackDialogConfirmed(DialogInterface dialog, int which) {
        // Sends the inverse of isFocused as the blocked flag, so with focused false the call is
        // updateBlock(userId, true).
        updateBlock(userId, !isFocused());
    }

    /**
     * Single-method callback through which requestBlock reports a boolean result.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }

    @Override
    public void requestBlock(String userId, ResultCallback callback) {

    }

    @Override
    public void updateBlock(String userId, boolean blocked) {

    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void refresh() {
        // Fetches the person fresh on each call. The result replaces currentUser before showUser
        // runs, so the view can read it through getUser.
        UserApi.getInstance().getPerson(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<Person>() {
                    @Override
                    public void onNext(Person person) {
                        onUserLoaded(person);
                    }

                    public void onUserLoaded(Person user) {
                        currentUser = user;
                        view.showUser();
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Progress is hidden on failure as well, so a failed load still ends the
                        // progress display.
                        view.hideProgress();
                    }
                });
    }

    @Override
    public void setFocus(boolean focus) {
        // Passing true sends removeAttention (an unfollow) and false sends attentionUser (a
        // follow). Each success shows a message and then calls onUnfollowed or onFollowed.
        if (focus) {
            UserApi.getInstance().removeAttention(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new NetworkObserver<ApiResponse2>() {
                        @Override
                        public void onNext(ApiResponse2 o) {
                            onUnfollowResult(o);
                        }

                        public void onUnfollowResult(ApiResponse2 o) {
                            view.showMessage(R.string.one_v_one_un_attention_success);
                            view.onUnfollowed();
                        }
                    });
        } else {
            UserApi.getInstance().attentionUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new NetworkObserver<ApiResponse2>() {
                        @Override
                        public void onNext(ApiResponse2 o) {
                            onFollowResult(o);
                        }

                        public void onFollowResult(ApiResponse2 o) {
                            view.showMessage(R.string.one_v_one_attention_success);
                            view.onFollowed();
                        }
                    });
        }
    }

    @Override
    public void startChat() {
        // When the stored UserInfoConfig sex value is 2, chat is allowed at once, with no canChat
        // request.
        if (UserInfoConfig.getInstance().sex == 2) {
            view.onChatAllowed();
            return;
        }
        SocialService.getInstance().canChat(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<ChatResult>() {
                    @Override
                    public void onNext(ChatResult result) {
                        onChatResult(result);
                    }

                    public void onChatResult(ChatResult result) {
                        // The server's canChat flag alone chooses between onChatAllowed and
                        // onChatDenied.
                        if (result.canChat) {
                            view.onChatAllowed();
                        } else {
                            view.onChatDenied();
                        }
                    }
                });
    }

}

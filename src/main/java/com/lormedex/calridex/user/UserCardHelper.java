/*
 * Builds and shows a PersonInfoDialog for a user and handles its buttons: follow records an event,
 * private message asks SocialService whether chatting is allowed before opening a conversation,
 * and report opens the report screen. openChat either routes system users (systemId 2) to
 * OtherInfoActivity or shows the card. ChatStarter filters rapid taps, allows one user lookup at a
 * time, and remembers up to 50 uids of each kind so repeat taps skip the lookup.
 */
package com.lormedex.calridex.user;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import cn.lormedex.calridex.ui.dialog.PersonInfoDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.ChatResult;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.user.model.UserExtraInfo;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.rong.activity.RongConversationActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class UserCardHelper {

    /**
     * Java picks the overload from the static type; the private-message branch checks the runtime
     * type instead, so either entry gets the lifecycle-bound chat when the context is a
     * BaseMFragmentActivity.
     */
    public static PersonInfoDialog createUserCard(BaseMFragmentActivity context, String targetUid, String nickname,
                                              String headPic,
                                              boolean isFemale) {
        return buildUserCard(context, targetUid, nickname, headPic, isFemale);
    }

    public static PersonInfoDialog createUserCard(Context context, String targetUid, String nickname, String headPic,
                                              boolean isFemale) {
        return buildUserCard(context, targetUid, nickname, headPic, isFemale, false);
    }

    public static PersonInfoDialog createUserCard(Context context, String targetUid, String nickname, String headPic,
                                              boolean isFemale,
                                              boolean hideActionMenu) {
        return buildUserCard(context, targetUid, nickname, headPic, isFemale, hideActionMenu);
    }

    private static PersonInfoDialog buildUserCard(BaseMFragmentActivity context, String targetUid, String nickname,
                                              String headPic,
                                              boolean isFemale) {
        return buildUserCard(context, targetUid, nickname, headPic, isFemale, false);
    }

    private static PersonInfoDialog buildUserCard(Context context, String targetUid, String nickname, String headPic,
                                              boolean isFemale,
                                              boolean hideActionMenu) {
        PersonInfoDialog personInfoDialog;
        // isFemale is passed as "2" for true and "1" for false.
        personInfoDialog = new PersonInfoDialog(context, targetUid, isFemale ? "2" : "1", nickname, null, false);
        personInfoDialog.updateRole("1");

        // The listener reads uid, name, picture and type from the dialog at click time, not from
        // the arguments.
        final PersonInfoDialog finalPersonInfoDialog = personInfoDialog;
        // One listener serves both the action menu and the follow button, picking the branch by
        // view id; other ids do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                // This branch only records an analytics event.
                if (viewId == R.id.btn_follow) {//关注用户
                    OperationHelper.build().onOldEvent("followBroadcasterInPersonalCard");
                } else if (viewId == R.id.tv_private_msg) { //私信
                    if (context instanceof BaseMFragmentActivity) {
                        startPrivateChat((BaseMFragmentActivity)context, finalPersonInfoDialog.getTargetUid(), finalPersonInfoDialog.getNickname(), finalPersonInfoDialog.getHeadPic(), finalPersonInfoDialog.getUserType
                                ());
                    }
                    else {
                        startPrivateChat(context, finalPersonInfoDialog.getTargetUid(), finalPersonInfoDialog.getNickname(), finalPersonInfoDialog.getHeadPic(), finalPersonInfoDialog.getUserType());
                    }
                } else if (viewId == R.id.iv_report) { //举报
                    // An Activity can start the report screen for a result with request code 0;
                    // any other context uses a plain start.
                    if (context instanceof Activity) {
                        Navigator.startReportForResult((Activity) context, Constants.COMMON_REPORT_TYPE_USER, finalPersonInfoDialog.getTargetUid(), 0);
                    } else {
                        Navigator.startReport(context, Constants.COMMON_REPORT_TYPE_USER, finalPersonInfoDialog.getTargetUid());
                    }
                }
            }
        };
        personInfoDialog.setOnActionClickListener(clickListener);
        personInfoDialog.setFollowClickListener(clickListener);
        personInfoDialog.showCard();
        return personInfoDialog;
    }

    /**
     * Bound to ON_DESTROY, so a reply arriving after the activity is destroyed is disposed of and
     * opens nothing.
     */
    private static void startPrivateChat(BaseMFragmentActivity context, String targetId, String targetName, String
            headPic, String userType) {
        SocialService.getInstance().canChat(targetId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
            @Override
            public void onNext(Object o) {
                onChatResult((ChatResult) o);
            }

            public void onChatResult(ChatResult chatResult) {
                // When chatting is not allowed, the server's message is shown as a toast.
                if (chatResult.canChat) {
                    RongConversationActivity.startChatWithOptions(context, targetId, targetName, headPic, false, false,
                            1, userType);
                } else {
                    ToastUtils.showToast(chatResult.msg);
                }
            }
        });
    }

    /**
     * Not tied to any lifecycle; the reply is handled even if the screen that asked is gone.
     */
    private static void startPrivateChat(Context context, String targetId, String targetName, String
            headPic, String userType) {
        SocialService.getInstance().canChat(targetId).subscribe(new NetworkObserver() {
            @Override
            public void onNext(Object o) {
                onChatResult((ChatResult) o);
            }

            public void onChatResult(ChatResult chatResult) {
                if (chatResult.canChat) {
                    RongConversationActivity.startChatWithOptions(context, targetId, targetName, headPic, false,
                            false, 1, userType);
                } else {
                    ToastUtils.showToast(chatResult.msg);
                }
            }
        });
    }

    public static void openChat(Context context, String uid){
        ChatStarter.getInstance().startChat(context,uid);
    }
    public static void openChat(Context context, String uid, int sysId){
        // systemId 2 goes straight to OtherInfoActivity; any other value shows the user card.
        if(sysId == 2){
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation();
        }else{
            createUserCard(context, null, uid, null, false);
        }
    }

    static class ChatStarter{
        private static ChatStarter instance;
        /**
         * Uids found to be system users and chat users; each list keeps at most the 50 most
         * recently added, dropping the oldest first.
         */
        private List<String> systemUserIds = new ArrayList<>();
        private List<String> chatUserIds = new ArrayList<>();
        /**
         * True while a lookup is in flight; taps during that time do nothing.
         */
        private boolean requesting = false;
        private long lastClickTime;

        private ChatStarter(){}

        public static ChatStarter getInstance(){
            synchronized (ChatStarter.class){
                if(instance == null){
                    instance = new ChatStarter();
                }
                return instance;
            }
        }

        public void startChat(Context context, String uid){
            long now = System.currentTimeMillis();
            //连续点击时按间隔时间过滤，避免频繁请求接口
            if(now - lastClickTime < 800){
                lastClickTime = System.currentTimeMillis();
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if(!requesting){
                if(chatUserIds.contains(uid)){
                    //the card is created on the main thread
                    if(ToastUtils.isMainThread()) {
                        createUserCard(context, null, uid, null, false);
                    }else{
                        ToastUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                createUserCard(context, null, uid, null, false);
                            }
                        });
                    }
                }else if(systemUserIds.contains(uid)){
                    ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation();
                }else{
                    // Set before subscribing so a tap arriving during the lookup is ignored.
                    requesting = true;
                    UserApi.getInstance().getOtherUserInfo(uid).subscribe(new NetworkObserver(){
                        @Override
                        public void onNext(Object o) {
                            handleUserInfo((UserExtraInfo) o);
                        }

                        public void handleUserInfo(UserExtraInfo userExtraInfo) {
                            // Cleared before handling; a null result shows nothing and caches
                            // nothing.
                            requesting = false;
                            if(userExtraInfo != null){
                                if(userExtraInfo.systemId == 2){
                                    systemUserIds.add(uid);
                                    //最多保存50个id
                                    if(systemUserIds.size() > 50){
                                        systemUserIds.remove(0);
                                    }
                                    ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation();
                                }else{
                                    chatUserIds.add(uid);
                                    if(chatUserIds.size() > 50){
                                        chatUserIds.remove(0);
                                    }
                                    createUserCard(context, null, uid, null, false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Clearing the flag lets a later tap retry; nothing is shown to the
                            // user on failure.
                            requesting = false;
                        }
                    });
                }
            }
        }
    }
}

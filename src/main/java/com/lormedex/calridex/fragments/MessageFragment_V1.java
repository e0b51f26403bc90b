/*
 * Hosts the chat conversation list and keeps it in step with login state and the RongCloud
 * connection. initWidgets reuses or adds the list child, then registers a login broadcast
 * receiver. When login succeeds, the list refreshes and a reconnect is posted one second later on
 * the inherited handler; a successful connect refreshes the list again. Any other login status
 * logs the IM client out. Reselecting the tab goes through a 200 ms timer that either refreshes
 * the list or jumps to the latest unread. onDestroy unregisters the receiver and disposes any
 * pending timer.
 */
package com.lormedex.calridex.fragments;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseLazyFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.conversations.ConversationListFragment;
import com.gj.rong.RongCloudDelegate;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;
import tv.zenlemex.core.log.Logger;

import java.util.concurrent.TimeUnit;

public class MessageFragment_V1 extends BaseLazyFragment {

    /**
     * 会话列表
     **/
    private ConversationListFragment conversationFragment;

    @Override
    protected int getLayoutRes() {
        return com.lormedex.calridex.R.layout.fragment_message_v1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setEventsListeners() {

    }

    @Override
    protected void initWidgets() {
        //初始化聊天页会话列表页面
        conversationFragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.container_conversations);
        // findFragmentById returns a child the manager has already restored, so adding only when
        // it is null keeps a second list from stacking in the same container.
        if (conversationFragment == null) {
            conversationFragment = ConversationListFragment.newInstance();
            FragmentUtils.addFragment(getChildFragmentManager(), conversationFragment, R.id.container_conversations);
        }

        registerLoginReceiver();
    }

    private LoginStatusChangeReceiver loginReceiver;
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_change_action");
        loginReceiver = new LoginStatusChangeReceiver();
        loginReceiver.setOnLoginStatusChangeListener(new LoginStatusChangeReceiver.OnLoginStatusChangeListener() {
            @Override
            public void onLoginStatusChange(int status) {
                // Only status 1 refreshes and reconnects; every other value, including unknown
                // ones, takes the logout branch.
                if (status == 1) {
                    //登陆成功, -> 重新连接融云
                    conversationFragment.refreshData();

                    // The reconnect runs 1000 ms after refreshData, on the base class handler, so
                    // it always runs after the refresh call.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectAfterLogin();
                        }
                    }, 1000);
                } else {
                    RongIMClient.getInstance().logout();
                }
            }

            private void reconnectAfterLogin() {
                reConnectRongCloud();
            }
        });
        // The receiver is registered on the host activity, so unregisterLoginReceiver must
        // unregister it from that same activity.
        activity.registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();

        // Disposing here stops a pending tab-reselect timer from calling onRefreshTick after the
        // fragment is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void initMembers() {
    }


    /**
     * 重连融云
     */
    private void reConnectRongCloud(){
        Logger.d(TAG, "reConnectRongCloud");
        // Connects with the token held in UserInfoConfig. Only onSuccess touches the list; a bad
        // token or other error is only logged, and nothing retries.
        RongCloudDelegate.getInstance().connect(UserInfoConfig.getInstance().ryToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Logger.d(TAG, "reConnectRongCloud onTokenIncorrect");
            }

            @Override
            public void onSuccess(String s) {
                Logger.d(TAG, "reConnectRongCloud onSuccess");
                //更新会话
                refreshConversationList();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.d(TAG, "reConnectRongCloud onError : " + errorCode.getValue());
            }
        });
    }

    /** 刷新数据 */
    private Disposable disposable;
    /**
     * Counts taps that land inside one 200 ms timer window; 1 means a single tap.
     */
    private int retryCount = 1;

    @SuppressLint("AutoDispose")
    @Override
    public void onTabClickAgain() {
        // A pending timer means this tap came within 200 ms of the last one. Example: tap A sets 1
        // and starts the timer, tap B cancels it, raises the count to 2 and restarts it, and the
        // firing timer then jumps to the latest unread. Once the timer has emitted and completed,
        // the next tap resets the count to 1.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
            retryCount ++;
        } else {
            retryCount = 1;
        }

        disposable = Observable.timer(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) this::onRefreshTick);
    }

    /**
     * Runs on the main thread because of observeOn, so it may touch the child fragment directly.
     */
    private void onRefreshTick(Long aLong) throws Exception {
        // 当前标签 view 初始化
        if (retryCount == 1) {
            onTabSelected();
        } else {
            if (conversationFragment != null && conversationFragment.isAdded()) {
                conversationFragment.jumpToLatestUnread();
            }
        }
    }

    private void refreshConversationList() {
        // The isAdded check matters because this also runs from the RongCloud connect callback,
        // which may arrive after the child is detached.
        if (conversationFragment != null && conversationFragment.isAdded()) {
            conversationFragment.refreshList();
        }
    }

    @Override
    public void onTabSelected() {
        // The parent hook runs first, then the list refreshes; onRefreshTick reuses this path for
        // a single reselect tap.
        super.onTabSelected();
        refreshConversationList();
    }
}

/*
 * View and presenter roles of the callee's incoming-call screen. The presenter accepts or refuses
 * by uid, and the view receives the result or closes, with or without a message.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.lifecycle.LifecycleOwner;

/**
 * 被叫方来电界面
 */
public interface CallContract {

    interface View {
        void onCallAccepted(String uid);

        void onCallRefused(String uid);

        /** 超时未接听 */
        void finishCall();

        void finishCallWithMessage(String msg);

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void onStart();

        void accept(String uid);

        /** @param reason "phone" 表示因来电挂断，null 为用户拒绝 */
        void refuse(String uid, String reason);

        void onDestroy();
    }
}

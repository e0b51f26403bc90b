/*
 * Roles of the running-call screen, voice or video. The presenter sets up and starts the call in a
 * room, toggles mic and speaker and hangs up, and the view shows the new button backgrounds.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.lifecycle.LifecycleOwner;

/**
 * 通话中界面（语音与视频）
 */
public interface CallViewContract {

    interface CallView {
        void setMicBackground(int resource);

        void setSpeakerBackground(int resource);

        LifecycleOwner getLifecycleOwner();
    }

    interface CallPresenter {
        /** @param roomId 通话 id; @param startTime 已通话秒数; @param outgoing 是否主叫 */
        void initCall(String uid, boolean outgoing, long startTime);

        void startCall(int roomId, int rtcType);

        void hangUp(int type, String reason);

        void onRemoteVideoChanged(boolean available);

        void onContentClick();

        void toggleMic();

        void toggleSpeaker();

        void onDestroy();

        /**
         * Implementations that do not override it report false.
         */
        default boolean isRunning() {
            return false;
        }
    }

    /** 视频通话中 */
    interface Presenter extends CallPresenter {
    }
}

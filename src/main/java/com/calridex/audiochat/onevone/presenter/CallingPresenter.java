/*
 * Drives the in-call screen of a one-to-one voice call on top of the ChatCallManager singleton,
 * which holds the shared state of the call: mic, speaker, duration, peer and whether audio is
 * playing. The constructor sets the manager's video flag to false and registers its message
 * handlers. initCall then sets the duration and the peer, and startCall enters the RTC room. The
 * mic and speaker toggles flip the manager's state and show it in the view's button backgrounds
 * along with a toast. hangUp sends the stop command through CallCommands.
 */
package com.calridex.audiochat.onevone.presenter;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.calridex.audiochat.onevone.contract.CallViewContract;
import com.calridex.audiochat.onevone.websocket.CallCommands;

import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

public class CallingPresenter extends OVOBasePresenter implements CallViewContract.Presenter {

    public static final String TAG = "CallingPresenter";

    private CallViewContract.CallView view;

    /**
     * Set by onRemoteVideoChanged. While it is true, toggleSpeaker returns without doing anything.
     */
    private boolean connected;

    public CallingPresenter(CallViewContract.CallView view) {
        super(view);
        this.view = view;
        ChatCallManager.getInstance().setVideoCall(false);
        ChatCallManager.getInstance().registerMessageHandlers();
    }

    @Override
    public void onContentClick() {
    }

    @Override
    public void hangUp(int errorCode, @Nullable String msg) {
        CallCommands.stopCall(errorCode, msg);
    }

    /**
     * Enters the call room with its RTC engine (0 Zego, 1 TRTC).
     */
    @Override
    public void startCall(int roomId, int rtcType) {
        ChatCallManager.getInstance().startCall(roomId, rtcType);
    }

    /**
     * A duration of 0 means no time has been counted yet, so the duration is left unchanged.
     */
    public void setCallDuration(long duration) {
        if (0 != duration) {
            ChatCallManager.getInstance().setCallDuration(duration);
        }
    }

    @Override
    public void initCall(String uid, boolean outgoing, long duration) {
        // The duration is applied before the peer. Icons are refreshed only while the manager
        // reports audio playing; otherwise the view keeps its current backgrounds.
        setCallDuration(duration);
        ChatCallManager.getInstance().setPeerInfo(uid, outgoing);
        if (ChatCallManager.getInstance().isPlaying()) {
            refreshButtonIcons();
        }
    }

    /**
     * Maps each manager flag to one of two drawables: speaker on gives handsfree and off gives
     * nohandsfree; mic on gives voice and off gives novoice.
     */
    private void refreshButtonIcons() {
        if (ChatCallManager.getInstance().isSpeakerOn()) {
            view.setSpeakerBackground(R.drawable.btn_chat_handsfree_selector);
        } else {
            view.setSpeakerBackground(R.drawable.btn_chat_nohandsfree_selector);
        }
        if (ChatCallManager.getInstance().isMicOn()) {
            view.setMicBackground(R.drawable.btn_chat_voice_selector);
        } else {
            view.setMicBackground(R.drawable.btn_chat_novoice_selector);
        }
    }

    @Override
    public void onRemoteVideoChanged(boolean connected) {
        this.connected = connected;
        // isHeadsetPlugged returns false in this class, so here the icon is re-synced every time
        // connected turns false.
        if (!isHeadsetPlugged() && !connected) {
            updateHandsFreeIcon();
        }
    }

    /**
     * Passes the speaker state just read back to the manager, so the stored value does not change,
     * and sets the matching background.
     */
    private void updateHandsFreeIcon() {
        if (ChatCallManager.getInstance().isSpeakerOn()) {
            view.setSpeakerBackground(R.drawable.btn_chat_handsfree_selector);
            ChatCallManager.getInstance().setSpeakerOn(true);
        } else {
            view.setSpeakerBackground(R.drawable.btn_chat_nohandsfree_selector);
            ChatCallManager.getInstance().setSpeakerOn(false);
        }
    }

    /**
     * Always false here; a subclass can override it.
     */
    protected boolean isHeadsetPlugged() {
        return false;
    }

    @Override
    public void toggleMic() {
        // Flips the flag first, then reads the new value back to choose the icon and toast. For
        // example, turning the mic from on to off shows the novoice background and the
        // call_mic_close toast.
        ChatCallManager.getInstance().setMicOn(!ChatCallManager.getInstance().isMicOn());
        if (ChatCallManager.getInstance().isMicOn()) {
            view.setMicBackground(R.drawable.btn_chat_voice_selector);
            ToastUtils.showToast(R.string.call_mic_open);
        } else {
            view.setMicBackground(R.drawable.btn_chat_novoice_selector);
            ToastUtils.showToast(R.string.call_mic_close);
        }
    }

    @Override
    public void toggleSpeaker() {
        // Returns before touching the speaker whenever connected is true.
        if (connected) {
            Logger.d("点击免提时，由于有耳机被过滤了");
            return;
        }
        ChatCallManager.getInstance().setSpeakerOn(!ChatCallManager.getInstance().isSpeakerOn());
        if (ChatCallManager.getInstance().isSpeakerOn()) {
            ToastUtils.showToast(R.string.call_speaker_open);
            view.setSpeakerBackground(R.drawable.btn_chat_handsfree_selector);
        } else {
            view.setSpeakerBackground(R.drawable.btn_chat_nohandsfree_selector);
            ToastUtils.showToast(R.string.call_speaker_close);
        }
        // Redraws the same background again and passes the new speaker state to the manager a
        // second time.
        updateHandsFreeIcon();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy ------ ");
        super.onDestroy();
    }
}

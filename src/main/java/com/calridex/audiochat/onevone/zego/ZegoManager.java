/*
 * Keeps one process-wide ZegoLiveRoom. init sets the SDK's global options and initialises the room
 * once, and release tears it down, after which init can run again.
 */
package com.calridex.audiochat.onevone.zego;

import com.gj.basemodule.BaseApp;
import com.zego.zegoliveroom.ZegoLiveRoom;

public class ZegoManager {

    // Zego app id (placeholder)
    private static final long APP_ID = 0L;

    private volatile ZegoLiveRoom liveRoom;
    private static volatile ZegoManager instance;
    private volatile boolean initialized = false;

    /**
     * Double-checked locking: the volatile instance lets later calls skip the lock once the
     * manager exists.
     */
    public static ZegoManager getInstance() {
        if (instance == null) {
            synchronized (ZegoManager.class) {
                if (instance == null) {
                    instance = new ZegoManager();
                }
            }
        }
        return instance;
    }

    public void init(String userId, String userName) {
        // The flag is set before the SDK work, so a second call returns early even if the first
        // one is still running or has thrown.
        if (initialized) {
            return;
        }
        initialized = true;
        String configs = "preview_clear_last_frame=true";
        ZegoLiveRoom.setConfig(configs);
        ZegoLiveRoom.setAudioDeviceMode(4);
        ZegoLiveRoom.setTestEnv(false);
        ZegoLiveRoom.setUser(userId, userName);
        byte[] signKey = ZegoKeyUtils.decode(ZegoKeyUtils.decode(ZegoKeyUtils.getSignKey(APP_ID)));
        // The room object is kept and reused across release and init cycles.
        if (liveRoom == null) {
            liveRoom = new ZegoLiveRoom();
        }
        liveRoom.initSDK(APP_ID, signKey, BaseApp.appContext);
        liveRoom.enableAEC(true);
        liveRoom.enableAECWhenHeadsetDetected(true);
    }

    public void uploadLog() {
        ZegoLiveRoom.uploadLog();
    }

    public void release() {
        // unInitSDK runs only when init has set the flag; the flag is cleared either way.
        if (initialized && liveRoom != null) {
            liveRoom.unInitSDK();
        }
        initialized = false;
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

}

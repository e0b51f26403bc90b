// Stand-in for ZEGO LiveRoom (com.zego), an outside real-time audio/video SDK no registry here serves: sound level updates.
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {
    void onSoundLevelUpdate(ZegoSoundLevelInfo[] infos);

    void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo info);
}

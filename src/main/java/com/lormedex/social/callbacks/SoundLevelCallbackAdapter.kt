package com.lormedex.social.callbacks

import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo

/**
 * 提供一些默认实现
 */
open class SoundLevelCallbackAdapter: IZegoSoundLevelCallback{
    //回调所有流的音量大小
    public override fun onSoundLevelUpdate(info: Array<out ZegoSoundLevelInfo>?) {

    }

    //回调本地采集的音量大小
    public override fun onCaptureSoundLevelUpdate(zegoSoundLevelInfos: ZegoSoundLevelInfo?) {

    }
}

// Stand-in for ZEGO LiveRoom (com.zego), an outside real-time audio/video SDK no registry here serves: the sound level of a stream.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}

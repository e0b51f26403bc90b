// Stand-in for Tencent LiteAV (com.tencent.rtmp), an outside media SDK no registry here serves.
package com.tencent.rtmp;

public class TXLiveBase {
    /**
     * Returns fixed text in this stub, not the SDK version number that LiteAV returns.
     */
    public static String getSDKVersionStr() {
        return "stand-in";
    }
}

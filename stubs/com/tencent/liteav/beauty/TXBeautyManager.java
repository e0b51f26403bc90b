// Stand-in for Tencent LiteAV (com.tencent.liteav.beauty), an outside media SDK no registry here serves: beauty settings
// are accepted; no picture is processed.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(float level) {
    }
}

// Stand-in for Tencent LiteAV (com.tencent.rtmp), an outside media SDK no registry here serves: live player events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}

// Stand-in for Tencent LiteAV (com.tencent.rtmp), an outside media SDK no registry here serves: video-on-demand player events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}

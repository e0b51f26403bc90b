// Stand-in for Tencent UGC (com.tencent.ugc), an outside video SDK no registry here serves: the licence is accepted.
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {
    private static final TXUGCBase INSTANCE = new TXUGCBase();

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    /**
     * Empty: the licence URL and key are neither checked nor kept.
     */
    public void setLicence(Context context, String url, String key) {
    }
}

// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: the record of one request; kept on the device, sent nowhere.
package cn.jiguang.verifysdk.model;

import android.content.Context;
import android.os.SystemClock;

public class VerifyReport {
    public final int logType;
    public final String sessionId;
    public final long timeout;
    public final long beginTime;
    public int code;
    public String message;
    public long startedAt;
    public long endedAt;

    public VerifyReport(int logType, String sessionId, long timeout, long beginTime) {
        this.logType = logType;
        this.sessionId = sessionId;
        this.timeout = timeout;
        this.beginTime = beginTime;
    }

    public void markStart() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void markEnd() {
        endedAt = SystemClock.elapsedRealtime();
    }

    public void submit(Context context) {
    }

    /** A failed fetch may be retried once the report has started, while its time is not used up. */
    public boolean canRetry() {
        return startedAt > 0 && SystemClock.elapsedRealtime() - startedAt < timeout;
    }
}

// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: passes screen rotations to the lifecycle monitor.
package cn.jiguang.verifysdk.auth;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public class ComponentCallbackListener implements ComponentCallbacks {
    private int orientation;
    private ActivityLifecycleMonitor monitor;

    public ComponentCallbackListener(int orientation) {
        this.orientation = orientation;
    }

    public void setLifecycleMonitor(ActivityLifecycleMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        if (monitor != null) {
            monitor.orientation = orientation;
        }
    }

    @Override
    public void onLowMemory() {
    }
}

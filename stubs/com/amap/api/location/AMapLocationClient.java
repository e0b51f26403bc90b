// Stand-in for AMap location (com.amap.api.location), an outside location service no registry here serves. There is
// no device: startLocation answers, on the main thread, a failed fix (no location), once or at the option's interval
// until stopped. Only a test's own call to setDeviceLocation may give a location, which is then answered as a fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static volatile AMapLocation deviceLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** For tests only: where the device is, or null for no location. */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
    }

    private static AMapLocation currentLocation() {
        AMapLocation device = deviceLocation;
        if (device != null) {
            AMapLocation fix = new AMapLocation(device.getProvider());
            fix.set(device);
            return fix;
        }
        AMapLocation none = new AMapLocation("lbs");
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        none.setErrorInfo("no location");
        return none;
    }

    /**
     * Only onceLocation and interval are read here; mode, needAddress, cache and
     * onceLocationLatest change nothing, while the SDK uses them to choose how it locates.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}

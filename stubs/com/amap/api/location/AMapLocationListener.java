// Stand-in for AMap location (com.amap.api.location), an outside location service no registry here serves.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

/*
 * Collects periodic high-accuracy AMap location fixes while started and reports them to the
 * server. start() installs the options and a listener, then begins updates. Each successful fix
 * taken while the network is available is saved into the shared UserInfoConfig and sent through
 * UserApi. stop() clears the listener and then stops updates on the same client, which is created
 * once per helper.
 */
package com.zenlemex.login

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.lormedex.user.api.UserApi
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.model.UserInfoConfig
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.util.NetworkUtils

/**
 * 位置帮助类
 *
 */
class LocationHelper(private val context: Context) {
    private val locationClient: AMapLocationClient = AMapLocationClient(context)

    fun start() {
        locationClient.setLocationOption(createOption())
        locationClient.setLocationListener { location ->
            LogUtils.d(TAG, "onLocationChanged:$location")
            // Failed fixes and fixes taken while offline are dropped, so the saved coordinates
            // keep the last good value.
            if (location.errorCode == AMapLocation.LOCATION_SUCCESS && NetworkUtils.isNetworkAvailable(context)) {
                //位置上报服务端
                UserInfoConfig.getInstance().longitude = location.longitude
                UserInfoConfig.getInstance().latitude = location.latitude
                uploadLocation(location.longitude, location.latitude)
            }
        }
        locationClient.startLocation()
    }

    fun stop() {
        locationClient.setLocationListener(null)
        locationClient.stopLocation()
    }

    private fun uploadLocation(longitude: Double, latitude: Double) {
        // The result goes to a DefaultObserver, so nothing here reacts to success or failure of
        // the upload.
        UserApi.getInstance().requestLocation(longitude,latitude)
            .subscribe(DefaultObserver())
    }

    private fun createOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isOnceLocation = false
        // 1000 * 60 * 5 = 300000 ms, one fix every five minutes; the L suffix makes the product a
        // Long.
        option.interval = 1000 * 60 * 5L
        option.isOnceLocationLatest = false
        option.isNeedAddress = false
        return option
    }

    companion object {
        const val TAG = "LocationHelper"
    }
}

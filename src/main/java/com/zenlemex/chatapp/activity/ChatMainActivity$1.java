package com.zenlemex.chatapp.activity;

import androidx.lifecycle.Lifecycle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lormedex.user.api.UserApi;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ErrorToastObserver;
import com.gj.basemodule.utils.LogUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.util.NetworkUtils;

/**
 * Location callback for the main activity: stores the latest fix and uploads it to the server at
 * most once every 240000 ms, which is 4 minutes.
 */
class ChatMainActivity$1 implements AMapLocationListener {
    final ChatMainActivity activity;

    ChatMainActivity$1(ChatMainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation)
    {
        LogUtils.d(activity.logTag, new StringBuilder().append("onLocationChanged:").append(aMapLocation.toString()).toString());

        // Late callbacks after destroy are dropped so that no request is made for a dead activity.
        if(activity.destroyed)
        {
            return;
        }

        if(aMapLocation.getErrorCode() == 0 && NetworkUtils.isNetworkAvailable(activity))
        {
            UserInfoConfig.getInstance().longitude = aMapLocation.getLongitude();
            UserInfoConfig.getInstance().latitude = aMapLocation.getLatitude();
            activity.networkChangeIgnored = true;

            // Example: if the last upload started at t=0, fixes before t=240000 only update the
            // cached coordinates.
            if(System.currentTimeMillis() - activity.pendingTime >= 240000L)
            {
                uploadLocation(aMapLocation);
            }
        }
    }

    private synchronized void uploadLocation(AMapLocation at)
    {
        // The time is stamped before the request so that fixes arriving meanwhile do not upload
        // again; on failure it is rolled back so the next fix retries.
        final long lastTime = activity.pendingTime;
        activity.pendingTime = System.currentTimeMillis();
        UserApi.getInstance().requestLocation(at.getLongitude(), at.getLatitude()).
                as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY))).
                subscribe(new ErrorToastObserver()
        {
            @Override
            public void onNext(Object object)
            {
                super.onNext(object);
                return;
            }

            @Override
            public void onError(Throwable throwable)
            {
                throwable.printStackTrace();
                activity.pendingTime = lastTime;
                return;
            }
        });
        return;
    }
}

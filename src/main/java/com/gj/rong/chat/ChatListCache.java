/*
 * Caches the chat activity list in memory until the earliest item expiry passes. loadList answers
 * from the cache while it is non-empty and not expired; otherwise it fetches from IMRepository,
 * stores the result, recomputes the deadline and then calls back.
 */
package com.gj.rong.chat;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.gj.rong.chat2.IMRepository;
import com.gj.rong.model.ChatActivityBean;
import com.gj.rong.observer.NetworkObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

public class ChatListCache {

    private static ChatListCache instance;
    private List<ChatActivityBean> cachedList;
    /**
     * Absolute deadline in milliseconds on the elapsedRealtime clock, so wall-clock changes do not
     * affect it; it is 0 before the first load.
     */
    private long expireTime;

    public static ChatListCache getInstance() {
        if (instance == null) {
            synchronized (ChatListCache.class) {
                if (instance == null) {
                    instance = new ChatListCache();
                }
            }
        }
        return instance;
    }

    public void loadList(LifecycleOwner lifecycleOwner, @NonNull ListCallback callback) {
        // An empty list is never served from the cache, so an empty response leads to a new fetch
        // on every call.
        if (cachedList != null && cachedList.size() > 0 && SystemClock.elapsedRealtime() < expireTime) {
            callback.onSuccess(cachedList);
        } else {
            // The fetch is disposed at the owner's ON_DESTROY, and in that case the callback is
            // never invoked.
            IMRepository.getInstance()
                    .fetchActivities()
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new NetworkObserver<List<ChatActivityBean>>() {
                        @Override
                        public void onNext(List<ChatActivityBean> activities) {
                            onActivitiesLoaded(activities);

                        }

                        public void onActivitiesLoaded(List<ChatActivityBean> list) {
                            cachedList = list;
                            long expireTimeSeconds = Integer.MAX_VALUE;
                            // 取过期时间最小的一个
                            for (ChatActivityBean item : list) {
                                if (item.expire < expireTimeSeconds) {
                                    expireTimeSeconds = item.expire;
                                }
                            }
                            // The long multiplication keeps even Integer.MAX_VALUE times 1000 from
                            // overflowing; for example, items expiring in 300 and 60 seconds give
                            // a deadline 60000 ms from now.
                            expireTime = SystemClock.elapsedRealtime() + (expireTimeSeconds * 1000);
                            callback.onSuccess(cachedList);
                        }
                    });
        }
    }

    public interface ListCallback {
        void onSuccess(List<ChatActivityBean> list);
    }
}

/*
 * Keeps small display-throttling state in memory and writes it through to the SharedPreferences
 * file "c_local_cfg". That state is the strategy dialogs already shown, the last
 * notification-prompt time, a max dynamic id, a per-user max local dynamic id, and a recommend
 * config stored as JSON under a key the caller gives. loadFromPrefs fills the shown map, the
 * notification time and the max dynamic id once, then sets loaded; the getters call it lazily.
 * Each setter updates memory first and then saves with apply, which writes asynchronously.
 */
package com.zenlemex.chatapp.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.chatapp.friends.model.RecommendConfigBean;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.ToastUtils;

public class StrategyWindowCache {
    public static final String STRATEGY_WINDOW_SHOW_KEY = "StrategyWindowShow560";

    /**
     * Double-checked locking: volatile makes the constructed instance visible to other threads,
     * and the lock on AppConfig.class is shared with any other code that synchronizes on that
     * class.
     */
    private static volatile StrategyWindowCache instance;

    private long maxDynamicId;
    private Map<String, Long> maxLocalDynamicIds;
    private long notificationTime;
    private RecommendConfigBean recommendConfig;

    private boolean loaded;

    private Map<String, Boolean> strategyShownMap;

    private StrategyWindowCache() {}

    public static StrategyWindowCache getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new StrategyWindowCache();
                }
            }
        }

        return instance;
    }

    /**
     * Changes the recommendConfig last set by isNoShow or recordShow, for whatever key that was,
     * and saves the whole config under key; the field must be non-null first.
     */
    public void setNoShow(String key,boolean noShow) {
        SharedPreferences preferences = ToastUtils.getContext().getSharedPreferences("c_local_cfg",0);
        SharedPreferences.Editor editor =preferences.edit();
        recommendConfig.isNoShow = noShow;
        editor.putString(key,(new Gson()).toJson(recommendConfig)).apply();
    }

    public boolean isNoShow(String key) {
        // When sex is 1 the result is false at once, and recommendConfig is not reloaded.
        if(1 == UserInfoConfig.getInstance().sex){
            return false;
        }
        SharedPreferences preferences = ToastUtils.getContext().getSharedPreferences("c_local_cfg",0);
        String recommendConfigStr = preferences.getString(key, null);
        if(!TextUtils.isEmpty(recommendConfigStr)){
            Type type = new TypeToken<RecommendConfigBean>() {
            }.getType();
            recommendConfig = (new Gson()).fromJson(recommendConfigStr,type);
            if (recommendConfig.isNoShow){
                return true;
            } else {
                // True when the config was shown today more than twice. Count 3 with today's time
                // gives true, count 2 gives false, and a time of 0 gives false.
                return recommendConfig.time != 0 && TimeUtils.isToday(recommendConfig.time) && recommendConfig.count > 2;
            }
        } else {
            // A missing config leaves a fresh bean in the field for recordShow and setNoShow to
            // update.
            recommendConfig = new RecommendConfigBean();
        }
        return false;
    }

    /**
     * The count restarts at 1 on the first show or the first show of a new day, and grows by one
     * on the same day; the byte cast wraps 127 to -128.
     */
    public void recordShow(String key) {
        if (recommendConfig == null){
            recommendConfig = new RecommendConfigBean();
        }
        if (recommendConfig.time == 0) {
            recommendConfig.count = 1;
        } else if (TimeUtils.isToday(recommendConfig.time)) {
            recommendConfig.count = (byte) (recommendConfig.count + 1);
        } else {
            recommendConfig.count = 1;
        }
        recommendConfig.time = new Date().getTime();
        ToastUtils.getContext().getSharedPreferences("c_local_cfg", 0).edit().putString(key, (new Gson()).toJson(recommendConfig)).apply();
    }
    /**
     * Loads stored state on the first call only; a dialog id never marked, or no stored map at
     * all, gives false.
     */
    public boolean isStrategyShown(String dialogId) {
        if (loaded) {
            if (strategyShownMap != null && strategyShownMap.containsKey(dialogId)) {
                return strategyShownMap.get(dialogId);
            }
        } else {
            loadFromPrefs();
            if (strategyShownMap != null && strategyShownMap.containsKey(dialogId)) {
                return strategyShownMap.get(dialogId);
            }
        }

        return false;
    }

    public long getNotificationTime() {
        if (loaded) {
            return notificationTime;
        }

        loadFromPrefs();

        return notificationTime;
    }

    public void setNotificationTime(long time) {
        notificationTime = time;
        ToastUtils.getContext().getSharedPreferences("c_local_cfg", 0).edit().putLong("notification_time", notificationTime).apply();
    }

    public long getMaxDynamicId() {
        // A cached positive id skips storage, and a cached 0 after loadFromPrefs is returned
        // without reading storage again.
        if (maxDynamicId > 0) {
            return maxDynamicId;
        }

        if (!loaded) {
            maxDynamicId = ToastUtils.getContext().getSharedPreferences("c_local_cfg", 0).getLong("max_dynamic_id", 0);
        }

        return maxDynamicId;
    }

    public long getMaxLocalDynamicId() {
        if (maxLocalDynamicIds != null && maxLocalDynamicIds.containsKey(UserInfoConfig.getInstance().id)) {
            return maxLocalDynamicIds.get(UserInfoConfig.getInstance().id);
        }

        if (maxLocalDynamicIds == null){
            maxLocalDynamicIds = new HashMap<>();
        }
        // Keyed by the current user id, so id 42 reads "max_local_dynamic_id_42". The value is
        // cached even when it is 0, so later calls for that user skip storage.
        long maxLocalDynamicId = ToastUtils.getContext().getSharedPreferences("c_local_cfg", 0).getLong("max_local_dynamic_id_" + UserInfoConfig.getInstance().id, 0);
        maxLocalDynamicIds.put(UserInfoConfig.getInstance().id, maxLocalDynamicId);

        return maxLocalDynamicId;
    }

    public void setMaxDynamicId(long dynamicId) {
        this.maxDynamicId = dynamicId;
        ToastUtils.getContext().getSharedPreferences("c_local_cfg", 0).edit().putLong("max_dynamic_id", maxDynamicId).apply();
    }

    public void setMaxLocalDynamicId(long dynamicId) {
        if (maxLocalDynamicIds == null){
            maxLocalDynamicIds = new HashMap<>();
        }
        maxLocalDynamicIds.put(UserInfoConfig.getInstance().id,dynamicId);
        ToastUtils.getContext().getSharedPreferences("c_local_cfg", 0).edit().putLong("max_local_dynamic_id_"+UserInfoConfig.getInstance().id, dynamicId).apply();
    }

    public void markStrategyShown(String dialogId) {
        if (strategyShownMap == null) {
            strategyShownMap = new HashMap<>();
        }
        // The whole map is saved, so entries stored earlier survive only if loadFromPrefs has
        // already put them in memory.
        strategyShownMap.put(dialogId, true);

        ToastUtils.getContext().getSharedPreferences("c_local_cfg", 0)
                .edit()
                .putString("strategy_window_show_str", (new Gson()).toJson(strategyShownMap))
                .apply();
    }

    private void loadFromPrefs() {
        SharedPreferences sp = ToastUtils.getContext().getSharedPreferences("c_local_cfg", 0);
        String show = sp.getString("strategy_window_show_str", null);

        // Without stored JSON the existing map is kept, and both longs default to 0 when they are
        // absent.
        if (!TextUtils.isEmpty(show)) {
            Type type = new TypeToken<Map<String, Boolean>>() {
            }.getType();
            strategyShownMap = (new Gson()).fromJson(show, type);
        }

        notificationTime = sp.getLong("notification_time", 0);
        maxDynamicId = sp.getLong("max_dynamic_id", 0);

        loaded = true;
    }

}

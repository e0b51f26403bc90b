/*
 * Holds the friend-search filter (region, age range, verified-only flag and video flag) for the
 * signed-in user and mirrors each change into a SharedPreferences file named after that user.
 * getInstance builds one shared object by reading every value through load. Each setter then
 * writes its keys with apply() and updates the public fields, so callers read the fields rather
 * than the disk. A second set of default values is kept beside the current ones, and hasChanged
 * compares the two so callers can tell whether the filter has moved away from that baseline.
 */
package com.zenlemex.chatapp.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.model.DivisionModel;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 筛选过滤缓存器
 */
public class FriendFilter {
    /**
     * Age bounds used when no stored value exists yet, for both the current range and the default
     * range.
     */
    private static final int DEFAULT_AGE_MIN = 18;
    private static final int DEFAULT_AGE_MAX = 80;
    /**
     * Cached object for the current prefs file; getInstance replaces it whenever the user id no
     * longer matches prefsName.
     */
    private static volatile FriendFilter instance;
    /**
     * Name of the SharedPreferences file shared by load and every setter; getInstance sets it
     * before load runs.
     */
    private static String prefsName;

    public int provinceId, cityId;
    public String provinceName, cityName;
    public int ageMin, ageMax;
    public boolean isAuth;
    public boolean isVideoDes; // 是否筛选视频
    /**
     * Baseline values that hasChanged compares against the public fields; after loading, only
     * saveDivision changes them in memory, and only the region pair.
     */
    private int defaultProvinceId, defaultCityId, defaultAgeMin, defaultAgeMax;
    private boolean defaultIsAuth;
    private boolean defaultIsVideoDes;

    /**
     * Reloads when no file name is set, when the name is not "friend" plus the current user id, or
     * when nothing is loaded yet. For example, switching from user 12 to user 34 turns "friend12"
     * into "friend34" and rereads every value.
     */
    public static FriendFilter getInstance() {
        if (TextUtils.isEmpty(prefsName) || !prefsName.equals("friend" + UserInfoConfig.getInstance().id) || instance == null) {
            // The name must be set before load, because load opens the file named by prefsName.
            prefsName = "friend" + UserInfoConfig.getInstance().id;
            synchronized (FriendFilter.class) {
                instance = load();
            }
        }
        return instance;
    }

    /**
     * Missing keys fall back to 0, empty strings, false or the 18-80 age range, so on first use
     * every current value equals its default and hasChanged returns false.
     */
    private static FriendFilter load() {
        FriendFilter filter = new FriendFilter();
        SharedPreferences prefs = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        filter.provinceId = prefs.getInt("pid", 0);
        filter.cityId = prefs.getInt("cid", 0);
        filter.provinceName = prefs.getString("province", "");
        filter.cityName = prefs.getString("city", "");
        filter.ageMin = prefs.getInt("ageMin", DEFAULT_AGE_MIN);
        filter.ageMax = prefs.getInt("ageMax", DEFAULT_AGE_MAX);
        filter.isAuth = prefs.getBoolean("isAuth", false);
        filter.isVideoDes = prefs.getBoolean("isVideoDes", false);
        filter.defaultProvinceId = prefs.getInt("defaultPid", 0);
        filter.defaultCityId = prefs.getInt("defaultCid", 0);
        filter.defaultAgeMin = prefs.getInt("defaultAgeMin", DEFAULT_AGE_MIN);
        filter.defaultAgeMax = prefs.getInt("defaultAgeMax", DEFAULT_AGE_MAX);
        filter.defaultIsAuth = prefs.getBoolean("defaultIsAuth", false);
        filter.defaultIsVideoDes = prefs.getBoolean("defaultIsVideoDes", false);
        return filter;
    }

    /**
     * Both models are read directly, so neither may be null. When asDefault is false, the two ids
     * are also written as the default region, so the region stops counting as a change; names are
     * never stored as defaults. For example, province 11 and city 1101 with asDefault false sets
     * pid, cid, defaultPid and defaultCid to 11 and 1101.
     */
    public void saveDivision(DivisionModel provinceModel, DivisionModel cityModel, boolean asDefault) {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt("pid", provinceModel.id);
        editor.putString("province", provinceModel.name);
        editor.putInt("cid", cityModel.id);
        editor.putString("city", cityModel.name);
        if (!asDefault) {
            editor.putInt("defaultPid", provinceModel.id);
            editor.putInt("defaultCid", cityModel.id);
            defaultProvinceId = provinceModel.id;
            defaultCityId = cityModel.id;
        }
        // apply() updates the in-memory prefs at once and writes to disk in the background; the
        // fields are set right after, so readers see the new values immediately.
        editor.apply();
        provinceId = provinceModel.id;
        provinceName = provinceModel.name;
        cityId = cityModel.id;
        cityName = cityModel.name;
    }

    /**
     * Sets both the current and default region ids to 0 in the file, and the current ids to 0 in
     * the fields.
     */
    public void clearDivision() {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt("pid", 0);
        editor.putInt("cid", 0);
        editor.putInt("defaultPid", 0);
        editor.putInt("defaultCid", 0);
        editor.apply();
        provinceId = 0;
        cityId = 0;
    }

    /**
     * Both bounds go into one edit, so they are stored together; they are kept exactly as given.
     */
    public void setAgeRange(int ageMin, int ageMax) {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt("ageMin", ageMin);
        editor.putInt("ageMax", ageMax);
        editor.apply();
        this.ageMin = ageMin;
        this.ageMax = ageMax;
    }

    public void setAuth(boolean isAuth) {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isAuth", isAuth);
        editor.apply();
        this.isAuth = isAuth;
    }

    /**
     * Same write-then-field pattern as setAuth, for the video flag that hasChanged also checks.
     */
    public void setVideoDes(boolean enabled) {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isVideoDes", enabled);
        editor.apply();
        this.isVideoDes = enabled;
    }

    /**
     * 筛选条件是否修改过了
     */
    public boolean hasChanged() {
        // True as soon as any one of the six current values differs from its default. For example,
        // an age range of 20-80 against a default of 18-80 returns true even when nothing else
        // differs.
        return defaultCityId != cityId || defaultProvinceId != provinceId
                || defaultAgeMax != ageMax || defaultAgeMin != ageMin
                || defaultIsAuth != isAuth || defaultIsVideoDes != isVideoDes;
    }


}

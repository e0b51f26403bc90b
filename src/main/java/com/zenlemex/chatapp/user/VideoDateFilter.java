/*
 * Keeps the video-date search filter (region, age range, verified-only flag) for the signed-in
 * user in a per-user SharedPreferences file, and caches it as one shared object. getInstance
 * reloads from disk when the user id changes. Each setter writes its keys with apply() and then
 * the public field. Default values live beside the current ones: hasChanged compares the five
 * pairs, and reset goes back through the setters to clear the auth flag, restore the default ages
 * and empty the region.
 */
package com.zenlemex.chatapp.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.model.DivisionModel;

import tv.zenlemex.core.util.ToastUtils;

public class VideoDateFilter {
    /**
     * Age bounds used when no stored value exists yet, for both the current range and the default
     * range.
     */
    private static final int DEFAULT_AGE_MIN = 18;
    private static final int DEFAULT_AGE_MAX = 80;
    private static volatile VideoDateFilter instance;
    /**
     * File name shared by load and every setter; getInstance sets it before loading.
     */
    private static String prefsName;

    public int provinceId, cityId;
    public String provinceName, cityName;
    public int ageMin, ageMax;
    public boolean isAuth;
    private int defaultProvinceId, defaultCityId, defaultAgeMin, defaultAgeMax;
    private boolean defaultIsAuth;


    public static VideoDateFilter getInstance() {
        // Reloads when the name is empty, belongs to another user id, or nothing is loaded yet;
        // for example, user 7 gives the file name "video_date_7".
        if (TextUtils.isEmpty(prefsName) || !prefsName.equals("video_date_" + UserInfoConfig.getInstance().id) || instance == null) {
            prefsName = "video_date_" + UserInfoConfig.getInstance().id;
            synchronized (VideoDateFilter.class) {
                instance = load();
            }
        }
        return instance;
    }

    /**
     * Missing keys give 0, empty names, false and 18-80, so a new user starts with every current
     * value equal to its default.
     */
    private static VideoDateFilter load() {
        VideoDateFilter filter = new VideoDateFilter();
        SharedPreferences prefs = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        filter.provinceId = prefs.getInt("pid", 0);
        filter.cityId = prefs.getInt("cid", 0);
        filter.provinceName = prefs.getString("province", "");
        filter.cityName = prefs.getString("city", "");
        filter.ageMin = prefs.getInt("ageMin", DEFAULT_AGE_MIN);
        filter.ageMax = prefs.getInt("ageMax", DEFAULT_AGE_MAX);
        filter.isAuth = prefs.getBoolean("isAuth", false);
        filter.defaultProvinceId = prefs.getInt("defaultPid", 0);
        filter.defaultCityId = prefs.getInt("defaultCid", 0);
        filter.defaultAgeMin = prefs.getInt("defaultAgeMin", DEFAULT_AGE_MIN);
        filter.defaultAgeMax = prefs.getInt("defaultAgeMax", DEFAULT_AGE_MAX);
        filter.defaultIsAuth = prefs.getBoolean("defaultIsAuth", false);
        return filter;
    }

    /**
     * 保存 地区 选项
     *
     * @param provinceModel 省份
     * @param cityModel     城市
     * @param asDefault     为 false 时同时保存为默认地区
     */
    public void saveDivision(DivisionModel provinceModel, DivisionModel cityModel, boolean asDefault) {
        // Both models are read directly, so neither may be null.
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
        // fields are set right after it.
        editor.apply();
        provinceId = provinceModel.id;
        provinceName = provinceModel.name;
        cityId = cityModel.id;
        cityName = cityModel.name;
    }

    /**
     * 保存是否筛选认证用户
     */
    public void setAuth(boolean isAuth) {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isAuth", isAuth);
        editor.apply();
        this.isAuth = isAuth;
    }

    /**
     * 保存年龄范围
     */
    public void setAgeRange(int ageMin, int ageMax) {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt("ageMin", ageMin);
        editor.putInt("ageMax", ageMax);
        editor.apply();
        this.ageMin = ageMin;
        this.ageMax = ageMax;
    }

    /**
     * 筛选条件是否修改过了
     */
    public boolean hasChanged() {
        // Compares five pairs; for example, after setAuth(true) while defaultIsAuth is false, it
        // returns true.
        return defaultCityId != cityId || defaultProvinceId != provinceId
                || defaultAgeMax != ageMax || defaultAgeMin != ageMin
                || defaultIsAuth != isAuth;
    }

    /**
     * 重置为默认筛选条件，清空地区
     */
    public void reset() {
        // Auth is set to false, not to defaultIsAuth, and then the ages are set back to the stored
        // defaults.
        setAuth(false);
        setAgeRange(defaultAgeMin, defaultAgeMax);

        // One model with id 0 and an empty name serves as both province and city. Passing false
        // makes saveDivision write 0 as the default region ids too, so the region no longer counts
        // in hasChanged.
        DivisionModel mDivisionModel = new DivisionModel();
        mDivisionModel.id = 0;
        mDivisionModel.name = "";
        saveDivision(mDivisionModel, mDivisionModel, false);
    }
}

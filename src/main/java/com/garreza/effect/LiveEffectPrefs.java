/*
 * Holds the chosen effect name, face limit and type for the whole process. Values load once from
 * SharedPreferences on the first getInstance call. save updates the preferences and the fields
 * together. EffectRepository reads selectedEffectName to mark the selected effect.
 */
package com.garreza.effect;

import android.content.SharedPreferences;

import tv.zenlemex.core.util.ToastUtils;

public class LiveEffectPrefs {

    private static final String PREF_NAME = "SP_LIVE_EFFECT";
    private static LiveEffectPrefs instance;
    public String selectedEffectName;
    public int maxFace;
    public int type;

    public static LiveEffectPrefs getInstance() {
        if (instance == null) {
            synchronized (LiveEffectPrefs.class) {
                if (instance == null) {
                    instance = new LiveEffectPrefs();
                    instance.load();
                }
            }
        }
        return instance;
    }

    private void load() {
        SharedPreferences sp = ToastUtils.getContext().getSharedPreferences(PREF_NAME, 0);
        // Defaults apply when nothing has been saved yet.
        selectedEffectName = sp.getString("ename", "none");
        maxFace = sp.getInt("maxFace", 1);
        type = sp.getInt("type", 0);
    }

    /**
     * The fields change immediately, even though apply writes to disk later.
     */
    public void save(String effectName, int type, int maxFace) {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(PREF_NAME, 0).edit();
        editor.putString("ename", effectName);
        editor.putInt("maxFace", maxFace);
        editor.putInt("type", type);
        editor.apply();

        selectedEffectName = effectName;
        this.type = type;
        this.maxFace = maxFace;
    }
}

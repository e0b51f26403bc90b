/*
 * Holds the server's app config and a set of local flags, both backed by the SharedPreferences
 * file "app_config". Server fields are stored together as one Gson blob under "config" and
 * replaced wholesale by updateInfo. The transient fields are saved one by one under their own keys
 * by the update methods and read back in load. Access goes through a lazily created singleton.
 * init must run with a Context before anything is read or written; until then, nothing persists.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.model.MedalConfigBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's app config (websocket hosts, switches, versions), kept in the preferences
 * "app_config". The transient fields are local state stored under their own keys.
 */
public class AppConfig {
    private static final String PREFS = "app_config";
    private static final String KEY_CONFIG = "config";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully loaded object.
     */
    private static volatile AppConfig instance;
    /**
     * Set only by init. While it is null, prefs() returns null, so load gives defaults and put
     * writes nothing.
     */
    private static Context appContext;

    /** Websocket servers, each "host:port". */
    private List<String> ws;
    private boolean isCheckMode;
    private int showDynamic;
    public boolean isKsChannel;
    public int appType;
    public int mode;
    public int status;
    public String usermodel_base = "";
    public String headPicSize;
    public String wallPaper;
    public String androidLaunghPic;
    public int adPicJumpType;
    public String adPicJumpAddr;
    public String newUserIcon;
    public String newUserIconJumpUrl;
    public String uploadMsg;
    public String urlDomain;
    public String statDomain;
    public String authPic_1;
    public String authPic_2;
    public int banTime;
    public int tabOrder;
    public int showBanner;
    public boolean showGuard;
    public boolean bindMobile;
    public boolean jiguangLogin;
    /** the one-tap login page opens by itself on the login screen */
    public boolean autoPopOneLogin;
    public long mountDisplayFreq;
    /**
     * The server's version. currentLevelConfigVersion is the version whose icons are stored
     * locally, and parseLevelConfigInfo sets it.
     */
    public String levelConfigVersion = "0";
    public String medalsConfigVersion = "0";
    public List<SoLib> soLibs;

    /**
     * Gson leaves transient fields out of the "config" blob, so each of these is kept under its
     * own key instead.
     */
    private transient String lastWs = "";
    public transient String currentLevelConfigVersion = "0";
    public transient String currentMedalsConfigVersion = "0";
    public transient Map<String, String> mLevelConfigInfo = new HashMap<>();
    public transient List<MedalConfigBean> medals = new ArrayList<>();
    public transient String fansMedalShowDate = "";
    public transient boolean sp_guard_new_tip;
    public transient boolean isUserShowRecordPoint = true;
    public transient boolean isHostShowRecordPoint = true;
    public transient boolean isShowPushQualityPoint = true;
    public transient boolean isShowPkPoint = true;
    public transient boolean jpushRegisted;
    public transient boolean userShareMenuRed = true;
    public transient String lastLoginUserAvatar = "";
    public transient String lastLoginUserNickname = "";
    /** platform of the last login, -1 for none */
    public transient int lastLoginUserPlatform = -1;

    /** A native library that the app fetches. */
    public static class SoLib {
        public String file;
        public String md5;
    }

    public static AppConfig getInstance() {
        // A call before init caches an object built from defaults, because there are no prefs yet.
        // init later replaces it.
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = load();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared instance with a fresh load. Any reference taken before this call still
     * points to the old object.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        synchronized (AppConfig.class) {
            instance = load();
        }
    }

    private static SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static AppConfig load() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return new AppConfig();
        }
        Gson gson = new Gson();
        AppConfig config = null;
        try {
            // A missing key yields a null string, which Gson turns into null. Malformed JSON
            // throws and is caught. Either way, a default object is used instead.
            config = gson.fromJson(prefs.getString(KEY_CONFIG, null), AppConfig.class);
        } catch (Exception ignored) {
        }
        if (config == null) {
            config = new AppConfig();
        }
        config.lastWs = prefs.getString("lastWs", "");
        config.currentLevelConfigVersion = prefs.getString("currentLevelConfigVersion", "0");
        config.currentMedalsConfigVersion = prefs.getString("currentMedalsConfigVersion", "0");
        // Both reads share one try block. If levelConfigInfo fails to parse, medals is never read
        // and keeps its default list.
        try {
            Map<String, String> levels = gson.fromJson(prefs.getString("levelConfigInfo", null),
                    new TypeToken<HashMap<String, String>>() {}.getType());
            if (levels != null) config.mLevelConfigInfo = levels;
            List<MedalConfigBean> medals = gson.fromJson(prefs.getString("medals", null),
                    new TypeToken<ArrayList<MedalConfigBean>>() {}.getType());
            if (medals != null) config.medals = medals;
        } catch (Exception ignored) {
        }
        config.fansMedalShowDate = prefs.getString("fansMedalShowDate", "");
        config.sp_guard_new_tip = prefs.getBoolean("sp_guard_new_tip", false);
        config.isUserShowRecordPoint = prefs.getBoolean("isUserShowRecordPoint", true);
        config.isHostShowRecordPoint = prefs.getBoolean("isHostShowRecordPoint", true);
        config.isShowPushQualityPoint = prefs.getBoolean("isShowPushQualityPoint", true);
        config.isShowPkPoint = prefs.getBoolean("isShowPkPoint", true);
        config.jpushRegisted = prefs.getBoolean("jpushRegisted", false);
        config.userShareMenuRed = prefs.getBoolean("userShareMenuRed", true);
        config.lastLoginUserAvatar = prefs.getString("lastLoginUserAvatar", "");
        config.lastLoginUserNickname = prefs.getString("lastLoginUserNickname", "");
        return config;
    }

    /**
     * Booleans are stored as booleans and everything else as text from String.valueOf, so a null
     * value is stored as "null". load reads each key with the matching getter, so a key must keep
     * the same type. apply writes in the background.
     */
    private void put(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Takes every server field of the given config and stores it. */
    public void updateInfo(AppConfig config) {
        // Passing this instance itself is skipped, since copying onto itself would change nothing.
        if (config == null || config == this) {
            return;
        }
        // Copies every instance field that is neither static nor transient, private ones included.
        // The local state therefore keeps its values, and only the server fields are replaced.
        for (Field field : AppConfig.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                continue;
            }
            try {
                field.set(this, field.get(config));
            } catch (IllegalAccessException ignored) {
            }
        }
        // The whole server part is saved again after every update, not just the fields that
        // changed.
        put(KEY_CONFIG, new Gson().toJson(this));
    }

    public boolean isCheckMode() {
        return isCheckMode;
    }

    public boolean showDynamicModel() {
        // Only the value 1 counts as on; 0, 2 or any other value means off.
        return showDynamic == 1;
    }

    public List<String> getWs() {
        // When ws is null, a new empty list is returned each time, and changes made to that list
        // are not kept.
        return ws == null ? new ArrayList<>() : ws;
    }

    public String getLastWs() {
        return lastWs;
    }

    public void setLastWs(String lastWs) {
        this.lastWs = lastWs;
        put("lastWs", lastWs);
    }

    /** Stores the level icons of the config version key. */
    public void parseLevelConfigInfo(AppLevelIcon icons, String key) {
        if (icons == null) {
            return;
        }
        // The icons are copied into a new HashMap, so later changes to icons do not reach the
        // stored map.
        mLevelConfigInfo = new HashMap<>(icons);
        currentLevelConfigVersion = key;
        put("levelConfigInfo", new Gson().toJson(mLevelConfigInfo));
        put("currentLevelConfigVersion", key);
    }

    public void updateCurrentMedalsConfigVersion(String version, MedalConfig config) {
        // The version is stored even when config or its medals list is null. In that case the old
        // medals are kept under the new version.
        if (config != null && config.medals != null) {
            medals = config.medals;
            put("medals", new Gson().toJson(medals));
        }
        currentMedalsConfigVersion = version;
        put("currentMedalsConfigVersion", version);
    }

    public void updateFansMedalShowDate(String date) {
        fansMedalShowDate = date;
        put("fansMedalShowDate", date);
    }

    public void updateNewGuardTips(boolean show) {
        sp_guard_new_tip = show;
        put("sp_guard_new_tip", show);
    }

    public void updateIsUserRecordPoint(boolean show) {
        isUserShowRecordPoint = show;
        put("isUserShowRecordPoint", show);
    }

    public void updateIsShowPushQuality(boolean show) {
        isShowPushQualityPoint = show;
        put("isShowPushQualityPoint", show);
    }

    public void updateIsPkPoint(boolean show) {
        isShowPkPoint = show;
        put("isShowPkPoint", show);
    }

    public void updateJpushRegistrationStatus(boolean registered) {
        jpushRegisted = registered;
        put("jpushRegisted", registered);
    }

    public void updateUserShareMenuRed(boolean show) {
        userShareMenuRed = show;
        put("userShareMenuRed", show);
    }

    public void updateLastLoginUserAvatar(String avatar) {
        // A null or empty avatar is stored as "", so the field is never null after this call.
        lastLoginUserAvatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        put("lastLoginUserAvatar", lastLoginUserAvatar);
    }

    public void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = TextUtils.isEmpty(nickname) ? "" : nickname;
        put("lastLoginUserNickname", lastLoginUserNickname);
    }
}

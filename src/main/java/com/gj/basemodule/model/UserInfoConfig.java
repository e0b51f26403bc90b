/*
 * Keeps one shared copy of the logged-in user's profile and settings and persists every change
 * straight away. The fields Gson can serialize, the non-static and non-transient ones, are written
 * together as one JSON string under "info". Gson skips the transient local flags, so each flag has
 * its own preference key and an updater that calls saveFlag. init must run first: until it sets
 * the context, getInstance yields a blank object and every save is skipped. Server data arrives
 * through updateFromInfo, updateFromMap or the single-field updaters, and each of these ends in
 * save.
 */
package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The logged-in user's info as the server sends it, kept in the preferences "user_info" so that it
 * survives a restart. The transient fields are local flags, kept beside it under their own keys.
 */
public class UserInfoConfig {
    private static final String PREFS = "user_info";
    private static final String KEY_INFO = "info";

    /**
     * volatile for the double-checked locking in getInstance. init and logout replace the
     * instance, so callers holding an older reference keep the stale object.
     */
    private static volatile UserInfoConfig instance;
    /**
     * While this is null, prefs() returns null, so nothing is read or written.
     */
    private static Context appContext;

    public String id;
    public String nickname;
    public String headPic;
    public String avatar;
    /**
     * isAvatarUnderReview treats 0 as under review when a headPic is set.
     */
    public int headPicStatus;
    /**
     * isFemale checks for 2.
     */
    public int sex;
    public String birthday;
    public String signature;
    public String partner;
    public String mobile;
    public boolean recordMobile;
    public String beautyId;
    public String fid;
    public String ryToken;
    public int level;
    public int vipLevel;
    public int mbId;
    public int wealthLevel;
    public int charmLevel;
    public int moderatorLevel;
    public String moderatorLevelName;
    public boolean isModerator;
    public boolean isLogin;
    public boolean isNewUser;
    /** The first-recharge offer that the last room's activities carried. */
    public EncourageFirstRechargeInfo encourageFirstRechargeInfo;
    public boolean updateInfo;
    /**
     * Kept as text; updateCoin stores any value through String.valueOf.
     */
    public String coin;
    public String lowCoin;
    public long mf_coin;
    public String mf_income;
    public int canCheckout;
    /**
     * hideVideoMatch is true for every value except 1.
     */
    public int isTPAuth;
    public String authPic;
    public String realPersonMsg;
    public String inviteMsg;
    /**
     * Boxed, so it can be null, and updateFromMap sets it to null when the map holds a null for
     * it.
     */
    public Boolean femaleAuditDoor;
    public int autoGreet;
    public int audioStatus;
    public int audioLength;
    public String audioUrl;
    /**
     * Set to 1 or 0 by updateChargeSetting from a Boolean, and videoAuth the same way.
     */
    public int voiceAuth;
    public int videoAuth;
    public int voicePrice;
    public int videoPrice;
    public int messagePrice;
    public int datingStatus;
    public double longitude;
    public double latitude;
    public List<Tag> interest;
    public List<Tag> character;
    public List<String> baseInfo;
    public boolean hasPic;
    public boolean needPic;
    public int notifyCheckout;
    public int full;
    public long beginnerDeadline;
    public int newMessageNum;
    public int lmNum;
    public int hideFamilyNotify;
    public boolean isHideLive;
    /**
     * 1 means hidden for this field and the three hide fields below; their updaters write only 1
     * or 0.
     */
    public int hideLevel;
    public int hideGift;
    public int hideAngel;
    public int hideFamiliarRank;
    public boolean attention;
    public boolean offlineRemind;
    public int showRecord;
    public int showCostRank;
    public boolean showTask;
    public boolean lowkeyEnter;
    public boolean largeCustomer;
    public boolean daySign;
    public boolean showCleaned;
    public int isOpenDirectPk;
    public int guardNum;
    public int angelNum;
    public int fansNum;
    public int attentionNum;
    /**
     * updateDisturbedStatus toggles it between 1 and 0.
     */
    public int disturbed;
    public int maxApplyId;

    /**
     * A comma-separated list of game types built by updateReadGame. The initializers on these
     * flags matter only for an instance made by new, since load sets every flag from its own key.
     */
    public transient String readGames = "";
    public transient int enterAppCount;
    public transient int lastEnterNearbyCount;
    public transient String lastEnterUploadAvatarTime = "";
    public transient int lastCheckNotificationPermissionTime;
    public transient boolean needShowClean;
    /**
     * Defaults to true, the same as load's default for its key, so a blank instance and a freshly
     * loaded one agree; isShowPKPunishHint and isSocialLiveEffectOpen follow the same rule.
     */
    public transient boolean isFirstInMakeFriend = true;
    public transient boolean isDoPersonalitySettings;
    public transient boolean isHideBindPhone;
    public transient boolean isReadLiveChat;
    public transient boolean isShowPKPunishHint = true;
    public transient boolean isShowUseBroadcast;
    public transient boolean isShowWearFansMedalDialog;
    public transient boolean hadShowAuthDialog;
    public transient boolean isSocialLiveEffectOpen = true;
    public transient boolean autoPickup;

    /**
     * The null test outside the lock avoids locking on every call; the test inside stops two
     * threads from both loading.
     */
    public static UserInfoConfig getInstance() {
        if (instance == null) {
            synchronized (UserInfoConfig.class) {
                if (instance == null) {
                    instance = load();
                }
            }
        }
        return instance;
    }

    /** Keeps the context and reads the stored info again. */
    public void init(Context context) {
        // The application context is kept, so the static field does not hold an Activity.
        appContext = context.getApplicationContext();
        synchronized (UserInfoConfig.class) {
            // Reloads even if an instance already exists. An object handed out before init, which
            // was blank, is not the one getInstance returns afterwards.
            instance = load();
        }
    }

    /** Forgets the user: the stored info is removed and a blank one takes its place. */
    public static void logout() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // clear removes every key in the file, the local flags as well as the JSON, and commit
            // writes synchronously before the blank instance is set.
            prefs.edit().clear().commit();
        }
        synchronized (UserInfoConfig.class) {
            // The blank instance takes its flag values from the field initializers, not from
            // preferences, since those were just cleared.
            instance = new UserInfoConfig();
        }
    }

    private static SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static UserInfoConfig load() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return new UserInfoConfig();
        }
        UserInfoConfig info = null;
        // A missing or empty string, or JSON that Gson cannot parse, leaves info null and falls
        // back to a blank object; the exception is swallowed.
        String json = prefs.getString(KEY_INFO, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                // Gson skips transient fields, so only server fields come from the JSON; the flags
                // are set below from their own keys.
                info = new Gson().fromJson(json, UserInfoConfig.class);
            } catch (Exception ignored) {
            }
        }
        if (info == null) {
            info = new UserInfoConfig();
        }
        info.readGames = prefs.getString("readGames", "");
        info.enterAppCount = prefs.getInt("enterAppCount", 0);
        info.lastEnterNearbyCount = prefs.getInt("lastEnterNearbyCount", 0);
        info.lastEnterUploadAvatarTime = prefs.getString("lastEnterUploadAvatarTime", "");
        info.lastCheckNotificationPermissionTime = prefs.getInt("lastCheckNotificationPermissionTime", 0);
        info.needShowClean = prefs.getBoolean("needShowClean", false);
        info.isFirstInMakeFriend = prefs.getBoolean("isFirstInMakeFriend", true);
        info.isDoPersonalitySettings = prefs.getBoolean("isDoPersonalitySettings", false);
        info.isHideBindPhone = prefs.getBoolean("isHideBindPhone", false);
        info.isReadLiveChat = prefs.getBoolean("isReadLiveChat", false);
        info.isShowPKPunishHint = prefs.getBoolean("isShowPKPunishHint", true);
        info.isShowUseBroadcast = prefs.getBoolean("isShowUseBroadcast", false);
        info.isShowWearFansMedalDialog = prefs.getBoolean("isShowWearFansMedalDialog", false);
        info.hadShowAuthDialog = prefs.getBoolean("hadShowAuthDialog", false);
        info.isSocialLiveEffectOpen = prefs.getBoolean("isSocialLiveEffectOpen", true);
        info.autoPickup = prefs.getBoolean("autoPickup", false);
        return info;
    }

    /** Writes the server fields. */
    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes asynchronously, and each save rewrites the whole JSON of server fields,
            // however small the change.
            prefs.edit().putString(KEY_INFO, new Gson().toJson(this)).apply();
        }
    }

    /**
     * Stores one local flag under its own key: Boolean and Integer keep their types, and anything
     * else is stored through String.valueOf. The key must match the one load reads.
     */
    private void saveFlag(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Matches the fields Gson writes, so the reflective updaters copy exactly what save persists.
     */
    private static boolean isServerField(Field field) {
        int mod = field.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod);
    }

    /** Takes every server field of the given info and stores the result. */
    public void updateFromInfo(UserInfoConfig info) {
        if (info == null) {
            return;
        }
        // Null values in info are copied as well, so a field missing from the source clears the
        // current value. getDeclaredFields sees only this class, which inherits no fields.
        for (Field field : UserInfoConfig.class.getDeclaredFields()) {
            if (isServerField(field)) {
                try {
                    field.set(this, field.get(info));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        save();
    }

    /** Takes the values named by the map's keys, converted to the fields' types, and stores them. */
    public void updateFromMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                // A map key must equal a field name exactly; an unknown key throws
                // NoSuchFieldException, which skips that entry while the rest still apply.
                Field field = UserInfoConfig.class.getDeclaredField(entry.getKey());
                if (!isServerField(field)) {
                    continue;
                }
                // Example: {"sex":"2", "isModerator":"1", "level":"x"} sets sex to 2 and
                // isModerator to true, while "x" throws NumberFormatException and level keeps its
                // value.
                Object value = convert(field.getType(), entry.getValue());
                // Field.set with null on a primitive would throw IllegalArgumentException, which
                // the catch below does not cover, so those values are skipped. A reference field
                // whose type convert cannot handle, such as a List, is set to null.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(this, value);
                }
            } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException ignored) {
            }
        }
        // Saved once after all entries, even when none of them applied.
        save();
    }

    private static Object convert(Class<?> type, String value) {
        // A String field takes the text as it is, including null; every other type gets null back
        // for a null value.
        if (type == String.class) return value;
        if (value == null) return null;
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == double.class) return Double.parseDouble(value);
        // "1", or "true" in any letter case, gives true; any other text, such as "0" or "yes",
        // gives false.
        if (type == boolean.class || type == Boolean.class) return "1".equals(value) || Boolean.parseBoolean(value);
        // Types without a branch, such as Long, float or lists, yield null.
        return null;
    }

    public boolean isFemale() {
        return sex == 2;
    }

    /** Whole years since the birthday (yyyy-MM-dd); 0 when it is unknown. */
    public int getAge() {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        try {
            Date birth = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTime(birth);
            // The year difference, minus one if this year's day number of the birthday has not
            // been reached yet. Someone born on day 100, on day 90 thirty years later, gets 30 − 1
            // = 29. A birthday in the future clamps to 0.
            int age = now.get(Calendar.YEAR) - then.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < then.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return Math.max(age, 0);
        } catch (ParseException e) {
            return 0;
        }
    }

    public String getCurrentFid() {
        return fid;
    }

    public boolean isAvatarUnderReview() {
        return headPicStatus == 0 && !TextUtils.isEmpty(headPic);
    }

    public boolean hideVideoMatch() {
        return isTPAuth != 1;
    }

    public boolean isHideLive() {
        return isHideLive;
    }

    public boolean isHideLevel() {
        return hideLevel == 1;
    }

    public boolean isHideGift() {
        return hideGift == 1;
    }

    public boolean isHideAngel() {
        return hideAngel == 1;
    }

    public boolean isHideFamiliarRank() {
        return hideFamiliarRank == 1;
    }

    public boolean isNeedShowClean() {
        return needShowClean;
    }

    public void updateCoin(Object coin) {
        // Accepts any object, such as 120 or 12.5, and keeps its string form, "120" or "12.5".
        this.coin = String.valueOf(coin);
        save();
    }

    /** Each non-null value replaces its setting: voice allowed, video allowed, then the prices of a message, a voice and a video call. */
    public void updateChargeSetting(Boolean voiceAllowed, Boolean videoAllowed, Integer messagePrice, Integer voicePrice, Integer videoPrice) {
        // Booleans are stored as 1 or 0, the int form of voiceAuth and videoAuth.
        if (voiceAllowed != null) this.voiceAuth = voiceAllowed ? 1 : 0;
        if (videoAllowed != null) this.videoAuth = videoAllowed ? 1 : 0;
        if (messagePrice != null) this.messagePrice = messagePrice;
        if (voicePrice != null) this.voicePrice = voicePrice;
        if (videoPrice != null) this.videoPrice = videoPrice;
        save();
    }

    public void updateAutoPickupSwitch(boolean open) {
        autoPickup = open;
        saveFlag("autoPickup", open);
    }

    public void switchVideoDate(Object status) {
        // A Boolean maps to 1 or 0, null to 0, and any Number to its int value; any other type
        // throws ClassCastException before save runs.
        datingStatus = status instanceof Boolean ? ((Boolean) status ? 1 : 0) : status == null ? 0 : ((Number) status).intValue();
        save();
    }

    public void updateMobile(String mobile) {
        this.mobile = mobile;
        save();
    }

    public void updateRecordMobile(boolean recordMobile) {
        this.recordMobile = recordMobile;
        save();
    }

    public void updateAuthStatus(int status) {
        isTPAuth = status;
        save();
    }

    /**
     * Another name for updateAuthStatus.
     */
    public void updateIsAuth(int status) {
        updateAuthStatus(status);
    }

    public void updateAuthPic(String authPic) {
        this.authPic = authPic;
        save();
    }

    public void updateHideLevel(boolean hide) {
        hideLevel = hide ? 1 : 0;
        save();
    }

    public void updateHideGift(boolean hide) {
        hideGift = hide ? 1 : 0;
        save();
    }

    public void updateHideAngel(boolean hide) {
        hideAngel = hide ? 1 : 0;
        save();
    }

    public void updateHideFamiliarRank(boolean hide) {
        hideFamiliarRank = hide ? 1 : 0;
        save();
    }

    public void updateAttention(boolean attention) {
        this.attention = attention;
        save();
    }

    public void updateOfflineRemind(boolean remind) {
        offlineRemind = remind;
        save();
    }

    public void updateShowRechargeRecord(int show) {
        showRecord = show;
        save();
    }

    public void updateShowCostRank(int show) {
        showCostRank = show;
        save();
    }

    public void updateIsOpenDirectPk(Object open) {
        // Like switchVideoDate but without the null case: open must be a Boolean or a Number.
        isOpenDirectPk = open instanceof Boolean ? ((Boolean) open ? 1 : 0) : ((Number) open).intValue();
        save();
    }

    /** Flips the do-not-disturb state. */
    public void updateDisturbedStatus() {
        // Any value other than 1, whether 0 or some other number, becomes 1.
        disturbed = disturbed == 1 ? 0 : 1;
        save();
    }

    public void updateMaxApplyId(int maxApplyId) {
        this.maxApplyId = maxApplyId;
        save();
    }

    /** Adds the game to the comma-separated list of games already seen. */
    public void updateReadGame(String type) {
        // There is no duplicate check: calls with "a", "b" and then "a" give "a,b,a".
        readGames = TextUtils.isEmpty(readGames) ? type : readGames + "," + type;
        // readGames is transient, so it is written through saveFlag; save would leave it out of
        // the JSON.
        saveFlag("readGames", readGames);
    }

    public void updateNeedShowClean(boolean show) {
        // Each flag updater from here on writes only its own key and never the server JSON.
        needShowClean = show;
        saveFlag("needShowClean", show);
    }

    public void updateLastCheckNotificationPermissionTime(int time) {
        lastCheckNotificationPermissionTime = time;
        saveFlag("lastCheckNotificationPermissionTime", time);
    }

    public void updateEnterAppCount(int count) {
        enterAppCount = count;
        saveFlag("enterAppCount", count);
    }

    public void updateLastEnterNearbyCount(int count) {
        lastEnterNearbyCount = count;
        saveFlag("lastEnterNearbyCount", count);
    }

    public void updateLastEnterUploadAvatarTime(String time) {
        lastEnterUploadAvatarTime = time;
        saveFlag("lastEnterUploadAvatarTime", time);
    }

    public void updateIsFirstInMakeFriend(boolean first) {
        isFirstInMakeFriend = first;
        saveFlag("isFirstInMakeFriend", first);
    }

    public void updateIsDoPersonalitySettings(boolean done) {
        isDoPersonalitySettings = done;
        saveFlag("isDoPersonalitySettings", done);
    }

    public void updateIsHideBindPhone(boolean hide) {
        isHideBindPhone = hide;
        saveFlag("isHideBindPhone", hide);
    }

    public void updateIsReadLiveChat(boolean read) {
        isReadLiveChat = read;
        saveFlag("isReadLiveChat", read);
    }

    public void updateIsShowPKPunishHint(boolean show) {
        isShowPKPunishHint = show;
        saveFlag("isShowPKPunishHint", show);
    }

    public void updateIsShowUseBroadcast(boolean show) {
        isShowUseBroadcast = show;
        saveFlag("isShowUseBroadcast", show);
    }

    public void updateIsShowWearFansMedalDialog(boolean show) {
        isShowWearFansMedalDialog = show;
        saveFlag("isShowWearFansMedalDialog", show);
    }

    public void updateHadShowAuthDialog(boolean shown) {
        hadShowAuthDialog = shown;
        saveFlag("hadShowAuthDialog", shown);
    }

    public void updateIsSocialLiveEffectOpen(boolean open) {
        isSocialLiveEffectOpen = open;
        saveFlag("isSocialLiveEffectOpen", open);
    }
}

/*
 * Keeps app-wide settings in memory and in the private SharedPreferences file "cfg", plus a second
 * file "ban_info" for ban notices. getInstance builds one shared instance, and load copies stored
 * values into the public fields. Each field setter then updates its field and writes the same key
 * back, so field and file stay in step only when changes go through the setters. Many other values
 * have no field and are read from and written to the file on every call, under keys that include
 * the current UserInfoConfig id, so they follow whichever user is set at call time. Most writes
 * use commit, which blocks until written; the rest use apply, which writes in the background.
 */
package com.gj.basemodule.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.ToastUtils;

//供app级别的全局数据存取
public class AppPrefs {
    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully loaded
     * instance, not a partly built one.
     */
    private static volatile AppPrefs instance;

    /**
     * Alias of getInstance; both return the same shared object.
     */
    public static AppPrefs get() {
        return getInstance();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both calling load. The lock is AppConfig.class, so
     * it is shared with any other code that synchronizes on that class.
     */
    public static AppPrefs getInstance(){
        if (instance == null) {
            synchronized (AppConfig.class){
                if (instance == null) {
                    instance = load();
                }
            }}
        return instance;
    }

    /**
     * Reads every field-backed key with its default, so a fresh install gets targetIp =
     * APP_DOMAIN_A, floating window open, floating hint and private dialog shown, teen mode off.
     * It also records the running version code under lastSaveVersion and commits that one write
     * before returning.
     */
    private static AppPrefs load(){
        AppPrefs ap = new AppPrefs();
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Login state is stored as the string "true" or "false", not as a boolean; parseBoolean
        // turns any other stored text into false.
        ap.loggedIn = Boolean.parseBoolean(pref.getString("logged","false")) ;
        ap.updateCookieToNew = pref.getBoolean("updateCookieToNew", false);
        int lastSaveVersion = pref.getInt("lastSaveVersion", -1);
        ap.targetIp = pref.getString("targetIP", Consts.APP_DOMAIN_A);
        ap.floatingWindowOpen = pref.getBoolean("isOpenFloatingWindow", true);
        ap.showFloatingHint = pref.getBoolean("isShowFloatingHint", true);
        ap.showPrivateDialog = pref.getBoolean("isShowPrivateDialog", true);
        int versionCode = ScreenUtils.getVersionCode(ToastUtils.getContext());
        editor.putInt("lastSaveVersion",versionCode);
        ap.teenModePassword = pref.getString("teenModePassword", "");
        ap.teenMode = pref.getBoolean("isTeenMode", false);
        ap.appearsOnGiftBroadcast = pref.getBoolean("isAppearsOnGiftBroadcast", true);
        ap.avoidCheatUrl = pref.getString("avoidCheatUrl", "");
        ap.focusMovedHintCount = pref.getInt("focusMovedHintCount", 0);
        ap.syncCookie = pref.getBoolean("syncCookie2", false);
        ap.lastVersionCode = pref.getInt("lastVersionCode", 0);

        editor.commit();

        return ap;
    }

    /**
     * Flips between the two domain constants: returns APP_DOMAIN_B when targetIp equals
     * APP_DOMAIN_A, and APP_DOMAIN_A for any other value, including a custom host set through
     * setTargetIp. Calling it may trigger the first load.
     */
    public static String getAlternateDomain() {
        if (getInstance().targetIp.equals(Consts.APP_DOMAIN_A)) {
            return Consts.APP_DOMAIN_B;
        }
        return Consts.APP_DOMAIN_A;
    }

    public int focusMovedHintCount;

    /**
     * Commits synchronously, so the count is on disk when this returns; nothing here bounds or
     * increments it, the caller passes the new total.
     */
    public void setFocusMovedHintCount(int val){
        focusMovedHintCount = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("focusMovedHintCount", val);
        editor.commit();
    }


    public String targetIp;

    /**
     * Changes the host that getAlternateDomain compares against; the same value is what load
     * restores on the next start.
     */
    public void setTargetIp(String val){
        targetIp = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("targetIP", val);
        editor.commit();
    }

    /** Set by the Application when it terminates. */
    public boolean terminated;

    public boolean loggedIn = false;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Saved as a string under "logged" to match how load reads it; a boolean stored under this key
     * would make getString in load throw ClassCastException.
     */
    public void setLoggedIn(boolean val){
        loggedIn = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("logged", String.valueOf(val));
        editor.commit();
    }



    public boolean floatingWindowOpen = true;

    public void setFloatingWindowOpen(boolean isOpen){
        floatingWindowOpen = isOpen;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isOpenFloatingWindow", isOpen);
        editor.commit();
    }

    public boolean showFloatingHint;

    public void setShowFloatingHint(boolean val) {
        showFloatingHint = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isShowFloatingHint", val);
        editor.commit();
    }

    /**
     * Memo of the live finger flag keyed by userId, created lazily by the first read or mark; it
     * lives only as long as this instance.
     */
    public Map<String,Boolean> liveFingerCache;

    /**
     * Answers from the memo when the user has an entry; otherwise reads
     * "<userId>_live_finger_show" (default false) and caches that answer, so a false result is
     * cached too. For example the first call for "42" reads "42_live_finger_show", and the second
     * returns the cached value without touching the file.
     */
    public boolean isLiveFingerShown(String userId){
        if (liveFingerCache !=null &&liveFingerCache.containsKey(userId) ) {
            return  liveFingerCache.get(userId);
        }
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        boolean result =  pref.getBoolean(userId+"_live_finger_show", false);
        if (liveFingerCache == null) {
            liveFingerCache = new HashMap<>();
        }
        liveFingerCache.put(userId, result);
        return result;
    }

    /**
     * Updates memo and file together and only ever writes true.
     */
    public void markLiveFingerShown(String userId){
        if (liveFingerCache == null) {
            liveFingerCache = new HashMap<>();
        }
        liveFingerCache.put(userId, true);
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(userId+"_live_finger_show", true);
        editor.commit();
    }

    public boolean showPrivateDialog = true;
    /**
     * Unlike most setters this uses apply, so the disk write happens in the background; the field
     * and the in-memory preferences already hold the new value when it returns.
     */
    public void setShowPrivateDialog(boolean val){
        showPrivateDialog = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isShowPrivateDialog", showPrivateDialog);
        editor.apply();
    }

    public String teenModePassword;

    public void setTeenModePassword(String val){
        teenModePassword = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("teenModePassword", teenModePassword);
        editor.commit();
    }

    public boolean teenMode;

    public void setTeenMode(boolean val){
        teenMode = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isTeenMode", teenMode);
        editor.commit();
    }

    public boolean appearsOnGiftBroadcast;
    public String avoidCheatUrl;
    public void setAppearsOnGiftBroadcast(boolean val){
        appearsOnGiftBroadcast = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isAppearsOnGiftBroadcast", appearsOnGiftBroadcast);
        editor.commit();
    }

    /**
     * Keyed by the current user's id, so each account keeps its own contact info; getContactInfo
     * reads it back under the same key.
     */
    public void setContactInfo(String contactInfo){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("contactInfo_" + UserInfoConfig.getInstance().id, contactInfo);
        editor.commit();
    }

    public void setAvoidCheatUrl(String avoidCheatUrl){
        this.avoidCheatUrl = avoidCheatUrl;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("avoidCheatUrl", this.avoidCheatUrl);
        editor.commit();
    }

    /**
     * Per-user flag with no field: every read goes to the file, so the result follows the id
     * UserInfoConfig holds at call time. Written with apply; reads false until first written.
     */
    public void setBeautySettingsTipsShown(boolean val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id, val);
        editor.apply();
    }

    public boolean isBeautySettingsTipsShown(){
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getBoolean("hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id, false);
    }

    public void setAutoPickupTipsShown(boolean val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id, val);
        editor.apply();
    }

    public boolean isAutoPickupTipsShown(){
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getBoolean("hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id, false);
    }

    public void setFirstClickVoiceMessage(boolean val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id, val);
        editor.commit();
    }

    /**
     * Defaults to true, unlike the other per-user tip flags, so a user with nothing stored counts
     * as clicking for the first time.
     */
    public boolean isFirstClickVoiceMessage(){
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getBoolean("isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id, true);
    }

    /**
     * voiceMsg picks one of two separate per-user keys, so the voice-message tip and the general
     * tip are tracked independently; isMuteStateTipsShown must be passed the same flag to read the
     * matching key.
     */
    public void setMuteStateTipsShown(boolean val, boolean voiceMsg){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String text = (voiceMsg ? "hasShowMuteStateTips_isVoiceMsg_" : "hasShowMuteStateTips_");
        editor.putBoolean(text + UserInfoConfig.getInstance().id, val);
        editor.apply();
    }

    public boolean isMuteStateTipsShown(boolean voiceMsg){
        String text = (voiceMsg ? "hasShowMuteStateTips_isVoiceMsg_" : "hasShowMuteStateTips_");
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getBoolean(text + UserInfoConfig.getInstance().id, false);
    }

    /**
     * Keeps a per-user list of "key_status," entries in one string under "<id>_inputType". Trace:
     * from empty, ("a", true) gives "a_true,"; then ("a", false) finds the opposite entry and
     * replaces it, giving "a_false,"; then ("b", true) appends, giving "a_false,b_true,". If the
     * exact entry already exists the string is written back unchanged.
     */
    public void updateInputType(String key, boolean status){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        String editKey = UserInfoConfig.getInstance().id + "_inputType";
        String value = pref.getString(editKey, "");
        String newValue = key + "_" + status + ",";
        if (value.isEmpty()) {
            value += newValue;
        } else if (!value.contains(newValue)) {
            String oppositeValue = key + "_" + !status + ",";
            if (value.contains(oppositeValue)) {
                value = value.replace(oppositeValue, newValue);
            } else {
                value += newValue;
            }
        }
        editor.putString(editKey, value);
        editor.apply();
    }

    /**
     * True only when an entry "key_true," is stored for the current user, so a key last set to
     * false or never set reads false; any exception while reading also yields false.
     */
    public boolean hasInputType(String key) {
        try {
            String editKey = UserInfoConfig.getInstance().id + "_inputType";
            String newValue = key + "_" + true + ",";
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
            String value = pref.getString(editKey, "");
            return value.contains(newValue);
        } catch (Exception e){
            return false;
        }
    }

    public void setVideoSpeedDatingStatus(int val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id, val);
        editor.apply();
    }

    /**
     * Returns 0 when no status was saved for the current user.
     */
    public int getVideoSpeedDatingStatus(){
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getInt("videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id, 0);
    }

    /**
     * Defaults to true, so the description pops up until the user's flag is set to false.
     */
    public boolean isAutoPopupVideoSpeedDatingDesc(){
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getBoolean("isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id, true);
    }

    public void setAutoPopupVideoSpeedDatingDesc(boolean val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id, val);
        editor.apply();
    }

    public String getContactInfo(){
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getString("contactInfo_" + UserInfoConfig.getInstance().id, "");
    }

    public void setIntimacyInitialled(boolean val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hasInitialledIntimacy_" + UserInfoConfig.getInstance().id, val);
        editor.commit();
    }

    public boolean isIntimacyInitialled(){
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getBoolean("hasInitialledIntimacy_" + UserInfoConfig.getInstance().id, false);
    }
    public void setLastUpdateIntimacyTime(long val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id,val);
        editor.commit();
    }

    /**
     * Returns 0 when no time was saved for the current user.
     */
    public long getLastUpdateIntimacyTime(){
       return  ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getLong("lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id,0);
    }

    public boolean updateCookieToNew;
    public boolean syncCookie;
    /**
     * Writes the key "syncCookie2", the same key load reads, so the two names must change
     * together.
     */
    public void setSyncCookie(boolean val) {
        syncCookie = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("syncCookie2", syncCookie);
        editor.commit();
    }

    public int lastVersionCode;

    /**
     * Separate from lastSaveVersion, which load overwrites on every start; this value changes only
     * when setLastVersionCode is called.
     */
    public void setLastVersionCode(int val) {
        lastVersionCode = val;
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("lastVersionCode", val);
        editor.commit();
    }

    public boolean defaultEnabled = true;

    /**
     * Memo of dialog dates by key, filled by both setter and getter; unlike the per-user values,
     * its file keys are "lastShowTeenModeDialogDate_" plus the given key, without the user id.
     */
    private Map<String, String> teenModeDialogDates;
    public void setTeenModeDialogDate(String val, String key) {
        if (teenModeDialogDates == null) {
            teenModeDialogDates = new HashMap<>();
        }
        teenModeDialogDates.put(key, val);
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("lastShowTeenModeDialogDate_" + key, val);
        editor.commit();
    }

    /**
     * Returns the memo entry if present, else reads the file and memoizes the result, including
     * the empty default, so later calls for the same key never read the file again.
     */
    public String getTeenModeDialogDate(String key) {
        if (teenModeDialogDates != null && teenModeDialogDates.containsKey(key)) {
            return teenModeDialogDates.get(key);
        }
        String target = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getString("lastShowTeenModeDialogDate_" + key, "");
        if (teenModeDialogDates == null) {
            teenModeDialogDates = new HashMap<>();
        }
        teenModeDialogDates.put(key, target);
        return target;
    }

    /**
     * Same check as hasOpenedRedPackage under another name.
     */
    public boolean isRedPackageOpened(String packageId) {
        return hasOpenedRedPackage(packageId);
    }

    public boolean hasOpenedRedPackage(String packageId) {
        try {
            String editKey = UserInfoConfig.getInstance().id + "_opened_redpackage";
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
            String value = pref.getString(editKey, "");
            // Matching is by whole comma-separated entry, so id "12" does not match a stored
            // "123,". An empty id matches only an empty slot.
            return ("," + value).contains("," + packageId + ",");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends "packageId," without checking for an existing entry, so marking twice stores the id
     * twice while membership checks still work. Any exception is swallowed, and the write goes
     * through apply, so it may not be on disk when this returns.
     */
    public void markRedPackageOpened(String packageId) {
        try {
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            String editKey = UserInfoConfig.getInstance().id + "_opened_redpackage";
            String value = pref.getString(editKey, "");
            value += packageId + ",";
            editor.putString(editKey, value);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Same whole-entry matching as hasOpenedRedPackage, but the list lives in the separate
     * "ban_info" file under "<id>_show_ban_notice".
     */
    public boolean hasShownBanNotice(String packageId) {
        try {
            String editKey = UserInfoConfig.getInstance().id + "_show_ban_notice";
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("ban_info", Context.MODE_PRIVATE);
            String value = pref.getString(editKey, "");
            return ("," + value).contains("," + packageId + ",");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends to the "ban_info" list the same way markRedPackageOpened does, with repeats kept and
     * failures swallowed.
     */
    public void markBanNoticeShown(String packageId) {
        try {
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("ban_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            String editKey = UserInfoConfig.getInstance().id + "_show_ban_notice";
            String value = pref.getString(editKey, "");
            value += packageId + ",";
            editor.putString(editKey, value);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Any exception while building the key or reading returns false instead of throwing.
     */
    public boolean isPRemindNotice(){
        try {
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
            return pref.getBoolean("hasPRemindNotice_" + UserInfoConfig.getInstance().id, false);
        } catch (Exception e){
            return false;
        }
    }

    public void setPRemindNotice(boolean val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hasPRemindNotice_" + UserInfoConfig.getInstance().id, val);
        editor.commit();
    }

    /**
     * An empty or null id clears the whole "ban_info" file, removing the lists of every user, not
     * just the current one. Otherwise each whole entry equal to the id is replaced by a lone
     * comma: the lookbehind requires the start of the string or a comma before the match, and
     * Pattern.quote makes the id literal. Trace: "12,5,12," minus "12" becomes ",5,,", while
     * "112," stays because '1' precedes the match.
     */
    public void clearBanNotice(String packageId) {
        try{
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("ban_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            if (TextUtils.isEmpty(packageId)) {
                editor.clear();
            } else {
                String editKey = UserInfoConfig.getInstance().id + "_show_ban_notice";
                String value = pref.getString(editKey, "").replaceAll("(?<![^,])" + Pattern.quote(packageId) + ",", ",");
                editor.putString(editKey, value);
            }
            editor.commit();
        } catch(Exception e){

        }
    }

    /**
     * Deactivated ids form a third per-user list in "cfg", separate from the opened list, with the
     * same whole-entry match and false on any exception.
     */
    public boolean isRedPackageDeactivated(String packageId) {
        try {
            String editKey = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
            String value = pref.getString(editKey, "");
            return ("," + value).contains("," + packageId + ",");
        } catch (Exception e) {
            return false;
        }
    }

    /** A packet that was opened or is gone is no longer pending: it shows as deactivated. */
    public void removePendingRedPackage(String packageId) {
        markRedPackageDeactivated(packageId);
    }

    /**
     * Appends like markRedPackageOpened, with the same repeats, swallowed failures and background
     * apply.
     */
    public void markRedPackageDeactivated(String packageId) {
        try {
            SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            String editKey = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            String value = pref.getString(editKey, "");
            value += packageId + ",";
            editor.putString(editKey, value);
            editor.apply();
        } catch (Exception e) {

        }
    }

    public void setReceiveCallTime(String val){
        SharedPreferences pref = ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("saveReceiveCallTime_" + UserInfoConfig.getInstance().id, val);
        editor.commit();
    }

    /**
     * Stored as a string; returns "0" when nothing was saved for the current user.
     */
    public String getReceiveCallTime(){
        return ToastUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).getString("saveReceiveCallTime_" + UserInfoConfig.getInstance().id, "0");
    }
}

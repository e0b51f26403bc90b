/*
 * Holds the app-wide configuration from the server in one process-wide instance, and the same
 * class is the Gson target for the parsed response. init stores the Context and loads the last
 * saved values from the "cfg" SharedPreferences, using built-in defaults for keys never written.
 * updateInfo copies a freshly parsed config into the singleton and writes its fields back to those
 * preferences, so the next start has values before the network answers. The tab getters fall back
 * to built-in tab lists whenever their list is null or empty. init must run on the singleton
 * before updateInfo, since both read mContext.
 */
package com.zenlemex.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.BaseApp;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.FileNameUtils;
import tv.zenlemex.core.util.GsonHelper;

public class MFConfig {

    public boolean showAgeBanner;

    @SerializedName("tCoin")
    public int tCoin;
    @SerializedName("femaleSample")
    public String femaleSample;

    @SerializedName("replyList")
    public List<String> replyList = new ArrayList<>();

    @SerializedName("callRemind")
    public List<String> callRemind = new ArrayList<>();

    @SerializedName("feeConfig")
    public FeeConfig feeConfig;

    @SerializedName("baseInfo")
    public String baseInfo;

    /**
     * Three integer lists keyed voice, video and msg, persisted together as one JSON string under
     * "feeConfig".
     */
    public static class FeeConfig {
        @SerializedName("voice")
        public List<Integer> voice;

        @SerializedName("video")
        public List<Integer> video;

        @SerializedName("msg")
        public List<Integer> msg;
    }

    @SerializedName("businessTabs")
    private List<TabModel> businessTabs;

    /**
     * Returns the server tabs, or, when the field is null or empty, parses a built-in three-tab
     * default and stores it in the field so later calls return the same list; since readFromFile
     * loads its own non-empty default, this fallback is reached before init or after updateInfo
     * copied a null or empty list.
     */
    public List<TabModel> getBusinessTabs() {
        if (businessTabs == null || businessTabs.isEmpty()) {
            businessTabs = GsonHelper.getInstance().fromJson("[{\"id\":4, \"name\": \"同省\", \"desc404\": \"还没有找到同省的好友哦，先看看附近吧\"}, {\"id\":1, \"name\": \"活跃\", \"desc404\": \"还没有好友哦\"}, {\"id\":2, \"name\": \"附近\", \"desc404\": \"还没有好友哦\"}]", new TypeToken<List<TabModel>>() {
            }.getType());
        }
        return businessTabs;
    }

    @SerializedName("datingTabs")
    private List<TabModel> datingTabs;

    /**
     * Same fallback pattern, here with a two-tab default.
     */
    public List<TabModel> getDatingTabs() {
        if (datingTabs == null || datingTabs.isEmpty()) {
            datingTabs = GsonHelper.getInstance().fromJson("[{\"id\":1, \"name\": \"推荐\", \"desc404\": \"没找到合适的视频对象，试试刷新列表或者修改筛选范围吧\"}, {\"id\":2, \"name\": \"同省\", \"desc404\": \"没找到合适的视频对象哦，试试刷新列表或者看看推荐吧\"}]", new TypeToken<List<TabModel>>() {
            }.getType());
        }
        return datingTabs;
    }

    @SerializedName("momentTabs")
    private List<TabModel> momentTabs;

    /**
     * Same fallback; readFromFile never loads momentTabs, so after a restart this default is
     * returned until updateInfo supplies tabs.
     */
    public List<TabModel> getMomentTabs() {
        if (momentTabs == null || momentTabs.isEmpty()) {
            momentTabs = GsonHelper.getInstance().fromJson("[{\"id\":1, \"name\": \"全部\"},{\"id\":2, \"name\": \"附近\"}, {\"id\":3, \"name\": \"关注\"}]", new TypeToken<List<TabModel>>() {
            }.getType());
        }
        return momentTabs;
    }

    @SerializedName("chatRemind")
    public String chatRemind;

    @SerializedName("intimacyTips")
    public String intimacyTips;
    @SerializedName("rTips")
    public String rTips;

    @SerializedName("familyOfMsgList")
    public boolean familyOfMsgList;

    @SerializedName("chatOfMsgList")
    public boolean chatOfMsgList;

    @SerializedName("msgRed")
    public boolean msgRed;
    @SerializedName("vdReward")
    public boolean vdReward;
    public boolean vdRewardShadow;
    @SerializedName("goddessRank")
    public boolean goddessRank;
    @SerializedName("intimacySet")
    public int intimacySet;

    @SerializedName("familyRank")
    public String familyRank;

    // 红包
    @SerializedName("rpCoin")
    public int rpCoin;
    @SerializedName("rpMin")
    public int rpMin;
    @SerializedName("rpMax")
    public int rpMax;
    @SerializedName("vipTips")
    public String vipTips;

    @SerializedName("matchLimitTime")
    public int matchLimitTime;

    @SerializedName("showMsgBanner")
    public int showMsgBanner;

    @SerializedName("uSig")
    public String userSig;

    @SerializedName("connectNotice")
    public String connectNotice;

    /**
     * Set only by init; readFromFile and updateInfo both dereference it, so they need init to have
     * run first.
     */
    private Context mContext;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static MFConfig instance = null;

    public static MFConfig getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MFConfig.class) {
                if (instance == null) {
                    instance = new MFConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户信息的本地存放文件
     */
    @Nullable
    public File getLocalBaseInfoFile() {
        // The file name is derived from the baseInfo string by FileNameUtils, so a new baseInfo
        // from the server gives a new file; for a files directory /d and a derived name n the
        // result is /d/n.
        String startupStr = baseInfo;
        String fileName = FileNameUtils.getFileName(startupStr);
        // getExternalFilesDir returns null when external storage is unavailable, and this method
        // then returns null.
        File directory = BaseApp.appContext.getExternalFilesDir(null);
        if (null != directory) {
            String savePath = directory.getAbsolutePath() + File.separator + fileName;
            return new File(savePath);
        }
        return null;
    }

    /**
     * Must be called on the object returned by getInstance, because readFromFile writes into the
     * static instance rather than into this.
     */
    public void init(Context context) {
        mContext = context;
        // 先从文件中读取信息
        readFromFile();
    }


    /**
     * These defaults apply on first run or for keys never saved; for example rpCoin is 30, rpMin
     * 3, rpMax 10, intimacySet 50 and chatOfMsgList true.
     */
    private MFConfig readFromFile() {
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        instance.femaleSample = sp.getString("femaleSample", "");

        instance.baseInfo = sp.getString("baseInfo", "");

        String replyListJson = sp.getString("replyList", "[]");
        instance.replyList = GsonHelper.getInstance().fromJson(replyListJson, new TypeToken<List<String>>() {
        }.getType());
        String callRemindJson = sp.getString("callRemind", "[]");
        instance.callRemind = GsonHelper.getInstance().fromJson(callRemindJson, new TypeToken<List<String>>() {
        }.getType());

        // This three-tab default differs from getBusinessTabs' own fallback, and because it is
        // non-empty the getter's fallback is not used right after init.
        String businessTabsJson = sp.getString("businessTabs", "[{\"id\":1, \"name\": \"活跃\"}, {\"id\":2, \"name\": \"附近\"}, {\"id\":3, \"name\": \"新人\"}]");
        instance.businessTabs = GsonHelper.getInstance().fromJson(businessTabsJson, new TypeToken<List<TabModel>>() {
        }.getType());

        String datingTabsJson = sp.getString("datingTabs", "[{\"id\":1, \"name\": \"推荐\"}, {\"id\":2, \"name\": \"同省\"}]");
        instance.datingTabs = GsonHelper.getInstance().fromJson(datingTabsJson, new TypeToken<List<TabModel>>() {
        }.getType());

        instance.chatRemind = sp.getString("chatRemind", "");

        instance.intimacyTips = sp.getString("intimacyTips", "1. 每消费1金币，亲密值可增长1\n2. 亲密值达15，可解锁语音视频通话\n3. 亲密值达30，可解锁图片\n4. 亲密值越高，亲密值排名越靠前\n5. 每日需为对方消费（对方魅力等级x10）的金币，才可以维持亲密值不下降哦\n例：对方魅力等级为8，则每日需为TA消费80金币");

        // feeConfig is parsed only when a non-empty string was saved; otherwise the field keeps
        // its current value, which is null on a fresh instance.
        String feeConfigJson = sp.getString("feeConfig", null);
        if (!TextUtils.isEmpty(feeConfigJson)) {
            instance.feeConfig = GsonHelper.getInstance().fromJson(feeConfigJson, new TypeToken<FeeConfig>() {
            }.getType());
        }

        instance.tCoin = sp.getInt("tCoin", 0);
        instance.rTips = sp.getString("rTips", "文明公告：平台对聊天室内容进行24小时巡查，我们倡导文明交友，严禁传播任何涉政、涉军、涉恐、涉暴及色情低俗等违规或违法的内容。");
        instance.familyOfMsgList = sp.getBoolean("familyOfMsgList", false);
        instance.chatOfMsgList = sp.getBoolean("chatOfMsgList", true);
        instance.msgRed = sp.getBoolean("msgRed", false);
        instance.goddessRank = sp.getBoolean("goddessRank", false);
        instance.intimacySet = sp.getInt("intimacySet", 50);

        instance.familyRank = sp.getString("familyRank", "");
        instance.rpCoin = sp.getInt("rpCoin", 30);
        instance.rpMin = sp.getInt("rpMin", 3);
        instance.rpMax = sp.getInt("rpMax", 10);
        instance.vipTips = sp.getString("vipTips", "价值68元金币待领取");
        instance.matchLimitTime = sp.getInt("matchLimitTime", 10);
        instance.showMsgBanner = sp.getInt("showMsgBanner", 0);
        instance.userSig = sp.getString("userSig", "");
        instance.connectNotice = sp.getString("connectNotice", "对方已成功接收该消息。若对方谎称未收到消息或消息被平台屏蔽，请联系客服进行举报。");
        instance.showAgeBanner = sp.getBoolean("showAgeBanner", false);


        return instance;
    }


    /**
     * Copies the fields from info into this object first and only then writes to preferences, so
     * in-memory readers see the new values at once.
     */
    public void updateInfo(MFConfig info) {
        femaleSample = info.femaleSample;

        // clear then addAll keeps the same list object; info.replyList and info.callRemind must be
        // non-null or addAll throws.
        replyList.clear();
        replyList.addAll(info.replyList);

        callRemind.clear();
        callRemind.addAll(info.callRemind);

        feeConfig = info.feeConfig;

        baseInfo = info.baseInfo;

        // The tab lists are taken by reference, null or empty included, and the getters supply
        // defaults in that case.
        businessTabs = info.businessTabs;
        datingTabs = info.datingTabs;
        momentTabs = info.momentTabs;
        chatRemind = info.chatRemind;

        this.intimacyTips = info.intimacyTips;
        this.tCoin = info.tCoin;
        this.rTips = info.rTips;
        this.familyOfMsgList = info.familyOfMsgList;
        this.chatOfMsgList = info.chatOfMsgList;
        this.msgRed = info.msgRed;
        this.vdReward = info.vdReward;
        this.goddessRank = info.goddessRank;
        this.intimacySet = info.intimacySet;
        this.familyRank = info.familyRank;
        this.rpCoin = info.rpCoin;
        this.rpMin = info.rpMin;
        this.rpMax = info.rpMax;
        this.vipTips = info.vipTips;
        this.matchLimitTime = info.matchLimitTime;
        showMsgBanner = info.showMsgBanner;
        userSig = info.userSig;
        connectNotice = info.connectNotice;
        showAgeBanner = info.showAgeBanner;

        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // 写全量
        editor.putString("femaleSample", info.femaleSample);
        // Lists and feeConfig are saved as JSON strings, matching how readFromFile parses them
        // back with a TypeToken.
        editor.putString("replyList", GsonHelper.getInstance().toJson(replyList));
        editor.putString("callRemind", GsonHelper.getInstance().toJson(callRemind));
        editor.putString("feeConfig", GsonHelper.getInstance().toJson(feeConfig));
        editor.putString("businessTabs", GsonHelper.getInstance().toJson(businessTabs));
        editor.putString("datingTabs", GsonHelper.getInstance().toJson(datingTabs));
        editor.putString("momentTabs", GsonHelper.getInstance().toJson(momentTabs));

        editor.putString("baseInfo", baseInfo);

        editor.putString("chatRemind", chatRemind);

        editor.putString("intimacyTips", intimacyTips);
        editor.putInt("tCoin", tCoin);
        editor.putString("rTips", rTips);
        editor.putBoolean("familyOfMsgList", familyOfMsgList);
        editor.putBoolean("chatOfMsgList", chatOfMsgList);
        editor.putBoolean("msgRed", msgRed);
        editor.putBoolean("goddessRank", goddessRank);
        editor.putInt("intimacySet", intimacySet);

        editor.putString("familyRank", familyRank);
        editor.putInt("rpCoin", rpCoin);
        editor.putInt("rpMin", rpMin);
        editor.putInt("rpMax", rpMax);
        editor.putString("vipTips", vipTips);
        editor.putInt("matchLimitTime", matchLimitTime);
        editor.putString("userSig", userSig);
        editor.putString("connectNotice", connectNotice);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this method returns without waiting for the write.
        editor.apply();

    }

}

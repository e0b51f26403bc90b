/*
 * Builds image addresses for user level badges and medals from server-provided configuration in
 * the AppConfig singleton. Level icons are looked up in mLevelConfigInfo by prefix plus level,
 * with a fallback to an android.resource URI for a drawable of the same name. Medals are matched
 * by id in AppConfig.medals to get a file name and a rate, and the file name is appended to
 * usermodel_base.
 */
package com.gj.basemodule.utils;

import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.MedalConfigSampleBean;

import java.util.List;
import java.util.Map;

import tv.zenlemex.core.util.ToastUtils;

public class MedalUtils {

    /**
     * When flag is true, a non-empty moderatorLevel wins; otherwise the user level is used. The
     * map values are cast to String, so a non-String value under either key throws
     * ClassCastException.
     */
    public static String getLevelIconUrl(Map<String, ?> map, boolean flag) {
        if (flag) {
            if (!TextUtils.isEmpty((String) map.get("moderatorLevel"))) {
                return buildLevelIconUrl(Constants.USER_ANCHOR_LEVEL_PIX, (String) map.get("moderatorLevel"));
            } else {
                return buildLevelIconUrl(Constants.USER_LEVEL_PIX, (String) map.get("level"));
            }
        } else {
            return buildLevelIconUrl(Constants.USER_LEVEL_PIX, (String) map.get("level"));
        }
    }

    /**
     * Applies the same choice as getLevelIconUrl, but takes the two levels directly instead of
     * reading them from a map.
     */
    public static String getLevelIconUrlByFlag(String moderatorLevel, String level, boolean flag) {
        if (flag) {
            if (!TextUtils.isEmpty(moderatorLevel)) {
                return buildLevelIconUrl(Constants.USER_ANCHOR_LEVEL_PIX, moderatorLevel);
            } else {
                return buildLevelIconUrl(Constants.USER_LEVEL_PIX, level);
            }
        } else {
            return buildLevelIconUrl(Constants.USER_LEVEL_PIX, level);
        }
    }

    /**
     * 根据级别拼接 url
     */
    public static String buildLevelIconUrl(String pix, String level) {
        String levelIconUrl;
        // The key is plain concatenation of prefix and level, so a null level becomes the text
        // "null" in the key.
        levelIconUrl = AppConfig.getInstance().mLevelConfigInfo.get(pix + level);
        if(!TextUtils.isEmpty(levelIconUrl)){
            return levelIconUrl;
        }
        String packageName = ToastUtils.getPackageName();
        // The fallback refers to the drawable by name, so the drawable must be named exactly
        // prefix plus level.
        return "android.resource://" + packageName + "/drawable/" + pix + level;
    }

    /**
     * new勋章
     * 这个 勋章不会用本地图片
     */
    public static MedalConfigSampleBean getMedalConfig(String id) {
        String fileName = null;
        // A rate of 1 is used when no medal in the list matches the id.
        float rate = 1;
        List<MedalConfigBean> medals = AppConfig.getInstance().medals;
        if (medals != null) {
            for (MedalConfigBean bean : medals) {
                // id must not be null, since equals is called on it. The first matching entry
                // wins.
                if (id.equals(bean.getId())) {
                    fileName = bean.getFileName();
                    rate = bean.getRate();
                    break;
                }
            }
        }
        // Also applies when a matching entry has an empty file name. For example, id "7" gives the
        // file name "7_new.png".
        if (TextUtils.isEmpty(fileName)) {
            fileName = id + "_new.png";
        }
        // No separator is inserted, so usermodel_base must already end where the file name should
        // begin.
        String url = AppConfig.getInstance().usermodel_base + fileName;
        return new MedalConfigSampleBean(url, rate);
    }
}

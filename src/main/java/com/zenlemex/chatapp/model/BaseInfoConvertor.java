/*
 * Loads the list of base-info entries and their options from a local JSON file, then marks each
 * entry's selected option from server strings of the form name@value. merge calls generateBaseInfo
 * first. It then matches the part before @ to an entry's name and the part after to an option's
 * value as text. One malformed string makes the whole merge return null.
 */
package com.zenlemex.chatapp.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lormedex.calridex.d.util.AnalyticsLogger;
import tv.zenlemex.core.util.FileUtils;
import com.google.gson.Gson;
import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseInfoConvertor {

    @Nullable
    public static ArrayList<BaseInfoModel.BaseInfo> merge(List<String> data) {
        ArrayList<BaseInfoModel.BaseInfo> infoList = generateBaseInfo();
        // With no server data the newly parsed list comes back with nothing selected, or null if
        // the file gave nothing.
        if (data == null || data.size() == 0) {
            return infoList;
        }
        if (infoList == null || infoList.isEmpty()) {
            return null;
        }
        for (String str : data) {
            // split drops trailing empty parts, so "name@" gives one element and "a@b@c" gives
            // three; both fail the size check.
            List<String> detailList = Arrays.asList(str.split("@"));
            if (detailList.size() != 2) {
                //服务器下发的格式错误
                AnalyticsLogger.log("mmmm", "后台下发格式错误");
                return null;
            } else {
                for (BaseInfoModel.BaseInfo baseInfo : infoList) {
                    if (detailList.get(0).equals(baseInfo.name)) {
                        for (BaseInfoModel.Options option : baseInfo.options) {
                            // Option values are compared as text, so value 170 matches "name@170".
                            // The first match wins and later options are skipped.
                            if (("" + option.value).equals(detailList.get(1))) {
                                baseInfo.selectOptions = option;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return infoList;
    }

    @Nullable
    private static ArrayList<BaseInfoModel.BaseInfo> generateBaseInfo() {
        ArrayList<BaseInfoModel.BaseInfo> infoList = null;
        File file = MFConfig.getInstance().getLocalBaseInfoFile();
        // Returns null when the config gives no file or the file content is empty.
        if (null != file) {
            String content = FileUtils.readFileToString(file);
            if (!TextUtils.isEmpty(content)) {
                // Gson maps the whole file onto BaseInfoModel, and only its baseInfo list is kept.
                infoList = new Gson().fromJson(content, BaseInfoModel.class).baseInfo;
            }
        }
        return infoList;
    }
}

/*
 * Lazily loads the chat bubble list from a local JSON file and returns entries by index. getBubble
 * reads and parses the file only while the cached list is null, and readJson supplies the raw text
 * or null.
 */
package com.gj.rong.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.model.LocalBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.CloseUtils;

public class GiftConfigs {

    /**
     * Null until a non-empty file has been read. After that it is not reloaded, even if a parse
     * error left it empty.
     */
    private static List<LocalBean.MbListDTO> bubbleList;


    @Nullable
    public static LocalBean.MbListDTO getBubble(int position){
        if (bubbleList != null && position < bubbleList.size()&&position>=0){
            return bubbleList.get(position);
        }else if (position >= 0 && (bubbleList == null || position < bubbleList.size())) {
            String s = readJson();
            // Leaving bubbleList null here makes the next call try the file again.
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            bubbleList = new ArrayList<>();

            try {
                LocalBean bean = new Gson().fromJson(s, LocalBean.class);
                // A parsed document with no mbList leaves the list empty.
                if (bean != null && bean.mbList != null) {
                    bubbleList.addAll(bean.mbList);
                }
                Logger.log("VipMsgBgUtil", "气泡数量" + bubbleList.size(), true);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Logger.log("VipMsgBgUtil", "解析气泡出错" + e.getMessage(), true);
            }
            // With 3 bubbles, positions 0 to 2 return entries and position 3 returns null.
            if (position >= bubbleList.size()||position<0){
                return null;
            }else {
                return bubbleList.get(position);
            }
        }

        return null;
    }

    private static String readJson() {
        InputStream fin = null;
        try {
            File file = MFConfig.getInstance().getLocalBaseInfoFile();
            if (file == null || !file.exists()) {
                return null;
            }
            fin = new FileInputStream(file);
            // The buffer is sized from available(), and the string is built from the bytes
            // actually read, using the platform default charset.
            byte[] buffer = new byte[fin.available()];
            int length = fin.read(buffer);
            fin.close();
            return new String(buffer, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("VipMsgBgUtil", "readJson出错" + e.getMessage(), true);
        } finally {
            // Covers the paths where an exception skipped the explicit close.
            CloseUtils.closeQuietly(fin);
        }
        return null;
    }
}

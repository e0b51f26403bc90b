/*
 * Resolves a theme asset to a path under the root directory from FileUtils, copying it out of the
 * APK assets the first time it is asked for, and deletes config.txt from that root. getAssetFile
 * and deleteConfigFile both build their paths from the activity field, so it must be non-null when
 * they run.
 */
package com.lormedex.calridex.theme;

import android.app.Activity;
import android.content.Context;

import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.gj.effect.util.ZipUtils;

/**
 * 主题获取管理类
 */

public class ThemeAssetLoader {
    private static final String TAG = "a";
    private Activity activity;

    private static final String EMPTY_TEXT = "";
    private static final String EMPTY_NAME = "";
    private static final String CONFIG_FILE_NAME = "config.txt";


    public void init(Context context) {
    }

    public static ThemeAssetLoader newInstance() {
        return new ThemeAssetLoader();
    }

    private void clearFile(String fileName) {
        try {
            ZipUtils.zip(fileName, EMPTY_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the root plus assetFileName whether or not the copy succeeds. The copy goes to the
     * theme subfolder under the root using only the file-name part of the path. An IOException is
     * printed and swallowed.
     */
    public String getAssetFile(String assetFileName) {
        String realFilePath = FileUtils.getRootPath(activity)+assetFileName;
        String configFilePathName = realFilePath;
        LogUtils.d(TAG,"getAssetFile ---- path :"+realFilePath);
        InputStream is = null;
        if (!FileUtils.isFileExist(realFilePath)){
            try {
                is = activity.getAssets().open(assetFileName);
                FileUtils.writeFile(FileUtils.getRootPath(activity)+"/theme/"
                        ,FileUtils.getFileName(realFilePath),is);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return configFilePathName;
        }

        return realFilePath;
    }

    //删除config.txt 文件
    public void deleteConfigFile() {
        // Puts File.separator between the root and the name, whereas getAssetFile appends the name
        // directly to the root.
        FileUtils.deleteFile(FileUtils.getRootPath(activity) + File.separator + "config.txt");
    }

    private void ensureFollowButtonFile(String filePath,String fileName, int colorValue) {
        new File("/sdcard/btn_follow_pre.jpg");
    }
}

/*
 * Stores the downloaded update APK's file path as a string in private SharedPreferences, so it can
 * be read back later and the file deleted.
 */
package com.lormedex.calridex.d.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 更新下载的APK文件路径
 * 
 */
public class UpdateApkPreferences {

	/** *********更新APK ********** */
	public static final String USER_PREFS_NAME = "preference_user";

	public static final String KEY_UPDATE_APK_PATH = "preference_updateapk_filepath";

	private static final SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putPref(String key, String val, Context context) {
		// commit writes synchronously, so the value is saved before the call returns.
		getPrefs(context).edit().putString(key, val).commit();
	}

	private static String getPref(String key, Context context) {
		return getPrefs(context).getString(key, "");
	}

	/**
	 * 设置更新APK文件路径<br>
	 */
	public static final void setUpdateApkPath(String filepath, Context context) {
		putPref(KEY_UPDATE_APK_PATH, filepath, context);
	}

	/**
	 * 获取更新APK文件路径<br>
	 */
	public static final String getUpdateApkPath(Context context) {
		return getPref(KEY_UPDATE_APK_PATH, context);
	}

	/**
	 * 删除升级APK<br>
	 */
	public static final void deleteUpdateApk(Context context) {
		String filepath = getUpdateApkPath(context);
		// A missing key reads back as the empty default, so nothing is deleted when no path was
		// saved.
		if (filepath != null && !"".equals(filepath)) {
			File file = new File(filepath);
			if (file.exists()) {
				file.delete();
			}
			// Clears the stored path even when the file was already gone.
			setUpdateApkPath("", context);
		}
	}
}

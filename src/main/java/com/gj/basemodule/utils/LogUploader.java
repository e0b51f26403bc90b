/*
 * Collects recent log files from three places (the app "log" directory, the Rong log directory and
 * a Tencent live SDK directory that depends on the stored SDK version) into a "logzip" staging
 * directory. Files are accepted by age in days and by extension. If the staged logs reach 20 MB,
 * only the six newest are kept. The staging directory is zipped next to the log directory and
 * uploaded only on WIFI. A successful upload deletes all the source directories and clears the
 * upload flag preference, while a failed upload deletes only the staging directory. Any exception
 * during packing is caught and logged, which ends that run.
 */
package com.gj.basemodule.utils;

import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.api.EventReporter;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;
import com.gj.effect.util.ZipUtils;

/**
 * Info:日志分类上传
 */

public class LogUploader {
    private static final String TAG = "LogUploadUtils";
    public static final int LOG_TYPE_0 = 0;
    public static final int LOG_TYPE_1 = 1;
    public static final int LOG_TYPE_2 = 2;
    public static final int LOG_TYPE_3 = 3;
    public static final int LOG_TYPE_4 = 4;

    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * Computed once, when the class loads. A process that keeps running past midnight therefore
     * measures file age from the load day.
     */
    private static String today = DATE_FORMAT.format(new Date());


    public static void uploadLogs() {
        packAndUploadLogs();
    }

    /**
     * 打包上传
     */
    private static void packAndUploadLogs() {
        try {
            /* ======================================================================================
             * 获取所有日志 包括融云日志 操作日志 腾讯直播SDK日志
             * ======================================================================================
             */
            String liteav_sdk_version = PreferenceUtils.getString(ToastUtils.getContext(), "liteav_sdk_version");
            String day_count = PreferenceUtils.getString(ToastUtils.getContext(), "log_day_count_key");
            int dayCount = 3;
            if (!TextUtils.isEmpty(day_count)) {
                // A non-numeric stored value throws here and is caught by the outer catch, so no
                // logs are packed in that run.
                dayCount = Integer.parseInt(day_count);
            }
            Logger.info(TAG, "腾讯直播sdk version" + liteav_sdk_version);
            //日志目录
            File operationLogFile = FileUtils.getAppDir(ToastUtils.getContext(), "log");
            //融云日志目录
            File rongLogFile = FileUtils.getAppDir(ToastUtils.getContext(), "files/rong_log");
            //腾讯直播日志目录
            File sdkLogFile = null;
            if (!TextUtils.isEmpty(liteav_sdk_version)) {
                // Compares version strings part by part as numbers, so "10.0" sorts above "6.8".
                if (ActivityUtils.compareVersion(liteav_sdk_version, "6.8") > 0) {
                    sdkLogFile = FileUtils.getAppDir(ToastUtils.getContext(), "files/log/tencent/liteav");
                } else {
                    sdkLogFile = FileUtils.getDir("log/tencent/liteav");
                }

            }
            // sdkLogFile stays null when no SDK version is stored; its logs are then skipped.
            Logger.info(TAG, "腾讯直播sdk 日志目录" + sdkLogFile);
            //日志打包目录
            File tempLogFile = FileUtils.getAppDir(ToastUtils.getContext(), "logzip");
            String tempPath = tempLogFile.getPath();

            // listFiles returns null for a missing or non-directory path, so each source is
            // checked before it is filtered. Copies keep the file name, so a file with the same
            // name in a later source overwrites the earlier copy.
            if (sdkLogFile != null && sdkLogFile.listFiles() != null && sdkLogFile.listFiles().length > 0) {
                File[] srcFiles = sdkLogFile.listFiles(new LogFileFilter(dayCount, false));
                for (File srcFile : srcFiles) {
                    if (srcFile != null && srcFile.isFile()) {
                        LogFiles.copy(srcFile, new File(tempPath + "/" + srcFile.getName()));
                    }
                }
            }

            Logger.info(TAG, "腾讯直播sdk 日志拷贝完成");

            if (operationLogFile.listFiles() != null && operationLogFile.listFiles().length > 0) {
                File[] srcFiles = operationLogFile.listFiles(new LogFileFilter(dayCount, true));
                for (File srcFile : srcFiles) {
                    if (srcFile != null && srcFile.isFile()) {
                        LogFiles.copy(srcFile, new File(tempPath + "/" + srcFile.getName()));
                    }
                }
            }
            Logger.info(TAG, "操作日志拷贝完成");
            //融云日志拷贝
            if (rongLogFile.listFiles() != null && rongLogFile.listFiles().length > 0) {
                File[] allFiles = rongLogFile.listFiles(new LogFileFilter(dayCount, false));
                for (File srcFile : allFiles) {
                    if (srcFile != null && srcFile.isFile()) {
                        LogFiles.copy(srcFile, new File(tempPath + "/" + srcFile.getName()));
                    }
                }

            }
            Logger.info(TAG, "融云日志拷贝完成");

            /*
             * ======================================================================================
             * 压缩日志
             * ======================================================================================
             */

            //生成zip文件的文件名：有id用id，没有id用当前的时间戳
            String id = UserInfoConfig.getInstance().id;
            // A user id of "1001" gives "1001.zip". With no id, the current epoch seconds are used
            // instead.
            String zipName = (TextUtils.isEmpty(id) ? System.currentTimeMillis() / 1000 : id) + ".zip";
            //生成zip包的本地目录（把上面的日志打包到这个目录下）
            String zipPath = operationLogFile.getParent() + "/" + zipName;
            if (tempLogFile.listFiles() == null
                    || tempLogFile.listFiles().length < 1) {
                Logger.info(TAG, "没有日志文件");
                return;
            }
            //日志总大小达到20M时，只保留最新的六个文件，其余删除
            if (LogFiles.size(tempLogFile) >= 20 * 1024 * 1024) {
                List<File> files = Arrays.asList(tempLogFile.listFiles());
                Collections.sort(files, (o1, o2) -> {
                    if (o1.isFile() && o2.isFile()) {
                        long diff = o1.lastModified() - o2.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff < 0)
                            return 1;
                        return 0;
                    } else return 1;
                });
                for (int i = 0; i < files.size(); i++) {
                    if (i > 5) {
                        LogFiles.delete(files.get(i));
                    }
                }
            }

            if (tempLogFile.listFiles() == null
                    || tempLogFile.listFiles().length < 1) {
                Logger.info(TAG, "没有日志文件");
                return;
            }
            // The zip is written into the parent of the log directory, not into the staging
            // directory it compresses, so it is not part of its own input.
            ZipUtils.zip(tempPath, zipPath);

            //压缩完成后后开始将日志文件上传
            compressAndUpload(zipPath, operationLogFile, sdkLogFile, rongLogFile, tempLogFile);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, e.getMessage());
        }
    }

    /**
     * Returns without uploading unless the network type string equals "WIFI". The staged files and
     * the zip then stay on disk until a later run.
     */
    public static void compressAndUpload(String zipPath, final File operationLogFile, final File sdkLogFile, final File rongLogFile, final File tempLogFile) {
        Logger.info(TAG, "日志压缩文件" + zipPath);
        //log文件打包，开始上传log
        //只有在wifi网络下才上传日志
        if (!"WIFI".equals(NetworkUtils.getNetworkType(ToastUtils.getContext()))) {
            return;
        }
        EventReporter.uploadUserInfo(null, zipPath, 1)
                .doOnNext(result -> {
                    //上传成功后删除日志文件
                    LogFiles.delete(operationLogFile);
                    if (sdkLogFile != null) {
                        LogFiles.delete(sdkLogFile);
                    }
                    LogFiles.delete(rongLogFile);
                    LogFiles.delete(tempLogFile);
                    PreferenceUtils.putString(ToastUtils.getContext(), "need_upload_log_key", "false");
                })
                .doOnError(e -> {
                    // Only the staging copies are removed on error, so the originals stay and are
                    // gathered again on the next run.
                    LogFiles.delete(tempLogFile);
                })
                .subscribe(new DefaultObserver<>()); //订阅
    }

    /**
     * The operation flag is stored but accept does not read it, so all three sources use the same
     * rule.
     */
    public static class LogFileFilter
            implements FileFilter {
        private int dayCount = 3;
        private boolean operation = true;

        public LogFileFilter(int dayCount, boolean operation) {
            this.dayCount = dayCount;
            this.operation = operation;
        }

        @Override
        public boolean accept(File file) {
            try {
                boolean isvalidDate;
                boolean isvalidType;

                String filename = file.getName();
                // Formatting and parsing back through yyyyMMdd drops the time of day. The rounded
                // difference is then a count of whole calendar days, so a file from two days back
                // gives 2 and passes with dayCount 3, while one from three days back gives 3 and
                // is rejected.
                String fileDate = DATE_FORMAT.format(new Date(file.lastModified()));

                // yyyyMMdd values are parsed back to dates and compared as whole calendar days.
                isvalidDate = Math.round((DATE_FORMAT.parse(today).getTime()
                        - DATE_FORMAT.parse(fileDate).getTime()) / 86400000d) < dayCount;
                // Matches by substring, so a name such as "app.log.1" also passes.
                isvalidType = filename.contains(".xlog") ||
                        filename.contains(".txt") ||
                        filename.contains(".log");
                return isvalidDate && isvalidType;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when formatting or parsing throws, in which case the file is excluded.
            return false;
        }
    }

    public static class FlagHolder {
        private boolean enabled;

        /**
         * Private, so instances can only be made from code inside LogUploader.
         */
        private FlagHolder(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}

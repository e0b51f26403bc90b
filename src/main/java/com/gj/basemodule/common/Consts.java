/*
 * Works out the server URLs from settings when the class loads. It reads the main, backup and
 * analytics bases, keeps the scheme and host:port of each, and points BASE_URL_SERVER at the main
 * host. resetDomain repeats the reading and switches between the main and backup hosts according
 * to AppPrefs.
 */
package com.gj.basemodule.common;

import android.net.Uri;
import android.text.TextUtils;

import com.gj.basemodule.config.AppPrefs;

/**
 * The server hosts. They come from one setting, the system property (or environment variable)
 * {@value #SERVER_SETTING} / MLYNF_SERVER, a base URL such as "http://127.0.0.1:8080"; a second
 * setting, {@value #BACKUP_SERVER_SETTING} / MLYNF_SERVER_BACKUP, names the backup host, and
 * {@value #STAT_SERVER_SETTING} / MLYNF_STAT_SERVER the server that receives the analytics events.
 */
public class Consts {
    public static final String SERVER_SETTING = "mlynf.server";
    public static final String BACKUP_SERVER_SETTING = "mlynf.server.backup";
    public static final String STAT_SERVER_SETTING = "mlynf.stat";
    private static final String DEFAULT_SERVER = "https://app.server.example";
    private static final String DEFAULT_STAT_SERVER = "https://stat.server.example";

    private static String scheme;
    /** Host (and port) of the main server and of the backup server. */
    public static String APP_DOMAIN_A;
    public static String APP_DOMAIN_B;
    public static String BASE_URL_SERVER;
    public static String BASE_M_URL_SERVER;
    public static String BASE_STAT_DOMAIN;
    /** Base URL of the analytics server, whose host is {@link #BASE_STAT_DOMAIN}. */
    public static String BASE_STAT_URL;

    static {
        // readSetting must run first, because useDomain reads the scheme that readSetting sets.
        readSetting();
        useDomain(APP_DOMAIN_A);
    }

    /**
     * The system property is tried first, then the environment variable, then the default. An
     * empty value counts as unset.
     */
    private static String setting(String property, String env, String def) {
        String value = System.getProperty(property);
        if (TextUtils.isEmpty(value)) {
            value = System.getenv(env);
        }
        return TextUtils.isEmpty(value) ? def : value;
    }

    private static void readSetting() {
        Uri main = Uri.parse(trimSlash(setting(SERVER_SETTING, "MLYNF_SERVER", DEFAULT_SERVER)));
        scheme = main.getScheme();
        APP_DOMAIN_A = main.getEncodedAuthority();
        // The backup defaults to the main URL, so when no backup is set, APP_DOMAIN_B equals
        // APP_DOMAIN_A.
        Uri backup = Uri.parse(trimSlash(setting(BACKUP_SERVER_SETTING, "MLYNF_SERVER_BACKUP", main.toString())));
        APP_DOMAIN_B = backup.getEncodedAuthority();
        BASE_STAT_URL = trimSlash(setting(STAT_SERVER_SETTING, "MLYNF_STAT_SERVER", DEFAULT_STAT_SERVER));
        BASE_STAT_DOMAIN = Uri.parse(BASE_STAT_URL).getHost();
    }

    private static String trimSlash(String url) {
        // Removes only one trailing slash; a URL ending in two slashes keeps one.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static void useDomain(String domain) {
        // The main server's scheme is used for either domain, so the backup setting's scheme is
        // ignored.
        BASE_URL_SERVER = scheme + "://" + domain;
        BASE_M_URL_SERVER = BASE_URL_SERVER;
    }

    /**
     * Reads the settings again and points the URLs at the domain that AppPrefs holds now.
     */
    public static void resetDomain() {
        readSetting();
        String target = AppPrefs.getInstance().targetIp;
        // The backup host is used only when targetIp equals it exactly. A null or different
        // targetIp falls back to the main host.
        useDomain(APP_DOMAIN_B.equals(target) ? APP_DOMAIN_B : APP_DOMAIN_A);
    }

    /** The host that the session cookies belong to. */
    public static String getCookieDomain() {
        return Uri.parse(BASE_URL_SERVER).getHost();
    }

    /** 1 is male, 2 is female. */
    public static String getGender(int gender) {
        // Any gender other than 1 or 2 gives an empty string.
        return gender == 1 ? "男" : gender == 2 ? "女" : "";
    }
}

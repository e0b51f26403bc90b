/*
 * Keeps both domains in one process-wide instance, created on the first getInstance call. Writes
 * go through the update methods, while readers use the public fields directly.
 */
package com.lormedex.calridex.config;

import android.text.TextUtils;

/**
 * The domains for statistics and web pages that the server's config declares safe. An empty value
 * keeps the domain known so far.
 */
public final class DomainConfig {

    /**
     * volatile lets the double-checked creation publish a fully built instance to other threads.
     */
    private static volatile DomainConfig instance;

    public String safeStatDomain;
    public String safeWebDomain;

    private DomainConfig() {
    }

    public static DomainConfig getInstance() {
        if (instance == null) {
            synchronized (DomainConfig.class) {
                if (instance == null) {
                    instance = new DomainConfig();
                }
            }
        }
        return instance;
    }

    public void updateSafeStatDomain(String domain) {
        // Both fields stay null until the first non-empty value arrives.
        if (!TextUtils.isEmpty(domain)) {
            safeStatDomain = domain;
        }
    }

    public void updateSafeWebDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            safeWebDomain = domain;
        }
    }
}

/*
 * A single eagerly created instance shares styleType with every caller of getInstance. The value
 * is zero until something assigns it.
 */
package com.zenlemex.base.config;

/**
 * Look settings of the app; styleType chooses the live room's anchor-avatar style (4: rounded square, else round).
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public int styleType;

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}

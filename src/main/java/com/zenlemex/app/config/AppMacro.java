/*
 * Holds one mutable channelNumber in a single eagerly built instance. Every reader going through
 * getInstance sees whatever value was last assigned, and zero before any assignment.
 */
package com.zenlemex.app.config;

/**
 * Build-time values of the app's distribution: the channel number the me page reads (channel 6
 * shows a back button and hides the constellation).
 */
public class AppMacro {

    private static final AppMacro INSTANCE = new AppMacro();

    public int channelNumber;

    public static AppMacro getInstance() {
        return INSTANCE;
    }
}

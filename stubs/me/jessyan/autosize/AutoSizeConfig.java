// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry here serves: its settings.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private boolean excludeFontScale;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Whether text sizes ignore the system font scale. */
    public AutoSizeConfig setExcludeFontScale(boolean exclude) {
        // Only stored here, and nothing rescales text by it, unlike AndroidAutoSize.
        excludeFontScale = exclude;
        return this;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }
}

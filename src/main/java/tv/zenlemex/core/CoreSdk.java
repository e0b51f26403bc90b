/*
 * Applies a CoreConfig; a null image loader leaves ImageLoaderManager's current factory unchanged.
 */
package tv.zenlemex.core;

import tv.zenlemex.core.image.ImageLoaderManager;

/**
 * core 库的初始化入口
 */
public class CoreSdk {

    public static void init(CoreConfig config) {
        if (config.imageLoader != null) {
            ImageLoaderManager.getInstance().setFactory(config.imageLoader);
        }
    }
}

/*
 * Chainable settings holder for CoreSdk.init, which reads the package-private imageLoader field
 * directly.
 */
package tv.zenlemex.core;

import tv.zenlemex.core.image.glide.ImageLoader;

/**
 * {@link CoreSdk#init(CoreConfig)} 的配置
 */
public class CoreConfig {

    ImageLoader imageLoader;

    public CoreConfig setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }
}

/*
 * Immutable width and height pair; ImageOptions sets both to Glide's Target.SIZE_ORIGINAL by
 * default.
 */
package tv.zenlemex.core.image.config;

/**
 * 加载图片的目标尺寸
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

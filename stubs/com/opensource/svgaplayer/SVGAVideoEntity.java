// Stand-in for SVGAPlayer (com.opensource.svgaplayer): a parsed animation. Only its movie parameters (view box, frame
// rate, frame count) are read from the file; the sprites are not, as no renderer is rebuilt here.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final float width;
    private final float height;
    private final int fps;
    private final int frames;

    SVGAVideoEntity(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }
}

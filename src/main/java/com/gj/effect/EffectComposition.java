/*
 * Loads one effect package from disk. It first resolves the folder: it unpacks a zip on first use,
 * steps into a lone top-level folder, then into an optional subfolder. It then reads config.json
 * as UTF-8 and fills the fields. Top-level sizes are converted from dp, overall animators are
 * built from actions, and each layer object becomes the EffectItem that its type selects. The
 * lists are handed to callers directly, not copied.
 */
package com.gj.effect;

import android.animation.Animator;
import android.content.Context;
import android.view.ViewGroup;

import com.gj.effect.layer.EffectItem;
import com.gj.effect.layer.GifLayer;
import com.gj.effect.layer.ImageLayer;
import com.gj.effect.layer.OptionEffectItem;
import com.gj.effect.layer.ParticleLayer;
import com.gj.effect.layer.SkottieLayer;
import com.gj.effect.layer.TypedEffectItem;
import com.gj.effect.util.DensityUtils;
import com.gj.effect.util.JsonAnimatorFactory;
import com.gj.effect.util.ZipUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个特效：目录下 config.json 描述的尺寸、时长、整体动画（actions）与各层（layers，按 type 区分：
 * svga、lottie、skottie、image、gif、particle），层的文件相对于该目录
 */
public class EffectComposition {

    public static final String CONFIG_FILE = "config.json";

    private String directory;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int topMargin;
    private long duration;
    private boolean repeat;
    private boolean startAfterLoad;
    private boolean svgaFitEnd;
    private final ArrayList<EffectItem> items = new ArrayList<>();
    private final ArrayList<Animator> animators = new ArrayList<>();

    /**
     * @param path   特效目录，或特效 zip（解压到同名目录，去掉 .zip）
     * @param folder 目录下的子目录（同一特效的另一种配置），为 null 时用目录本身
     */
    public static EffectComposition load(Context context, String path, String folder) throws Exception {
        File dir = new File(path);
        // Only an existing file whose name ends in .zip is unpacked, into a sibling folder: a.zip
        // goes to a folder named a.
        if (dir.isFile() && path.endsWith(".zip")) {
            File unzipDir = new File(path.substring(0, path.length() - ".zip".length()));
            // A folder that already holds config.json is reused, so the zip is extracted only on
            // first use.
            if (!new File(unzipDir, CONFIG_FILE).exists()) {
                unzipDir.mkdirs();
                ZipUtils.unzip(path, unzipDir.getAbsolutePath());
            }
            dir = unzipDir;
        }
        // The step into a subfolder happens only when config.json is absent and there is exactly
        // one subfolder; otherwise dir stays as it is and the read below fails.
        if (!new File(dir, CONFIG_FILE).exists()) {
            // A zip that holds one top-level folder
            File[] children = dir.listFiles(File::isDirectory);
            if (children != null && children.length == 1) {
                dir = children[0];
            }
        }
        if (folder != null) {
            dir = new File(dir, folder);
        }
        // A missing config.json in the final folder throws here, and the exception reaches the
        // caller of load.
        String text = new String(Files.readAllBytes(new File(dir, CONFIG_FILE).toPath()), StandardCharsets.UTF_8);
        EffectComposition composition = new EffectComposition();
        composition.directory = dir.getAbsolutePath();
        composition.parse(context, new JSONObject(text));
        return composition;
    }

    private void parse(Context context, JSONObject json) throws Exception {
        int w = json.optInt("width", width);
        int h = json.optInt("height", height);
        // Negative values are layout constants such as MATCH_PARENT (-1) and pass unchanged; other
        // values are dp and are converted to pixels.
        width = w < 0 ? w : DensityUtils.dpToPx(context, w);
        height = h < 0 ? h : DensityUtils.dpToPx(context, h);
        topMargin = DensityUtils.dpToPx(context, json.optInt("topMargin", 0));
        duration = json.optLong("duration", 0);
        repeat = json.optBoolean("repeat", false);
        startAfterLoad = json.optBoolean("startAfterLoad", false);
        svgaFitEnd = json.optBoolean("svgaFitEnd", false);
        // A null target means these animators are not bound to any layer view here; a null result
        // adds nothing.
        List<Animator> as = JsonAnimatorFactory.createAnimators(context, json.optJSONArray("actions"), null);
        if (as != null) {
            animators.addAll(as);
        }
        JSONArray layers = json.optJSONArray("layers");
        // A missing layers array leaves the list empty; an element that is not an object makes
        // getJSONObject throw.
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject layerJson = layers.getJSONObject(i);
            // A missing or unknown type yields no item, and that layer is skipped without error.
            EffectItem item = createItem(context, layerJson.optString("type"));
            if (item != null) {
                item.parseJson(layerJson);
                items.add(item);
            }
        }
    }

    private static EffectItem createItem(Context context, String type) {
        switch (type) {
            case "svga":
                return new TypedEffectItem(context);
            case "lottie":
                return new OptionEffectItem(context);
            case "skottie":
                return new SkottieLayer(context);
            case "image":
                return new ImageLayer(context);
            case "gif":
                return new GifLayer(context);
            case "particle":
                return new ParticleLayer(context);
            default:
                return null;
        }
    }

    public String getDirectory() { return directory; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getTopMargin() { return topMargin; }

    public long getDuration() { return duration; }

    public boolean isRepeat() { return repeat; }

    public boolean isSvgaFitEnd() { return svgaFitEnd; }

    /**
     * 为 true 时层加载完成后自动开始播放
     */
    public boolean isStartAfterLoad() { return startAfterLoad; }

    /**
     * isAutoPlay and setAutoPlay read and write the same startAfterLoad flag, so a caller can
     * override the value from config.
     */
    public boolean isAutoPlay() { return startAfterLoad; }

    public void setAutoPlay(boolean autoPlay) { this.startAfterLoad = autoPlay; }

    public ArrayList<EffectItem> getItems() { return items; }

    public ArrayList<Animator> getAnimators() { return animators; }
}

/*
 * Base class for layers. parseJson fills the common layout and timing fields, setView attaches the
 * target, and start calls the subclass's play only once a target exists. Subclasses set the
 * duration and delay of the shared 0-to-1 animator in play and cancel it in stop.
 */
package com.gj.effect.layer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

import com.gj.effect.util.DensityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特效中的一层：位置与尺寸、时长与延时由配置 JSON 读取（尺寸按 {@link DensityUtils} 换算），
 * {@link #start()} 时由 {@link #animator} 驱动播放，目标 View 由 GJEffectView 通过 {@link #setView} 设置
 *
 * @param <T> 承载这一层的 View
 */
public abstract class EffectItem<T> {

    protected final Context context;
    /**
     * One animator per layer, reused across plays; subclasses add listeners to it in play and
     * remove them in stop.
     */
    protected final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    protected T target;
    protected long duration;
    protected boolean hideOnEnd;

    private long startDelay;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Left and top only; missing entries stay 0, and entries beyond the second are ignored.
     */
    private final int[] margins = new int[2];
    private String fileName;

    public EffectItem(Context context) {
        this.context = context;
    }

    /**
     * 读取 width、height（-1 为铺满）、margins [左, 上]、fileName、duration、startTime、hideOnEnd
     */
    public void parseJson(JSONObject json) {
        width = size(json.optInt("width", ViewGroup.LayoutParams.MATCH_PARENT));
        height = size(json.optInt("height", ViewGroup.LayoutParams.MATCH_PARENT));
        JSONArray marginArray = json.optJSONArray("margins");
        // The array is only written into, so when margins is absent the values from an earlier
        // parse are kept.
        for (int i = 0; marginArray != null && i < Math.min(2, marginArray.length()); i++) {
            margins[i] = DensityUtils.dpToPx(context, marginArray.optInt(i));
        }
        // fileName is null when the key is absent.
        fileName = json.optString("fileName", null);
        duration = json.optLong("duration", 0);
        startDelay = json.optLong("startTime", 0);
        hideOnEnd = json.optBoolean("hideOnEnd", false);
    }

    private int size(int value) {
        // Negative values are layout constants such as MATCH_PARENT and pass unchanged; positive
        // ones are dp converted to pixels.
        return value < 0 ? value : DensityUtils.dpToPx(context, value);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getMargins() {
        // The array itself is returned, so callers share it and can change it.
        return margins;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public T getView() {
        return target;
    }

    public void setView(T view) {
        this.target = view;
    }

    /**
     * 开始播放这一层，目标 View 未设置时不播放
     */
    public void start() {
        if (target != null) {
            play();
        }
    }

    public abstract void play();

    public abstract void stop();
}

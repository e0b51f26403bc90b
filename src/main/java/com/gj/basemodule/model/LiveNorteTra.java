/*
 * Mutable holder for one downloadable item: its name, URLs, picture and English name, plus flags
 * for loading, existence and selection. A factory builds a placeholder entry that is already
 * present and selected, and update copies only the state flags from another instance.
 */
package com.gj.basemodule.model;

public class LiveNorteTra {
    public String name;
    public String url;
    public String pic;
    // 英文名
    public String ename;

    //下载失败
    @Deprecated
    public boolean isFail = false;
    //加载中
    public boolean isLoading = false;
    //已存在
    public boolean isExist = false;
    //已选择
    public boolean isSelect = false;

    /**
     * The placeholder has only ename set, to "none"; name, url and pic stay null.
     */
    public static LiveNorteTra emptySelectedEffect() {
        LiveNorteTra effect = new LiveNorteTra();
        effect.ename = "none";
        effect.isSelect = true;
        effect.isExist = true;
        return effect;
    }

    /**
     * 复制加载、存在和选中状态
     */
    public void update(LiveNorteTra newEffect) {
        // isFail is not copied, and the descriptive fields stay as they were; a null argument
        // throws NullPointerException.
        this.isLoading = newEffect.isLoading;
        this.isExist = newEffect.isExist;
        this.isSelect = newEffect.isSelect;
    }

    @Override
    public String toString() {
        return "LiveNorteTra{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", pic='" + pic + '\'' +
                ", ename='" + ename + '\'' +
                ", isFail=" + isFail +
                ", isLoading=" + isLoading +
                ", isExist=" + isExist +
                ", isSelect=" + isSelect +
                '}';
    }
}

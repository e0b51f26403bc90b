/*
 * Turns a rank-type string into the matching ranking fragment. The same string constants serve two
 * roles: they are the selector passed in, and they are the Bundle key the data is stored under. A
 * created fragment can therefore read ARG_DATA_KEY to learn which key holds its RankBean. Hot, PK,
 * star, level and wealth types yield BaseRankFragment subclasses, while goddess and rich types
 * yield BaseRankFragment2 subclasses through a separate method.
 */
package com.lormedex.calridex.fragments.ranking;

import android.os.Bundle;

import com.lormedex.calridex.model.RankBean;

/**
 * 排行榜 Fragment 的工厂
 */
public class RankFragmentFactory {

    // extra key
    public static final String ARG_DATA_KEY = "rank_bundle_key";

    // 各类型榜单的 key
    public static final String BUNDLE_KEY_EXTRA_HOT_DATA = "extra_hot_data";
    public static final String BUNDLE_KEY_EXTRA_PK_DATA = "extra_pk_data";
    public static final String BUNDLE_KEY_EXTRA_STAR_DATA = "extra_star_data";
    public static final String BUNDLE_KEY_EXTRA_LEVEL_DATA = "extra_level_data";
    public static final String BUNDLE_KEY_EXTRA_WEALTH_DATA = "extra_wealth_data";

    // 女神、富豪榜单的 key
    public static final String BUNDLE_KEY_EXTRA_GODDESS_DATA = "extra_goddess_data";
    public static final String BUNDLE_KEY_EXTRA_RICH_DATA = "extra_rich_data";

    /**
     * Returns a fresh fragment with no arguments set, and any unrecognised type falls back to
     * RankHotFragment. A null type throws NullPointerException, as Java string switches do.
     */
    public static BaseRankFragment createFragment(String type) {
        BaseRankFragment rankFragment;
        switch (type) {
            case BUNDLE_KEY_EXTRA_HOT_DATA:
                rankFragment = new RankHotFragment();
                break;
            case BUNDLE_KEY_EXTRA_PK_DATA:
                rankFragment = new RankPkFragment();
                break;
            case BUNDLE_KEY_EXTRA_STAR_DATA:
                rankFragment = new RankStarFragment();
                break;
            case BUNDLE_KEY_EXTRA_LEVEL_DATA:
                rankFragment = new RankLevelFragment();
                break;
            case BUNDLE_KEY_EXTRA_WEALTH_DATA:
                rankFragment = new RankWealthFragment();
                break;
            default:
                rankFragment = new RankHotFragment();
                break;
        }
        return rankFragment;
    }

    /**
     * Works like createFragment but also attaches the bean. An unknown type such as "x" yields a
     * RankHotFragment whose data is stored under the hot key, so the stored key and the fragment
     * class always agree.
     */
    public static BaseRankFragment createFragmentWithData(RankBean bean, String type) {
        BaseRankFragment rankFragment;
        String dataKey;
        switch (type) {
            case BUNDLE_KEY_EXTRA_HOT_DATA:
                rankFragment = new RankHotFragment();
                dataKey = BUNDLE_KEY_EXTRA_HOT_DATA;
                break;
            case BUNDLE_KEY_EXTRA_PK_DATA:
                rankFragment = new RankPkFragment();
                dataKey = BUNDLE_KEY_EXTRA_PK_DATA;
                break;
            case BUNDLE_KEY_EXTRA_STAR_DATA:
                rankFragment = new RankStarFragment();
                dataKey = BUNDLE_KEY_EXTRA_STAR_DATA;
                break;
            case BUNDLE_KEY_EXTRA_LEVEL_DATA:
                rankFragment = new RankLevelFragment();
                dataKey = BUNDLE_KEY_EXTRA_LEVEL_DATA;
                break;
            case BUNDLE_KEY_EXTRA_WEALTH_DATA:
                rankFragment = new RankWealthFragment();
                dataKey = BUNDLE_KEY_EXTRA_WEALTH_DATA;
                break;
            default:
                rankFragment = new RankHotFragment();
                dataKey = BUNDLE_KEY_EXTRA_HOT_DATA;
                break;
        }
        // The chosen key is stored first and the bean is then stored under that key. For the PK
        // type the bundle holds ARG_DATA_KEY → "extra_pk_data" and "extra_pk_data" → bean.
        Bundle bundle = new Bundle();
        bundle.putString(RankFragmentFactory.ARG_DATA_KEY, dataKey);
        bundle.putParcelable(dataKey, bean);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    /**
     * Uses the same scheme for the goddess and rich lists. RankGoddessFragment and its key are the
     * fallback for any other type, including the five types handled by the methods above.
     */
    public static BaseRankFragment2 createGoddessOrRichFragment(RankBean data, String type) {
        BaseRankFragment2 rankFragment;
        String dataKey;
        switch (type) {
            case BUNDLE_KEY_EXTRA_GODDESS_DATA:
                rankFragment = new RankGoddessFragment();
                dataKey = BUNDLE_KEY_EXTRA_GODDESS_DATA;
                break;
            case BUNDLE_KEY_EXTRA_RICH_DATA:
                rankFragment = new RankRichFragment();
                dataKey = BUNDLE_KEY_EXTRA_RICH_DATA;
                break;
            default:
                rankFragment = new RankGoddessFragment();
                dataKey = BUNDLE_KEY_EXTRA_GODDESS_DATA;
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putString(RankFragmentFactory.ARG_DATA_KEY, dataKey);
        bundle.putParcelable(dataKey, data);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }
}

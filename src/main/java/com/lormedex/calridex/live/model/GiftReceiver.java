/*
 * Describes one candidate recipient of a gift: member id, list position, avatar, and flags for
 * whether it is selected and whether it stands for all receivers. Equality and hashing use
 * position alone.
 */
package com.lormedex.calridex.live.model;

/**
 * 礼物的接收者
 */
public class GiftReceiver {
    public  String  mid;
    public  int     position;
    public  boolean isSelected;
    public  boolean isAll;
    public  String  avatar;

    public static final int ALL = -1;
    public static final int NONE = -100;

    /**
     * Leaves mid and avatar null and isAll false, so only position and the selection state are
     * set.
     */
    public GiftReceiver(int position, boolean isSelect) {
        this.position = position;
        isSelected = isSelect;
    }

    public GiftReceiver(String mid, int position, boolean selected, String avatar, boolean isAll) {
        this.mid = mid;
        this.position = position;
        isSelected = selected;
        this.isAll = isAll;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiftReceiver that = (GiftReceiver) o;

        // Only position decides equality. Two receivers at position 3 with different mid values
        // are equal, so list lookups and sets treat them as one.
        return position == that.position;

    }

    @Override
    public int hashCode() {
        // Returns position directly, which keeps hashCode consistent with equals.
        return position;
    }
}

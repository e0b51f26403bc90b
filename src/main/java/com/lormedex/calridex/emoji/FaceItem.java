/*
 * Pairs an emoji drawable resource id with its text; an unset item keeps id 0 and null text, which
 * marks padding.
 */
package com.lormedex.calridex.emoji;

public class FaceItem {
    private int resId;

    private String text;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}

/*
 * A plain mutable holder; selected starts false until a caller sets it.
 */
package com.gj.rong.model;

/**
 * A quick reply: its text, and whether it is the one picked.
 */
public class QuickItem {
    public String text;
    public boolean selected;

    public QuickItem(String text) {
        this.text = text;
    }
}

/*
 * Plain holder pairing an image resource id with its text, each read and set through accessors.
 */
package com.gj.rong.emoji;

/**
 * 存放单个表情实体类
 */
public class EmojiItem {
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

/*
 * Plain holder of the views of one gift-effect slot, the view side of what GiftEffectViewData
 * holds as data. All fields are public and are set and read by the code that draws the slot;
 * starsImg is a Lottie animation view.
 */
package com.lormedex.calridex.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The views of one gift-effect slot, kept as the slot view's tag.
 */
public class GiftEffectViewHolder {
    public View content;
    public View background;
    public View bgHighLight;
    public ImageView ivAvatar;
    public ImageView ivGiftIcon;
    public ImageView ivActivityIcon;
    public TextView tvNickname;
    public TextView tvGiftName;
    public TextView tvLuckyBox;
    public TextView tvGroupGiftNum;
    public TextView tvGiftGroupCount;
    public View tvContinue;
    public LottieAnimationView starsImg;
}

/*
 * A vertical, end-aligned LinearLayout that rebuilds its children from a list of ChatActivityBean
 * each time setData is called. Each item gets one square ImageView, loaded by Glide from the
 * item's logo. Taps go to the listener set through setOnItemClickListener.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.gj.rong.model.ChatActivityBean;

import java.util.List;

/**
 * The row of activity badges over a chat: one picture per activity, a tap hands the activity on.
 */
public class ChatActivityLayout extends LinearLayout {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ChatActivityBean item);
    }

    public interface OnActivityClickListener {
        void onItemClick(ChatActivityBean activity);
    }

    public ChatActivityLayout(Context context) {
        this(context, null);
    }

    public ChatActivityLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(@Nullable List<ChatActivityBean> activities) {
        // Old badges are always removed first, so a null or empty list leaves the row empty.
        removeAllViews();
        if (activities == null) {
            return;
        }
        // 56 dp in pixels, truncated: a density of 2.75 gives 154.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (ChatActivityBean bean : activities) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(bean.logo).into(imageView);
            // The listener is read at tap time, so one set after setData still gets the taps. With
            // none set, taps do nothing.
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            });
            addView(imageView, new LayoutParams(size, size));
        }
    }
}

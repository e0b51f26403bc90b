/*
 * Plain View subclass that adds no drawing or behavior; its constructors pass the context,
 * attributes and default style straight to View.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BonusButton extends View {

    public BonusButton(Context context) {
        super(context);
    }

    public BonusButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BonusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Tabs are views inflated from the layout set through setLayout, so setLayout must come before
 * addTab. Selection lives on the child views: setCurrentTab marks the child whose tag equals the
 * index as selected. The text's color state list then follows that state.
 */
package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.gj.basemodule.R;

/**
 * A bottom tab bar: a row of equal tabs, each inflated from the layout given to
 * {@link #setLayout(int)} (an ImageView tab_icon and a TextView tab_text). One tab is selected at a
 * time; selecting a tab, by a tap or by {@link #setCurrentTab(int)}, tells the listener its index.
 */
public class SingleTabWidget extends LinearLayout {

    public interface OnTabChangedListener {
        void onTabChanged(int tabIndex);
    }

    /**
     * Zero until setLayout is called. Inflating resource 0 throws, so addTab needs it set first.
     */
    @LayoutRes
    private int layout;
    private OnTabChangedListener listener;

    public SingleTabWidget(Context context) {
        this(context, null);
    }

    public SingleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLayout(@LayoutRes int layout) {
        this.layout = layout;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a tab at the end of the row. Its index is the one given, which the callers keep equal to
     * the tab's position.
     */
    public void addTab(@DrawableRes int icon, @StringRes int text, final int index, @ColorRes int textColor) {
        // Not attached while inflating, so the addView below can supply the weighted params.
        View tab = LayoutInflater.from(getContext()).inflate(layout, this, false);
        ((ImageView) tab.findViewById(R.id.tab_icon)).setImageResource(icon);
        TextView textView = tab.findViewById(R.id.tab_text);
        textView.setText(text);
        // A state list, so the text color changes when setCurrentTab flips the tab's selected
        // state.
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), textColor));
        // The tag is the boxed index that setCurrentTab compares against.
        tab.setTag(index);
        tab.setOnClickListener(v -> setCurrentTab(index));
        // Width 0 with weight 1 splits the row equally among all tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Selects the tab with this index and tells the listener. */
    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The comparison is by Integer value. An index no tab carries leaves every tab
            // deselected.
            child.setSelected(Integer.valueOf(index).equals(child.getTag()));
        }
        // Called even when the tab was already selected or no tab matched, so a repeated tap
        // notifies again.
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }
}

/*
 * Horizontal row of tab TextViews kept in step with a ViewPager. setupWithViewPager hooks a
 * page-change listener that moves the selection, plus a DataSetObserver on the pager's adapter
 * that rebuilds all tabs from the adapter's count and titles. Tabs are created only when that
 * adapter reports a change, not by setup itself. Clicking a tab sets the pager's item, and the
 * pager's page-change callback then updates the selection, so selection always flows through the
 * pager. An optional OnTabChangeListener hears about each tab that gains or loses selection.
 */
package com.lormedex.calridex.fragments.ranking;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 带选中背景 tab 的 tab layout
 * <p>
 * 排行榜
 */
public class RankTabLayout extends LinearLayout {
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * Holds the last index reported by the pager or found by getSelectIndex. Newly built tabs use
     * it to decide which one starts selected.
     */
    private int selectedIndex;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnAdapterChangeListener adapterChangeListener;
    private OnTabChangeListener tabSelectListener;

    public RankTabLayout(Context context) {
        super(context);
    }

    public RankTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnTabChangeListener(OnTabChangeListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * Detaches the listeners from any previous pager first. The pager must already have an
     * adapter, otherwise registerDataSetObserver is called on null and throws. Passing null only
     * clears the stored pager.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            if (pageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            if (adapterChangeListener != null) {
                this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            }
        }

        if (viewPager != null) {
            this.viewPager = viewPager;
            // The listener is created once and reused across pagers, which is what lets the
            // removal from the old pager above find it.
            if (pageChangeListener == null) {
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(final int position) {
                        selectedIndex = position;
                        setSelect(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(final int state) {
                    }
                };
            }
            viewPager.addOnPageChangeListener(pageChangeListener);
            adapter = viewPager.getAdapter();
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    populateTabs();
                }

                @Override
                public void onInvalidated() {
                    // Invalidation is handled the same as a change, so the tabs are rebuilt.
                    super.onInvalidated();
                    onChanged();
                }
            });
        } else {
            this.viewPager = null;
        }
    }

    /**
     * Rebuilds every tab. Each tab is 58×26 dp and every tab after the first is pushed 34 dp
     * right, so three tabs span 58+34+58+34+58 = 242 dp.
     */
    private void populateTabs() {
        this.removeAllViews();

        if (adapter != null) {
            final int adapterCount = adapter.getCount();

            for (int i = 0; i < adapterCount; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(58)
                        , com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(26));

                if (i > 0) {
                    lp.leftMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(34);
                }
                this.addView(createTab(i, adapter.getPageTitle(i)), lp);
            }

            // Make sure we reflect the currently set ViewPager item
            if (viewPager != null && adapterCount > 0) {
                // Aligns the highlighted tab with the pager's current page after a rebuild.
                final int curItem = viewPager.getCurrentItem();
                if (curItem != getSelectIndex()) {
                    setSelect(curItem);
                }
            }
        }
    }

    /**
     * Returns the first selected child's index and caches it in selectedIndex. Returns 0 when
     * there are no tabs or none is selected.
     */
    public int getSelectIndex() {
        if (getChildCount() > 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                if (this.getChildAt(i).isSelected()) {
                    selectedIndex = i;
                    return i;
                }
            }
        }
        return 0;
    }

    private TextView createTab(final int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.btn_rank_selector);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(ToastUtils.getColor(R.color.a_text_color_ff0071));
        textView.setTextSize(13);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (selectedIndex == index) {
            textView.setSelected(true);
        }
        // The click only moves the pager; the selection state changes afterwards through
        // onPageSelected.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        return textView;
    }

    /**
     * Touches only tabs whose state actually changes, so the listener is not called for a tab that
     * already had the wanted state. An out-of-range index just deselects every tab.
     */
    private void setSelect(int targetIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == targetIndex) {
                if (!getChildAt(i).isSelected()) {
                    getChildAt(i).setSelected(true);
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelected(i);
                    }
                }
            } else if (getChildAt(i).isSelected()) {
                getChildAt(i).setSelected(false);
                if (tabSelectListener != null) {
                    tabSelectListener.onTabUnselected(i);
                }
            }
        }
    }

    /**
     * Receives calls from setSelect with the child index of the tab that changed.
     */
    public interface OnTabChangeListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);
    }

}

/*
 * Keeps its own copy of the page items and hands the pager a fresh BannerAdapter each time they
 * are set. createPage builds each page from the view holder, or as an empty ImageView that the
 * FitItemAdapter fills. Auto play is a single self-rescheduling runnable that advances one page.
 * It is queued only while auto play is on, there are two or more items and the view is attached. A
 * page change listener added in the constructor keeps the PagerIndicator's selected position in
 * step.
 */
package com.lormedex.calridex.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of banner pages that turns to the next page every few seconds while auto play is on.
 * Pages come from a view holder, or are plain images fitted by a FitItemAdapter; a PagerIndicator
 * follows the current page.
 */
public class BannerView extends ViewPager {

    /**
     * Each automatic turn comes three seconds after it was scheduled.
     */
    private static final long PLAY_INTERVAL_MS = 3000L;

    public interface CBViewHolderCreator<T> {
        T createView(int position);

        void onBind(T item, int position);
    }

    /**
     * A creator of View pages whose default onBind runs bindView, which runs onBindView, so an
     * override of any one of them binds the page.
     */
    public interface ViewHolder extends CBViewHolderCreator<View> {
        @Override
        default void onBind(View item, int position) {
            bindView(item, position);
        }

        default void bindView(View view, int position) {
            onBindView(view, position);
        }

        default void onBindView(View view, int position) {
        }
    }

    public interface FitItemAdapter {
        void fitItemImage(ImageView imageView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<Object> data = new ArrayList<>();
    private CBViewHolderCreator<?> viewHolder;
    private FitItemAdapter fitItemAdapter;
    private OnItemClickListener onItemClickListener;
    private PagerIndicator pagerIndicator;
    private boolean autoPlayable = true;
    private boolean manualPlayable = true;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with three items, page 2 advances to page 0.
            // schedulePlay then queues the next turn if its conditions still hold.
            if (data.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % data.size(), true);
            }
            schedulePlay();
        }
    };

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerIndicator != null) {
                    pagerIndicator.setSelectPosition(position);
                }
            }
        });
    }

    public void setViewHolder(CBViewHolderCreator<?> viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setFitItemAdapter(FitItemAdapter fitItemAdapter) {
        this.fitItemAdapter = fitItemAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Adds to the pager's listeners rather than replacing one, so each call keeps the earlier
     * listeners.
     */
    public void setOnPagerChangedListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public PagerIndicator getPagerIndicator() {
        return pagerIndicator;
    }

    public void setPagerIndicator(PagerIndicator pagerIndicator) {
        this.pagerIndicator = pagerIndicator;
    }

    public boolean isAutoPlayable() {
        return autoPlayable;
    }

    public void setAutoPlayable(boolean autoPlayable) {
        this.autoPlayable = autoPlayable;
        // Turning auto play off takes effect at once, because schedulePlay removes the pending
        // turn.
        schedulePlay();
    }

    /**
     * Whether the user may swipe between pages.
     */
    public void setManualPlayable(boolean manualPlayable) {
        this.manualPlayable = manualPlayable;
    }

    /**
     * Returns the live list; changes to it show only after notifyDataChanged.
     */
    public List<?> getData() {
        return data;
    }

    /** Shows the pages again after the items of {@link #getData()} changed. */
    public void notifyDataChanged() {
        // A copy is needed because setData clears data before adding the items; passing data
        // itself would empty the banner.
        setData(new ArrayList<>(data));
    }

    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // A new adapter rebuilds all pages. The indicator is then reset to the item count and to
        // page 0.
        setAdapter(new BannerAdapter());
        if (pagerIndicator != null) {
            pagerIndicator.setTotal(data.size());
            pagerIndicator.setSelectPosition(0);
        }
        schedulePlay();
    }

    private void schedulePlay() {
        // Removing first keeps at most one turn pending, however often this runs.
        removeCallbacks(playNext);
        if (autoPlayable && data.size() > 1 && isAttachedToWindow()) {
            postDelayed(playNext, PLAY_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes the auto play that detaching stopped.
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With manual play off, touches are neither intercepted nor handled, so swipes do nothing
        // while automatic turns still work through setCurrentItem.
        return manualPlayable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return manualPlayable && super.onTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    private View createPage(int position) {
        View page;
        if (viewHolder != null) {
            CBViewHolderCreator<Object> holder = (CBViewHolderCreator<Object>) viewHolder;
            Object item = holder.createView(position);
            holder.onBind(item, position);
            // The cast to View requires the holder's item type to be a View.
            page = (View) item;
        } else {
            ImageView image = new ImageView(getContext());
            if (fitItemAdapter != null) {
                fitItemAdapter.fitItemImage(image, position);
            }
            page = image;
        }
        // Each page reports its own position on tap, whichever way it was built.
        page.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        return page;
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = createPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

/*
 * ViewPager that can be switched into a vertical pager. In vertical mode, touch coordinates are
 * swapped so the horizontal paging logic reacts to vertical drags, and the page transformer moves
 * pages along Y instead of X. In horizontal mode the same transformer fades and shrinks incoming
 * pages. The transformer is installed only when setVertical is called.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 作为一个空白页，可在上面进行竖向滑动
 */
public class EmptyVerticalScrollPager extends ViewPager {
    private boolean vertical = false;

    public EmptyVerticalScrollPager(@NonNull Context context) {
        super(context);
    }

    public EmptyVerticalScrollPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupPageTransformer() {
        setPageTransformer(true, new ScrollPageTransformer());
        setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        setupPageTransformer();
    }

    /**
     * Maps each axis proportionally onto the other and changes the event in place. With width 1080
     * and height 1920, a touch at (108, 1536) becomes (864, 192); swapping again gives back (108,
     * 1536).
     */
    private MotionEvent swapCoordinates(MotionEvent event) {

        float width = getWidth();
        float height = getHeight();

        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        event.setLocation(swappedX, swappedY);

        return event;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (vertical) {
            // Swapping the event back after the check means child views receive their original
            // coordinates when the pager does not intercept.
            boolean intercepted = super.onInterceptTouchEvent(swapCoordinates(event));
            swapCoordinates(event);
            return intercepted;
        } else return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (vertical) {
            // No swap back here, unlike the interception path.
            return super.onTouchEvent(swapCoordinates(event));
        } else return super.onTouchEvent(event);
    }

    private class ScrollPageTransformer implements PageTransformer {

        private static final float MIN_SCALE = 0.5f;

        @Override
        public void transformPage(@NonNull View page, float position) {
            // translationX cancels the pager's own horizontal offset, and translationY places each
            // page one full height per position. So position -1 sits one page above and position 1
            // one page below.
            if (vertical){
                if (position < -1){ // [-Infinity,-1)
                    page.setAlpha(0);
                }else if(position <= 1){ // [-1,1]
                    page.setAlpha(1);
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(position * page.getHeight());
                }else { // (1, +Infinity]
                    page.setAlpha(0);
                }
            }else {
                int pageWidth = page.getWidth();
                if (position < -1){ // [-Infinity,-1)
                    page.setAlpha(0);
                }else if(position <= 0){ // [-1,0]
                    page.setAlpha(1);
                    page.setTranslationX(0);
                    page.setScaleX(1);
                    page.setScaleY(1);
                }else if(position <= 1){ // (0,1]
                    page.setAlpha(1 - position);
                    page.setTranslationX(pageWidth * -position);
                    page.setTranslationY(0);
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                }else { // (1, +Infinity]
                    page.setAlpha(0);
                }
            }
        }
    }
}

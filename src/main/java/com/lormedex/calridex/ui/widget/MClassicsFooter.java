/*
 * Overrides the SmartRefreshLayout classic footer's load-more-finished handling. It shows a fixed
 * no-more-data message, or the pull-up prompt when more data is possible again.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class MClassicsFooter extends ClassicsFooter {


    public MClassicsFooter(Context context) {
        super(context);
    }

    public MClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean setLoadmoreFinished(boolean success) {
        // Repeated calls with the same value change nothing, and true is returned either way.
        if (mLoadmoreFinished != success) {
            mLoadmoreFinished = success;
            if (success) {
                mTitleText.setText("暂时没有更多了哦~");
            }
            else {
                mTitleText.setText(REFRESH_FOOTER_PULLUP);
            }
            // The spinner is stopped through its drawable when there is one, otherwise by rotating
            // the progress view back to 0. Both indicator views are hidden in every case.
            if(mProgressDrawable != null) {
                mProgressDrawable.stop();
            } else {
                mProgressView.animate().rotation(0).setDuration(300);
            }
            mProgressView.setVisibility(GONE);
            mArrowView.setVisibility(GONE);
        }
        return true;
    }
}

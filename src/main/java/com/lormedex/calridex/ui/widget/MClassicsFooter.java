package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * Classic footer that shows its own "no more data" text.
 */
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
    public boolean a(boolean success) {
        // Only acts when the no-more-data state flips; repeated calls with the same value do
        // nothing but still return true.
        if (q != success) {
            q = success;
            if (success) {
                h.setText("暂时没有更多了哦~");
            }
            else {
                h.setText(a);
            }
            if(l != null) {
                l.stop();
            } else {
                // Stops whichever progress indicator is in use, the drawable or the rotating
                // arrow, before both views are hidden.
                j.animate().rotation(0).setDuration(300);
            }
            j.setVisibility(GONE);
            i.setVisibility(GONE);
        }
        return true;
    }
}

// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator): the bar drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
    enum Gravity {
        TOP, CENTENT, BOTTOM
    }

    View getSlideView();

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    Gravity getGravity();
}

/*
 * Every setter here keeps nothing and getView returns null; ThemeSelectListener is the callback
 * type for reporting a chosen theme id.
 */
package com.lormedex.calridex.theme.widget;

import android.view.View;

public class ThemeWidget {

    public void setThemeId(int id) {
    }

    public void setThemeStyle(int type) {
    }

    public void setThemeSelectListener(ThemeSelectListener listener) {
    }

    public View getView() {
        return null;
    }

    public interface ThemeSelectListener {

        void onThemeSelected(int themeId);
    }
}

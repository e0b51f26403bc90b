/*
 * Callback for a tapped home menu tab; it receives the bound item and its adapter position.
 */
package com.lormedex.calridex.theme.widget;

import com.lormedex.calridex.theme.model.HomeMenu;

/**
 * 标签点击监听
 */
public interface OnHomeMenuClickListener {
    void onHomeMenuClick(HomeMenu menu, int position);
}

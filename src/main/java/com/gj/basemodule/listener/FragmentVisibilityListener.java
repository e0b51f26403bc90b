/*
 * Three tab callbacks with no defaults; every implementer must handle all three.
 */
package com.gj.basemodule.listener;

/**
 * A tab's fragment, told when its tab is shown, hidden or tapped again.
 */
public interface FragmentVisibilityListener {
    void onTabShown();

    void onTabHidden();

    void onTabReselected();
}

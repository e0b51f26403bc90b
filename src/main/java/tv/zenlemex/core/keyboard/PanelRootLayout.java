/*
 * Adds nothing to FrameLayout; its type marks the container that KeyboardHelper shows and hides in
 * turn with the soft keyboard.
 */
package tv.zenlemex.core.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 输入框下方放置各个面板（表情、快捷发言…）的容器，与软键盘互斥显示，由 {@link KeyboardHelper} 控制
 */
public class PanelRootLayout extends FrameLayout {

    public PanelRootLayout(Context context) {
        super(context);
    }

    public PanelRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

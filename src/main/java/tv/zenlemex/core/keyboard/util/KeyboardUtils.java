/*
 * Measures a window's visible height: getWindowVisibleDisplayFrame fills the rectangle with the
 * area not covered by system windows such as the keyboard.
 */
package tv.zenlemex.core.keyboard.util;

import android.graphics.Rect;
import android.view.Window;

/**
 * 窗口可见区域
 */
public class KeyboardUtils {

    /**
     * @return 窗口未被软键盘等遮挡的可见高度（px）
     */
    public static int getVisibleHeight(Window window) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }
}

/*
 * Listens to global layouts of the activity's decor view and turns changes in visible window
 * height into keyboard shown or hidden events, sent only when the state flips. start calls stop
 * before adding the listener, so it is never registered twice; stop removes it.
 */
package tv.zenlemex.core.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import tv.zenlemex.core.keyboard.util.KeyboardUtils;

/**
 * 由窗口可见高度的变化判断软键盘的显示与隐藏（可见高度比根布局少四分之一以上视为显示）
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardChanged(boolean showing);
    }

    private final Activity activity;
    private Listener listener;
    private boolean showing;

    public KeyboardWatcher(Activity activity) {
        this.activity = activity;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void start() {
        stop();
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stop() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.getWindow().getDecorView();
        // Example: a decor height of 2000 and a visible height of 1400 leave a gap of 600, which
        // is above 500, so the keyboard counts as showing.
        boolean nowShowing = root.getHeight() - KeyboardUtils.getVisibleHeight(activity.getWindow()) > root.getHeight() / 4;
        if (nowShowing != showing) {
            showing = nowShowing;
            if (listener != null) {
                listener.onKeyboardChanged(showing);
            }
        }
    }
}

/*
 * Keeps an EditText's soft keyboard and a PanelRootLayout of panels from showing at the same time.
 * Each trigger registered by bindPanels opens its panel, or switches back to the keyboard when
 * that panel is already open. A KeyboardWatcher reports keyboard changes, so the panel root is
 * hidden whenever the keyboard appears. Every open and close is reported through OnKeyboardToggle,
 * with panel id 0 standing for the keyboard. resume and pause start and stop the watcher, which
 * must be running for keyboard changes to be seen.
 */
package tv.zenlemex.core.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框、软键盘与面板的切换：点击面板按钮时收起键盘、在 {@link PanelRootLayout} 中只显示该面板；
 * 面板已显示时再点按钮则切回键盘；键盘弹出时面板收起
 */
public class KeyboardHelper {

    /**
     * 触发按钮与它打开的面板
     */
    public static class PanelBinding {
        final View trigger;
        final View panel;

        public PanelBinding(View trigger, View panel) {
            this.trigger = trigger;
            this.panel = panel;
        }
    }

    public interface OnPanelSwitchListener {
        void onSwitch(View view, boolean isSwitchToPanel);
    }

    /**
     * open 为 true 时面板或键盘处于打开状态，panelId 为打开的面板的 id（键盘为 0）
     */
    public interface OnKeyboardToggle {
        void onToggle(boolean open, int panelId);
    }

    private final PanelRootLayout panelRoot;
    private final EditText input;
    private KeyboardWatcher watcher;
    private OnKeyboardToggle toggle;
    /**
     * Empty until bindPanels is called, so before then showPanel has no panels to hide.
     */
    private PanelBinding[] bindings = new PanelBinding[0];

    public KeyboardHelper(PanelRootLayout panelRoot, EditText input) {
        this.panelRoot = panelRoot;
        this.input = input;
    }

    public void setKeyboardWatcher(KeyboardWatcher watcher) {
        this.watcher = watcher;
        // Replaces any listener the watcher already had. When the keyboard closes while the panel
        // root is visible, the switch came from showPanel, which has already reported the panel as
        // open, so no close is reported.
        watcher.setListener(showing -> {
            if (showing) {
                panelRoot.setVisibility(View.GONE);
                notifyToggle(true, 0);
            } else if (panelRoot.getVisibility() != View.VISIBLE) {
                notifyToggle(false, 0);
            }
        });
    }

    public void setOnKeyboardToggle(OnKeyboardToggle toggle) {
        this.toggle = toggle;
    }

    public void bindPanels(OnPanelSwitchListener listener, PanelBinding[] bindings) {
        this.bindings = bindings;
        for (PanelBinding binding : bindings) {
            binding.trigger.setOnClickListener(v -> {
                // Switches to the keyboard only when this same panel is already on screen; a
                // hidden root, or another visible panel, means switching to this panel.
                boolean toPanel = !(panelRoot.getVisibility() == View.VISIBLE && binding.panel.getVisibility() == View.VISIBLE);
                if (toPanel) {
                    showPanel(binding.panel);
                } else {
                    showKeyboard();
                }
                if (listener != null) {
                    listener.onSwitch(v, toPanel);
                }
            });
        }
    }

    private void showPanel(View panel) {
        // The keyboard is hidden first and the root shown afterwards, so when the watcher later
        // sees the keyboard close, the root is already visible and no close is reported.
        hideKeyboard();
        for (PanelBinding binding : bindings) {
            binding.panel.setVisibility(binding.panel == panel ? View.VISIBLE : View.GONE);
        }
        panelRoot.setVisibility(View.VISIBLE);
        notifyToggle(true, panel.getId());
    }

    private void notifyToggle(boolean open, int panelId) {
        if (toggle != null) {
            toggle.onToggle(open, panelId);
        }
    }

    private InputMethodManager imm() {
        return (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public boolean isKeyboardShowing() {
        // Returns false when no watcher is set, whatever the keyboard's real state.
        return watcher != null && watcher.isShowing();
    }

    public void showKeyboard() {
        panelRoot.setVisibility(View.GONE);
        input.requestFocus();
        imm().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void requestInput() {
        showKeyboard();
    }

    public void hideKeyboard() {
        imm().hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public void hidePanel() {
        // Reports a close only if the root was showing, so repeated calls send a single
        // notification.
        if (panelRoot.getVisibility() == View.VISIBLE) {
            panelRoot.setVisibility(View.GONE);
            notifyToggle(false, 0);
        }
    }

    /**
     * 收起面板与键盘
     */
    public void collapse() {
        hidePanel();
        hideKeyboard();
    }

    public void hide() {
        collapse();
    }

    public void resume() {
        if (watcher != null) {
            watcher.start();
        }
    }

    public void pause() {
        if (watcher != null) {
            watcher.stop();
        }
    }

    public void release() {
        if (watcher != null) {
            watcher.stop();
        }
    }
}

/*
 * Wraps an android.app.Dialog whose content is one layout, inflated at construction and styled
 * with R.style.base_dialog. show, dismiss and isShowing forward to that Dialog. The inner
 * ClickListenerWrapper lets subclasses attach click handlers that also close it.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.lormedex.calridex.R;

/**
 * A dialog over one inflated layout: subclasses find their views in {@link #view} (also
 * {@link #contentView}) and close through {@link #dialog}.
 */
public class BaseDialog {
    protected Context context;
    protected View view;
    protected View contentView;
    protected Dialog dialog;

    public BaseDialog(Context context, @LayoutRes int layoutId) {
        this.context = context;
        // Inflated with no parent, so the layout_ attributes on the layout's root are not applied.
        view = LayoutInflater.from(context).inflate(layoutId, null);
        contentView = view;
        dialog = new Dialog(context, R.style.base_dialog);
        dialog.setContentView(view);
    }

    /**
     * Searches only the inflated layout and returns null when the id is not in it.
     */
    public <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Hands a click on to the wrapped listener and closes the dialog first, unless a subclass
     * clears {@link #dismissOnClick} for that view.
     */
    public class ClickListenerWrapper implements View.OnClickListener {
        protected boolean dismissOnClick = true;
        private final View.OnClickListener listener;

        /**
         * The class is inner, so dismiss() in onClick closes the BaseDialog that created this
         * wrapper.
         */
        public ClickListenerWrapper(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (dismissOnClick) {
                dismiss();
            }
            // A null listener is allowed; the click then only closes the dialog.
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }
}

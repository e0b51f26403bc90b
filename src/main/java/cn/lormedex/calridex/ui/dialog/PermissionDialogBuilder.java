/*
 * Builds and shows a dialog explaining a missing permission, in builder style. The constructor
 * inflates the layout, finds its four text views and creates the styled dialog. Each setter
 * formats its value into a string resource, writes it to its text view and returns the builder for
 * chaining. The content view is attached only in show, which then displays the dialog and returns
 * it to the caller.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lormedex.calridex.R;

/**
 * 权限不足提醒对话框
 */
public class PermissionDialogBuilder {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView questionText;
    private TextView exceptionText;
    private TextView method1Text;
    private TextView method2Text;

    public PermissionDialogBuilder(@NonNull Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.a_common_permission_dialog_layout, null);
        questionText = contentView.findViewById(R.id.dialog_permission_question);
        exceptionText = contentView.findViewById(R.id.dialog_permission_exception);
        method1Text = contentView.findViewById(R.id.dialog_permission_method_1);
        method2Text = contentView.findViewById(R.id.dialog_permission_method_2);
        // Touching outside cancels the dialog; it also stays cancelable with the back key, by
        // Dialog's default.
        dialog = new Dialog(context, R.style.base_dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    public PermissionDialogBuilder setQuestion(CharSequence question) {
        questionText.setText(question);
        return this;
    }

    public PermissionDialogBuilder setQuestion(@StringRes int resId) {
        questionText.setText(context.getString(resId));
        return this;
    }

    /**
     * The exception text also fills the second method line, so that line always shows the same
     * value as the exception.
     */
    public PermissionDialogBuilder setException(CharSequence exception) {
        // String.format turns the argument into plain text, so any styling in a CharSequence is
        // not kept.
        String exceptionMessage = String.format(context.getString(R.string.common_dialog_permission_exception), exception);
        exceptionText.setText(exceptionMessage);
        setMethod2(exception);
        return this;
    }

    public PermissionDialogBuilder setException(@StringRes int resId) {
        String exceptionMessage = String.format(context.getString(R.string.common_dialog_permission_exception), context.getString(resId));
        exceptionText.setText(exceptionMessage);
        setMethod2(resId);
        return this;
    }

    public PermissionDialogBuilder setMethod1(CharSequence method1) {
        String method1Message;
        String method1Format = context.getString(R.string.common_dialog_permission_method_1);
        method1Message = String.format(method1Format, method1);
        method1Text.setText(method1Message);
        return this;
    }

    public PermissionDialogBuilder setMethod1(@StringRes int resId) {
        String method1;
        method1 = String.format(context.getString(R.string.common_dialog_permission_method_1), context.getString(resId));
        method1Text.setText(method1);
        return this;
    }

    /**
     * Reachable only through the two setException overloads.
     */
    private void setMethod2(CharSequence method2) {
        String method2Message = String.format(context.getString(R.string.common_dialog_permission_method_2), method2);
        method2Text.setText(method2Message);
    }

    private void setMethod2(@StringRes int resId) {
        String method2Message = String.format(context.getString(R.string.common_dialog_permission_method_2), context.getString(resId));
        method2Text.setText(method2Message);
    }

    /**
     * Setters work before or after show, since they all write to views of this same content view.
     */
    public Dialog show() {
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }
}

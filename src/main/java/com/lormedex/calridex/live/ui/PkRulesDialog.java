/*
 * A rules dialog with no title and a transparent window background. Its text comes from a string
 * resource split on newlines and rendered as HTML, with alternating bold highlighted headings and
 * plain body lines. Tapping the confirm button closes it.
 */
package com.lormedex.calridex.live.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;

import tv.zenlemex.core.util.ToastUtils;

/**
 * pk规则
 */
public class PkRulesDialog extends DialogFragment implements View.OnClickListener {
    TextView messageText;

    public static PkRulesDialog newInstance() {
        return new PkRulesDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog window is styled here, before the content view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = inflater.inflate(R.layout.dialog_pk_question, container);
        inflate.findViewById(R.id.btn_know).setOnClickListener(this);
        messageText = inflate.findViewById(R.id.tv_msg);
        bindMessage();
        return inflate;
    }

    private void bindMessage() {
        messageText.setText(Html.fromHtml(buildRulesHtml()));
    }

    private String buildRulesHtml() {
        final String rules = ToastUtils.getString(R.string.pk_update_question);
        final String[] contents = rules.split("\n");

        return new StringBuffer()
                .append("<b><font color = '#ee4554'>" + contents[0] + "</font></b>" + "<br/>")
                .append("<font color = '#333333'>" + contents[1] + "</font>" + "<br/>")
                .append("<b><font color = '#ee4554'>" + contents[2] + "</font></b>" + "<br/>")
                .append("<font color = '#333333'>" + contents[3] + "</font>" + "<br/>")
                .toString();
    }

    @Override
    public void onClick(View v) {
        // The only view registered with this listener is the confirm button, so any click closes
        // the dialog.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

/*
 * DialogFragment that shows the social PK rules as one block of colored text and closes from its
 * single button. onCreateDialog stops taps outside from dismissing it. onCreateView removes the
 * title, gives the window a transparent background, inflates the layout and fills the message
 * view. The text is built by buildRulesText from six string resources whose colors alternate
 * between the ff0071 and 333333 color resources.
 */
package com.lormedex.calridex.live.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.SpanUtils;

import tv.zenlemex.core.util.ToastUtils;

public class SocialPkRulesDialog extends DialogFragment implements
		View.OnClickListener {

	TextView messageView;

	/**
	 * Takes no arguments and sets none, so every instance shows the same text.
	 */
	public static SocialPkRulesDialog newInstance() {
		return new SocialPkRulesDialog();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Because outside taps are ignored, the btn_know button is the in-dialog way to close it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set on the dialog window, so it
		// comes first here, ahead of inflation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View contentView = inflater.inflate(R.layout.dialog_social_pk_rules, container);

		contentView.findViewById(R.id.btn_know).setOnClickListener(this);
		messageView = contentView.findViewById(R.id.tv_msg);

		// messageView has to be looked up before this call, because bindRules writes into it.
		bindRules();

		return contentView;

	}

	private void bindRules() {
		messageView.setText(buildRulesText());
	}

	/**
	 * Rules 1, 3 and 5 use a_text_color_ff0071 and rules 2, 4 and 6 use a_text_color_333333. They
	 * are appended in order with no separators, so any spacing or line breaks must come from the
	 * strings themselves.
	 */
	private SpannableStringBuilder buildRulesText(){
		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(SpanUtils.colorTextRes(ToastUtils.getContext(),
				ToastUtils.getString(R.string.social_pk_rules_1), R.color.a_text_color_ff0071));
		builder.append(SpanUtils.colorTextRes(ToastUtils.getContext(),
				ToastUtils.getString(R.string.social_pk_rules_2), R.color.a_text_color_333333));
		builder.append(SpanUtils.colorTextRes(ToastUtils.getContext(),
				ToastUtils.getString(R.string.social_pk_rules_3), R.color.a_text_color_ff0071));
		builder.append(SpanUtils.colorTextRes(ToastUtils.getContext(),
				ToastUtils.getString(R.string.social_pk_rules_4), R.color.a_text_color_333333));
		builder.append(SpanUtils.colorTextRes(ToastUtils.getContext(),
				ToastUtils.getString(R.string.social_pk_rules_5), R.color.a_text_color_ff0071));
		builder.append(SpanUtils.colorTextRes(ToastUtils.getContext(),
				ToastUtils.getString(R.string.social_pk_rules_6), R.color.a_text_color_333333));

		return builder;
	}

	@Override
	public void onClick(View v) {
		// btn_know is the only view registered with this listener, so it is the one that dismisses
		// the dialog.
		dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}

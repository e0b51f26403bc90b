/*
 * Measures how tall text will be by laying it out in a throwaway TextView with the given pixel
 * text size and width, optionally capped at a number of lines.
 */
package com.lormedex.calridex.d.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.widget.TextView;

/**
 * comments 使用TextView提前测量TextView文字高度 <br>
 * 
 */
public class TextMeasure {

	public static int measureTextHeight(Context context, String msg, float textSize,
			float widthByPx) {
		TextView textView = new TextView(context);
		textView.setText(msg);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// AT_MOST makes lines wrap at widthByPx, while the UNSPECIFIED height lets the view grow
		// to fit every line.
		textView.measure(MeasureSpec.makeMeasureSpec((int) widthByPx, MeasureSpec.AT_MOST), MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredHeight();
	}

	public static int measureTextHeight(Context context, String msg, float textSize,
			float widthByPx, int maxLines) {
		TextView textView = new TextView(context);
		textView.setText(msg);
		// Caps the measured height at maxLines lines of text.
		textView.setMaxLines(maxLines);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.measure(MeasureSpec.makeMeasureSpec((int) widthByPx, MeasureSpec.AT_MOST), MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredHeight();
	}
}

/*
 * An EditText that paints its own code-entry look: maxLength equal cells across its width, each
 * with a thin underline, and each typed character centred in its cell. onTextChanged caches the
 * text and its length and invalidates, and onDraw renders from that cache. super.onDraw is not
 * called, so the platform's own text, hint and cursor are not drawn.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 可以作为密码输入框，数字验证码输入框
 */

public class PasswordInputEditText extends AppCompatEditText {

    private static String TAG = PasswordInputEditText.class.getName();
    private TextWatcher textWatcher;

    private int maxLength = 4;

    /**
     * 输入文字的长度
     */
    private int textLength;

    /**
     * 文字所占宽度
     */
    private int glyphWidth;

    /**
     * 输入的文字
     */
    private String text;


    /**
     * 每个格子之间的间距
     */
    private int lineSpec = DensityUtil.dp2px(25);


    /**
     * 文字画笔
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * 线的画笔
     */
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private int lineWidth;

    public PasswordInputEditText(Context context) {
        this(context, null);
    }

    public PasswordInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(DensityUtil.dp2px(25));

        linePaint.setColor(Color.parseColor("#dddddd"));

        setLongClickable(false);
        setTextIsSelectable(false);

        lineWidth = DensityUtil.dp2px(1);
    }


    /**
     * The value is in pixels and is only read at the next draw; no redraw is requested here.
     */
    public void setLineSpec(int lineSpec) {
        this.lineSpec = lineSpec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int xCentre = height / 2;
        // Cell width is the space left after the gaps, split evenly. For example, width 400 with
        // lineSpec 75 and 4 cells gives (400 - 225) / 4 = 43.75.
        float glyphWidth = (width - lineSpec * (maxLength - 1)) / (float) maxLength;

        //绘制格子
        for (int i = 0; i < maxLength; i++) {
            // Cell i starts after i cells and i gaps, and its underline is lineWidth tall at the
            // bottom edge.
            canvas.drawRect(lineSpec * i + i * glyphWidth, height - lineWidth, lineSpec * i + (i + 1) * glyphWidth, height, linePaint);
        }
        //绘制文字
        if (textLength > 0) {
            for (int i = 0; i < textLength; i++) {
                //文字的中点
                float x = lineSpec * i + glyphWidth * i + glyphWidth / 2;
                String character = text.substring(i, i + 1);
                this.glyphWidth = (int) Math.ceil(textPaint.measureText(character));

                // The baseline sits at the vertical middle plus half the character's measured
                // width, which only roughly centres glyphs whose height is close to their width.
                canvas.drawText(character,
                        x - this.glyphWidth / 2f,
                        xCentre + this.glyphWidth / 2f, textPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // No length limit is applied here, so characters past maxLength are placed by the same
        // formula beyond the last cell.
        textLength = text.toString().length();
        this.text = text.toString();
        invalidate();
    }
}

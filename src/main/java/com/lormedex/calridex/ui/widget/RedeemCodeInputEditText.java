/*
 * An EditText drawn as maxLength (6) outlined rounded boxes across its width, with each typed
 * character centred inside its box. onTextChanged caches the text and its length and invalidates,
 * and onDraw draws from that cache instead of calling super.onDraw, so the platform text, hint and
 * cursor are not drawn. Colours and sizes are set in code, and only the gap can be changed,
 * through setLineSpec.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lormedex.calridex.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 可以作为密码输入框，数字验证码输入框
 */

public class RedeemCodeInputEditText extends AppCompatEditText {

    private int maxLength = 6;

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
    private int lineSpec = DensityUtil.dp2px(7);


    /**
     * 文字画笔
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * 边框画笔
     */
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private float borderWidth;

    public RedeemCodeInputEditText(Context context) {
        this(context, null);
    }

    public RedeemCodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(ToastUtils.dpToPx(29));

        borderPaint.setColor(context.getResources().getColor(R.color.a_bg_color_ff0071));
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border width is kept so that onDraw can inset each box by half of it.
        borderWidth = ToastUtils.dpToPx(1);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);

        setLongClickable(false);
        setTextIsSelectable(false);

    }


    /**
     * The value is in pixels and is applied at the next draw; no redraw is requested.
     */
    public void setLineSpec(int lineSpec) {
        this.lineSpec = lineSpec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int xCentre = height / 2;
        // For example, width 600 with lineSpec 21 and 6 boxes gives boxes (600 - 105) / 6 = 82.5
        // wide.
        float glyphWidth = (width - lineSpec * (maxLength - 1)) / (float) maxLength;

        //绘制格子
        float radius = DensityUtil.dp2px(6);
        for (int i = 0; i < maxLength; i++) {
            // A stroke is centred on its path, so insetting by half the stroke width keeps the
            // whole border inside the cell and inside the view bounds.
            RectF f = new RectF(lineSpec * i + i * glyphWidth + borderWidth / 2f,
                    0 + borderWidth / 2f,
                    lineSpec * i + (i + 1) * glyphWidth - borderWidth / 2,
                    height - borderWidth / 2);
            canvas.drawRoundRect(f, radius, radius, borderPaint);
        }

        //绘制文字
        if (textLength > 0) {
            for (int i = 0; i < textLength; i++) {
                //文字的中点
                float x = lineSpec * i + glyphWidth * i + glyphWidth / 2;
                String character = text.substring(i, i + 1);
                this.glyphWidth = (int) Math.ceil(textPaint.measureText(character));

                Rect bounds = new Rect();
                // Vertical placement uses the glyph's real bounds: the baseline goes half the
                // glyph height below the middle, so the ink is centred whatever its shape.
                // Horizontal placement uses the advance width from measureText.
                textPaint.getTextBounds(character, 0, 1, bounds);
                canvas.drawText(character,
                        x - this.glyphWidth / 2f,
                        xCentre + bounds.height() / 2f, textPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The length is not capped, so characters past the sixth are placed beyond the last box by
        // the same formula.
        textLength = text.toString().length();
        this.text = text.toString();
        invalidate();
    }
}

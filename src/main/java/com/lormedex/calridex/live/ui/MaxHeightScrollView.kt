package com.lormedex.calridex.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

import com.gj.basemodule.R

import tv.zenlemex.core.util.ToastUtils

class MaxHeightScrollView : ScrollView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val t = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightScrollView)
        // The XML attribute overrides the 200dp default. The initializer runs first, so maxHeight
        // already holds that default here.
        maxHeight = t.getDimension(R.styleable.MaxHeightScrollView_max_height, maxHeight.toFloat()).toInt()
        t.recycle()
    }

    private var maxHeight = ToastUtils.dp2px(200)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A maxHeight of 0 disables the cap.
        if (maxHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val height = View.MeasureSpec.getSize(heightMeasureSpec)
            val mode = View.MeasureSpec.getMode(heightMeasureSpec)
            // The cap applies to the size from the parent spec; an unspecified spec takes the cap itself. AT_MOST then
            // lets content be shorter than the cap. Example: parent 500px and cap 300px measure at
            // most 300px.
            val newHeight = if (mode == View.MeasureSpec.UNSPECIFIED || height > maxHeight) maxHeight else height
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.AT_MOST))
        }
    }
}

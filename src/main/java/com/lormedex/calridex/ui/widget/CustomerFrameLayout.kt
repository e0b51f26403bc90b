package com.lormedex.calridex.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame layout that the app's own touch-handling roots ([ScrollRootLayout]) extend.
 */
open class CustomerFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)

/*
 * Shows an age as text, with a gender icon on the left and a gender-specific background.
 */
package com.gj.rong.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.gj.rong.R

class GenderAgeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    fun setAge(age:Int, gender:Int){
        // Only gender 1 picks the boy icon and male background. Any other value, including 0,
        // picks the girl ones.
        val sexRes = if (gender == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
        val backGround = if (gender == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
        val drawable = context.resources.getDrawable(sexRes)
        val background = context.resources.getDrawable(backGround)
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size or the icon would not appear.
        drawable.setBounds(
            0, 0, drawable.minimumWidth,
            drawable.minimumHeight
        )
        setCompoundDrawables(
            drawable,
            null,
            null,
            null
        )
        setBackgroundDrawable(background)
        text = age.toString()
    }
}

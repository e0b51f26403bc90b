/*
 * Fills a compound user-info block on a match card from a MatchCardModel. The constructor inflates
 * the layout and caches its child views once. setUserInfo then sets the nickname, a gender badge
 * with the age, the constellation, the auth and online markers, and a two-color location line.
 * Views with no data are hidden with GONE, so the remaining items close up.
 */
package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.match.model.MatchCardModel
import tv.zenlemex.core.util.ToastUtils

class MatchCardUserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var authIcon: ImageView? = null
    private var nickNameView: TextView? = null
    private var genderView: TextView? = null
    private var constellationView: TextView? = null
    private var onlineView: TextView? = null
    private var cityView: TextView? = null

    init {
        // Inflated without attaching and then added, so bindViews can find the children right
        // after.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_card_user_info, this, false))
        bindViews()
    }

    private fun bindViews() {
        authIcon = findViewById(R.id.ivIsAuth)
        nickNameView = findViewById(R.id.tvNickName)
        genderView = findViewById(R.id.tvGender)
        constellationView = findViewById(R.id.tvConstellation)
        onlineView = findViewById(R.id.tvOnline)
        cityView = findViewById(R.id.tvCity)
    }

    fun setUserInfo(model: MatchCardModel) {
        nickNameView?.text = model.nickname
        authIcon?.visibility = View.VISIBLE
        // Only sex value 1 gets the boy icon and male background; every other value, including 0,
        // gets the girl variants.
        val userGender = if (model.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
        val userGenderBg = if (model.sex == 1) R.drawable.bg_chat_male else R.drawable.bg_chat_female
        val gender = resources.getDrawable(userGender)
        val genderBgDrawable = resources.getDrawable(userGenderBg)
        // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are set
        // to its own minimum size first.
        gender.setBounds(0, 0, gender.minimumWidth, gender.minimumHeight)
        genderView?.setCompoundDrawables(gender, null, null, null)
        genderView?.setBackgroundDrawable(genderBgDrawable)
        genderView?.text =model.age.toString()

        if (TextUtils.isEmpty(model.constellation)) {
            constellationView?.visibility = View.GONE
        } else {
            constellationView?.visibility = View.VISIBLE
            constellationView?.text = model.constellation
        }

        // This overrides the VISIBLE set earlier, so the auth icon depends only on isTPAuth.
        if (model.isTPAuth){
            authIcon?.visibility = View.VISIBLE
        }else{
            authIcon?.visibility = View.GONE
        }

        if (model.isOnline){
            onlineView?.visibility = View.VISIBLE
        }else{
            onlineView?.visibility = View.GONE
        }

        // Builds the location line as a colored province, then a separator, then the city. For
        // example, province A and city B give "A · B", while an empty city gives just "A".
        val province = model.province
        val city = model.city
        val sb = SpannableStringBuilder()
        if (!TextUtils.isEmpty(province)) {
            val span1 = SpannableString(province)
            val colorSpan = ForegroundColorSpan(ToastUtils.getColor(R.color.color_555555))
            // The non-null assertion holds because isEmpty returned false, which rules out null.
            span1.setSpan(colorSpan, 0, province!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.append(span1)
        }

        val dotSpan = SpannableString(" · ")
        val dotColorSpan = ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_999999))
        // The span end of 3 covers the space, the dot and the trailing space of the separator.
        dotSpan.setSpan(dotColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The separator is added only when both parts exist, so there is never a dangling dot at
        // either end.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(model.city)) {
            sb.append(dotSpan)
        }

        if (!TextUtils.isEmpty(city)) {
            val span2 = SpannableString(city)
            val colorSpan = ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_999999))
            span2.setSpan(colorSpan, 0, city!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.append(span2)
        }

        cityView?.text = sb
    }
}

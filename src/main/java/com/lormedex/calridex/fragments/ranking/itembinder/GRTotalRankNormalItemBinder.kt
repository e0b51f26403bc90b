/*
 * Shows one ranked user in a list row below the top three, and opens that user's profile when the
 * row is tapped. The binder inflates the row and hands each RankUserBean to its ViewHolder, which
 * keeps it in user. The click listener is set up once per holder and reads whichever user was
 * bound last, so bindData must run before any tap. When giftHide is set, the row hides the
 * description, gender tag and real-person badge, and a tap does not open the profile.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.RankUserBean
import com.gj.basemodule.image.ImageLoader

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_gr_rank4_normal.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.ToastUtils

class GRTotalRankNormalItemBinder : ItemViewBinder<RankUserBean, GRTotalRankNormalItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_gr_rank4_normal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RankUserBean) {
        holder.bindData(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Replaced on every bind because the holder is recycled across rows, and the click
         * listener always acts on this latest value.
         */
        private lateinit var user: RankUserBean

        init {
            containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The network check comes first. With no connection, a toast is shown and
                    // neither the double-click guard nor the giftHide check runs.
                    if (!NetworkUtils.isNetworkAvailable(containerView.context)) {
                        ToastUtils.showToast(R.string.net_err_not_force)
                        return
                    }
                    // isFastDoubleClick is called before giftHide is read, so it still runs for a
                    // hidden user.
                    if (!Utils.isFastDoubleClick() && !user.giftHide) {
                        Navigator.openPersonInfo(containerView.context, user.userId.toString(), 0)
                    }
                }
            })
        }

        fun bindData(data: RankUserBean) {
            user = data
            // Each branch sets visibility explicitly because a recycled row may still hold the
            // state of the user it showed before.
            if (user.giftHide) {
                tvDesc.setVisibility(View.GONE)
                tvGender.setVisibility(View.GONE)
                ivRealPeople.setVisibility(View.GONE)
            } else {
                tvNickname.setVisibility(View.VISIBLE)
                tvGender.setVisibility(View.VISIBLE)
                // The description shows only for a non-null, non-empty signature. A null or empty
                // signature hides it.
                if (user.signature != null) {
                    if (!TextUtils.isEmpty(user.signature)) {
                        tvDesc.setVisibility(View.VISIBLE)
                    } else {
                        tvDesc.setVisibility(View.GONE)
                    }
                } else {
                    tvDesc.setVisibility(View.GONE)
                }
            }
            ImageLoader.getInstance().loadImage(ivAvatar.getContext(), ivAvatar, user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            tvNickname.text = user.nickname
            // Ranks in this list follow the ones shown by the top-3 item
            tvRankPosition.text = (position + 3).toString()
            // This overrides the earlier branches: the badge is visible only for a real person
            // whose giftHide is false.
            if (user.isRealPerson) {
                if (!user.giftHide) {
                    ivRealPeople.setVisibility(View.VISIBLE)
                } else {
                    ivRealPeople.setVisibility(View.GONE)
                }
            } else {
                ivRealPeople.setVisibility(View.GONE)
            }
            // sex 1 selects the male icon and background, and any other value gets the female
            // styling. Both show the age as text.
            if (user.sex == 1) {
                val drawable = ivAvatar.getContext().resources.getDrawable(R.drawable.icon_boy_social)
                // Bounds are set by hand because setCompoundDrawables and its relative form draw
                // the drawable at its own bounds, which are empty until set.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawablesRelative(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_male)
                tvGender.text = user.age.toString()
            } else {
                val drawable1 = ivAvatar.getContext().resources.getDrawable(R.drawable.icon_girl_social)
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                tvGender.setCompoundDrawables(drawable1, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_female)
                tvGender.text = user.age.toString()
            }
            tvDesc.text = user.signature
        }
    }
}

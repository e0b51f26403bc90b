/*
 * Shows the header item of a ranking list, with up to three top users side by side and a tip text
 * fixed for the binder. Each TotalRankTop3 carries nullable no1, no2 and no3. bindData stores the
 * item and fills or hides one slot per user through bindUserViews, so all three slots share the
 * same avatar, nickname, badge and gender logic. Each avatar's click listener is attached once per
 * holder and reads the last bound item. It opens that user's profile only when the device is
 * online, the tap is not a rapid repeat, and the user does not have giftHide set.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.RankUserBean
import com.lormedex.calridex.model.TotalRankTop3
import com.gj.basemodule.image.ImageLoader

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_gr_rank_top3.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.ToastUtils

/**
 * tip is the text shown in tvTip of every holder this binder creates.
 */
class GRTotalRankTop3ItemBinder(private val tip: String) : ItemViewBinder<TotalRankTop3, GRTotalRankTop3ItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_gr_rank_top3, parent, false)
        return ViewHolder(view, tip)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: TotalRankTop3) {
        holder.bindData(data)
    }

    class ViewHolder(override val containerView: View, private val tip: String) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Holds the item from the latest bindData. The three click listeners read their slot from
         * it at tap time, not at bind time.
         */
        private lateinit var data: TotalRankTop3

        init {
            // Set once in init rather than in bindData, because the tip is the same for every item
            // this holder can show.
            tvTip.text = tip
            ivAvatar1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Each avatar listener works the same way: a missing connection shows a toast
                    // and stops before the double-click guard runs.
                    if (!NetworkUtils.isNetworkAvailable(ivAvatar1.getContext())) {
                        ToastUtils.showToast(R.string.net_err_not_force)
                        return
                    }
                    if (!Utils.isFastDoubleClick()) {
                        val no1 = data.no1
                        if (no1 == null || !no1.giftHide) {
                            Navigator.openPersonInfo(ivAvatar1.getContext(), data.no1?.userId.toString(), 0)
                        }
                    }
                }
            })
            ivAvatar2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NetworkUtils.isNetworkAvailable(ivAvatar2.getContext())) {
                        ToastUtils.showToast(R.string.net_err_not_force)
                        return
                    }
                    if (!Utils.isFastDoubleClick()) {
                        val no2 = data.no2
                        // For this slot the profile opens only when it holds a user with giftHide
                        // false and a non-null userId. An empty slot does nothing.
                        if (no2 == null || !no2.giftHide) {
                            val userId = data.no2?.userId
                            if (userId != null) {
                                Navigator.openPersonInfo(ivAvatar2.getContext(), userId.toString(), 0)
                            }
                        }
                    }
                }
            })
            ivAvatar3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NetworkUtils.isNetworkAvailable(ivAvatar3.getContext())) {
                        ToastUtils.showToast(R.string.net_err_not_force)
                        return
                    }
                    if (!Utils.isFastDoubleClick()) {
                        val no3 = data.no3
                        if (no3 == null || !no3.giftHide) {
                            val userId = data.no3?.userId
                            if (userId != null) {
                                Navigator.openPersonInfo(ivAvatar3.getContext(), userId.toString(), 0)
                            }
                        }
                    }
                }
            })
        }

        /**
         * Slots are handled in the order no1, no2, no3. A null slot only sets its group to GONE
         * and skips bindUserViews, so views from a recycled holder keep their old content while
         * hidden.
         */
        fun bindData(data: TotalRankTop3) {
            this.data = data
            val user1 = data.no1
            if (user1 != null) {
                group1.visibility = View.VISIBLE
                bindUserViews(user1, ivAvatar1, tvNickname1, ivRealPeople1, tvGender1)
            } else {
                group1.visibility = View.GONE
            }

            val user2 = data.no2
            if (user2 != null) {
                group2.visibility = View.VISIBLE
                bindUserViews(user2, ivAvatar2, tvNickname2, ivRealPeople2, tvGender2)
            } else {
                group2.visibility = View.GONE
            }

            val user3 = data.no3
            if (user3 != null) {
                group3.visibility = View.VISIBLE
                bindUserViews(user3, ivAvatar3, tvNickname3, ivRealPeople3, tvGender3)
            } else {
                group3.visibility = View.GONE
            }
        }

        /**
         * Fills one slot. Callers pass the views that match bean, for example ivAvatar2 and
         * tvNickname2 for no2, so the arguments decide which slot changes.
         */
        private fun bindUserViews(bean: RankUserBean, avatar: ImageView, nickname: TextView, realPeople: ImageView, gender: TextView) {
            ImageLoader.getInstance().loadImage(avatar.context, avatar, bean.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            nickname.text = bean.nickname
            // With giftHide, the gender tag and badge are hidden and the nickname's visibility is
            // left as it was. Otherwise the nickname and gender tag are shown.
            if (bean.giftHide) {
                gender.setVisibility(View.GONE)
                realPeople.setVisibility(View.GONE)
            } else {
                nickname.setVisibility(View.VISIBLE)
                gender.setVisibility(View.VISIBLE)
            }
            // This overrides the badge state set just above: the badge is visible only for a real
            // person without giftHide.
            if (bean.isRealPerson && !bean.giftHide) {
                realPeople.setVisibility(View.VISIBLE)
            } else {
                realPeople.setVisibility(View.GONE)
            }
            // sex 1 gets the male icon and background, and any other value gets the female ones.
            // In both cases the tag's text is the age.
            if (bean.sex == 1) {
                val drawable = avatar.getContext().resources.getDrawable(R.drawable.icon_boy_social)
                // Explicit bounds are needed because setCompoundDrawables and
                // setCompoundDrawablesRelative draw using the bounds already on the drawable.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                gender.setCompoundDrawablesRelative(drawable, null, null, null)
                gender.setBackgroundResource(R.drawable.bg_user_male)
                gender.text = bean.age.toString()
            } else {
                val drawable1 = avatar.getContext().resources.getDrawable(R.drawable.icon_girl_social)
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                gender.setCompoundDrawables(drawable1, null, null, null)
                gender.setBackgroundResource(R.drawable.bg_user_female)
                gender.text = bean.age.toString()
            }
        }
    }
}

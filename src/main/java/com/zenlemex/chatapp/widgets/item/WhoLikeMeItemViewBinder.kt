/*
 * Binds "who liked me" entries into RecyclerView rows through the multitype ItemViewBinder.
 * onCreateViewHolder inflates item_who_like_me and passes block to the ViewHolder, and
 * onBindViewHolder hands the Activity and data to ViewHolder.bind. bind fills the avatar, date,
 * time, nickname, gender and age badge and verified icon, and styles the pickup button from
 * isManualGreet. A button tap either opens a chat or sends a greeting and records the button by
 * uid, so that a later updateGreetStatus call with greeted ids can switch it to the chat style. A
 * row tap opens the user's profile.
 */
package com.zenlemex.chatapp.widgets.item

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import tv.zenlemex.core.log.Logger
import com.lormedex.calridex.user.model.WhoLikeMeData
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.friends.PickupHelper
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_who_like_me.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

class WhoLikeMeItemViewBinder(
    private val context: Activity,
    val block: (WhoLikeMeData) -> Unit
) : ItemViewBinder<WhoLikeMeData, WhoLikeMeItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(R.layout.item_who_like_me, parent, false)
        return ViewHolder(view, block)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, whoLikeMeData: WhoLikeMeData) {
        viewHolder.bind(context, whoLikeMeData)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val block: (WhoLikeMeData) -> Unit) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        private lateinit var mData: WhoLikeMeData
        private var pickupButtons = HashMap<String, NormalButton>()
        private var pickupSvgas = HashMap<String, SVGAImageView>()

        fun bind(context: Context, data: WhoLikeMeData) {
            mData = data
            ImageLoaderManager.getInstance().newBuilder()
                .placeholder(R.drawable.user_default_round).error(R.drawable.user_default_round)
                .load(data.headPic).into(containerView.context, iv_avatar)
            // Needs time to be at least 16 characters long. Characters 0 to 10 go to tvDate and
            // characters 11 to 15 go to tvTime.
            tvDate.text = data.time.substring(0, 11)
            tvNickname.text = data.nickname
            tvTime.text = data.time.substring(11, 16)
            btnPickup.setRepeatTime(1000)

            // A value of 0 means the user has not been greeted yet. The greet image follows the
            // current user's sex: 2 gets the hi image, and any other value gets the hello image.
            if (data.isManualGreet == 0) {
                //显示打招呼按钮
                val helloRes =
                    if (UserInfoConfig.getInstance().sex != 2) R.drawable.btn_friends_hello_nor else R.drawable.btn_friends_hi_nor
                btnPickup.setBackgroundResource(helloRes)
            } else {
                //打招呼按钮变成开始聊天
                btnPickup.setBackgroundResource(R.drawable.btn_friends_list_message_nor)
            }

            // Only sex 1 picks the male icon, badge and default avatar. Every other value falls to
            // the female resources.
            val genderIcon = if (data.sex.toInt() == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val genderBg = if (data.sex.toInt() == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
            val defaultAvatar = if (data.sex.toInt() == 1) R.drawable.boy else R.drawable.girl
            // Loads iv_avatar again after the load above, this time with the gender-based default
            // as placeholder and error image.
            ImageLoader.getInstance().displayImage(context, iv_avatar, data.headPic, defaultAvatar, defaultAvatar)
            val drawable = context.resources.getDrawable(genderIcon)
            val bgDrawable = context.resources.getDrawable(genderBg)
            // setCompoundDrawables draws with the drawable's own bounds, so these must be set
            // first or the icon would not show.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            tvGender.setCompoundDrawables(drawable, null, null, null)
            tvGender.setBackgroundDrawable(bgDrawable)
            tvGender.text = data.age.toString()

            ivIsAuth.visibility = if (data.realPerson) View.VISIBLE else View.GONE
            // When the date is today, the text from the substring above is replaced by the today
            // string.
            if (data.isShowLabel) {
                tvDate.visibility = View.VISIBLE
                if (TimeUtils.isToday(data.date)) {
                    tvDate.setText(R.string.today)
                }
            } else {
                tvDate.visibility = View.GONE
            }
            // A new listener is made on each bind and captures this data, so a recycled row opens
            // the profile of the user it now shows.
            containerView.setOnClickListener(OtherInfoClickListener(data))
            // This is set after the earlier 1000, so -1 is the value in effect once bind returns.
            btnPickup.setRepeatTime(-1)
            btnPickup.setOnClickListener {
                // Buttons are recorded only on tap. That is how updateGreetStatus finds the button
                // for a greeting started from this row.
                pickupButtons[data.uid] = btnPickup
                pickupSvgas[data.uid] = ivPickUpSvga
                // A value of 1 opens the conversation. Any other value sends a greeting for this
                // uid, along with the hash code of context.
                if (data.isManualGreet == 1) {
                    RongConversationActivity.startChatWithOptions(
                        context, data.uid, data.nickname,
                        data.headPic, false, false, 2, "1"
                    )
                } else {
                    Log.d("TAG", "bind: -------sdfsdf----")
                    PickupHelper.pickUp(arrayOf(data.uid), context.hashCode())
                }
            }
        }

        // 打招呼成功后，把按钮切换为聊天样式
        fun updateGreetStatus(ids: Array<String>) {
            ids.forEach {
                // Matches only the data currently bound and not yet greeted. It sets isManualGreet
                // to 1 so the next bind and tap take the chat path. The button is restyled only if
                // a tap recorded it, and that entry is then removed.
                if (it == mData.uid && mData.isManualGreet == 0) {
                    mData.isManualGreet = 1
                    Logger.debug("更新Item打招呼状态成功，刷新UI")
                    if (pickupButtons.containsKey(it)) {
                        Logger.debug("在列表打招呼导致更新")
                        pickupButtons[it]?.setBackgroundResource(R.drawable.btn_friends_list_message_nor)
                        pickupButtons.remove(it)
                    }
                }
            }
        }

        // 点击条目打开对方资料页
        private class OtherInfoClickListener(private val data: WhoLikeMeData) : View.OnClickListener {
            override fun onClick(view: View) {
                // Repeated fast taps return here without navigating.
                if (ToastUtils.isFastDoubleClick()) {
                    return
                }
                // Opens the profile route with the uid passed as the USER_ID extra.
                ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", data.uid).navigation()
            }
        }
    }

}

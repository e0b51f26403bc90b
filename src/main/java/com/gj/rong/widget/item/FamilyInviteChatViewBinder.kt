/*
 * Binds one user into a family invite list row with avatar, nickname and a gender badge showing
 * age, and calls block when the row is tapped. Each holder registers its click listener once in
 * init. That listener reads the user field, which bind overwrites, so a tap reports the most
 * recently bound user.
 */
package com.gj.rong.widget.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_invite_chat.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager

class FamilyInviteChatViewBinder(
        private val context: Context,
        val block: (IMUserInfo) -> Unit
) : ItemViewBinder<IMUserInfo, FamilyInviteChatViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_family_invite_chat, parent, false)
        return ViewHolder(view, context, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, user: IMUserInfo) {
        holder.bind(user)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(
            override val containerView: View,
            val context: Context,
            val block: (IMUserInfo) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set at the start of every bind, and stays uninitialized until the holder is first bound.
         */
        private lateinit var user: IMUserInfo

        init {
            containerView.setOnClickListener {
                // Checking isInitialized keeps a tap before the first bind from throwing
                // UninitializedPropertyAccessException.
                if (this@ViewHolder::user.isInitialized)
                    block(user)
            }
        }

        fun bind(data: IMUserInfo) {
            user = data

            //头像
            val load = ImageLoaderManager.getInstance().newBuilder()
                    .placeholder(R.drawable.user_default_round)
                    .error(R.drawable.user_default_round)
                    .load(data.headPic)
            load.into(containerView.context, ivAvatar)

            tvNickName.text = data.nickname

            //性别
            val genderIcon = if (data.sex.toInt() == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            // sex is parsed with toInt, so 1 picks the boy icon and background and any other
            // number, 0 included, picks the girl ones. A blank or non-numeric value throws
            // NumberFormatException.
            val genderIconFailureBg =
                    if (data.sex.toInt() == 1) R.drawable.bg_user_male else R.drawable.bg_user_female

            val genderIconDrawable = containerView.context.resources.getDrawable(genderIcon)
            val genderBgDrawable = containerView.context.resources.getDrawable(genderIconFailureBg)
            // setCompoundDrawables needs these bounds to draw the icon.
            genderIconDrawable.setBounds(0, 0, genderIconDrawable.minimumWidth, genderIconDrawable.minimumHeight)
            tvGender.setCompoundDrawables(genderIconDrawable, null, null, null)
            tvGender.setBackgroundDrawable(genderBgDrawable)

            // The age is always shown, even when it is 0, and the badge is never hidden.
            tvGender.text = data.age.toString()
        }


    }
}

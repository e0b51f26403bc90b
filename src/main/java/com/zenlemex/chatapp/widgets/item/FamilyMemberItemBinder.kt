/*
 * Renders family member rows in a MultiType list. The binder inflates item_family_member and gives
 * every ViewHolder the same block callback. bind then fills the avatar, name, role badge,
 * contribution, signature and gender/age from a FamilyMemberModel. The more button appears only
 * when the viewer's hostIdentity outranks the row's identity, and clicking it passes that row's
 * model to block. A tap elsewhere on the row opens /chat/OtherInfoActivity for the member's uid.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.fourwy.mlynf.R
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.model.FamilyMemberModel
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

/**
 * block is handed unchanged to each ViewHolder this binder creates and is called with the model of
 * the row whose more button was clicked.
 */
class FamilyMemberItemBinder(
    val block: (FamilyMemberModel) -> Unit
) : ItemViewBinder<FamilyMemberModel, FamilyMemberItemBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: FamilyMemberModel
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        val view = inflater.inflate(R.layout.item_family_member, parent, false)
        return ViewHolder(view, block)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    @Suppress("DEPRECATION")
    class ViewHolder(
        override val containerView: View,
        val block: (FamilyMemberModel) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Rows are recycled, so bind sets each visibility both ways instead of relying on layout
         * defaults, otherwise a row would keep the previous member's state.
         */
        fun bind(data: FamilyMemberModel) {
            //如果自己是族长，不是自己，则显示更多按钮
            //如果自己是副族长，不是自己或者族长，则显示更多按钮
            //如果自己是长老，对方不是族长、副族长或长老，则显示更多按钮
            val canMore1 = data.hostIdentity == 1 && data.identity != 1
            // Example: viewer hostIdentity 4 and row identity 3 makes canMore2 true and shows the
            // button; viewer 5 and row 5 makes all three flags false and hides it; a viewer with
            // hostIdentity 3 never gets the button.
            val canMore2 = data.hostIdentity == 4 && (data.identity != 1) && (data.identity != 4)
            val canMore3 = data.hostIdentity == 5 && (data.identity != 1) && (data.identity != 4) && (data.identity != 5)
            if (canMore1 || canMore2 || canMore3) {
                containerView.findViewById<RelativeLayout>(R.id.rlMore).visibility = View.VISIBLE
                // The listener is set again on every bind so the lambda captures the current data
                // rather than the model from an earlier binding.
                containerView.findViewById<RelativeLayout>(R.id.rlMore).setOnClickListener {
                    block(data)
                }
            } else {
                containerView.findViewById<RelativeLayout>(R.id.rlMore).visibility = View.GONE
            }
            // The placeholder and error drawables are the same default avatar, so a missing or
            // failing headPic looks the same as one that is still loading.
            ImageLoaderManager.getInstance().newBuilder()
                    .placeholder(R.drawable.user_default_round)
                    .error(R.drawable.user_default_round)
                    .load(data.headPic)
                    .into(containerView.context, containerView.findViewById<CornerImageView>(R.id.civFamilyHost))

            containerView.findViewById<TextView>(R.id.tvMemName).text = data.nickname
            // An identity outside 1, 3, 4 and 5 matches no branch and leaves ivHostIcon,
            // ivHostBorder and the tvType text as the previous binding set them.
            when (data.identity) {
                //1(族长),3(成员),4(副族长),5(长老)
                1 -> {
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).setImageResource(R.drawable.icon_family_zz)
                    // Only identity 1 shows ivHostBorder; every other branch hides it.
                    containerView.findViewById<ImageView>(R.id.ivHostBorder).visibility = View.VISIBLE
                    containerView.findViewById<TextView>(R.id.tvType).text = "族长"
                }
                3 -> {
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).visibility = View.GONE
                    containerView.findViewById<ImageView>(R.id.ivHostBorder).visibility = View.GONE
                    containerView.findViewById<TextView>(R.id.tvType).text = "成员"
                }
                4 -> {
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).setImageResource(R.drawable.icon_family_sf_fzz)
                    containerView.findViewById<ImageView>(R.id.ivHostBorder).visibility = View.GONE
                    containerView.findViewById<TextView>(R.id.tvType).text = "副族长"
                }
                5 -> {
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).setImageResource(R.drawable.icon_family_sf_zl)
                    containerView.findViewById<ImageView>(R.id.ivHostBorder).visibility = View.GONE
                    containerView.findViewById<TextView>(R.id.tvType).text = "长老"
                }
            }
            //是否显示身份标签
            if (data.isShowLabel) {
                containerView.findViewById<TextView>(R.id.tvType).visibility = View.VISIBLE
            } else {
                containerView.findViewById<TextView>(R.id.tvType).visibility = View.GONE
            }
            containerView.findViewById<TextView>(R.id.tvContribute).text = ToastUtils.getString(R.string.family_user_contribute, data.contribute)
            containerView.findViewById<TextView>(R.id.tvFamilyMemCount).text = data.signature

            // Only sex == 1 picks the boy icon and male background; any other value, including 0,
            // picks the girl ones.
            val icon = if (data.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val sexBg = if (data.sex == 1) R.drawable.bg_chat_male else R.drawable.bg_chat_female
            val gender = containerView.context.resources.getDrawable(icon)
            val sexBgBack = containerView.context.resources.getDrawable(sexBg)
            // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
            // from its minimum size first or the icon has no area.
            gender.setBounds(0, 0, gender.minimumWidth, gender.minimumHeight)
            // The ?. calls skip the gender setup when the inflated layout has no tvGender.
            containerView.findViewById<TextView>(R.id.tvGender)?.setCompoundDrawables(gender, null, null, null)
            containerView.findViewById<TextView>(R.id.tvGender)?.setBackgroundDrawable(sexBgBack)
            containerView.findViewById<TextView>(R.id.tvGender)?.text = data.age.toString()
            containerView.setOnClickListener {
                // When ToastUtils.isFastClick() returns true the tap is dropped and no navigation
                // happens.
                if (ToastUtils.isFastClick()) {
                    return@setOnClickListener
                }
                ARouter.getInstance()
                    .build("/chat/OtherInfoActivity")
                    .withString("USER_ID", data.uid)
                    .navigation()
            }
        }
    }
}

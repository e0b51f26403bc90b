package com.gj.rong.intimacy

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.emoji.EmojiParser
import com.gj.rong.message.CustomerMessage
import com.gj.rong.utils.ChatTextHelper
import com.gj.basemodule.utils.TimeUtils
import com.zenlemex.login.model.MFConfig

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_intimacy_list.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

class IntimacyItemBinder(
    private val click: (RongModel) -> Unit,
    private val longClick: (RongModel) -> Unit
) : ItemViewBinder<RongModel, IntimacyItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_intimacy_list, parent, false)
        return ViewHolder(view, click, longClick)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        data: RongModel
    ) {
        holder.bindData(data)
    }

    class ViewHolder(
        override val containerView: View,
        click: (RongModel) -> Unit,
        longClick: (RongModel) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private lateinit var data: RongModel

        /**
         * Clicking before bindData has run throws, because data is lateinit. After that it reports
         * the most recently bound model.
         */
        init {
            containerView.setOnClickListener {
                click(data)
            }
            // Returning true consumes the long press, so a plain click does not also fire after
            // it.
            containerView.setOnLongClickListener {
                longClick(data)
                true
            }
        }


        fun bindData(data: RongModel) {
            this.data = data
            val conversation = data.conversation
            // Without userInfo the row keeps the previous item's texts and images, but clicks
            // already report the new model.
            val userInfo = data.userInfo ?: return

            ivAttention.visibility =
                if (userInfo.attentionTogether) View.VISIBLE else View.GONE
            ImageLoaderManager.getInstance().newBuilder()
                .setModel(userInfo.headPic)
                .setPlaceholderRes(R.drawable.user_default_round)
                .setErrorRes(R.drawable.user_default_round)
                .into(ivAvatar.context, ivAvatar)
            tvNickname.text = userInfo.nickname
            tvIntimacy.text =
                ToastUtils.getString(R.string.intimacy_item_tips, *arrayOf(userInfo.intimacy))
            // Resets the colour first because recycled holders may still show the red of an
            // earlier row.
            tvContent.setTextColor(ToastUtils.getColor(R.color.a_text_color_999999))
            var focusRed: Boolean
            // A non-empty draft replaces the latest-message summary and clears focusRed.
            val draft = conversation.draft ?: ""
            if (!TextUtils.isEmpty(draft)) {
                tvContent.text = ChatTextHelper.prependDraftPrefix(
                    EmojiParser.getExpressionString(draft)
                )
                focusRed = false
            } else {
                val msgSummary = ChatTextHelper
                    .getMessageSummary(tvContent, conversation.latestMessage)
                tvContent.text = msgSummary.content
                focusRed = msgSummary.isFocusRed
            }
            tvTime.text = TimeUtils.formatTime(conversation.sentTime, ToastUtils.getContext())
            ChatTextHelper
                .setUnreadCount(tvUnreadCount, conversation.unreadMessageCount)
            (conversation.latestMessage as? CustomerMessage)?.extra?.msgInfo?.let {
                Log.d("TAG", "bind() called :" + (it.voiceMsgCmp?.read ?: "null"))
                focusRed = it.hasAudio() && it.voiceMsgCmp?.read == 0
            }

            val msgRed = MFConfig.getInstance().msgRed
            // && binds tighter than ||, so unread messages turn the text red only when msgRed is
            // set, while focusRed turns it red on its own.
            if (conversation.unreadMessageCount > 0 && msgRed || focusRed
            ) {
                //有未读 标红
                tvContent.setTextColor(ToastUtils.getColor(R.color.a_text_color_ff506d))
            } else {
                tvContent.setTextColor(ToastUtils.getColor(R.color.a_text_color_999999))
            }
        }
    }

}

/*
 * Renders room notice messages in a RecyclerView row through MultiType. bind reads the
 * RoomNotifyMessage's extra and picks a layout by messageType: type 1 builds a welcome sentence
 * with clickable spans, type 6 becomes rich text with user links, and other types show
 * extra.content as plain text. Without extra the message's own content is shown. An empty content,
 * or a message of another class, collapses the row through setItemVisible. Taps reach either
 * ClickDispatcher or the NotifyClickListener passed in.
 */
package com.gj.rong.room.itembinder

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.R
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.mention.AtUserInputHelper
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.room.message.RoomNotifyMessage
import io.rong.imlib.model.Message
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * 房间通知消息的 item
 */
class RoomNotifyMessageBinder(val onClickListener: NotifyClickListener) :
    ItemViewBinder<Message, RoomNotifyMessageBinder.RoomNotifyMsgHolder>() {
    private var messages: List<Message>? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomNotifyMsgHolder {
        val view = inflater.inflate(R.layout.rong_item_room_message_notify, parent, false)
        return RoomNotifyMsgHolder(view)
    }

    override fun onBindViewHolder(holder: RoomNotifyMsgHolder, message: Message) {
        holder.bind(message)
    }

    fun setMessages(messages: List<Message>?) {
        this.messages = messages
    }

    /**
     * onUserClick is called by UserNameSpan with the new member's uid and nickname when the
     * welcome link is tapped.
     */
    interface NotifyClickListener {
        fun onUserClick(userId: String, name: String)
        fun onContentClick(content: String?)
    }

    inner class RoomNotifyMsgHolder(override val containerView: View) :
        RecyclerView.ViewHolder(
            containerView
        ), LayoutContainer {
        fun bind(message: Message) {
            if (message.content is RoomNotifyMessage) {
                val notifyMessage: RoomNotifyMessage = ((message.content as RoomNotifyMessage))
                val extra: RoomNotifyExtra? = notifyMessage.extra
                if (extra != null) {
                    setItemVisible(true, containerView)
                    // Type 1 greets a new family member; the trailing four-character call to
                    // action is left out when that member is the current user.
                    if (extra.messageType == 1) {
                        val isCurrentUser = extra.uid == UserInfoConfig.getInstance().id
                        val content =
                            "欢迎家族新成员" + extra.nickname + "的加入！" + (if (isCurrentUser) "" else "点击欢迎")
                        val spannableString = SpannableString(content)
                        // The offsets assume the fixed prefix is 7 characters long, so the
                        // nickname span starts at index 7; for nickname "Ann" UserProfileSpan
                        // covers 7 to 10.
                        spannableString.setSpan(
                            UserProfileSpan(extra),
                            7,
                            7 + extra.nickname.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        if (!isCurrentUser) {
                            // The last four characters are the appended call to action, so this
                            // span covers exactly that text and is set only when it was appended.
                            spannableString.setSpan(
                                UserNameSpan(extra, this@RoomNotifyMessageBinder),
                                spannableString.length - 4,
                                spannableString.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        containerView.findViewById<TextView>(R.id.tvContent).text = spannableString
                        // LinkMovementMethod lets the TextView pass taps to its ClickableSpans;
                        // without it the spans draw but never fire.
                        containerView.findViewById<TextView>(R.id.tvContent).movementMethod =
                            LinkMovementMethod.getInstance()
                    } else if (extra.messageType == 3) {
                        containerView.findViewById<TextView>(R.id.tvContent).text = extra.content
                    } else if (extra.messageType == 6) {
                        // Clears any click listener left on this reused TextView before the rich
                        // text is applied.
                        containerView.findViewById<TextView>(R.id.tvContent).setOnClickListener(null)
                        applyRichText(extra.rpContent, extra.jumpInfos, containerView.findViewById(R.id.tvContent))
                    } else {
                        containerView.findViewById<TextView>(R.id.tvContent).text = extra.content
                    }
                } else {
                    val msg: RoomNotifyMessage = ((message.content as RoomNotifyMessage))
                    if (!TextUtils.isEmpty(msg.content)) {
                        setItemVisible(true, containerView)
                        containerView.findViewById<TextView>(R.id.tvContent).text = msg.content
                    } else {
                        setItemVisible(false, containerView)
                    }
                }
            } else {
                setItemVisible(false, containerView)
            }
        }
    }

    /**
     * Holders are recycled, so every bind path calls this to restore or collapse the row. Hiding
     * also zeroes the size so the row takes no space, and reassigning layoutParams applies the
     * change. The cast needs RecyclerView.LayoutParams, which rows inflated against the list
     * carry.
     */
    fun setItemVisible(isShow: Boolean, itemView: View) {
        val param =
            itemView.layoutParams as RecyclerView.LayoutParams
        if (isShow) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
            param.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            param.height = 0
            param.width = 0
        }
        itemView.layoutParams = param
    }

    /**
     * AtUserInputHelper builds the styled text from the indexed jump infos; RoomNotifyJumpListener
     * means only user links dispatch.
     */
    private fun applyRichText(s: String, jumpInfos: List<MessageJumpInfo>, mContent: TextView) {
        mContent.text = AtUserInputHelper.formatTextIndexedAlt(s, jumpInfos, mContent, 0, true, RoomNotifyJumpListener())
    }
}

/*
 * Binds comment entries into a MultiType RecyclerView list. Each row shows a gender badge with
 * age, an avatar, nickname, time and content, prefixed with the reply target when the comment is a
 * reply. Taps and long presses go to DynamicCommentListener. selectedCommentId is set through
 * updateSelectedCommentId and is read only when a row is long-pressed.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.emoji.EmojiParser
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.pickup.DynamicCommentListener
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_comment_detail.*
import me.drakeet.multitype.ItemViewBinder

class CommentDetailBinder(
        val context: Context,
        val listener: DynamicCommentListener
) : ItemViewBinder<DynamicCommentBean, CommentDetailBinder.CommentDetailHolder>() {
    /**
     * Read inside the long-press handler rather than at bind time, so a new value applies without
     * rebinding rows.
     */
    internal var selectedCommentId: Long = 0
    class CommentDetailHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // Replaces the inflated layout params so each row spans the full width and wraps its
            // height.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onBindViewHolder(holder: CommentDetailHolder, commentBean: DynamicCommentBean) {
        // Only the row at position 0 gets a white background; every later row is grey.
        if (getPosition(holder) == 0) {
            holder.rootLayout.setBackgroundResource(R.color.a_bg_color_ffffff)
        } else {
            holder.rootLayout.setBackgroundResource(R.color.a_bg_color_f5f5f5)
        }
        // Only sex == 1 selects the boy assets; any other value, including 0, gets the girl icon
        // and background.
        val drawable = if (commentBean.sex == 1) context.resources.getDrawable(R.drawable.icon_boy_social) else context.resources.getDrawable(R.drawable.icon_girl_social)
        val bg = if (commentBean.sex == 1) context.resources.getDrawable(R.drawable.bg_user_male) else context.resources.getDrawable(R.drawable.bg_user_female)
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its natural size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        holder.tvGender.setCompoundDrawables(drawable, null, null, null)
        holder.tvGender.setBackgroundDrawable(bg)
        holder.tvGender.text = commentBean.age.toString() + ""

        // The same default picture serves as both placeholder and error image.
        val bd = if (commentBean.sex == 1) R.drawable.boy else R.drawable.girl
        ImageLoader.getInstance().loadImage(context, holder.ivAvatar, commentBean.headPic, bd, bd)

        holder.tvNickname.text = commentBean.nickname
        holder.tvCommentTime.text = commentBean.addTime

        // Reply formatting needs both a non-zero replyId and a non-empty replyUser; otherwise the
        // plain content is shown.
        if (commentBean.replyId != 0L && !TextUtils.isEmpty(commentBean.replyUser)) {
            // With replyUser "Ann" and content "hi", this gives "回复 Ann：hi", and the span over
            // 3..6 covers "Ann".
            val replyText = "回复 " + commentBean.replyUser + "：" + commentBean.content
            val replyContent = SpannableString(replyText)
            // grey out the replied user's name, which follows the 3-char prefix
            replyContent.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 3, 3 + commentBean.replyUser.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.tvCommentContent.text = EmojiParser.parse(replyContent)
        } else {
            holder.tvCommentContent.text = EmojiParser.parse(commentBean.content)
        }

        holder.ivAvatar.setOnClickListener { listener.openUserProfile(commentBean.uid) }

        // A plain tap makes this comment the reply target.
        holder.itemView.setOnClickListener { listener.onReplyTargetSet(commentBean.commentId, commentBean.uid, commentBean.nickname) }

        // Passes the current selection, or null when this comment is already the selected one.
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.itemView.setOnLongClickListener {
            listener.showCommentActions(commentBean.commentId, commentBean.uid,
                    commentBean.nickname, if (selectedCommentId == commentBean.commentId) null else selectedCommentId)
            true
        }
    }

    /**
     * Only stores the id. Rows are not rebound, so nothing already on screen changes until the
     * next long press reads it.
     */
    fun updateSelectedCommentId(commentId: Long) {
        selectedCommentId = commentId
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentDetailHolder = CommentDetailHolder(inflater.inflate(R.layout.item_comment_detail, parent, false))
}

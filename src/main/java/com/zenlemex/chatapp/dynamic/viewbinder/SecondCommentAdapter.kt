/*
 * Shows second-level comments as one text line per row, with the commenter's nickname in grey. A
 * reply is written as nickname, " 回复 ", reply user, "：", content, with both names grey; any other
 * comment is written as "nickname: content". The text passes through EmojiParser before display. A
 * row tap is reported through an AdapterView.OnItemClickListener with a null parent and id 0. A
 * null data list shows as empty.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.rong.emoji.EmojiParser
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_second_comment.*

class SecondCommentAdapter(private val context: Context, private val data: MutableList<out DynamicCommentBean>?, private val listener: AdapterView.OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindComment(holder as SecondCommentHolder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SecondCommentHolder {
        // The row is inflated with no parent, so root layout params from the XML are dropped;
        // SecondCommentHolder sets its own in init.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_second_comment, null)
        return SecondCommentHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun bindComment(holder: SecondCommentHolder, position: Int) {
        // Safe only because getItemCount returns 0 for a null list, so no bind happens then.
        val item = data!![position]
        // The reply form needs both a non-zero replyId and a non-empty replyUser; if either is
        // missing, the plain form is used.
        if (item.replyId != 0L && !TextUtils.isEmpty(item.replyUser)) {
            val content = item.nickname + " 回复 " + item.replyUser + "：" + item.content
            val spannableString = SpannableString(content)

            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, item.nickname.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // The offset 4 skips " 回复 " (space, two characters, space). For nickname "Ann" and
            // replyUser "Bob", grey covers 0..3 and 7..10.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), item.nickname.length + 4, item.nickname.length + 4 + item.replyUser.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            holder.tvSecondComment.text = EmojiParser.parse(spannableString)
        } else {
            val content = item.nickname + ": " + item.content
            val spannableString = SpannableString(content)

            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, item.nickname.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            holder.tvSecondComment.text = EmojiParser.parse(spannableString)
        }
        // Unlike DynamicPhotoBinder, the position passed is the one captured at bind time.
        holder.itemView.setOnClickListener { listener.onItemClick(null, holder.itemView, position, 0) }
    }

    class SecondCommentHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer{
        init {
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

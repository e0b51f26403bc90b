/*
 * Binds one comment per row of a multitype RecyclerView list. The row is inflated from the comment
 * layout, and bindComment then fills in the gender badge, avatar, nickname, time and emoji-parsed
 * text, and routes clicks and long clicks to the DynamicCommentListener. Replies, if any, appear
 * in a nested RecyclerView through SecondCommentAdapter, with an all-comments link when totalReply
 * exceeds the replies loaded. The row at adapter position 1 also shows a newest-comment count,
 * which callers set through setNewestCommentCount and which appears only when that row is next
 * bound.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.emoji.EmojiParser
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.pickup.DynamicCommentListener
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import java.util.HashMap

/**
 * 描述： 评论
 */
class DynamicCommentBinder(
    private val context: Context,
    private val listener: DynamicCommentListener
) : ItemViewBinder<DynamicCommentBean, RecyclerView.ViewHolder>() {
    /**
     * Read only while binding the row at position 1, where 0 hides the count header; a new value
     * shows only after that row is rebound.
     */
    private var newestCommentCount: Int = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createCommentHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: DynamicCommentBean) {
        // The cast holds because onCreateViewHolder always builds the holder through
        // createCommentHolder, whose return type is CommentHolder.
        bindComment((holder as CommentHolder), item)
    }

    protected open fun createCommentHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val root = inflater.inflate(R.layout.item_dynamic_comment, parent, false)
        return CommentHolder(root)
    }

    protected open fun bindComment(holder: CommentHolder, commentBean: DynamicCommentBean) {

        val icon: Int
        val bgSex: Int

        // Only sex 1 gets the male icon and background; every other value, including 0, falls
        // through to the female ones.
        if (commentBean.sex == 1) {
            icon = R.drawable.icon_boy_social
            bgSex = R.drawable.bg_user_male
        } else {
            icon = R.drawable.icon_girl_social
            bgSex = R.drawable.bg_user_female
        }
        val drawable = context.resources.getDrawable(icon)
        val genderBackground = context.resources.getDrawable(bgSex)
        // setCompoundDrawables draws nothing without bounds, so bounds are taken from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)
        (holder.getView(R.id.tvGender) as TextView).setCompoundDrawables(drawable, null, null, null)
        (holder.getView(R.id.tvGender) as TextView).setBackgroundDrawable(genderBackground)
        (holder.getView(R.id.tvGender) as TextView).text = "${commentBean.age}"
        val boy = if (commentBean.sex == 1) {
            R.drawable.boy
        } else {
            R.drawable.girl
        }
        // The gender default image, chosen just above, is passed as both of the last two
        // arguments.
        ImageLoader.getInstance().loadImage(context, holder.getView(R.id.ivAvatar) as CornerImageView?, commentBean.headPic, boy, boy)
        (holder.getView(R.id.tvNickname) as TextView).text = commentBean.nickname
        (holder.getView(R.id.tvCommentTime) as TextView).text = commentBean.addTime
        (holder.getView(R.id.tvCommentContent) as TextView).text = EmojiParser.parse(commentBean.content)
        // Returning true consumes the long press, so the row's click listener below does not also
        // fire. A long press on the row and one on the avatar open the same actions.
        holder.itemView.setOnLongClickListener {
            listener.showCommentActions(commentBean.commentId, commentBean.uid, commentBean.nickname, null)
            true
        }
        (holder.getView(R.id.ivAvatar) as CornerImageView).setOnLongClickListener {
            listener.showCommentActions(commentBean.commentId, commentBean.uid, commentBean.nickname, null)
            true
        }
        (holder.getView(R.id.ivAvatar) as CornerImageView).setOnClickListener {
            listener.openUserProfile(commentBean.uid)
        }

        // A plain tap on the row makes this comment the reply target rather than opening anything.
        holder.itemView.setOnClickListener {
            listener.onReplyTargetSet(commentBean.commentId, commentBean.uid, commentBean.nickname)
        }

        val data = commentBean.replies
        // Rows are recycled, so each branch sets visibility both ways; otherwise a row reused from
        // a comment with replies would keep showing them.
        if (data != null && data.size > 0) {
            (holder.getView(R.id.llSecondComment) as LinearLayout).visibility = View.VISIBLE
            // A new adapter is built on every bind. Tapping any reply reports the parent comment,
            // not the reply.
            val adapter = SecondCommentAdapter(context, data, AdapterView.OnItemClickListener { _, _, _, _ ->
                listener.onCommentClick(commentBean)
            })
            (holder.getView(R.id.recyclerViewSecond) as RecyclerView).layoutManager = LinearLayoutManager(context)
            (holder.getView(R.id.recyclerViewSecond) as RecyclerView).adapter = adapter
            // For example, totalReply 5 with 2 replies loaded shows the link formatted with 5,
            // while totalReply 2 with 2 loaded hides it.
            if (commentBean.totalReply > data.size) {
                (holder.getView(R.id.tvAllComment) as TextView).visibility = View.VISIBLE
                (holder.getView(R.id.tvAllComment) as TextView).text =
                    String.format(context.getString(R.string.all_dynamic_comment), commentBean.totalReply)
            } else {
                (holder.getView(R.id.tvAllComment) as TextView).visibility = View.GONE
            }
        } else {
            (holder.getView(R.id.llSecondComment) as LinearLayout).visibility = View.GONE
        }
        // Only adapter position 1 may show the newest-comment header. Every other position hides
        // it, so a recycled row does not carry it over.
        if (getPosition(holder) == 1) {
            if (newestCommentCount == 0) {
                (holder.getView(R.id.tvNewestCommentCount) as TextView).visibility = View.GONE
            } else {
//                第一条
                (holder.getView(R.id.tvNewestCommentCount) as TextView).visibility = View.VISIBLE
                (holder.getView(R.id.tvNewestCommentCount) as TextView).text =
                    String.format(context.getString(R.string.newest_comment_count), newestCommentCount)
            }
        } else {
            (holder.getView(R.id.tvNewestCommentCount) as TextView).visibility = View.GONE
        }
//查看所有评论
        (holder.getView(R.id.tvAllComment) as TextView).setOnClickListener {
            // This is set on every bind, even when the link is hidden.
            listener.onCommentClick(commentBean)
        }
    }


    fun setNewestCommentCount(count: Int) {
        newestCommentCount = count
    }

    /**
     * Caches child view lookups per id and forces the row to full width and content height.
     */
    class CommentHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        init {
            containerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        private var views: HashMap<Int, View>? = null
        /**
         * The cache map is created on first use. A hit returns the stored view; a miss searches
         * containerView and stores the result, so repeated calls within one bind search the tree
         * only once per id.
         */
        fun getView(viewId: Int): View? {
            if (views == null) {
                views = HashMap()
            }
            var view = views!![viewId]
            if (view == null) {
                val v = containerView ?: return null
                view = v.findViewById(viewId)
                views!![viewId] = view
            }
            return view
        }

        /**
         * Empties the cache, so the next getView searches the view tree again.
         */
        fun clearViews() {
            views?.clear()
        }
    }
}

/*
 * Backs a RecyclerView list of users, where each row shows profile details, badges, location and a
 * greet button that either opens a chat or reports the tap to an ItemListener. Rows are bound by
 * position from one mutable list filled through setUsers and appendUsers. Tapping a greet button
 * caches that row's button and SVGA view by uid, so markGreetedByIds and playPickupAnimation can
 * later update the tapped row directly instead of rebinding it. A separate audio animation runs in
 * audioSvgaView, which callers assign before playAudioAnimation, and stopAudioAnimation hides it
 * again. AppConfig check mode suppresses the VIP, greet and playing indicators.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.Utils
import com.fourwy.mlynf.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_user_list.*
import tv.zenlemex.core.util.ToastUtils

class FriendsListAdapter(val context: Context, val tab: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implements LayoutContainer so the synthetic item_user_list accessors, such as
     * holder.tvNickName, resolve against containerView.
     */
    inner class DataHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // The row is inflated with a null parent, so it has no layout params of its own; this
            // makes each row fill the list width and wrap its height.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private var itemListener: ItemListener? = null
    /**
     * Reading this before registerSoundListener has run throws, because lateinit has no default.
     */
    lateinit var soundListener: SoundListener

    private var lastUpdateTime: Long = 0
    private var pendingCount: Int = 0

    private var users = mutableListOf<FriendsUserBean>()

    /**
     * Keyed by uid and filled only when a greet button is tapped. An entry is removed once
     * markGreetedByIds restyles that button.
     */
    private var pickupButtons = hashMapOf<String, NormalButton>()
    private var pickupSvgaViews = hashMapOf<String, SVGAImageView>()

    /**
     * Created on the first parse and shared by the pickup and audio animations.
     */
    private val svgaParser: SVGAParser by lazy { SVGAParser(context) }

    //列表示意图动画
    var audioSvgaView: SVGAImageView? = null
    private var playingIcon: ImageView? = null

    fun setItemListener(listener: ItemListener) {
        itemListener = listener
    }

    /**
     * Fully replaces the contents. With a non-empty current list and a null argument, it clears
     * and refreshes once. With an empty current list and a null argument, it does nothing.
     * Otherwise it delegates to appendUsers, which issues the single refresh.
     */
    fun setUsers(list: List<FriendsUserBean>?) {
        if (users.isNotEmpty()) {
            users.clear()
            if (list == null) {
                notifyDataSetChanged()
                return
            }
        }
        appendUsers(list)
    }

    fun appendUsers(list: List<FriendsUserBean>?) {
        list?.let {
            users.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Each id is matched against every user. A user already marked "1" is skipped, so a duplicate
     * id causes no second update.
     */
    fun markGreetedByIds(ids: Array<String>) {
        ids.forEach { id ->
            users.forEachIndexed { index, bean ->
                if (id == bean.uid) {
                    //1 打过招呼
                    if (!TextUtils.equals(bean.isManualGreet, "1")) {
                        bean.isManualGreet = "1"
                        Logger.e("更新Item打招呼状态成功，刷新UI")
                        // If the greet came from a tap in this list, the cached button is restyled
                        // directly without a rebind. Otherwise the row is rebound so
                        // onBindViewHolder picks up the new state.
                        if (pickupButtons.containsKey(id)) {
                            Logger.e("在列表打招呼导致更新")
                            pickupButtons[id]?.setBackgroundResource(R.drawable.btn_friends_list_message_nor)
                            pickupButtons.remove(id)
                        } else {
                            Logger.e("非列表打招呼导致更新：$index")
                            notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only users whose greet button was tapped have a cached SVGA view, so other matches show
     * nothing.
     */
    fun playPickupAnimation(ids: Array<String>) {
        ids.forEach { id ->
            users.forEachIndexed { index, bean ->
                if (id == bean.uid) {
                    if (pickupSvgaViews.containsKey(id)) {
                        pickupSvgaViews[id]?.visibility = View.VISIBLE
                        svgaParser.parse("friend_pickup.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                val drawable = SVGADrawable(videoItem)
                                pickupSvgaViews[id]?.setImageDrawable(drawable)
                                pickupSvgaViews[id]?.startAnimation()
                            }

                            override fun onError() {}
                        })
                    }
                    // Exits the whole function after the first id that matches a user, so any
                    // later ids in the array are not processed.
                    return
                }
            }
        }


    }

    fun playAudioAnimation() {

        if (audioSvgaView != null) {
            // Parsing finishes asynchronously, and the callback checks audioSvgaView again before
            // showing anything.
            svgaParser.parse("chat_list_audio.svga", AudioAnimationCallback(audioSvgaView!!, this))
        }
    }

    /**
     * Reverses what AudioAnimationCallback.onComplete shows: it hides the animation and restores
     * the playing icon.
     */
    fun stopAudioAnimation() {
        audioSvgaView?.visibility = View.GONE
        audioSvgaView?.stopAnimation()
        playingIcon?.visibility = View.VISIBLE
    }



    fun registerSoundListener(listener: SoundListener) {
        soundListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_user_list, null)
        return DataHolder(view)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as DataHolder
        holder.btnPickup.setRepeatTime(1000)
        // position always comes from the adapter within 0 until users.size, because getItemCount
        // returns that size.
        users?.get(position)?.let { data ->

            holder.tvNickName.text = data.nickname
            // A null or empty signature falls back to a localized default string.
            holder.tvSignature.text = (if (data.signature.isNullOrEmpty()) "${ToastUtils.getContext().getString(R.string.make_friend_with_me)}" else data.signature)
            holder.ivIsAuth.visibility =
                    if (data.isTPAuth) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            val appConfig = AppConfig.getInstance()
            // The badge is set only outside check mode. Levels 1 and 4 share the month icon, 2
            // shows season, 3 shows year, and any other level hides it.
            if(!appConfig.isCheckMode){
                when (data.vipLevel) {
                    1,4 -> {
                        holder.ivVipLogo.visibility = View.VISIBLE
                        holder.ivVipLogo.setImageResource(R.drawable.icon_vip_month)
                    }
                    2 -> {
                        holder.ivVipLogo.visibility = View.VISIBLE
                        holder.ivVipLogo.setImageResource(R.drawable.icon_vip_season)
                    }
                    3 -> {
                        holder.ivVipLogo.visibility = View.VISIBLE
                        holder.ivVipLogo.setImageResource(R.drawable.icon_vip_year)
                    }
                    else -> {
                        holder.ivVipLogo.visibility = View.GONE
                    }
                }
            }

            // Only sex == 1 selects the male assets; any other value, including 0, gets the female
            // ones.
            var genderLogo = if (data.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            var genderBg = if (data.sex == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
            val avatarPlaceHolder = if (data.sex == 1) R.drawable.boy else R.drawable.girl
            ImageLoader.getInstance().loadImage(context, holder.ivAvatar, data.headPic, avatarPlaceHolder, avatarPlaceHolder)

            val genderDrawable = context.resources.getDrawable(genderLogo)
            val genderBgDrawable = context.resources.getDrawable(genderBg)
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
            // its intrinsic minimum.
            genderDrawable.setBounds(0, 0, genderDrawable.minimumWidth, genderDrawable.minimumHeight)


            val appConfig_ = AppConfig.getInstance()
            if (appConfig_.isCheckMode) {
                holder.rlPickup.visibility = View.GONE
            } else {
                holder.rlPickup.visibility = View.VISIBLE
            }

            holder.tvGender.setCompoundDrawables(genderDrawable, null, null, null)
            holder.tvGender.setBackgroundDrawable(genderBgDrawable)
            holder.tvGender.text = "${data.age}"
            holder.tvOnline.visibility = if (data.status == 1) View.VISIBLE else View.GONE
            holder.tvConstellation.visibility = if (data.baseInfoLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.tvConstellation.text = data.baseInfoLabel
            if (data.sex == 1) {
                holder.tvConstellation.setBackgroundResource(R.drawable.friend_income)
            } else {
                holder.tvConstellation.setBackgroundResource(R.drawable.friend_beauty)
            }
            //判断用户是否被打过招呼，改变相应的按钮图片
            if (TextUtils.equals(data.isManualGreet, "0")) {
                var drawable: Int? = null
                drawable = if (UserInfoConfig.getInstance().sex != 2) R.drawable.btn_friends_hello_nor else R.drawable.btn_friends_hi_nor
                holder.btnPickup.setBackgroundResource(drawable)
            } else {
                holder.btnPickup.setBackgroundResource(R.drawable.btn_friends_list_message_nor)
            }

            // City wins over distance. The explicit empty text clears stale content left on a
            // recycled row.
            if (!TextUtils.isEmpty(data.city)) {
                holder.tvCity.text = data.city
            } else if (!TextUtils.isEmpty(data.distance)) {
                holder.tvCity.text = data.distance
            } else
                holder.tvCity.text = ""

            holder.containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Rapid repeated taps are dropped before reaching the listener.
                    if (Utils.isFastDoubleClick())
                        return

                    itemListener?.onItemClick(data)
                }

            })

            // A new callback is attached on every bind, so the animation hides itself when it
            // finishes on whichever row this holder currently shows.
            holder.ivPickUpSvga.callback = PickupSvgaCallback(holder)

            holder.btnPickup.setRepeatTime(-1)
            holder.btnPickup.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Caching by uid lets later markGreetedByIds and playPickupAnimation calls
                    // reach this exact button and SVGA view.
                    pickupButtons[data.uid] = holder.btnPickup
                    pickupSvgaViews[data.uid] = holder.ivPickUpSvga


                    // Greeted users open a conversation directly, while the rest are handed to
                    // itemListener, which may be null, so that tap does nothing.
                    if (data.isGreeted()) {

                        RongConversationActivity.startChatWithOptions(context,
                                data.uid,
                                data.nickname,
                                data.headPic,
                                false,
                                false,
                                2,
                                "1"
                        )
                    } else {
                        itemListener?.onPickupClick(data)
                    }
                }
            })

            // The playing indicator appears only outside check mode and only when the user is both
            // a moderator and playing.
            updatePlayingIcon(data, holder)
        }
    }

    private fun updatePlayingIcon(bean: FriendsUserBean, holder: DataHolder) {
        val appConfig = AppConfig.getInstance()
        if (!appConfig.isCheckMode && bean.isModerator && bean.isPlaying) {
            holder.ivIsPlaying.visibility = View.VISIBLE
        } else {
            holder.ivIsPlaying.visibility = View.GONE
        }
    }

    /**
     * A static nested class, so it reaches adapter state only through the adapter reference passed
     * in.
     */
    private class AudioAnimationCallback(val view: SVGAImageView, val adapter: FriendsListAdapter) : SVGAParser.ParseCompletion {
        override fun onError() {
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            // The parse completes later; if the view has been cleared by then, nothing is shown.
            if (adapter.audioSvgaView == null) {
                return
            }

            view.tag = true
            view.visibility = View.VISIBLE
            // While the audio animation runs, the playing icon is hidden in its place.
            adapter.playingIcon?.visibility = View.GONE
            val drawable = SVGADrawable(videoItem)
            view.setImageDrawable(drawable)
            view.startAnimation()
        }

    }

    /**
     * Callbacks for row taps and for greet taps on users not yet greeted.
     */
    interface ItemListener {
        fun onItemClick(bean: FriendsUserBean)
        fun onPickupClick(bean: FriendsUserBean)
    }

    /**
     * Callers register this through registerSoundListener.
     */
    interface SoundListener {
        fun onSoundSelected(index: Int)
        fun onHelloClick(bean: FriendsUserBean)
        fun onGreetClick(bean: FriendsUserBean)
        fun onGreetSent(bean: FriendsUserBean, index: Int)
    }
}

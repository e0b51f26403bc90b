/*
 * Binds a system message into a row with a title, body text, a male avatar and a female avatar.
 * The binder creates a Holder for each row and passes each Message to bindMessage. bindMessage
 * reads the extra payload from either of two custom content types and copies the fields of its
 * msgInfo into the views.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.R
import com.gj.rong.message.CustomAutoGreetMessage
import com.gj.rong.message.CustomerMessage
import io.rong.imlib.model.Message
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_rong_same_city_message.*
import me.drakeet.multitype.ItemViewBinder

/**
 * 邻家系统消息item
 */
class SameCityMessageItemBinder : ItemViewBinder<Message, SameCityMessageItemBinder.Holder>() {
    var userInfo: IMUserInfo? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_rong_same_city_message, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, message: Message) {
        holder.bindMessage(message)

    }

    inner class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindMessage(message: Message) {
            // Only CustomerMessage and CustomAutoGreetMessage contents provide the extra. Any
            // other content type yields null, and the row's views are left untouched.
            val extra =
                    if (message.content is CustomerMessage) {
                        (message.content as CustomerMessage).extra
                    } else {
                        if (message.content is CustomAutoGreetMessage) {
                            (message.content as CustomAutoGreetMessage).extra
                        } else
                            null
                    }
            extra?.let {
                it.msgInfo?.let { msgInfo ->
                    Logger.e(msgInfo.toString())
                    // Each view is written only when its field is non-null, so a missing field
                    // leaves whatever the recycled view showed before.
                    msgInfo.matchTitle?.let {
                        vTitle.text = it
                    }
                    msgInfo.matchContent?.let {
                        vContent.text = it
                    }
                    msgInfo.maleHeadPic?.let { addr ->
                        addr.let {
                            // Loads the male avatar address into vMaleHeader using the row's
                            // context, passing R.drawable.boy as both trailing arguments.
                            ImageLoader.getInstance().load(containerView.context, vMaleHeader, it, R.drawable.boy, R.drawable.boy)
                        }
                    }
                    msgInfo.femaleHeadPic?.let { addr ->
                        addr.let {
                            // Same as the male avatar, but loads into vFemaleHeader and passes
                            // R.drawable.girl for both trailing arguments.
                            ImageLoader.getInstance().load(containerView.context, vFemaleHeader, it, R.drawable.girl, R.drawable.girl)
                        }
                    }
                }
            }
        }
    }
}

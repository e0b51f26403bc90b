/*
 * RxJava consumer that passes the input text and the ivGif view's selected state to the view
 * model's GIF search, then shows the returned list and keyword in the fragment.
 */
package com.gj.rong.room

import android.widget.ImageView
import com.gj.rong.R
import io.reactivex.functions.Consumer

/**
 * 根据输入文字加载gif列表
 */
internal class GifSendConsumer(private val fragment: RoomChatFragment) : Consumer<Any> {
    override fun accept(o: Any) {
        val text = o as String?
        val model = fragment.viewModel
        val ivGif = fragment.requireView().findViewById<ImageView>(R.id.ivGif)
        model.searchGif(text, ivGif.isSelected) { gifList, keyword ->
            fragment.showGifList(gifList, keyword)
        }
    }
}

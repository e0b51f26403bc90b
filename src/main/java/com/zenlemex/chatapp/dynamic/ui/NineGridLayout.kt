/*
 * Shows up to nine pictures of a moment in a three-column grid, each cell a centre-cropped
 * ImageView loaded through ImageLoader. setImagesData refills the shared images list and tells the
 * inner adapter to redraw, and the adapter reads that same list for its count and its cells.
 */
package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean

/**
 * The pictures of a moment, up to three a row; a click reports the picture's index.
 */
class NineGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GridView(context, attrs) {

    private val images = ArrayList<DynamicImageBean>()

    init {
        numColumns = 3
        adapter = ImageAdapter()
    }

    fun setImagesData(pics: List<DynamicImageBean>?) {
        images.clear()
        // A null list leaves the grid empty, and a list of twelve keeps only the first nine.
        pics?.let { images.addAll(it.take(9)) }
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    private inner class ImageAdapter : BaseAdapter() {
        override fun getCount() = images.size

        override fun getItem(position: Int) = images[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView as? ImageView ?: ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Each cell is a quarter of the screen width tall, whatever the column width; on a
                // 1080 px wide screen that is 270 px.
                layoutParams = AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels / 4)
            }
            val image = images[position]
            // Uses the thumbnail url first and falls back to the full image url when the thumbnail
            // is null.
            ImageLoader.getInstance().display(context, view, image.thumbUrl ?: image.imgUrl)
            return view
        }
    }
}

/*
 * Binds a HotRecommend entry into a list row that shows a recommend-type label above a BannerView
 * whose pages each hold a horizontal RecyclerView of anchors. createViewHolder gives every row
 * holder its own RecycledViewPool and the banner height, and ViewHolder.bind then sets up the
 * label, the indicator and the banner pages from the item. Each element of anchors is one banner
 * page's list of anchors.
 */
package com.lormedex.calridex.home.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.model.HotRecommend
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.lormedex.calridex.ui.widget.banner.PagerIndicator
import com.lormedex.calridex.ui.widget.recyclerview.HorizontalItemSpaceDecoration
import com.gj.basemodule.utils.ScreenUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.ToastUtils

class HotRecommendViewBinder(private val context: Context): ItemViewBinder<HotRecommend, HotRecommendViewBinder.ViewHolder>() {

    // Half of the screen width left after three 10dp gaps
    private val recyclerItemHeight: Int by lazy {
        ((ScreenUtils.getScreenWidth(context) - ToastUtils.dp2px(10) * 3) * 1.0f / 2).toInt()
    }

    /**
     * Keeps at most four spare views of view type 0, so pages that scroll out of the banner hand
     * their item views back for reuse.
     */
    private fun createRecycledViewPool(): RecyclerView.RecycledViewPool {
        return RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(0, 4)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HotRecommend) {
        bind(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_hot_recommend, parent, false)
        // A new pool is made for each row holder, so only the banner pages inside one row share
        // it.
        val pool = createRecycledViewPool()
        return ViewHolder(view, pool, recyclerItemHeight)
    }

    protected fun bind(holder: ViewHolder, item: HotRecommend) {
        holder.bind(item)
    }


    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
            override val containerView: View,
            private val pagerRecyclerPool: RecyclerView.RecycledViewPool,
            private val recyclerItemHeight: Int
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: HotRecommend) {
            // Official items show the official label, and all other items show the activity label.
            containerView.findViewById<TextView>(R.id.tvRecommendType).text =
                    if (data.isOfficial) {
                        ToastUtils.getString(R.string.official_recommend)
                    } else {
                        ToastUtils.getString(R.string.activity_recommend)
                    }
            val layoutParams = containerView.findViewById<BannerView>(R.id.hotBanners).layoutParams
            // Setting layoutParams again makes the banner lay out at the new height.
            layoutParams.height = recyclerItemHeight
            containerView.findViewById<BannerView>(R.id.hotBanners).layoutParams = layoutParams

            // With fewer than two pages, both the indicator and manual paging are turned off.
            containerView.findViewById<PagerIndicator>(R.id.pagerIndicator).visibility =
                    if (data.anchors.size >= 2) View.VISIBLE else View.GONE
            containerView.findViewById<BannerView>(R.id.hotBanners).setPagerIndicator(containerView.findViewById(R.id.pagerIndicator))
            containerView.findViewById<BannerView>(R.id.hotBanners).setManualPlayable(data.anchors.size >= 2)
            containerView.findViewById<BannerView>(R.id.hotBanners).setViewHolder(object : BannerView.ViewHolder {
                override fun createView(position: Int): View {
                    val itemView = LayoutInflater.from(containerView.context).inflate(R.layout.item_hot_recommend_recycler_view, null)
                    val adapter = MultiTypeAdapter()
                    // Each page gets its own adapter, and the binder takes the item's official
                    // flag.
                    adapter.register(AnchorBean::class.java, HotRecommendPageItemViewBinder(data.isOfficial))
                    // All pages of this row draw recycled views from the same pool made in
                    // createViewHolder.
                    itemView.findViewById<RecyclerView>(R.id.pagerRecyclerView).setRecycledViewPool(pagerRecyclerPool)
                    itemView.findViewById<RecyclerView>(R.id.pagerRecyclerView).adapter = adapter
                    val layoutManager = LinearLayoutManager(containerView.context, RecyclerView.HORIZONTAL, false).apply {
                        initialPrefetchItemCount = 2
                        recycleChildrenOnDetach = true
                    }
                    itemView.findViewById<RecyclerView>(R.id.pagerRecyclerView).layoutManager = layoutManager
                    itemView.findViewById<RecyclerView>(R.id.pagerRecyclerView).addItemDecoration(HorizontalItemSpaceDecoration(ToastUtils.dp2px(10), true, true))
                    return itemView
                }

                override fun bindView(rootView: View, position: Int) {
                    // The cast list is the one stored in data.anchors, so the padding below
                    // changes the item itself. On a later bind the page already holds two entries,
                    // so nothing more is added.
                    val items = data.anchors[position] as MutableList
                    // Pad a page holding a single anchor with a placeholder entry
                    if (items.size < 2) {
                        items.add(AnchorBean().apply {
                            serviceQQ = data.qq
                        })
                    }
                    (rootView.findViewById<RecyclerView>(R.id.pagerRecyclerView).adapter as MultiTypeAdapter).apply {
                        this.setItems(items)
                        // Rebinds the whole page list, because the adapter may be reused with a
                        // different page.
                        this.notifyDataSetChanged()
                    }
                }
            })
            containerView.findViewById<BannerView>(R.id.hotBanners).setData(data.anchors)
        }
    }
}

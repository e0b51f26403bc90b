/*
 * Shows one ranking list passed in through fragment arguments, with a top-three header followed by
 * plain rows. newInstance stores the list and a tip string in the arguments; initData reads them,
 * builds a MultiTypeAdapter whose top-three binder receives the tip, and either shows the empty
 * view or fills the adapter. initView must have run first because initData uses the views it looks
 * up.
 */
package com.lormedex.calridex.fragments.ranking

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.fragments.ranking.itembinder.GRTotalRankNormalItemBinder
import com.lormedex.calridex.fragments.ranking.itembinder.GRTotalRankTop3ItemBinder
import com.lormedex.calridex.model.RankUserBean
import com.lormedex.calridex.model.TotalRankTop3
import com.gj.basemodule.base.BaseKotlinFragment
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * des: 排行榜子数据
 */
class GRRankInternalFragment : BaseKotlinFragment() {
    companion object {

        const val ARG_RANK_TIP = "extra_rank_tip"

        const val ARG_RANK_LIST = "rank_internal_list"

        fun newInstance(rankList: ArrayList<RankUserBean>, tip: String): GRRankInternalFragment {
            val fragment = GRRankInternalFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(ARG_RANK_LIST, rankList)
            bundle.putString(ARG_RANK_TIP, tip)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var recyclerView: RecyclerView
    lateinit var tvEmpty: TextView
    lateinit var adapter: MultiTypeAdapter
    private lateinit var tip: String

    override fun getLayoutId() = R.layout.fragment_internal_gr_rank

    override fun initView() {
        recyclerView = mRootView.findViewById(R.id.recycler_view)
        tvEmpty = mRootView.findViewById(R.id.tvEmpty)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without arguments nothing is set up, leaving the adapter uninitialized.
        val arguments = arguments ?: return
        val rankData = arguments.getParcelableArrayList<RankUserBean>(ARG_RANK_LIST)
        // A missing tip throws here, before the recycler view is touched.
        tip = arguments.getString(ARG_RANK_TIP)!!
        // Runs before the empty check so the adapter exists even when the list is empty, and after
        // tip is read because the top-three binder takes it.
        setupRecyclerView()
        if (rankData == null || rankData.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            return
        }
        tvEmpty.visibility = View.GONE
        adapter.setItems(buildItems(rankData))
        adapter.notifyDataSetChanged()
    }

    override fun initRefreshListener() {
        // no-op
    }

    override fun initAdapter() {
        // no-op
    }

    private fun setupRecyclerView() {
        recyclerView.isNestedScrollingEnabled = false
        adapter = MultiTypeAdapter()
        adapter.register(TotalRankTop3::class.java, GRTotalRankTop3ItemBinder(tip))
        adapter.register(RankUserBean::class.java, GRTotalRankNormalItemBinder())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * Groups the first up to three entries into one TotalRankTop3, padding missing places with
     * null, and appends the rest as separate rows; for five entries that gives the header plus
     * entries 3 and 4, three items in all. An empty list yields a header of three blank beans.
     */
    private fun buildItems(list: ArrayList<RankUserBean>): List<Any> {
        if (list.size == 0) {
            val items =
                Items().apply {
                    val first = RankUserBean()
                    val second = RankUserBean()
                    val third = RankUserBean()
                    add(TotalRankTop3(first, second, third))
                }
            return items
        } else {
            val items = Items()
            val first = list[0]
            val second = if (list.size >= 2) list[1] else null
            val third = if (list.size >= 3) list[2] else null
            items.add(TotalRankTop3(first, second, third))

            if (list.size > 3) {
                items.addAll(list.subList(3, list.size))
            }
            return items
        }
    }
}

/*
 * Shows one of two angel lists, chosen by the type argument, with pull-to-refresh and paging. The
 * ViewModel comes from the activity, so fragments of both types share it; each observer ignores
 * lists of the other type but still ends both spinners. initView must run before initListener and
 * initData, because they use the adapter and ViewModel it creates.
 */
package com.zenlemex.chatapp.mine

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.mine.rank.RankUser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_angel_list.*
import me.drakeet.multitype.MultiTypeAdapter

class AngelListFragment : BaseKotlinFragment() {

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var viewModel: AngelViewModel
    /**
     * Stays 2 only when no arguments are set; newInstance always supplies a type.
     */
    private var type = 2 // 结束类型 1成为别人的天使 2我的专属天使
    /**
     * Index of the last page requested: set to 0 on refresh and on the initial load, and
     * pre-incremented on load-more, so the first load-more asks for page 1.
     */
    private var page = 0 // 从 0 开始

    override fun initView() {
        super.initView()
        arguments?.also {
            type = it.getInt(TYPE)
        }
        adapter = MultiTypeAdapter().apply {
            // context!! assumes the fragment is attached when initView runs.
            register(RankUser::class.java, AngelListBinder(context!!))
        }
        viewModel = ViewModelProvider(requireActivity()).get(AngelViewModel::class.java)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        super.initListener()
        viewModel.beOthersAngelsLiveData.observe(this, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
            if (type == 1) {
                adapter.setItems(it)
                adapter.notifyDataSetChanged()
                // The empty view follows the adapter count after the new list is set, so an empty
                // page 0 shows the message.
                emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
        viewModel.exclusiveAngelsLiveData.observe(this, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
            if (type == 2) {
                adapter.setItems(it)
                adapter.notifyDataSetChanged()
                emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                viewModel.loadAngels(type, page)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                viewModel.loadAngels(type, ++page)
            }
        })
    }


    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        if (type == 1) {
            // The empty-state text depends on type, so type must already have been read from the
            // arguments in initView.
            tvEmpty.setText(R.string.have_no_be_others_angel)
        } else {
            tvEmpty.setText(R.string.have_no_angel)
        }
        page = 0
        viewModel.loadAngels(type, page)
    }

    override fun getLayoutId(): Int = R.layout.fragment_angel_list

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private const val TYPE = "type"

        /**
         * @param type 1代表我成为别人的天使 2代表我专属的天使
         */
        fun newInstance(type: Int): AngelListFragment {
            val args = Bundle()
            args.putInt(TYPE, type)
            return AngelListFragment().apply {
                arguments = args
            }
        }
    }

}

/*
 * Shows another user's album as a four-column grid, loading it page by page from MatchRepository
 * for the uid taken from the fragment arguments. Pull-to-refresh, pull-up load-more and the
 * loading layout's start callback all go through fetchAlbums. On success, fetchAlbums builds a new
 * Items list, stores it in items and hands it to the adapter. Tapping a cell opens
 * ImageBrowserActivity with the album's non-empty URLs. Each request is tied to the fragment
 * lifecycle and disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.match.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration
import com.fourwy.mlynf.R
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserBaseFragment
import com.zenlemex.chatapp.match.likeretry.MatchRepository
import com.zenlemex.chatapp.match.widget.GalleryItemBinder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.other_gallery_fragment.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

class OthersGalleryFragment : OtherUserBaseFragment() {
    private var uid: String? = null
    /**
     * Page number sent with the next request. It is reset to 1 on refresh and goes up by one after
     * each successful response.
     */
    private var page = 1
    /**
     * The list last given to the adapter. It is null until the first success and is replaced, not
     * changed in place, on each success.
     */
    private var items: Items? = null

    private lateinit var mAdapter: MultiTypeAdapter

    companion object FACTORY {
        private const val galleryUidKey = "gallery_uid"

        /**
         * Stores uid under galleryUidKey, and readArguments reads it back from there.
         */
        fun newInstance(uid: String): OthersGalleryFragment {
            return OthersGalleryFragment().also {
                it.arguments = Bundle().also {
                    it.putString(galleryUidKey, uid)
                }
            }
        }
    }

    override fun onLazyLoad() {}
    override fun onPageVisible() {}
    override fun onPageHidden() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAdapter = MultiTypeAdapter().also {
            it.register(AlbumBean::class.java, GalleryItemBinder(mActivity) { openImageBrowser(it) })
        }

        val glm = GridLayoutManager(mActivity, 4)
        val horizontalSpacing = ToastUtils.dp2px(3)
        // The column count must match the span count of 4 given to glm, or the spacing would not
        // line up with the grid.
        val dividerItemDecoration = GridItemDecoration(4, horizontalSpacing, true)

        recyclerView.layoutManager = glm
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.adapter = mAdapter

        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                fetchAlbums(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                fetchAlbums(false)
            }
        })
        loadingPager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                fetchAlbums(true)
            }
        })
    }

    /**
     * Both paths finish the refresh or load-more indicator that started the call, on success and
     * on error.
     */
    private fun fetchAlbums(refresh: Boolean) {
        if (refresh) {
            page = 1
        }
        MatchRepository.getInstance()
                .loadAlbumList(uid, page)
                .doOnError(Consumer<Throwable> {
                    // Status 2 is set only when nothing has been loaded yet, so a failed load-more
                    // leaves the grid that is already shown.
                    if (null == items || (items?.isEmpty() == true)) {
                        loadingPager.setStatus(2)
                    }
                    if (refresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore()
                    }
                })
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<List<AlbumBean>>() {
                    override fun onNext(strings: List<AlbumBean>) {
                        // Example: the first refresh asks for page 1, starts a new list and moves
                        // page to 2. A load-more then asks for page 2, copies the current items,
                        // appends the new ones and moves page to 3.
                        val actualItems: Items = if (refresh || page == 1) {
                            Items()
                        } else {
                            // page is above 1 only after an earlier onNext has set items, so items
                            // is non-null here.
                            Items(items!!)
                        }
                        // The page still goes up when the response is empty, so the next load-more
                        // asks for the following page.
                        page++
                        actualItems.addAll(strings)
                        items = actualItems
                        refreshAdapter(actualItems)

                        if (refresh) {
                            // After a refresh the status is 3 if anything was loaded and 1 if the
                            // list is empty.
                            loadingPager.setStatus(if (items!!.size != 0) {
                                3
                            } else {
                                1
                            })

                            if (items!!.size == 0) {
                                loadingPager.getEmptyView().findViewById<TextView>(R.id.tvEmpty).text = ToastUtils.getString(R.string.one_v_one_other_album_empty)
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadmore(0)
                        }
                    }
                })
    }

    /**
     * Replaces the whole adapter list and redraws every cell, with no item-level diffing.
     */
    fun refreshAdapter(items: Items) {
        mAdapter.setItems(items)
        mAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.other_gallery_fragment
    }

    override fun readArguments(bundle: Bundle) {
        uid = bundle.getString(galleryUidKey)
    }

    private fun openImageBrowser(pos: Int) {
        // Taps that come too quickly after one another are dropped, so the browser is not opened
        // twice.
        if (ToastUtils.isFastClick()) {
            return
        }
        val intent = Intent(mActivity, ImageBrowserActivity::class.java)
        val imageUrlList: ArrayList<String> = ArrayList()
        // Only AlbumBean is registered with the adapter, so every item can be read as one here.
        val myGallery = mAdapter.items as List<AlbumBean>
        // Entries with empty URLs are skipped, so the browser's position is moved back once for
        // each empty entry that comes before the tapped one.
        val showPos = pos - myGallery.filterIndexed { i, bean -> i < pos && TextUtils.isEmpty(bean.url) }.size
        // Example: with URLs [a, empty, b], a tap at position 2 gives showPos 1 and the list [a,
        // b], so b is the image shown first.
        for (bean in myGallery) {
            if (!TextUtils.isEmpty(bean.url)) {
                // URLs without a scheme are treated as local file paths
                if (bean.url.indexOf("://") == -1) {
                    imageUrlList.add("file://${bean.url}")
                } else {
                    imageUrlList.add(bean.url)
                }
            }
        }

        intent.putExtra("image_url", imageUrlList)
        intent.putExtra("init_show_position", showPos)
        intent.putExtra(ImageBrowserActivity.EXTRA_FLAG, false)

        startActivityForResult(intent, 102)
    }
}

/*
 * Shows social rooms in a two-column grid with a banner row placed among them, behind a
 * pull-to-refresh and load-more layout. Each refresh or load-more merges the banner request with
 * one page of anchors. For every emission, handleResult edits the shared items list, then
 * applyDiff copies that list and diffs it against the adapter's current contents. The page and
 * banner fields carry state between requests: page picks the next load-more page, and banner is
 * reused when a refresh rebuilds the list.
 */
package com.lormedex.calridex.home.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.callback.FragmentListener
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.home.itembinder.AnchorViewBinderTheme8
import com.lormedex.calridex.home.itembinder.BannerItemBinder
import com.lormedex.calridex.home.itembinder.PlaceHolderViewBinder
import com.lormedex.calridex.home.model.HomeItemList
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.ui.widget.recyclerview.HomeItemDecorationTheme8
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.calridex.ui.widget.recyclerview.swapItems
import com.gj.basemodule.base.BaseKotlinFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragmemnt_home_social_fun_theme_8.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import kotlin.jvm.JvmStatic

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeSocialFunFragmentTheme8 : BaseKotlinFragment() {

  private var listener: FragmentListener? = null

  /**
   * Next page index for load-more; becomes 1 after a refresh and grows by one after each anchor
   * result.
   */
  private var page: Int = 0

  /**
   * The last non-empty banner list, or null when the categories came back empty, in which case no
   * banner row is added.
   */
  private var banner: HomeItemList? = null

  /**
   * Built once on first use. On error it only stops the refresh spinner; the error still reaches
   * the merged stream's observer.
   */
  private val bannerObservable by lazy {
    AnchorRepository.getInstance()
        .loadCategories(2)
        .subscribeOn(RxSchedulers.io())
        .observeOn(RxSchedulers.mainThread())
        .doOnError(Consumer { refreshLayout.finishRefresh() })
        .map(BannerMapper)
  }

  private lateinit var adapter: MultiTypeAdapter

  private lateinit var gridLayoutManager: GridLayoutManager

  /**
   * The working list that handleResult edits; the adapter receives only copies made in applyDiff.
   */
  private var items = Items()

  override fun getLayoutRes() = R.layout.fragmemnt_home_social_fun_theme_8

  override fun initMembers() {
    adapter = MultiTypeAdapter()
    adapter.register(HomeItemList::class.java, BannerItemBinder(true))
    adapter.register(AnchorBean::class.java, AnchorViewBinderTheme8(mActivity, 1))
    // Boxed Int items, the 0 used for row padding, render as placeholder cells.
    adapter.register(Int::class.javaObjectType, PlaceHolderViewBinder())
  }

  override fun initWidgets() {
    gridLayoutManager = GridLayoutManager(mActivity, 2).apply {
      this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          // the banner row spans both columns
          val bannerViewType = adapter.typePool.firstIndexOf(HomeItemList::class.java)

          return if (adapter.getItemViewType(position) == bannerViewType) {
            2
          } else {
            1
          }
        }
      }
    }

    val itemDecoration = HomeItemDecorationTheme8(gridLayoutManager,
                                                  dpToPx(9))
    recyclerView.removeItemDecoration(itemDecoration)
    recyclerView.addItemDecoration(itemDecoration)
    recyclerView.layoutManager = gridLayoutManager
    recyclerView.adapter = adapter
    // No item animator, so diff updates are shown without item animations.
    recyclerView.itemAnimator = null
  }

  override fun setEventsListeners() {
    refreshLayout.setEnableLoadmore(true)

    refreshLayout.setOnRefreshListener(object : OnRefreshListener {
      override fun onRefresh(refreshlayout: RefreshLayout) {
        requestAnchors(true)
      }
    })

    refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
      override fun onLoadmore(refreshlayout: RefreshLayout) {
        requestAnchors(false)
      }

    })
  }

  override fun initData(savedInstanceState: Bundle?) {
    pagerEmpty.visibility = View.GONE
    // The refresh listener set in setEventsListeners turns this into requestAnchors(true).
    refreshLayout.autoRefresh()
  }

  /**
   * A refresh always asks for page 0, while load-more asks for the current page, 20 rooms at a
   * time; the matching spinner stops on the first result or on an error.
   */
  private fun requestAnchors(isRefresh: Boolean) {
    subscribeAnchors(
        AnchorRepository.getInstance()
            .loadSocialRooms(if (isRefresh) 0 else page, 20, true)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .doOnNext(Consumer {
              if (isRefresh) {
                refreshLayout.finishRefresh()
              } else {
                refreshLayout.finishLoadmore(0)
              }
            })
            .doOnError(Consumer {
              if (isRefresh) {
                refreshLayout.finishRefresh()
              } else {
                refreshLayout.finishLoadmore(0)
              }
            }),
        isRefresh)
  }

  private fun subscribeAnchors(anchorObservable: Observable<List<AnchorBean>>,
      isRefresh: Boolean
  ) {
    // The banner and anchor results arrive in either order, each as its own emission. So on a
    // refresh the banner may land before or after the list is rebuilt, and each emission triggers
    // its own diff. The subscription is disposed when the view lifecycle reaches ON_DESTROY.
    Observable.merge(bannerObservable, anchorObservable)
        .observeOn(RxSchedulers.mainThread())
        .doOnNext(Consumer {
          handleResult(it, isRefresh)
        })
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
        .subscribe(object : NetworkObserver<Any>() {
          // Runs after doOnNext has already applied this emission to items.
          override fun onNext(it: Any) {
            applyDiff(items)
          }
        })
  }

  /**
   * Example: a refresh returning 10 anchors with a known banner puts the banner at index 4, after
   * the first two grid rows, and a later load-more appends 20 more after it. If the banner arrives
   * after the list, the banner row already present is replaced in place, or a new one is inserted
   * at min(4, size).
   */
  private fun handleResult(result: Any?,
      isRefresh: Boolean
  ) {
    if (result is HomeItemList) {
      // An empty banner result only clears the field and leaves items untouched, including any
      // banner row already in it.
      this.banner = if (result.items.size <= 0) null else result
      banner?.let {
        val index = items.indexOfFirst { item -> item is HomeItemList }
        if (index >= 0) {
          items[index] = it
        } else {
          items.add(minOf(4, items.size), it)
        }
      }
    } else {
      // The page counter advances on each anchor result, so the next load-more asks for the
      // following page; a refresh requests page 0 and sets it to 1.
      page = if (isRefresh) 1 else page + 1
      if (isRefresh) {
        items.clear()
      }

      // Any emission that is not a HomeItemList is taken to be the anchor list.
      val list = result as List<*>
      items.addAll(list)
      if (isRefresh) {
        if (items.size < 4) {
          // Example: 3 anchors are odd, so a 0 is added, and the banner goes at index 4, the first
          // cell of a new row.
          if (items.size % 2 != 0) {
            // pad the last row so the banner starts on a row of its own
            items.add(0)
          }
          banner?.let {
            items.add(it)
          }
        } else {
          banner?.let {
            items.add(4, it)
          }
        }

      }
      // The empty view is only updated by anchor results.
      if (items.isEmpty()) {
        pagerEmpty.visibility = View.VISIBLE
      } else {
        pagerEmpty.visibility = View.GONE
      }
    }
  }

  private fun applyDiff(items: Items) {
    // The copy keeps the adapter's current list as the old side of the diff, separate from items,
    // which handleResult keeps editing.
    val newItems = Items(items)
    adapter.swapItems(newItems,
                      object : SimpleDiffCallback(adapter.items,
                                                       newItems) {
                        override fun isSameItem(oldItem: Any,
                            newItem: Any)
                            : Boolean {
                          // The banner never matches, so every diff treats it as removed and
                          // reinserted, which rebinds it.
                          if (oldItem is HomeItemList) {
                            return false
                          }

                          if (oldItem is AnchorBean) {
                            // Anchors are identified by mid.
                            return newItem is AnchorBean && oldItem.mid == newItem.mid
                          }

                          // Placeholder Int items never match.
                          return false
                        }

                        override fun isSameContent(oldItem: Any,
                            newItem: Any)
                            : Boolean {
                          if (oldItem is HomeItemList) {
                            return false
                          }

                          if (oldItem is AnchorBean) {
                            // The cast assumes newItem is also an AnchorBean, as it is whenever
                            // isSameItem matched the pair.
                            newItem as AnchorBean
                            return (oldItem.headPic == newItem.headPic
                                && oldItem.nickname == newItem.nickname
                                && oldItem.announcement == newItem.announcement
                                && oldItem.onlineNum == newItem.onlineNum
                                && oldItem.isSocialPk == newItem.isSocialPk)
                          }

                          return false
                        }
                      })

  }

  fun setListener(listener: FragmentListener) {
    this.listener = listener
  }

  /**
   * Jumps to the first row and then runs the same refresh path as a pull-down.
   */
  override fun scrollToTopAndRefresh() {
    recyclerView.scrollToPosition(0)
    refreshLayout.autoRefresh()
  }

  companion object {

    /**
     * Takes no arguments and sets no fragment arguments.
     */
    @JvmStatic
    fun newInstance() = HomeSocialFunFragmentTheme8()
  }
}

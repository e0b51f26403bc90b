/*
 * Shows one category of gifts as swipeable pages of eight in a four-column grid, with a dot
 * indicator. Gifts arrive in the arguments and are split by GiftPaginator, and each page is a
 * RecyclerView kept in recyclerViews and shared with GiftGridPagerAdapter. A tap flips a gift's
 * isSelected flag, rebinds the affected pages and is forwarded to the outer listener. consumeGift
 * lowers a gift's count and, once the count reaches zero, removes the gift and repaginates while
 * keeping the current page.
 */
package com.lormedex.social.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.ui.widget.banner.PagerIndicator;
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback;
import com.lormedex.calridex.ui.widget.recyclerview.SwapItemsKt;
import com.lormedex.social.itembinder.LiveGiftItemBinder;
import com.gj.basemodule.base.BaseLazyFragment;
import com.gj.rong.R;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class LiveGiftInternalFragment extends BaseLazyFragment
        implements ViewPager.OnPageChangeListener, GiftPageHost, GiftClickListener {
    public static final String EXTRA_GIFT_LIST = "extra_gift_list";
    private ViewPager viewPager;
    private PagerIndicator indicator;
    private GiftGridPagerAdapter adapter;
    /**
     * Shared by every page's RecyclerView, so gift cells created for one page can be reused on
     * another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * The same list object is handed to the pager adapter, so removing from it here also removes
     * the page view there.
     */
    private List<RecyclerView> recyclerViews;
    // [ pageIndex, itemIndex ] === [ selectedPage, selectedItem ]
    private int[] selection;
    // 全部礼物
    private List<LiveGift> gifts;
    /**
     * Receives each click with position -1; the selector sets it through GiftPageHost.
     */
    private GiftClickListener listener;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_live_gift_internal;
    }

    @Override
    protected void initWidgets() {

        viewPager = mRootView.findViewById(R.id.view_pager);
        indicator = mRootView.findViewById(R.id.indicator);

        adapter = new GiftGridPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initMembers() {
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initData(Bundle savedInstanceState) {
        // These are set up before the argument check, so selection and recyclerViews exist even
        // when no gifts were passed. In that case gifts stays null and consumeGift finds nothing.
        recyclerViews = new ArrayList<>();
        selection = new int[]{-1, -1};
        ArrayList<LiveGift> gifts = null;
        Bundle extras = getArguments();
        if (extras == null || (gifts = extras.getParcelableArrayList(EXTRA_GIFT_LIST)) == null) {
            return;
        }
        loadGifts(gifts, true);
    }

    protected void loadGifts(List<LiveGift> gifts, boolean reInit) {
        this.gifts = gifts;
        // No scheduler is given, so paginating and updatePages run synchronously on the calling
        // thread before loadGifts returns.
        Single.just(gifts)
                .map(GiftPaginator::paginate)
                .subscribe(new SingleObserver<List<List<LiveGift>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<List<LiveGift>> pages) {
                        updatePages(pages, reInit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, e.getMessage() == null ? "null" : e.getMessage());
                    }
                });
    }

    private RecyclerView createPageRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(mActivity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRecycledViewPool(recycledViewPool);
        // With no item animator, notifyItemChanged redraws a cell without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(LiveGift.class, new LiveGiftItemBinder(this, isSelectable()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void updatePages(List<List<LiveGift>> pages, boolean reInit) {
        // A full load builds one RecyclerView per page, while a reload keeps the existing views.
        if (reInit) {
            recyclerViews.clear();
            RecyclerView recyclerView;
            for (int i = 0; i < pages.size(); i++) {
                recyclerView = createPageRecyclerView();
                recyclerViews.add(recyclerView);
            }
            adapter.setPageViews(recyclerViews);
        } else if (pages.size() != adapter.getPageGifts().size()) {
            // In consumeGift a reload follows the removal of one gift, so the page count drops by
            // at most one. getCount still reports the old count here, because setPageGifts has not
            // run yet.
            recyclerViews.remove(adapter.getCount() - 1); // 移除最后的page
        }
        // A reload restores the page the user was on, clamped to the new last page: being on index
        // 2 when the count falls from 3 to 2 moves to index 1.
        int currentItem = reInit ? -1 : viewPager.getCurrentItem();
        adapter.setPageGifts(pages);
        indicator.setTotal(pages.size());
        if (currentItem != -1) {
            int pageCount = adapter.getCount();
            if (currentItem >= pageCount) {
                currentItem = pageCount - 1;
            }
            viewPager.setCurrentItem(currentItem, true);
            indicator.setSelectPosition(currentItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicator.setSelectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The page listener is attached only between onStart and onStop, keeping the indicator in step
     * with swipes while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onGiftClick(int position, LiveGift gift, TextView tvTitle) {
        // position is used as the item index within the visible page. The adapter gets the
        // previous and current page indices, so getItemPosition rebuilds both pages, dropping the
        // old mark and showing the new one.
        int currentPage = viewPager.getCurrentItem();
        int lastSelectedPage = selection[0];
        int lastSelectedItem = selection[1];
        // 更新面板的选中状态
        adapter.setSelection(lastSelectedPage, currentPage);

        if (lastSelectedPage != -1 && lastSelectedItem != -1) {
            setItemSelected(lastSelectedPage, lastSelectedItem, false);
        }
        setItemSelected(currentPage, position, true);
        selection[0] = currentPage;
        selection[1] = position;

        notifyListener(gift, tvTitle);
    }

    private void clearSelection() {
        // Passing the selected page as the adapter's first slot makes getItemPosition rebuild that
        // page. This runs only from resetSelection, when a mark is held.
        adapter.setSelection(selection[0], -1);
        setItemSelected(selection[0], selection[1], false);
        selection[0] = -1;
        selection[1] = -1;
    }

    /**
     * Defaults to false and is passed to LiveGiftItemBinder for every page created afterwards;
     * subclasses can override it.
     */
    protected boolean isSelectable() {
        return false;
    }

    private void notifyListener(LiveGift gift, TextView tvTitle) {
        if (listener != null) {
            listener.onGiftClick(-1, gift, tvTitle);
        }
    }

    /**
     * Returns true only when the gift ran out and was removed. A gift that is not found, or one
     * still in stock, returns false.
     */
    public boolean consumeGift(String pkgItemsetId, int consumeCount) {
        // 找到礼物并更新数量
        int[] positions = GiftPaginator.findGiftPosition(gifts, pkgItemsetId);
        if (positions == null) {
            return false;
        }
        int page = positions[0];
        int item = positions[1];
        if (page == -1 || item == -1) {
            return false;
        }
        // The flat lookup matches the paged data because the pages are built from the same
        // LiveGift objects.
        LiveGift gift = getGift(page, item);
        gift.num -= consumeCount;
        // For example, a gift holding 3 with consumeCount 3 drops to 0 and is removed, while with
        // consumeCount 1 it keeps 2 and stays selected.
        if (gift.num <= 0) {
            int index = positions[2];
            // 移除礼物并更新所有gift，如果数量不够，分页再次处理
            gifts.remove(index);
            // 重新分页，更新所有数据
            loadGifts(gifts, false);
            // 此时更新要注意保存位置（ viewPager.currentItem 位置不变），视图也要更新
            // 清空选择
            selection[0] = -1;
            selection[1] = -1;
            return true; // 清空了礼物
        }
        // Marks the gift's page for rebuild so its new count is shown, and keeps the gift
        // selected.
        adapter.setSelection(-1, page);
        setItemSelected(page, item, true);
        return false;
    }

    private void setItemSelected(int page, int item, boolean selected) {
        getGift(page, item).isSelected = selected;
        RecyclerView rvPage = adapter.getPageViews().get(page);
        rvPage.getAdapter().notifyItemChanged(item);
    }

    private LiveGift getGift(int page, int item) {
        List<LiveGift> gifts = adapter.getPageGifts().get(page);
        return gifts.get(item);
    }

    /**
     * Pager adapter over the prebuilt page views. Its own selection pair only decides which pages
     * are rebuilt on notifyDataSetChanged; the isSelected flags on the gifts carry the visible
     * mark.
     */
    private static final class GiftGridPagerAdapter extends PagerAdapter {
        private int[] selection = new int[]{-1, -1}; // [selectedPage, selectedItem]
        private List<List<LiveGift>> pageGifts;
        private List<RecyclerView> pageViews;

        @Override
        public int getCount() {
            return pageGifts == null ? 0 : pageGifts.size();
        }

        public void setSelection(int page, int gift) {
            selection[0] = page;
            selection[1] = gift;
            notifyDataSetChanged();
        }

        public List<List<LiveGift>> getPageGifts() {
            return pageGifts;
        }

        /**
         * New page data clears the pair, which makes getItemPosition rebuild every page.
         */
        public void setPageGifts(List<List<LiveGift>> pageGifts) {
            this.pageGifts = pageGifts;
            selection[0] = -1;
            selection[1] = -1;
            notifyDataSetChanged();
        }

        public List<RecyclerView> getPageViews() {
            return pageViews;
        }

        void setPageViews(List<RecyclerView> pageViews) {
            this.pageViews = pageViews;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView pageView = bindPage(position);
            ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The same RecyclerView is reused each time its page is instantiated, so it is
            // detached from any previous parent before being added again.
            if (pageView.getParent() != null) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            // The tag holds the page position that getItemPosition reads back.
            pageView.setTag(position);
            container.addView(pageView, lp);
            return pageView;
        }

        private RecyclerView bindPage(int position) {
            RecyclerView rvPage = pageViews.get(position);
            MultiTypeAdapter adapter = (MultiTypeAdapter) rvPage.getAdapter();
            // With nothing selected, the page list is swapped in without a diff callback;
            // otherwise a callback compares the old and new items.
            if (selection[0] == -1 && selection[1] == -1) {
                SwapItemsKt.swapItems(adapter, pageGifts.get(position), null, false);
            } else {
                List<LiveGift> gifts = pageGifts.get(position);
                // Gifts count as equal in content when their ids match, and as the same item only
                // when name, price, preview image, selected flag and corner mark all match. A null
                // field or a non-gift object makes the check throw, and that is treated as a
                // difference.
                SwapItemsKt.swapItems(adapter, gifts, new SimpleDiffCallback(adapter.getItems(), gifts) {
                    @Override
                    public boolean isSameContent(@NonNull Object oldContent, @NonNull Object newContent) {
                        try {
                            LiveGift oldGift = (LiveGift) oldContent;
                            LiveGift newGift = (LiveGift) newContent;
                            return oldGift.id.equals(newGift.id);
                        } catch (Exception e) {
                            return false;
                        }

                    }

                    @Override
                    public boolean isSameItem(@NonNull Object oldItem, @NonNull Object newItem) {
                        try {
                            LiveGift oldGift = (LiveGift) oldItem;
                            LiveGift newGift = (LiveGift) newItem;
                            return oldGift.name.equals(newGift.name)
                                    && oldGift.price.equals(newGift.price)
                                    && oldGift.imgPreview.equals(newGift.imgPreview)
                                    && oldGift.isSelected == newGift.isSelected
                                    && (oldGift.cornerMark == null ? newGift.cornerMark == null : oldGift.cornerMark.equals(newGift.cornerMark));
                        } catch (Exception e) {
                            return false;
                        }
                    }
                });
            }
            return rvPage;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returns POSITION_NONE, so the pager rebuilds the page, when there are no pages, when
            // the page's position matches either slot of the pair, or when the pair is empty. Any
            // other page is left as it is.
            if (getCount() == 0) {
                return POSITION_NONE;
            }
            View pageView = ((View) object);
            int pos = (int) pageView.getTag();
            if (pos == selection[0] || pos == selection[1]) {
                return POSITION_NONE;
            }
            if (selection[0] == -1 && selection[1] == -1) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

    @Override
    protected void setEventsListeners() {
    }

    @Override
    public void setListener(GiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void resetSelection() {
        // selection is null until initData runs, and a reset with nothing selected does nothing.
        if (selection != null && (selection[0] != -1 || selection[1] != -1)) {
            clearSelection();
        }
    }
}

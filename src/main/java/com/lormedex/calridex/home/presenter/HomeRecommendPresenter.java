/*
 * Loads the home recommendation feed for a View2 in two steps: a refresh first fetches banner data
 * through loadFirstPage, stores it, and only then fetches the first page of anchors, while a
 * load-more fetches the next anchor page directly. Each request runs on the IO scheduler, delivers
 * on the main thread and is disposed when the view's lifecycle owner reaches ON_DESTROY. The page
 * counter and the last Items list handed to the view are shared across calls, so a load-more
 * appends to what the previous load produced.
 */
package com.lormedex.calridex.home.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.calridex.common.net.AnchorRepository;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.home.contract.HomeRecommendContract;
import com.lormedex.calridex.home.model.HomeItemList;
import com.lormedex.calridex.model.AnchorBean;
import com.gj.basemodule.common.AppConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;

public class HomeRecommendPresenter implements LifecycleObserver, HomeRecommendContract.Presenter {
    /**
     * Next page to request on load-more; requestData(true) sets it to 0, and a successful refresh
     * leaves it at 1.
     */
    private int page;
    private AnchorRepository repository;
    private HomeRecommendContract.View2 view;
    /**
     * Banner data from the latest successful banner request, inserted at the head of a refreshed
     * list.
     */
    private HomeItemList banner;
    /**
     * Last list given to the view; load-more builds its new list from these entries.
     */
    private Items items;

    public HomeRecommendPresenter(HomeRecommendContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = AnchorRepository.getInstance();
        // Registering here is what lets onDestroy run, so the view must already expose its
        // lifecycle owner when this presenter is built.
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    public void requestData(boolean refresh) {
        // A refresh chains banners and then the list; the list request starts only after the
        // banner request succeeds.
        if (refresh) {
            page = 0;
            loadBanners();
        } else {
            loadRecommend(false);
        }
    }

    private void loadBanners() {
        repository.loadFirstPage()
                .map(HomeItemList::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleBanners((HomeItemList) o);
                    }

                    public void handleBanners(HomeItemList banners) {
                        HomeRecommendPresenter.this.banner = banners;
                        HomeRecommendPresenter.this.loadRecommend(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When banners fail, no anchor list is requested, so only the refresh
                        // indicator is closed.
                        super.onError(e);
                        HomeRecommendPresenter.this.view.finishRefresh();
                    }
                });
    }

    private void loadRecommend(boolean refresh) {
        // A refresh always asks for page 0, whatever the counter holds.
        repository.loadAnchorsByStatus(refresh ? 0 : page, null, 2, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleList((List<AnchorBean>) o);
                    }

                    public void handleList(List<AnchorBean> list) {
                        Items items;
                        // A new list is started on refresh, or when page is still 0 (no list
                        // loaded since the last refresh reset).
                        if (refresh || page == 0) {
                            items = new Items();
                        } else {
                            items = new Items(HomeRecommendPresenter.this.items);
                        }
                        // Example: a refresh requests 0 and sets page to 1; the next load-more
                        // requests 1 and sets page to 2, appending to the copied list.
                        page = refresh ? 1 : page + 1;
                        // The banner leads the list only on refresh, only when it has at least one
                        // item, and not when showBanner is 2.
                        if (refresh && null != banner && null != banner.items && banner.items.size() > 0
                                && 2 != AppConfig.getInstance().showBanner) {
                            items.add(banner);
                        }
                        items.addAll(list);
                        HomeRecommendPresenter.this.items = items;
                        view.showList(items, refresh);
                        if (refresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The indicator that matches the request is closed so the view stops
                        // waiting after a failure.
                        if (refresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void release() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Undoes the registration made in the constructor.
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }
}

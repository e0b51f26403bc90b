/*
 * Loads the home feed the same two-step way, banners first on refresh and then the list, but the
 * list comes from loadRecommendation as a LiveRecommendBean. A refreshed list holds the optional
 * banner, a header string, the bean itself, a second header string and the bean's hot entries; a
 * load-more only appends further hot entries to the previous list. Requests run on the IO
 * scheduler, deliver on the main thread and are disposed at ON_DESTROY of the view's lifecycle
 * owner. Page counter, banner and last list are shared across calls.
 */
package com.lormedex.calridex.home.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.calridex.common.net.AnchorRepository;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.home.contract.HomeRecommendContract;
import com.lormedex.calridex.home.model.HomeItemList;
import com.lormedex.calridex.model.LiveRecommendBean;
import com.gj.basemodule.common.AppConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;

public class HomeRecommendPresenterTheme3 implements LifecycleObserver, HomeRecommendContract.Presenter {

    /**
     * Page passed to every recommendation request; requestData(true) resets it to 0 and each
     * successful response adds one.
     */
    private int page;
    private AnchorRepository repository;
    private HomeRecommendContract.View2 view;
    private HomeItemList banner;
    private Items items;

    public HomeRecommendPresenterTheme3(HomeRecommendContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = AnchorRepository.getInstance();
        // Needed so onDestroy is called when the owner is destroyed.
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    public void requestData(boolean refresh) {
        // The page is reset before banners load, because the list request that follows reads the
        // counter directly.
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
                        HomeRecommendPresenterTheme3.this.banner = banners;
                        HomeRecommendPresenterTheme3.this.loadRecommend(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A banner failure ends the refresh without requesting the recommendation
                        // list.
                        HomeRecommendPresenterTheme3.this.view.finishRefresh();
                    }
                });
    }

    private void loadRecommend(boolean refresh) {
        // The counter is used even on refresh. Example: requestData(true) sets 0, the request asks
        // for 0 and page becomes 1; a load-more then asks for 1 and page becomes 2.
        repository.loadRecommendation(page, null, 2, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleRecommend((LiveRecommendBean) o);
                    }

                    public void handleRecommend(LiveRecommendBean bean) {
                        Items items;
                        // Starts a new list on refresh, or when no list has loaded since the last
                        // reset; otherwise builds from the previous entries.
                        if (refresh || page == 0) {
                            items = new Items();
                        } else {
                            items = new Items(HomeRecommendPresenterTheme3.this.items);
                        }
                        page++;
                        if (refresh && null != banner && null != banner.items && banner.items.size() > 0
                                && 2 != AppConfig.getInstance().showBanner) {
                            items.add(banner);
                        }
                        // Headers and the bean itself appear only at the top of a refreshed list.
                        if(refresh) {
                            items.add("今日推荐");
                            items.add(bean);
                            items.add("正在热播");
                        }
                        items.addAll(bean.hot);
                        HomeRecommendPresenterTheme3.this.items = items;
                        // A refresh always adds at least the headers and the bean, so the list can
                        // only be empty on a load-more that started a new list with no hot
                        // entries; then the view keeps its current content, while the indicator
                        // below is still finished.
                        if (HomeRecommendPresenterTheme3.this.items.size() != 0) {
                            view.showList(items, refresh);
                        }

                        if (refresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Closes whichever indicator the failed request opened.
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
        // Removes the observer added in the constructor.
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }
}

/*
 * Pages a list for a refreshable view. A subclass supplies fetchPage. loadPage tracks the page
 * index, appends each page to one shared items list, and tells the view when a refresh or
 * load-more has ended and which load state to show. refresh restarts from page 0, and the list is
 * cleared only when that page arrives. Loading more advances the index and moves it back if the
 * request fails. Each request is disposed when the view's lifecycle owner reaches ON_DESTROY, so
 * no result reaches a destroyed view.
 */
package com.calridex.audiochat.onevone.presenter;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.contract.CallContract2;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class OVOBaseRefreshPresenter<T, V extends CallContract2.View2<T>> extends
        OVOBasePresenter implements
        CallContract2.Presenter<T> {
    protected V view;

    public OVOBaseRefreshPresenter(V view) {
        super(view);
        this.view = view;
    }

    /**
     * The same list instance is returned by getItems and passed to showItems. It is cleared and
     * refilled, never replaced.
     */
    private ArrayList<T> items = new ArrayList<>();

    private int pageIndex = 0;

    /**
     * Starts true and is then set from each successful page: it becomes false after an empty or
     * null page.
     */
    private boolean hasMore = true;

    protected abstract Observable<List<T>> fetchPage(int pageIndex);

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public void refresh() {
        this.loadPage(true);
    }

    @Override
    public void loadPage(boolean isRefresh) {

        // Example: a refresh sets the index to 0, and three load-mores after it request pages 1, 2
        // and 3.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }

        fetchPage(pageIndex)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((List) o);
                    }

                    public void handleResult(List<T> list) {
                        // The list is cleared only after page 0 arrives, so the old items stay in
                        // place while a refresh is loading.
                        if (pageIndex == 0) {
                            items.clear();
                        }

                        if (pageIndex == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }

                        // load state: 1 empty first page, 2 first page failed, 3 more pages may follow
                        hasMore = list != null && !list.isEmpty();
                        // An empty later page sets no load state; it only turns hasMore false.
                        if (list == null || list.isEmpty()) {
                            if (pageIndex == 0) {
                                view.setLoadState(1);
                            }
                        } else {
                            view.setLoadState(3);
                            items.addAll(list);
                        }
                        view.showItems(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (pageIndex == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                        if (pageIndex == 0) {
                            // A failed first page shows state 2 and keeps the old items, because
                            // they are cleared only on success.
                            view.setLoadState(2);
                        } else {
                            // Undoes the increment so the next load-more asks for the same page
                            // again. For example, if page 2 fails, the index goes back to 1 and
                            // the next call requests page 2.
                            pageIndex--;
                            view.setLoadState(3);
                        }
                    }
                });

    }

}

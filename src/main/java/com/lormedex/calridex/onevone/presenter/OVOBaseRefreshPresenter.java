/*
 * Implements paged loading for list screens: subclasses supply requestPage, and this class tracks
 * the current page, merges each result into one shared item list and pushes that list and a
 * progress state to the view. setLoading(true) restarts from page 0 and clears the list when the
 * response arrives, while setLoading(false) asks for the next page and appends to the list.
 * Requests are disposed when the view's lifecycle owner reaches ON_DESTROY.
 */
package com.lormedex.calridex.onevone.presenter;

import com.calridex.audiochat.onevone.presenter.OVOBasePresenter;
import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.onevone.contract.ListContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class OVOBaseRefreshPresenter<T> extends OVOBasePresenter implements ListContract.RefreshPresenter<T> {

    protected ListContract.ListView2<T> view;
    /**
     * The same list instance goes to the view and to getData callers, so subclasses can edit it in
     * place.
     */
    private ArrayList<T> items = new ArrayList<>();
    private int page = 0;

    public OVOBaseRefreshPresenter(ListContract.ListView2<T> view) {
        super(view);
        this.view = view;
    }

    @Override
    public ArrayList<T> getData() {
        return items;
    }


    @Override
    public void refresh() {
        setLoading(true);
    }

    @Override
    public boolean hasMore() {
        return true;
    }


    // 进度状态：1 无数据，2 出错，3 正常
    @Override
    public void setLoading(boolean render) {
        if (render) {
            page = 0;
        } else {
            page++;
        }
        // Captures the page this request is for, because page can change before the response
        // arrives if setLoading is called again.
        final int requestedPage = page;
        requestPage(page)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<List<T>>() {
                    @Override
                    public void onNext(List<T> data) {
                        handleResult(data);
                    }

                    public void handleResult(List<T> data) {
                        // The old items are dropped only once a first-page response is in, so the
                        // list stays visible during a refresh.
                        if (requestedPage == 0) {
                            items.clear();
                        }
                        if (requestedPage == 0) {
                            view.onCancel();
                        } else {
                            view.onDone();
                        }
                        // An empty first page reports no data. An empty later page keeps the
                        // normal state and leaves the list unchanged.
                        if (data == null || data.isEmpty()) {
                            if (requestedPage == 0) {
                                view.onProgress(1);
                            } else {
                                view.onProgress(3);
                            }
                        } else {
                            view.onProgress(3);
                            items.addAll(data);
                        }
                        view.setItems(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (page == 0) {
                            view.onCancel();
                        } else {
                            view.onDone();
                        }
                        if (page == 0) {
                            view.onProgress(2);
                        } else {
                            // Rolls back the page increment so the next setLoading(false) asks for
                            // the same page again; for example, a failure on page 3 resets page to
                            // 2.
                            page--;
                            view.onProgress(3);
                        }
                    }
                });
    }


    protected abstract Observable<List<T>> requestPage(int page);
}

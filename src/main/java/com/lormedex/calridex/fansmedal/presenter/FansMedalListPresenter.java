/*
 * Loads the fans-medal list page by page through FansMedalApi into medals, the Items list the view
 * renders. On the first page the response's remind object sits at index 0 ahead of the
 * FansMedalBean entries. selectedIndex tracks the bean with status 1. onWearChanged, setVisible
 * and setCount edit medals in place and refresh single rows, so a list must have been loaded by
 * setChecked first. An empty reset, or a removal that leaves only the head item, switches the view
 * to the gift page.
 */
package com.lormedex.calridex.fansmedal.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.lormedex.calridex.fansmedal.binder.FansMedalBinder;
import com.lormedex.calridex.fansmedal.contract.FansMedalListContract;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.Items;

public class FansMedalListPresenter implements FansMedalListContract.ListCallback {

    private FansMedalListContract.ListView2 view;
    private FansMedalApi model;
    private String currentMedal, fansGift;
    /**
     * Index of the next page to request. A reset sets it to 0, and each successful response
     * advances it by one, empty responses included.
     */
    private int page;

    /**
     * Position in medals of the worn bean, or -1 when none is worn. The head item counts, so the
     * first bean sits at 1.
     */
    private int selectedIndex = -1;

    private Items medals;

    public FansMedalListPresenter(FansMedalListContract.ListView2 view) {
        this.view = view;
        view.setPresenter(this);
        model = FansMedalApi.getInstance();
    }

    @Override
    public void refresh() {
        setChecked(true);
    }

    @Override
    public void setChecked(final boolean reset) {
        if (reset) {
            page = 0;
        }
        // Page size is fixed at 20. doOnError routes failures to onLoadError before the observer
        // sees them, and the subscription is disposed at the view's ON_DESTROY.
        model.getFansMedalList(null, page, 20)
                .doOnError(error -> onLoadError(reset, error))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        showList((FansMedalListBean) o);
                    }

                    public void showList(FansMedalListBean fansMedalListBean) {
                        applyMedals(reset, fansMedalListBean);
                    }
                });
    }

    private void onLoadError(boolean reset, Throwable error) throws Exception {
        // Load state 2 is set only when nothing is loaded yet, so a failed later page keeps the
        // list that is already shown.
        if (medals == null || medals.size() == 0) {
            view.setLoadingState(2);
        }
        if (reset) {
            view.finishRefresh();
        } else {
            view.showEmpty();
        }
    }

    private void applyMedals(boolean reset, FansMedalListBean fansMedalListBean) {
        Items items;
        // page == 0 also starts a fresh list, so a non-reset call before anything has loaded acts
        // like a first load; otherwise a copy of the old list is extended.
        if (reset || page == 0) {
            items = new Items();
            selectedIndex = -1;
        } else {
            items = new Items(medals);
        }
        List<FansMedalBean> list = fansMedalListBean.list;
        if (list == null || list.size() == 0) {
            if (reset) {
                fansGift = fansMedalListBean.fansGift;
                showGiftPage();
            }
        } else {
            if (reset || page == 0) {
                view.setLoadingState(3);
                view.finishRefresh();
                currentMedal = fansMedalListBean.currentMedal;
                items.add(fansMedalListBean.remind);
                showCurrentMedal();
            }
            items.addAll(list);
            // This finds the first bean with status 1. For example, remind followed by beans with
            // statuses 0, 1, 0 gives selectedIndex 2. On an appended page with no match, the old
            // value stays.
            for (int i = 0; i < items.size(); ++i) {
                Object o = items.get(i);
                if (o instanceof FansMedalBean) {
                    FansMedalBean bean = ((FansMedalBean) o);
                    if (bean.status == 1) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
        // For example, a first page of 20 beans gives 21 items and page 1; the next call copies
        // those 21 items and appends to them.
        page++;
        medals = items;
        view.showList(medals);
        if (!reset) {
            view.showEmpty();
        }
    }

    private void showCurrentMedal() {
        if (TextUtils.isEmpty(currentMedal)) {
            view.hideEmpty();
        } else {
            String url = AppConfig.getInstance().usermodel_base + currentMedal;
            view.setHint(url);
        }
    }

    private void showGiftPage() {
        view.setLoadingState(1);
        view.finishRefresh();
        view.showTitle(fansGift);
    }

    @Override
    public void onWearChanged(FansMedalBinder.WearEvent wearEvent) {
        int position = wearEvent.position;
        boolean changeTo = wearEvent.wearing;
        int status = changeTo ? 1 : 0;
        if (changeTo) {
            // The stored flag is set right after hideList, so that call happens at most once while
            // the flag stays true.
            if (!UserInfoConfig.getInstance().isShowWearFansMedalDialog) {
                view.hideList();
                UserInfoConfig.getInstance().updateIsShowWearFansMedalDialog(true);
            }
            // Only one bean may be worn at a time. For example, wearing row 5 while row 3 is worn
            // sets row 3 back to 0 and refreshes it, then selectedIndex becomes 5.
            if (selectedIndex != -1) {
                ((FansMedalBean) medals.get(selectedIndex)).status = 0;
                view.showCount(selectedIndex);
            }
            selectedIndex = position;

        } else {
            selectedIndex = -1;
        }
        // position must point at a FansMedalBean; index 0 holds the head item, and the cast would
        // fail there.
        FansMedalBean bean = (FansMedalBean) medals.get(position);
        bean.status = status;
        view.showCount(position);
        if (status != 0) {
            view.setHint(wearEvent.medalPic);
        } else {
            view.hideEmpty();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // This replaces the head item at index 0 with the Boolean itself and redraws that row.
        medals.set(0, visible);
        view.showCount(0);
    }

    @Override
    public void setCount(int position) {
        medals.remove(position);
        // This keeps selectedIndex on the same bean. For example, with the worn bean at 4,
        // removing row 2 shifts it to 3. Removing the worn row clears both selectedIndex and
        // currentMedal.
        if (selectedIndex == position) {
            selectedIndex = -1;
            currentMedal = null;
        } else if (selectedIndex > position) {
            selectedIndex--;
        }
        showCurrentMedal();
        // A size of 1 means only the head item remains, so the gift page is shown instead of the
        // list.
        if (medals.size() == 1) {
            showGiftPage();
        } else {
            view.setPosition(position);
        }
    }
}

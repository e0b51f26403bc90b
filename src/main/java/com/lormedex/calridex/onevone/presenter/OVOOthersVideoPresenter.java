/*
 * Loads a given user's videos for the list view through the base paged loader, and drops a video
 * from the shown list when a delete event names it.
 */
package com.lormedex.calridex.onevone.presenter;

import com.lormedex.calridex.onevone.contract.ListContract;
import com.lormedex.calridex.social.model.VideoDeleteEvent;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.user.api.UserApi;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 他人主页作品
 */
public class OVOOthersVideoPresenter extends OVOBaseRefreshPresenter<PersonVideo> {

    private String userId;

    public OVOOthersVideoPresenter(ListContract.ListView2<PersonVideo> view, String userId) {
        super(view);
        this.userId = userId;
    }

    @Override
    protected Observable<List<PersonVideo>> requestPage(int page) {
        // Passes the page and user id straight to the API, along with the fixed argument 2.
        return UserApi.getInstance()
                .getUserVideoList(page, userId, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent event) {
        // Removes the first item whose id matches and stops at once, because continuing a for-each
        // loop after a removal would throw ConcurrentModificationException. The view is updated
        // even when nothing matched.
        String id = event.getVideoId();
        ArrayList<PersonVideo> items = getData();
        if (items != null) {
            for (PersonVideo item : items) {
                if (item.id.equals(id)) {
                    items.remove(item);
                    break;
                }
            }
        }
        view.setItems(items);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public boolean hasMore() {
        // Returning false overrides the base class, which always returns true.
        return false;
    }
}

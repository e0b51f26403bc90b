/*
 * Renames the anchor-list screen's contract. anchor.AnchorListContract extends the inner
 * Presenter. The inner AnchorListView extends anchor.AnchorListView, and its default methods
 * forward each base call to a renamed method. An implementing view therefore writes the renamed
 * methods plus showAnchors, which is not forwarded.
 */
package com.lormedex.calridex.live.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LiveRoomInfoBean;

/**
 * The PK anchor list screen under its own names; {@link com.lormedex.calridex.live.messages.OnlineAnchorPresenter}
 * drives it through {@link com.lormedex.calridex.live.contract.anchor.AnchorListView}.
 */
public interface AnchorListContract {

    interface Presenter {
        /** Loads the first (refresh) or next page of the live anchors matching the keyword. */
        void search(String keyword, boolean refresh);

        /** The room whose PK times the invitations offer. */
        void setMid(String mid);

        /**
         * anchor.AnchorListContract does not map this method, so its implementors provide it under
         * this name.
         */
        void sendPkInvite(String uid, String platform, int minutes, int score);
    }

    interface AnchorListView extends com.lormedex.calridex.live.contract.anchor.AnchorListView {
        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleOwner();

        void setLoadingState(int state);

        void onRefreshComplete();

        void onLoadMoreComplete();

        void finishWithResult();

        void showPkTimes(LiveRoomInfoBean roomInfo);

        @Override
        default void setPresenter(com.lormedex.calridex.live.contract.anchor.AnchorListContract presenter) {
            // The cast makes Java choose the Presenter overload; without it the call would resolve
            // to this method itself and recurse. The cast cannot fail, because
            // anchor.AnchorListContract extends Presenter.
            setPresenter((Presenter) presenter);
        }

        @Override
        default LifecycleOwner getLifecycleProvider() {
            return getLifecycleOwner();
        }

        @Override
        default void setLoadState(int state) {
            setLoadingState(state);
        }

        @Override
        default void finishRefresh() {
            onRefreshComplete();
        }

        @Override
        default void finishLoadMore() {
            onLoadMoreComplete();
        }

        @Override
        default void onInviteSent() {
            finishWithResult();
        }

        @Override
        default void showRoomInfo(LiveRoomInfoBean room) {
            showPkTimes(room);
        }
    }
}

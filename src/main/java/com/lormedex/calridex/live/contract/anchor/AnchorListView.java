/*
 * The base view that the anchor-list presenter calls; the outer contract's AnchorListView extends
 * it and maps each method onto a renamed one.
 */
package com.lormedex.calridex.live.contract.anchor;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnlineAnchor;

import java.util.List;

/**
 * The PK anchor list screen.
 */
public interface AnchorListView {

    void setPresenter(AnchorListContract presenter);

    /** The owner whose destruction ends the screen's requests. */
    LifecycleOwner getLifecycleProvider();

    /** 1 empty, 2 error, 3 loaded. */
    void setLoadState(int state);

    /**
     * This is the only method the renamed view does not map, so its implementors write it under
     * this name.
     */
    void showAnchors(List<OnlineAnchor> anchors);

    void finishRefresh();

    void finishLoadMore();

    void onInviteSent();

    void showRoomInfo(LiveRoomInfoBean room);
}

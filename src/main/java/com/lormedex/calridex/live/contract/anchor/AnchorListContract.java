/*
 * Maps the outer Presenter onto this presenter's methods: search passes the keyword on as the
 * platform argument of loadAnchors, and setMid loads that room's info.
 */
package com.lormedex.calridex.live.contract.anchor;

/**
 * The PK anchor list's presenter: pages through the anchors who are live, invites one to a PK and
 * loads a room's info.
 */
public interface AnchorListContract extends com.lormedex.calridex.live.contract.AnchorListContract.Presenter {

    void start();

    void loadAnchors(String platform, boolean refresh);

    void loadRoomInfo(String rid);

    @Override
    default void search(String keyword, boolean refresh) {
        loadAnchors(keyword, refresh);
    }

    @Override
    default void setMid(String mid) {
        loadRoomInfo(mid);
    }
}

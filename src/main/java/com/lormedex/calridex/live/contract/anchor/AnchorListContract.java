package com.lormedex.calridex.live.contract.anchor;

/**
 * The PK anchor list's presenter: pages through the anchors who are live, invites one to a PK and
 * loads a room's info.
 */
public interface AnchorListContract {

    void start();

    void loadAnchors(String platform, boolean refresh);

    void sendPkInvite(String uid, String platform, int minutes, int score);

    void loadRoomInfo(String rid);
}

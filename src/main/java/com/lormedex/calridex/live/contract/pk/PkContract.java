package com.lormedex.calridex.live.contract.pk;

/**
 * The PK history screen's presenter: loads the anchor's PK history and sends PK invitations.
 */
public interface PkContract {

    void start();

    /** Invites an anchor to a PK of the given minutes and score. */
    void sendPkInvite(String uid, String platform, int minutes, int score);
}

package com.lormedex.calridex.live.contract.pk;

/**
 * The PK history screen's presenter: loads the anchor's PK history and sends PK invitations.
 */
public interface PkContract extends com.lormedex.calridex.live.contract.PkContract.Presenter {

    void start();

    @Override
    default void loadHistory() {
        start();
    }
}

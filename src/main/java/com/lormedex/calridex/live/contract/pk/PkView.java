package com.lormedex.calridex.live.contract.pk;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LivePKHistory;

import java.util.List;

/**
 * The PK history screen.
 */
public interface PkView {

    void setPresenter(PkContract presenter);

    /** The owner whose destruction ends the screen's requests. */
    LifecycleOwner getLifecycleProvider();

    /** 1 empty, 2 error, 3 loaded. */
    void setLoadState(int state);

    void setHistory(List<LivePKHistory> history);

    void onInviteSent();
}

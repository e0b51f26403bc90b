/*
 * Does the same renaming for the PK history screen. pk.PkContract extends the inner Presenter. The
 * inner PkView extends pk.PkView, and its default methods pass each base call to the renamed
 * method, so implementors write only the renamed ones.
 */
package com.lormedex.calridex.live.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LivePKHistory;

import java.util.List;

/**
 * The PK history screen under its own names; {@link com.lormedex.calridex.live.messages.PkPresenter} drives it
 * through {@link com.lormedex.calridex.live.contract.pk.PkView}.
 */
public interface PkContract {

    interface Presenter {
        void loadHistory();

        void sendPkInvite(String uid, String platform, int minutes, int score);
    }

    interface PkView extends com.lormedex.calridex.live.contract.pk.PkView {
        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleOwner();

        void setLoadingState(int state);

        void showHistory(List<LivePKHistory> history);

        void finishWithResult();

        @Override
        default void setPresenter(com.lormedex.calridex.live.contract.pk.PkContract presenter) {
            // The cast selects the Presenter overload instead of recursing into this method, and
            // it always holds because pk.PkContract extends Presenter.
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
        default void setHistory(List<LivePKHistory> history) {
            showHistory(history);
        }

        @Override
        default void onInviteSent() {
            finishWithResult();
        }
    }
}

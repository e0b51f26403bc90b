package com.zenlemex.chatapp.contract;

import com.calridex.audiochat.onevone.contract.CallContract2;

/**
 * Result contract built on CallContract2, so T is the same payload type as in the base presenter
 * and view.
 */
public interface ResultContract {
    interface ResultPresenter<T> extends CallContract2.View2<T> {
        void onApplySuccess();
        void showApplyForm(String familyId);

        void onApplyFailed();

        void updateItem(int position);
    }
    interface ResultView<T> extends CallContract2.Presenter<T> {
        /**
         * Sends the join request for familyId with message as the apply text.
         */
        void applyJoin(String familyId, String message);

        void checkCanApply(T t);
    }
}

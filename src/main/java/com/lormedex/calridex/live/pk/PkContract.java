/*
 * Pairs two interfaces: PkView, a BasePresenter carrying the PK actions keyed by an inform id, and
 * PkPresenter, a BaseView typed to a PkView.
 */
package com.lormedex.calridex.live.pk;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public class PkContract {

    interface PkView extends BasePresenter {

        /**
         * 同意/拒绝PK
         */
        public void invitePlayer(String informId, int place);

        public void kickPlayer(String informId, int site);

        /**
         * 退出PK
         */
        public void quitPk(String informId);

        void onDetach();
    }

    interface PkPresenter extends BaseView<PkView> {
    }
}

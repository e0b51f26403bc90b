/*
 * Toggle contract: Presenter holds an enabled state it can report, flip or set, has start and stop
 * calls and a status text; View2 only shows messages.
 */
package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface ToggleContract {
    interface Presenter extends BaseView<View2> {
        boolean isEnabled();

        void toggle();

        void start();

        void stop();

        void setEnabledState(boolean enabledState);

        void setStatus(String status);
    }

    interface View2 extends BasePresenter {
        void showMessage(String msg);
    }
}

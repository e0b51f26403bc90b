/*
 * Account-binding contract: Presenter, built on BaseView<View2>, offers bind by openId, unbind,
 * the bound check, messages and finish, while View2 returns the bind memo and app name through
 * showAccount.
 */
package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface AccountContract {
    interface Presenter extends BaseView<View2> {
        void bindAccount(String openId);

        void unbindAccount();

        boolean isBound();

        void showMessage(String message);

        /** Closes the screen once the change is saved. */
        void finish();
    }

    interface View2 extends BasePresenter {
        void showAccount(String bindMemo, String appName);
    }
}

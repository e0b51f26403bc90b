/*
 * Settings contract: Presenter loads values, saves each field as a key and value pair, cancels
 * edits and reports isChanged; View2 only shows messages.
 */
package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface SettingsContract {
    interface Presenter extends BaseView<View2> {
        /**
         * 数据是否有变化
         */
        boolean isChanged();

        void load();

        /**
         * 保存用户输入的数据
         */
        void saveField(String key, String value);

        //取消修改
        void cancel();

    }

    interface View2 extends BasePresenter {
        void showMessage(String message);
    }
}

package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface TextInputContract {
    /**
     * Implemented by the text editing screen. View2 is the presenter side.
     */
    interface Presenter extends BaseView<View2> {

        /**
         * 拉取编辑前的内容
         */
        void loadText();

        /**
         * 提交编辑的内容
         *
         * @param content 最终编辑的内容
         */
        void submitText(String content);

        /**
         * 判断输入框内容是否有效，且跟原始数据有差异
         *
         * @return true 有效
         */
        boolean isValid();

        void showMessage(String message);

        /** Closes the screen once the change is saved. */
        void finish();
    }

    interface View2 extends BasePresenter {
        void showMessage(String message);
    }
}

/*
 * Paged person video contract: Presenter gets each batch of videos with a totalNum count and
 * offers release, both sides show messages, and View2 reports errors by errorType.
 */
package com.lormedex.calridex.social.contract;

import com.lormedex.calridex.social.model.http.PersonVideo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface PersonVideoPagingContract {
    interface Presenter extends BaseView<View2> {
        void showMessage(String msg);

        void release();

        void showVideos(int totalNum, List<PersonVideo> videos);
    }

    interface View2 extends BasePresenter {
        void showError(int errorType, String msg);

        void showMessage(String msg);
    }
}

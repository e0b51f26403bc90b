/*
 * Presenter's showVideos and View2's showError share an int type argument, so results and failures
 * carry the same key; Presenter also offers release.
 */
package com.lormedex.calridex.social.contract;

import com.lormedex.calridex.social.model.http.PersonVideo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface PersonVideoContract {
    interface Presenter extends BaseView<View2> {
        void showVideos(int type, List<PersonVideo> videos);

        void release();
    }

    interface View2 extends BasePresenter {
        void showError(int type, String msg);
    }
}

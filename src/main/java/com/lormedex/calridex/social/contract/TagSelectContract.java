/*
 * Tag picking contract: the selected tags travel both ways, as a plain list on Presenter and with
 * an isEmpty flag on View2, which also switches saving through setSaveEnabled.
 */
package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

public interface TagSelectContract {
    interface Presenter extends BaseView<View2> {
        void onTagsSaved();

        void showMessage(String message);

        boolean isSelectionEmpty();

        void showSelectedTags(List<Tag> selectedTags);

        void release();
    }

    interface View2 extends BasePresenter {
        void showSelectedTags(boolean isEmpty, List<Tag> selectedTags);

        void setSaveEnabled(boolean enabled);
    }
}

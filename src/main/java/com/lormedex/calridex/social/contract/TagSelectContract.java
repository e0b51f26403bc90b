package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

public interface TagSelectContract {
    /**
     * Tag picker contract. Filtering narrows the loaded tags by the given text.
     */
    interface Presenter extends BaseView<View2> {
        void loadTags();

        void filterTags(String filter);

        /**
         * Used to block saving when nothing is selected.
         */
        boolean isSelectionEmpty();

        void saveTags(List<Tag> selectedTagList);

        void cancel();
    }

    interface View2 extends BasePresenter {
        /**
         * isEmpty lets the screen switch to an empty state without checking the list.
         */
        void showSelectedTags(boolean isEmpty, List<Tag> selectedTags);

        void setSaveEnabled(boolean enabled);
    }
}

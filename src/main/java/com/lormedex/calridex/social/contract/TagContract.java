/*
 * Tag editing contract: Presenter loads, refreshes, saves, removes and checks for tags, and can
 * save a list under a tag name; View2 returns tags with a hasTags flag and a loading state.
 */
package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

public interface TagContract {
    interface Presenter extends BaseView<View2> {
        void loadTags();

        void saveTags(List<Tag> tags);

        void refresh();

        void removeTags(List<Tag> removedTags);

        void saveTagsWithName(List<Tag> tags,String tagName);

        boolean hasTags();
    }

    interface View2 extends BasePresenter {
        void showTags(boolean hasTags, List<Tag> tags);

        void showLoading(boolean bLoading);
    }
}

package com.zenlemex.chatapp.mine.edituser.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

/**
 * MVP contract for the tag editing page.
 */
public interface TagEditContract {

    /**
     * loadTags fetches the next page of recommended tags of one kind, interest or personality.
     */
    interface TagEditView extends BaseView {

        void start();

        /**
         * Saves the chosen tags; an empty list deletes all tags of that kind.
         *
         * @param isInterest true for interest tags, false for personality tags
         * @param tags       the chosen tags
         */
        void saveTags(boolean isInterest, List<Tag> tags);

        /**
         * Fetches the recommended tags.
         *
         * @param isInterest true for interest tags, false for personality tags
         */
        void loadTags(boolean isInterest);
    }

    /**
     * showRecommendTags and showSelectedTags take the whole current tag list, not a single change. isActive
     * reports whether the page is still attached.
     */
    interface TagEditPresenter extends BasePresenter<TagEditView> {

        void setPresenter(TagEditView presenter);

        LifecycleOwner getLifecycleOwner();
        /**
         * Creates the progress dialog before the tags are saved (it is not shown).
         */
        void prepareProgressDialog();

        /**
         * Dismisses the progress dialog once the save ends.
         */
        void hideProgressDialog();

        /**
         * Shows the fetched recommended tags, marking those already selected.
         *
         * @param tags the recommended tags
         */
        void showRecommendTags(List<Tag> tags);

        /**
         * Sets and shows the selected tags.
         *
         * @param tags the selected tags
         */
        void showSelectedTags(List<Tag> tags);

        /**
         * Called once the tags are saved: stores them as the user's tags and returns full, the
         * profile completeness, to the caller as "extra_full".
         */
        void onTagsSaved(List<Tag> tags, String full);

        /**
         * @return true while the page is attached
         */
        boolean isActive();
    }
}

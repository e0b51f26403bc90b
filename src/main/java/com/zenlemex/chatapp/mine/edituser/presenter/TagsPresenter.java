/*
 * Loads recommended tags page by page and saves or clears the user's interest or personality tags,
 * with the boolean isInterest choosing the kind throughout. The constructor registers this object
 * with its view via setPresenter. loadTags shares the page counter across calls, and saveTags
 * turns a tag list into comma-joined ids. An empty or null list goes to clearTags instead of a
 * save. All requests are disposed when the view's lifecycle owner reaches ON_DESTROY.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.Tag;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.mine.SocialRepository;
import com.zenlemex.chatapp.mine.edituser.contract.TagEditContract;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

public class TagsPresenter implements TagEditContract.TagEditView {

    /**
     * Fixed page size of 12, sent with every loadTags request.
     */
    private final int pageSize = 12;

    private TagEditContract.TagEditPresenter view;

    private SocialRepository repository;

    /**
     * Next page to request; it starts at 1 and is shared by interest and personality loads alike,
     * since nothing in this class resets it.
     */
    private int page = 1;

    public TagsPresenter(TagEditContract.TagEditPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
        repository = SocialRepository.getInstance();
    }

    @Override
    public void loadTags(boolean isInterest) {
        repository.fetchUserTags(isInterest, page, pageSize)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<List<Tag>>() {

                    @Override
                    public void onNext(List<Tag> tagList) {
                        // The page advances only after a successful response, so a failed load
                        // asks for the same page again; for example, the first success moves page
                        // from 1 to 2.
                        page++;
                        view.showRecommendTags(tagList);
                    }
                });
    }

    /**
     * Builds a comma-separated id string with no trailing comma: tags with ids 3, 7 and 9 give
     * "3,7,9". Null or empty input gives null.
     */
    private String joinTagIds(List<Tag> tags) {
        if (tags == null || tags.size() == 0) return null;
        int size = tags.size();
        StringBuilder tagIds = new StringBuilder();
        for (int i = 0; i < size; i++) {
            tagIds.append(tags.get(i).id);
            if (i != size - 1) tagIds.append(",");
        }
        return tagIds.toString();
    }

    @Override
    public void saveTags(boolean isInterest, final List<Tag> tags) {
        // An empty or null selection becomes a delete-all for that kind instead of a save, and
        // that path shows no progress dialog.
        if (tags == null || tags.size() == 0) {
            clearTags(isInterest);
            return;
        }
        String personalityTags = null;
        String interestTags = null;
        // Only one tag slot is filled per call; the other stays null.
        if (isInterest)
            interestTags = joinTagIds(tags);
        else
            personalityTags = joinTagIds(tags);

        view.prepareProgressDialog();
        repository.saveSocialInfo(null, interestTags, personalityTags, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SocialEditResult>() {

                    @Override
                    public void onNext(SocialEditResult result) {
                        view.hideProgressDialog();
                        view.onTagsSaved(tags, result.full);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // hideProgressDialog runs on failure as well, to balance the prepareProgressDialog call made
                        // before the request.
                        view.hideProgressDialog();
                    }
                });
    }

    private void clearTags(boolean isInterest) {
        repository.deleteAllTags(isInterest)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SocialEditResult>() {

                    @Override
                    public void onNext(SocialEditResult result) {
                        // After a delete-all, an empty list is handed to the view so it stores no
                        // tags.
                        view.onTagsSaved(new ArrayList<Tag>(), result.full);
                    }
                });
    }

    @Override
    public void start() {

    }
}

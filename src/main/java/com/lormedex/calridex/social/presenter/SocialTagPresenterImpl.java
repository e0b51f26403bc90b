/*
 * Reads the user's selected tags and saves a new selection, talking to SocialService and reporting
 * back to the attached contract Presenter. setSaveEnabled fetches tags for display.
 * showSelectedTags turns a chosen list into comma-separated ids and sends them as either official
 * or ordinary tags. Both requests are disposed at the lifecycle owner's ON_DESTROY.
 */
package com.lormedex.calridex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.social.contract.TagSelectContract;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.gj.basemodule.model.Tag;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Desc: 社交标签查看与编辑
 */

public class SocialTagPresenterImpl implements TagSelectContract.View2 {

    private TagSelectContract.Presenter view;

    private SocialService repository;

    public SocialTagPresenterImpl(TagSelectContract.Presenter view) {
        this.view = view;
        this.repository = SocialService.getInstance();
        this.view.attachView(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void setSaveEnabled(boolean hasOfficial) {
        // 查看已选标签
        repository.getUserTags(hasOfficial, 1, 12)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<List<Tag>>() {
                    @Override
                    public void onNext(List<Tag> tags) {
                        view.showSelectedTags(tags);
                    }
                });
    }

    @Override
    public void showSelectedTags(final boolean isOfficial, List<Tag> tags) {
        String orderTags = joinTagIds(tags);
        String officalTags = null;
        // The joined ids fill exactly one slot: the second editTags argument for official tags,
        // the third otherwise. A null or empty list sends null in both.
        if (isOfficial) {
            officalTags = orderTags;
            orderTags = null;
        }

        repository.editTags(null, officalTags, orderTags, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        view.onTagsSaved();
                        // Only an ordinary-tag save also calls release after onTagsSaved.
                        if (!isOfficial) { // 普通标签
                            view.release();
                        }
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException e) {
                        view.showMessage(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean isNetworkToastEnabled(NetworkException e) {
                        view.showMessage(e.getMessage());
                        return false;
                    }
                });
    }

    /**
     * Builds the ids in list order with commas between them and none trailing: ids 3, 7 and 12
     * give "3,7,12", and a single id 5 gives "5". A null or empty list gives null, and every
     * element must be non-null.
     */
    private String joinTagIds(List<Tag> officials) {
        if (officials == null || officials.size() == 0) return null;

        int count = officials.size();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            final int tagId = officials.get(i).id;

            builder.append(tagId);
            if (i != (count - 1)) {
                builder.append(",");
            }
        }

        return builder.toString();
    }
}

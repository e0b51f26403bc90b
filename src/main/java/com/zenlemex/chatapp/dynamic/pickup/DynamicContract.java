/*
 * Declares the view and presenter contracts for the moments feed. One pair covers list paging,
 * likes, removal, banners and comment deletion, and a detail pair extends it with comments,
 * replies and following. The extension means detail screens also receive all the list callbacks.
 */
package com.zenlemex.chatapp.dynamic.pickup;

import androidx.annotation.Nullable;
import com.lormedex.calridex.home.model.HomeItem;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.LikeResult;
import com.zenlemex.chatapp.friends.model.OtherUserBean;

import java.util.List;

public class DynamicContract {
    public interface DynamicListView extends BaseView<DynamicActionPresenter> {

        void onListLoaded(int page, boolean success, List<DynamicBean> dongtaiList, String errorMsg);

        void onDynamicRemoved(long id);

        void onLikeResult(LikeResult result);

        void onUserLoaded(OtherUserBean result);

        /**
         * replyId is nullable, so implementations must handle a missing parent comment id.
         */
        void onCommentDeleted(@Nullable Long replyId, long commentId);

        void onBannersLoaded(List<HomeItem> result);

    }

    public interface DynamicActionPresenter extends BasePresenter {

        void loadList(int page, int lastId);

        void deleteComment(long id, @Nullable Long replyTo);

        void setLiked(long id, boolean like);

        void loadUserDynamics(String id, int lastId);

        void loadBanners();

        void removeItem(long id);
    }


    /**
     * Extends the list view, so a detail screen must also handle list, like, user and banner
     * callbacks.
     */
    public interface DynamicCommentView extends DynamicListView {

        void onCommentsLoaded(boolean success, long lastId, List<DynamicCommentBean> dynamicCommentBeans);

        void onDetailLoaded(boolean success, DynamicBean result, int code, String errorMsg);

        void onFollowResult(boolean success, String uid);

        void onCommentAdded(DynamicCommentBean dynamicCommentBean);

    }

    /**
     * Adds detail-screen actions on top of the list actions; setFollowed follows or unfollows the
     * moment's author.
     */
    public interface DynamicDetailPresenter extends DynamicActionPresenter {

        void loadDetail(long id);

        void loadComments(long id, long commentId);

        void replyComment(long id, long commentId, String content);

        void setFollowed(boolean followed, String uid);


    }


}

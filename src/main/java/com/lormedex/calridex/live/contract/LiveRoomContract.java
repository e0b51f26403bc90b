/*
 * Pairs two view contracts for a live room. LiveRoomView extends BasePresenter and covers toasts,
 * anchor details and follow state. AnchorListView is a BaseView over LiveRoomView that shows room
 * info and the online anchors and can reload room data.
 */
package com.lormedex.calridex.live.contract;

import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.ActionListener;
import com.gj.basemodule.listener.CancelListener;
import com.gj.basemodule.listener.ProgressListener;

import java.util.List;

public interface LiveRoomContract {

    interface LiveRoomView extends BasePresenter {

        /**
         * 展示toast
         */
        void showToast(String text);

        /**
         * 展示主播基本信息
         */
        void showAnchorInfo(String userId, String userName, int fans, int follow);

        /**
         * 设置关注状态
         */
        void setFollowState(String targetId, boolean follow);
    }

    /**
     * Implementers must also satisfy ActionListener, CancelListener and ProgressListener, since
     * this interface extends all three.
     */
    interface AnchorListView extends BaseView<LiveRoomView>, ActionListener, CancelListener, ProgressListener {

        /**
         * 展示房间基本信息
         */
        void showRoomInfo(LiveRoomInfoBean bean);

        /**
         * 展示在线主播列表
         */
        void showOnlineAnchors(List<OnlineAnchor> anchors);

        /**
         * 加载房间新数据
         */
        void loadData();

    }

}

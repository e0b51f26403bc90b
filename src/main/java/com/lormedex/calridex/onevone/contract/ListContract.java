/*
 * Defines the contract between a paged list presenter and its view. The presenter owns the item
 * list and loads pages through setLoading, and the view receives the whole list through setItems
 * along with cancel, done and progress callbacks. getLifecycleOwner lets the presenter tie its
 * requests to the view's lifecycle.
 */
package com.lormedex.calridex.onevone.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.ActionListener;
import com.gj.basemodule.listener.CancelListener;
import com.gj.basemodule.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public interface ListContract {
    interface RefreshPresenter<T> extends BasePresenter {
        /**
         * 是否支持刷新
         *
         * @return true为支持刷新
         */
        boolean isRefreshable();

        /**
         * 是否仍有可加载的数据
         */
        boolean hasMore();

        /**
         * 获取data
         */
        ArrayList<T> getData();

        /**
         * 加载数据
         *
         * @param render true为刷新第一页，false为加载下一页
         */
        void setLoading(boolean render);

        /**
         * Reloads from the first page; the base presenter does this by calling setLoading(true).
         */
        void refresh();

    }

    interface ListView2<T> extends BaseView, ActionListener, CancelListener, ProgressListener {
        void setItems(List<T> list);

        LifecycleOwner getLifecycleOwner();

    }
}

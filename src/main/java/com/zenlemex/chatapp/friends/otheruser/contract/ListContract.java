/*
 * Generic contract for a paged list. The presenter side reports a loading flag, whether more pages
 * remain, whether the list is empty, and the current items. The view side receives lists through
 * showList and also takes on the base view, state and push-notification listener roles.
 */
package com.zenlemex.chatapp.friends.otheruser.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.DataStateListener;
import com.gj.basemodule.listener.PushNotifier;
import com.gj.basemodule.listener.ViewStateListener;

import java.util.ArrayList;
import java.util.List;

public interface ListContract {

    interface PagedList<T> extends BasePresenter {

        void setLoading(boolean isLoading);

        boolean hasMore();

        boolean isEmpty();

        ArrayList<T> getItems();

    }

    interface ListDataView<T> extends BaseView, ViewStateListener, DataStateListener, PushNotifier {


        void showList(List<T> list);

    }

}

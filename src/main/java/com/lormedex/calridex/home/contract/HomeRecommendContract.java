/*
 * Declares the MVP pair for the home recommendation list: the view asks the presenter for a first
 * or next page, and the presenter pushes the resulting mixed-type rows back through showList.
 */
package com.lormedex.calridex.home.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.LifecycleOwnerProvider;
import com.gj.basemodule.listener.RefreshStateListener;

import java.util.List;

public interface HomeRecommendContract {

    interface Presenter extends BasePresenter {
        void requestData(boolean refresh);
    }

    interface View2 extends BaseView<Presenter>, RefreshStateListener, LifecycleOwnerProvider {

        void showList(List<Object> list, boolean refresh);
    }
}

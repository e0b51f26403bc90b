/*
 * Declares the view callbacks for a changed province and city pair and for a changed age range. It
 * also declares the presenter calls that set divisions and ages, read the province and city ids,
 * and save the filter with two flags.
 */
package com.zenlemex.chatapp.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.model.DivisionModel;

public interface DivisionContract {
    interface DivisionView extends BaseView<DivisionPresenter> {
        void onDivisionChanged(DivisionModel from, DivisionModel to);

        void onAgeRangeChanged(int minAge, int maxAge);
    }
    interface DivisionPresenter extends BasePresenter<DivisionView> {
        int getProvinceId();
        void setAgeRange(int minAge,int maxAge);

        int getCityId();

        /**
         * Saves the choices; the two flags are the screen's two toggles.
         */
        void saveFilter(boolean auth, boolean videoDes);

        void setDivisions(DivisionModel province,DivisionModel city);
    }
}

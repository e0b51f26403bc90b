/*
 * Pairs an empty view interface with an empty presenter interface, adding nothing to their base
 * types.
 */
package com.lormedex.calridex.fansmedal.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface FansMedalContracts {

    interface ContractView extends BaseView<ContractBase> {

    }

    interface ContractBase extends BasePresenter {

    }

}

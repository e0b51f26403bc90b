/*
 * Minimal presenter for the anchor-about screen: the constructor registers it with the view
 * through setPresenter, and start does no work.
 */
package com.lormedex.calridex.fansmedal.presenter;

import com.lormedex.calridex.fansmedal.contract.FansMedalContracts;

public class AnchorAboutPresenter implements FansMedalContracts.ContractBase {

    private FansMedalContracts.ContractView view;

    public AnchorAboutPresenter(FansMedalContracts.ContractView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }
}

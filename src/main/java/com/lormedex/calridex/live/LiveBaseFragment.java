/*
 * Base fragment for live screens whose hooks are all empty: it returns layout id 0, does nothing
 * in its setup hooks, and resetLiveState is a no-op for subclasses to override.
 */
package com.lormedex.calridex.live;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMvpFragment;

public class LiveBaseFragment extends BaseMvpFragment {
    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initMembers() {

    }

    @Override
    protected void setEventsListeners() {

    }

    public void resetLiveState() {

    }
}

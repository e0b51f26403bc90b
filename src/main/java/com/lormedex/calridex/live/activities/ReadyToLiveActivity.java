/*
 * Registers an ARouter screen at /live/ReadyToLiveActivity whose layout id is 0 and whose data,
 * listener and member setup hooks do nothing.
 */
package com.lormedex.calridex.live.activities;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.calridex.base.BaseFragmentActivity;

@Route(path = "/live/ReadyToLiveActivity")
public class ReadyToLiveActivity  extends BaseFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setEventsListeners() {

    }

    @Override
    public void initMembers() {

    }

}

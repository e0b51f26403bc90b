package com.zenlemex.chatapp.friends.otheruser.fragment;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.base.BaseView;

/**
 * Base for profile fragments; the fragment serves as its own lifecycle owner for BaseView.
 */
public abstract class OtherUserBaseFragment extends BaseFragment implements BaseView {
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}

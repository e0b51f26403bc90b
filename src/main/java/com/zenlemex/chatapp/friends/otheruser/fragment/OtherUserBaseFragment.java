package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseLazyFragment;
import com.gj.basemodule.base.BaseView;

/**
 * Base for profile fragments; the fragment serves as its own lifecycle owner for BaseView.
 */
public abstract class OtherUserBaseFragment extends BaseLazyFragment implements BaseView {
    /** The host the page is attached to. */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /** The arguments the page was created with, read before its views are set up. */
    protected void readArguments(Bundle bundle) {
    }

    /** Creates the page's audio player before its data is bound. */
    protected void initAudioPlayer() {
    }

    /** Runs once the page's views, listeners and data are set up. */
    protected void onInitFragment(Bundle savedInstanceState) {
    }

    protected void onPageVisible() {
    }

    protected void onPageHidden() {
    }

    @Override
    protected void initArguments(Bundle bundle) {
        if (bundle != null) {
            readArguments(bundle);
        }
    }

    @Override
    protected void initManagers() {
        initAudioPlayer();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        onInitFragment(savedInstanceState);
    }

    @Override
    protected void onFragmentShow() {
        onPageVisible();
    }

    @Override
    protected void onFragmentPause() {
        onPageHidden();
    }
}

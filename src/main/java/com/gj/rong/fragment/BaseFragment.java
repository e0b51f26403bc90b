/*
 * Inflates the fragment layout once and keeps it. onCreateView reuses rootView on later calls, so
 * the initView, initData, initListener and parseArguments hooks run in that order only on the
 * first call for each instance. Subclasses supply the layout ID and these hooks. Arguments are
 * parsed last, after data and listeners are set up.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.base.MotionEventListener;

public abstract class BaseFragment extends Fragment implements MotionEventListener {
    protected Activity activity;
    protected View rootView;
    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the context directly, so the host must be an Activity.
        activity = (Activity)context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A second view creation for the same instance returns the cached view without rerunning
        // the hooks.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
            initData();
            initListener();
            parseArguments(getArguments());
        }
        return rootView;
    }

    protected abstract void parseArguments(Bundle arguments);

    @Override
    public void onMotionEvent(MotionEvent event) {

    }

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void initView();

    public abstract int getLayoutId();
}

/*
 * Activity shell around CallUpFragment. It reads EXTRA_UID and adds the fragment to callContainer.
 * Once the fragment's view exists, it passes the whole intent extras to startCallUp. It uses the
 * same layout as ChatCallActivity.
 */
package com.calridex.audiochat.onevone.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Hosts the call-up screen (CallUpFragment) that the call notification opens; the uid comes in
 * EXTRA_UID and the call starts once the fragment's view exists.
 */
public class CallUpActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_call;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void initData() {
        // A fragment already in the container, as after the activity is recreated, means the call
        // was already started, so nothing is added or started again.
        if (getSupportFragmentManager().findFragmentById(R.id.callContainer) != null) {
            return;
        }
        String uid = getIntent().getStringExtra("EXTRA_UID");
        // A missing uid becomes an empty string rather than null.
        final CallUpFragment fragment = CallUpFragment.Companion.newInstance(uid == null ? "" : uid);
        final Bundle extras = getIntent().getExtras();
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, android.view.View v, Bundle savedInstanceState) {
                // Other fragments are ignored, and the callback removes itself, so startCallUp
                // runs once for this fragment.
                if (f == fragment) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    fragment.startCallUp(extras);
                }
            }
        }, false);
        // commitNow adds the fragment before initData returns instead of waiting for the
        // transaction queue.
        getSupportFragmentManager().beginTransaction().replace(R.id.callContainer, fragment).commitNow();
    }
}

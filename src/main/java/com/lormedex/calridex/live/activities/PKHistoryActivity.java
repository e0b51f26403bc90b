package com.lormedex.calridex.live.activities;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.calridex.base.BaseMvpActivity;
import com.lormedex.calridex.live.fragment.PKHistoryFragment;
import com.lormedex.calridex.live.messages.PkPresenter;
import com.calridex.videolive.R;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * PK对战记录
 */
public class PKHistoryActivity extends BaseMvpActivity {

    /**
     * Opens the history screen for a result. The times array and isSocialPk flag travel as extras
     * and are read back in initMembers().
     */
    public static void start(Activity activity, int requestCode, int[] times, boolean isSocialPk) {
        Intent intent = new Intent(activity, PKHistoryActivity.class);
        intent.putExtra(EXTRA_TIMES_KEY, times);
        intent.putExtra("EXTRA_IS_SOCIAL_PK", isSocialPk);
        activity.startActivityForResult(intent, requestCode);
    }

    private PKHistoryFragment fragment;
    private static final String EXTRA_TIMES_KEY = "EXTRA_TIMES";
    /**
     * The {300} default is replaced in initMembers() by the intent extra, which is null if the caller put
     * no times array.
     */
    private int[] times = {300};
    private boolean isSocialPk;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pk_history;
    }

    @Override
    protected void initMembers() {
        // getIntArrayExtra returns null when the extra is missing, so this can overwrite the
        // default with null.
        times = getIntent().getIntArrayExtra(EXTRA_TIMES_KEY);
        isSocialPk = getIntent().getBooleanExtra("EXTRA_IS_SOCIAL_PK", false);
        // After recreation the fragment manager already holds the fragment, so only a missing one
        // is created to avoid adding a duplicate.
        fragment = (PKHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.container_pk_history);
        if (fragment == null) {
            fragment = PKHistoryFragment.newInstance(times, isSocialPk);
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(), fragment, R.id.container_pk_history);
        }
    }

    @Override
    protected void initPresenter() {
        // Runs after initMembers(), so fragment and isSocialPk are already set when the presenter is built.
        new PkPresenter(fragment, isSocialPk);
    }

}

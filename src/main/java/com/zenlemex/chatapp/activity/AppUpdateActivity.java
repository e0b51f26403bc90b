/*
 * start copies the caller's Bundle into the intent extras, so the caller must supply the keys
 * responseLastVersion, fixLog, fileSize and responseUrl. Tapping update downloads the package on
 * an io thread into app-specific storage. The result arrives on the main thread, and the
 * subscription is disposed at ON_DESTROY, so leaving the screen drops the download.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.holders.FilePathHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.util.FileNameUtils;

/**
 * The update offer that ChatMainActivity.checkAppUpdate opens with the server's version, fix log
 * and package url. Updating downloads the package and hands its path on as a FilePathHolder,
 * which ChatMainActivity installs.
 */
public class AppUpdateActivity extends BaseMFragmentActivity {

    private Bundle updateConfig;

    public static void start(Context context, Bundle updateConfig) {
        Intent intent = new Intent(context, AppUpdateActivity.class);
        intent.putExtras(updateConfig);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_update;
    }

    @Override
    public void initViews() {
        // Falls back to an empty Bundle, so the getString calls below yield null instead of
        // throwing when the activity starts without extras.
        updateConfig = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tvVersion)).setText(updateConfig.getString("responseLastVersion"));
        ((TextView) findViewById(R.id.tvFixLog)).setText(updateConfig.getString("fixLog"));
        ((TextView) findViewById(R.id.tvFileSize)).setText(updateConfig.getString("fileSize"));
        findViewById(R.id.tvCancel).setOnClickListener(v -> finish());
        findViewById(R.id.tvUpdate).setOnClickListener(this::download);
    }

    private void download(View view) {
        String url = updateConfig.getString("responseUrl");
        File dir = getExternalFilesDir(null);
        // Uses the internal files directory when getExternalFilesDir returns null, which it does
        // when shared storage is unavailable. FileNameUtils derives the file name from the url.
        File file = new File(dir == null ? getFilesDir() : dir, FileNameUtils.getFileName(url));
        // Disabling the button stops repeated taps from starting parallel downloads. onError
        // re-enables it so the user can try again.
        view.setEnabled(false);
        HttpClient.getInstance().download(url, file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<File>() {
                @Override
                public void onNext(File data) {
                    // The path is posted before finish, so the subscriber still receives the file
                    // even though this screen closes right after.
                    EventBus.getDefault().post(new FilePathHolder(data.getAbsolutePath()));
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.setEnabled(true);
                }
            });
    }
}

/*
 * Shows the about screen: the app version with its build code, a title and a back button. When a
 * feature check is disabled, the content text is replaced with the app name. A long press on the
 * logo adds the install channel to the version line once. View fields are looked up in loadData,
 * and the other setup methods rely on them being set there.
 */
package com.zenlemex.chatapp.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.CheckModeUtils;

import tv.zenlemex.core.util.ToastUtils;

public class AboutActivity extends BaseMFragmentActivity {

    private TextView titleText;
    private RelativeLayout backLayout;
    private TextView versionText;
    private ImageView logoView;
    private TextView contentText;

    @Override
    protected void loadData() {
        versionText = findViewById(R.id.about_tv_version);
        logoView = findViewById(R.id.about_logo);
        contentText = findViewById(R.id.about_tv_content);
        backLayout = findViewById(R.id.rlBack);
        titleText = findViewById(R.id.tvTitle);
        // When the check reports the feature disabled, the layout's own content text is replaced
        // by the app name.
        if (CheckModeUtils.isFeatureDisabled()) {
            contentText.setText(R.string.app_name);
        }
        // Called here after the lookups because it uses backLayout and titleText.
        initAfterViews();
    }

    @Override
    protected void initAfterViews() {
        backLayout.setOnClickListener(new BackClickListener());
        titleText.setText(R.string.about);
    }

    @Override
    protected void initRepository(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        // Needs versionText already assigned by loadData.
        String versionName = ActivityUtils.getVersionName();
        int versionCode = ActivityUtils.getVersionCode();
        // Formats as V, the name, then the code in brackets. For example, name 2.3 and code 45
        // give V2.3(45).
        if (versionName != null)
            versionText.setText("V" + versionName + "(" + versionCode + ")");
        // Appended with no space, so the example above reads V2.3(45)build 120. If versionName is
        // null, the text is appended to the layout's own text.
        versionText.append("build 120");
    }

    @Override
    protected void bindListeners() {
        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                versionText.append(" channel: " + ChannelUtils.getChannel(ToastUtils.getContext()));
                // Removing the listener after the first long press keeps the channel from being
                // appended more than once.
                v.setOnLongClickListener(null);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}

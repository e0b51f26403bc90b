/*
 * Shows how secure the account is, based on whether a phone number is on record in UserInfoConfig.
 * The screen has two styles: high with the bound number shown, or low with a button to bind a
 * phone. Pressing the bind button opens PhoneBindActivity with request code 1001. A successful
 * result re-reads the user config and redraws the level. One click handler serves both the back
 * area and the bind button. The views are looked up in loadData before the other setup methods use
 * them.
 */
package com.zenlemex.chatapp.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.gyf.immersionbar.ImmersionBar;

public class AccountSaleActivity extends BaseMFragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private RelativeLayout backLayout;
    private RelativeLayout topLayout;
    private LinearLayout saleLayout;
    private ImageView levelIcon;
    private TextView levelText;
    private Button bindButton;
    private ImageView bottomIcon;

    @Override
    protected void initImmersionBar() {
        // Lets the layout show under a transparent status bar. It offsets the topView title bar
        // and sets a white navigation bar.
        ImmersionBar.with(this).titleBar(R.id.topView, false).navigationBarColor(R.color.white).transparentStatusBar().init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void loadData() {
        topLayout = findViewById(R.id.common_top_layout);
        saleLayout = findViewById(R.id.account_sale_layout);
        levelIcon = findViewById(R.id.account_sale_level_icon);
        levelText = findViewById(R.id.account_sale_level_text);
        bindButton = findViewById(R.id.account_sale_bind);
        bottomIcon = findViewById(R.id.account_sale_buttom_icon);

        // Makes the shared top bar transparent so the page background shows through it.
        topLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        titleText = findViewById(R.id.tvTitle);
        backLayout = findViewById(R.id.rlBack);
        // Must run after the lookups above, since it sets text and a listener on titleText and
        // backLayout.
        initAfterViews();
    }

    @Override
    protected void initAfterViews() {
        titleText.setText(R.string.setting_account_sale_title);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initRepository(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        refreshLevel();

    }

    /**
     * Re-reads recordMobile on every call, so it also picks up a phone bound on another screen.
     * Each branch sets all six visual properties, so switching between the two levels leaves no
     * stale style behind.
     */
    private void refreshLevel() {
        if (UserInfoConfig.getInstance().recordMobile) {
            saleLayout.setBackgroundResource(R.drawable.bgm_high);
            levelIcon.setImageResource(R.drawable.icon_high);
            levelText.setText(R.string.setting_account_sale_level_high);
            // Once a phone is bound the button only shows the number and can no longer start
            // another bind.
            bindButton.setEnabled(false);
            // The bind content string is a format pattern that gets the stored mobile number.
            bindButton.setText(String.format(getResources().getString(R.string
                    .setting_account_bind_content), UserInfoConfig.getInstance().mobile));
            bindButton.setTextColor(getResources().getColor(R.color.a_text_color_058249));
            bottomIcon.setImageResource(R.drawable.bgm_high_bolang);
        } else {
            saleLayout.setBackgroundResource(R.drawable.bgm_low);
            levelIcon.setImageResource(R.drawable.icon_low);
            levelText.setText(R.string.setting_account_sale_level_low);
            bindButton.setEnabled(true);
            bindButton.setText(R.string.setting_account_bind_tip);
            bindButton.setTextColor(getResources().getColor(R.color.a_text_color_da500e));
            bottomIcon.setImageResource(R.drawable.bgm_low_bolang);
        }
    }

    @Override
    protected void bindListeners() {
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 must match the request code used in onClick. Any other code, or a cancelled result,
        // leaves the display as it was.
        if (requestCode == 1001
                && resultCode == RESULT_OK) {
            refreshLevel();
        }
    }

    @Override
    public void onClick(View v) {
        // The activity is the listener for both rlBack and account_sale_bind, so the view id picks
        // the action.
        int id = v.getId();
        if (id == R.id.rlBack) {
            onBackPressed();
        } else if (id == R.id.account_sale_bind) {
            openActivityForResult(PhoneBindActivity.class, 1001, null, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_sale;
    }

}

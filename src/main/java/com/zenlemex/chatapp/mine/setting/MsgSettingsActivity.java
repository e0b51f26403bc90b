/*
 * Lets the user change privacy and notification preferences, with each change confirmed by a
 * server request before the screen reflects it. `initWidgets` binds the views. `initData` and
 * `onResume` read the current values from the `UserInfoConfig` singleton into the switches.
 * `setEventsListeners` wires each row so a click sends the opposite of its switch's state through
 * `UserApi` or `SettingRepository`. A switch and its cached `UserInfoConfig` value change only
 * inside that request's `onSuccess`, so the screen shows what the server accepted. Every
 * subscription is bound to `ON_DESTROY` through AutoDispose, so no callback touches the views
 * after the activity is destroyed.
 */
package com.zenlemex.chatapp.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.user.api.UserApi;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.utils.ScreenUtils;
import com.zenlemex.chatapp.common.ChatNotificationHelper;
import com.zenlemex.chatapp.mine.SettingRepository;
import com.sobot.chat.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

public class MsgSettingsActivity extends BaseMFragmentActivity {


    /**
     * Views looked up once in `initWidgets`; clicks land on the surrounding row layouts, and each
     * `SwitchCompat` is set only from code to show the current state.
     */
    ImageView leftImage;
    RelativeLayout backLayout;
    TextView titleView;
    ImageView rightImage;
    RelativeLayout rightImageLayout;
    TextView rightText;
    RelativeLayout rightTextLayout;
    SwitchCompat hideSwitch;
    RelativeLayout hideSwitchLayout;
    RelativeLayout notificationLayout;
    TextView notificationText;
    RelativeLayout rankSwitchLayout;
    SwitchCompat rankSwitch;
    RelativeLayout angelSwitchLayout;
    SwitchCompat angelSwitch;
    RelativeLayout levelSwitchLayout;
    SwitchCompat levelSwitch;
    RelativeLayout gifLayout;
    RelativeLayout gifSwitchLayout;
    TextView gifText;
    RelativeLayout remindSwitchLayout;
    /**
     * Containers for the direct PK and cost rank rows, hidden in `initData` unless the user is a
     * moderator and the app is not in check mode.
     */
    RelativeLayout pkGroup;
    RelativeLayout xgRankGroup;
    SwitchCompat pkSwitch;
    RelativeLayout pkSwitchLayout;
    SwitchCompat xgRankSwitch;
    RelativeLayout xgRankSwitchLayout;
    SwitchCompat remindSwitch;
    /**
     * Row shown only when `UserInfoConfig.sex` is 2; its switch is `remindSwitch`.
     */
    RelativeLayout offlineLayout;
    SwitchCompat gifSwitch;
    RelativeLayout followSwitchLayout;
    SwitchCompat followSwitch;
    @Override
    protected void initMembers(Bundle savedInstanceState) {

    }



    @Override
    protected void initWidgets() {
        // Each lookup must match an id in `activity_msg_settings`; `findViewById` returns null for
        // a missing id, and the later `setText` or `setOnClickListener` call on that field would
        // then throw.
        titleView = (TextView) findViewById(R.id.tvTitle);
        leftImage = (ImageView) findViewById(com.fourwy.mlynf.R.id.ivLeftImage);
        backLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rlBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightImage = (ImageView) findViewById(com.fourwy.mlynf.R.id.ivRightImage);

        rightImageLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rlRightImage);

        rightText = (TextView) findViewById(com.fourwy.mlynf.R.id.tvRightText);
        rightTextLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rlRightText);
        hideSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_hide);
        hideSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_hide);
        pkGroup = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.group_pk);
        pkSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_pk);
        pkSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_pk);
        xgRankSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_xg_rank);
        xgRankGroup = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.group_xg_rank);
        xgRankSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_xg_rank);
        notificationLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_notification);
        notificationText = (TextView) findViewById(com.fourwy.mlynf.R.id.tv_notification);
        rankSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_rank);
        rankSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_rank);
        angelSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_angel);
        angelSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_angel);
        levelSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_level);
        levelSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_level);
        remindSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_remind);
        remindSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_remind);
        offlineLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rlOffLine);
        gifLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rlGif);
        gifText = (TextView) findViewById(com.fourwy.mlynf.R.id.tvGif);
        gifSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_gif);
        gifSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_gif);
        followSwitchLayout = (RelativeLayout) findViewById(com.fourwy.mlynf.R.id.rl_switch_follow);
        followSwitch = (SwitchCompat) findViewById(com.fourwy.mlynf.R.id.switch_follow);
        // Called only after `titleView` and `backLayout` are bound, because it uses both.
        initTitleData();
    }

    @Override
    protected void initTitleData() {
        titleView.setText(com.fourwy.mlynf.R.string.msg_settings);
        // The back row closes the screen through the same path as the system back key.
        backLayout.setOnClickListener(new BackClickListener());
    }

    @Override
    public void initData() {
        // A `showRecord` of 0 means the recharge record is hidden, so the "hide" switch is checked
        // only for 0; for example, `showRecord` = 1 leaves it unchecked.
        hideSwitch.setChecked(UserInfoConfig.getInstance().showRecord==0);
        // Offline reminder row is visible only when `sex` is 2; otherwise `GONE` removes it from
        // the layout.
        offlineLayout.setVisibility(UserInfoConfig.getInstance().sex == 2 ? View.VISIBLE : View.GONE);
        final boolean moderator = UserInfoConfig.getInstance().isModerator;
        // The PK switch state is read only when the group is shown, and it counts as open only
        // when `isOpenDirectPk` equals exactly 1.
        if (!AppConfig.getInstance().isCheckMode() && moderator) {
            pkGroup.setVisibility(View.VISIBLE);
            pkSwitch.setChecked(UserInfoConfig.getInstance().isOpenDirectPk == 1);
        } else {
            pkGroup.setVisibility(View.GONE);
        }
        // Same visibility rule as the PK group; the cost rank switch is checked only when
        // `showCostRank` equals 1.
        if (!AppConfig.getInstance().isCheckMode() && moderator) {
            xgRankGroup.setVisibility(View.VISIBLE);
            xgRankSwitch.setChecked(UserInfoConfig.getInstance().showCostRank==1);
        } else {
            xgRankGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setEventsListeners() {
        hideSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current checked state is passed as `isShow`. A checked (hidden) switch sends
                // `isShow` = true to show the record, and on success the switch becomes unchecked;
                // an unchecked switch sends false.
                setShowRechargeRecord(hideSwitch.isChecked());

            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for the system notification settings; the label is refreshed in
                // `onResume` when the user returns.
                ChatNotificationHelper. goToOpenNotification(MsgSettingsActivity.this);
            }
        });
        // Each toggle below sends the inverse of its switch's current state. The switch itself is
        // flipped only in the request's success callback.
        rankSwitchLayout.setOnClickListener(v -> {
            ToggleRankHide();
        });
        angelSwitchLayout.setOnClickListener(v -> {
            toggleAngel();
        });
        gifSwitchLayout.setOnClickListener(v -> {
            toggleGift();
        });
        levelSwitchLayout.setOnClickListener(v -> {
            toggleLevel();
        });
        remindSwitchLayout.setOnClickListener(v -> {
            toggleOfflineRemind();
        });
        followSwitchLayout.setOnClickListener(v -> {
            toggleAttention();
        });
        // PK and cost rank use method references because their handlers also drop rapid repeat
        // clicks.
        pkSwitchLayout.setOnClickListener(this::onPkSwitchClick);
        xgRankSwitchLayout.setOnClickListener(this::onXgRankClick);
    }

    private void ToggleRankHide() {
        // For example, `rankSwitch` unchecked sends `true`, a request to hide the familiar rank.
        setHideFamiliarRank(!rankSwitch.isChecked());
    }

    private void toggleAngel() {
        setHideAngel(!angelSwitch.isChecked());

    }

    private void toggleGift() {
        setHideGift(!gifSwitch.isChecked());

    }

    private void toggleLevel() {
        setHideLevel(!levelSwitch.isChecked());
    }

    private void toggleOfflineRemind() {
        setOfflineRemind(!remindSwitch.isChecked());
    }

    private void toggleAttention() {
        setAttention(!followSwitch.isChecked());
    }

    private void onPkSwitchClick(View referenceView) {
        // When `Utils.isFastDoubleClick(1000L)` reports a fast repeat, the click is ignored, so no
        // second request or dialog is started.
        if (Utils.isFastDoubleClick(1000L)) {
            return;
        }
        // A checked switch means PK is open, so this click closes it and needs confirmation. An
        // unchecked switch opens PK at once, with no dialog.
        if (pkSwitch.isChecked()) {
            // Closing direct PK asks for confirmation first
            new CommonDialog.Builder(mActivity)
                    .setMessage(ToastUtils.getString(com.fourwy.mlynf.R.string.close_pk_hint))
                    .setConfirmText(ToastUtils.getString(com.fourwy.mlynf.R.string.close_pk))
                    .setConfirmListener(this::confirmClosePk)
                    .setCancelText(ToastUtils.getString(com.fourwy.mlynf.R.string.cancel))
                    .create().show();
        } else {
            setDirectPk(true);
        }
    }

    private void confirmClosePk(View v) {
        // Runs only from the dialog's confirm button; cancelling sends no request and leaves the
        // switch checked.
        setDirectPk(false);
    }

    private void onXgRankClick(View referenceView) {
        if (Utils.isFastDoubleClick(1000L)) {
            return;
        }
        // Sends the inverse of the current switch, after the same 1000 ms repeat-click check as
        // PK.
        setShowCostRank(!xgRankSwitch.isChecked());
    }

    private void setShowCostRank(boolean enable) {
        // Unlike the `SettingRepository` toggles, this goes through `UserApi` with a
        // `NetworkObserver`, and the toast shows the server's own `msg` text instead of a fixed
        // string.
        UserApi.getInstance().setCostRank(enable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        xgRankSwitch.setChecked(enable);
                        ToastUtils.showText(response.msg);
                        // Cached as 1 or 0, the same int form `initData` compares with `== 1` on
                        // the next open.
                        UserInfoConfig.getInstance().updateShowCostRank(enable ? 1 : 0);
                    }
                });
    }

    /**
     * `open` is captured by the callback, so the switch and cache are set to the requested value
     * only after the request emits.
     */
    private void setDirectPk(boolean open) {
        UserApi.getInstance().switchDirectPk(open)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        pkSwitch.setChecked(open);
                        // No toast here; the switch change is the only feedback.
                        UserInfoConfig.getInstance().updateIsOpenDirectPk(open);
                    }
                });
    }

    /**
     * Shared pattern for the `SettingRepository` toggles below. The emitted item is cast to
     * `ApiResponse2`, and any other type would throw `ClassCastException` in `onNext` before the
     * UI changes.
     */
    private void setHideFamiliarRank(final boolean isHide) {
        SettingRepository.getInstance().setIntimacyVisible(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        // The toast text follows the requested value, not anything read from
                        // `response`.
                        if (isHide) {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.familiar_rank_hide);
                        } else {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.familiar_rank_show);
                        }
                        // The cache is updated before the switch, so a later `onResume`, which
                        // reloads switches from `isHideFamiliarRank()`, keeps the new state.
                        UserInfoConfig.getInstance().updateHideFamiliarRank(isHide);
                        rankSwitch.setChecked(isHide);
                    }
                });
    }

    private void setHideAngel(final boolean isHide) {
        // Same flow as the familiar rank toggle; the result is cached through `updateHideAngel`
        // and read back by `isHideAngel()` in `onResume`.
        SettingRepository.getInstance().setAngelVisible(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        if (isHide) {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.exclusive_angel_hide);
                        } else {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.exclusive_angel_show);
                        }
                        UserInfoConfig.getInstance().updateHideAngel(isHide);
                        angelSwitch.setChecked(isHide);
                    }
                });
    }

    private void setHideGift(final boolean isHide) {
        // Result cached through `updateHideGift`, which `onResume` reads back by `isHideGift()` to
        // set `gifSwitch`.
        SettingRepository.getInstance().setGiftVisible(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        if (isHide) {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.my_gift_hide);
                        } else {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.my_gift_show);
                        }
                        UserInfoConfig.getInstance().updateHideGift(isHide);
                        gifSwitch.setChecked(isHide);
                    }
                });
    }

    private void setHideLevel(final boolean isHide) {
        // Result cached through `updateHideLevel`, read back by `isHideLevel()` in `onResume` for
        // `levelSwitch`.
        SettingRepository.getInstance().setLevelVisible(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        if (isHide) {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.rw_level_hide);
                        } else {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.rw_level_show);
                        }
                        UserInfoConfig.getInstance().updateHideLevel(isHide);
                        levelSwitch.setChecked(isHide);
                    }
                });
    }

    private void setOfflineRemind(final boolean isRemind) {
        // Here true means reminders on, so a checked `remindSwitch` means enabled rather than
        // hidden.
        SettingRepository.getInstance().setOfflineRemind(isRemind)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        if (isRemind) {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.offline_remind_on);
                        } else {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.offline_remind_off);
                        }
                        // `onResume` reads the `offlineRemind` field directly, so this update is
                        // what keeps the switch in step after the screen returns.
                        UserInfoConfig.getInstance().updateOfflineRemind(isRemind);
                        remindSwitch.setChecked(isRemind);
                    }
                });
    }

    private void setAttention(final boolean isHide) {
        // True means hide; `followSwitch` is checked when hiding is on, matching the `attention`
        // field read in `onResume`.
        SettingRepository.getInstance().setHideAttention(isHide)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        if (isHide) {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.attention_hide_on);
                        } else {
                            ToastUtils.showToast(com.fourwy.mlynf.R.string.attention_hide_off);
                        }
                        UserInfoConfig.getInstance().updateAttention(isHide);
                        followSwitch.setChecked(isHide);
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the label picks up a change the user made in system settings
        // after `goToOpenNotification`; it is one of two fixed strings, depending on
        // `isNotificationEnabled`.
        notificationText.setText(ScreenUtils.isNotificationEnabled(this) ? "开启" : "关闭");

        // Each resume overwrites these switches with the cached `UserInfoConfig` values. Only
        // changes that reached an `onSuccess` survive leaving and returning.
        if (UserInfoConfig.getInstance().isHideFamiliarRank()) {
            rankSwitch.setChecked(true);
        } else {
            rankSwitch.setChecked(false);
        }

        if (UserInfoConfig.getInstance().isHideAngel()) {
            angelSwitch.setChecked(true);
        } else {
            angelSwitch.setChecked(false);
        }

        if (UserInfoConfig.getInstance().isHideLevel()) {
            levelSwitch.setChecked(true);
        } else {
            levelSwitch.setChecked(false);
        }

        if (UserInfoConfig.getInstance().isHideGift()) {
            gifSwitch.setChecked(true);
        } else {
            gifSwitch.setChecked(false);
        }
        // These two read public fields directly, while the four above go through getter methods.
        remindSwitch.setChecked(UserInfoConfig.getInstance().offlineRemind);
        followSwitch.setChecked(UserInfoConfig.getInstance().attention);
    }

    private void setShowRechargeRecord(final boolean isShow) {
        // The request carries the user id from `UserInfoConfig` along with the requested flag.
        SettingRepository.getInstance().showRechargeRecord(UserInfoConfig.getInstance().id, isShow)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiResponse2) o);
                    }

                    public void onSuccess(ApiResponse2 response) {
                        ToastUtils.showToast(isShow ? com.fourwy.mlynf.R.string.show_record_success : com.fourwy.mlynf.R.string.hide_record_success);
                        // Stored as 1 when shown and 0 when hidden, matching the `showRecord == 0`
                        // test in `initData`.
                        UserInfoConfig.getInstance().updateShowRechargeRecord(isShow ? 1 : 0);
                        // The switch is "hide", so it is the inverse of "show"
                        hideSwitch.setChecked(!isShow);
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        // Layout that `initWidgets` searches; every id looked up there must exist in it.
        return com.fourwy.mlynf.R.layout.activity_msg_settings;
    }

    /**
     * Named listener for the back row, set in `initTitleData`.
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MsgSettingsActivity.this.onBackPressed();
        }
    }

}

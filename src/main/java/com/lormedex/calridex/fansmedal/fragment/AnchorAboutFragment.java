/*
 * Shows the anchor-side about page: a title, the user's moderator level name, and two entries that
 * each open a web page in UrlActivity. initViews binds the views from rootView and fills the text
 * from UserInfoConfig. It routes the three clicks through private handlers to openAnchorLevel,
 * openFansMedalRule and closePage. In check mode the fans-medal entry and its divider are hidden.
 */
package com.lormedex.calridex.fansmedal.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.fansmedal.contract.FansMedalContracts;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.CheckModeUtils;

/**
 * 新粉丝勋章主播端
 */

public class AnchorAboutFragment extends BaseMvpFragment implements FansMedalContracts.ContractView {

    TextView titleText;
    TextView anchorLevelText;
    View divider;
    TextView fansMedalText;
    private FansMedalContracts.ContractBase presenter;

    public static AnchorAboutFragment newInstance() {
        return new AnchorAboutFragment();
    }

    @Override
    public void setPresenter(FansMedalContracts.ContractBase presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_anchor_about;
    }

    @Override
    protected void initViews() {
        // rootView must already be inflated from getLayoutRes when this runs; the same ids are
        // looked up again below to attach the click listeners.
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        anchorLevelText = (TextView) rootView.findViewById(R.id.tv_anchor_level);
        divider = rootView.findViewById(R.id.line_horizontal);
        fansMedalText = (TextView) rootView.findViewById(R.id.tv_fans_medal);

        rootView.findViewById(R.id.rl_anchor_level).setOnClickListener(view -> onLevelClick(view));
        rootView.findViewById(R.id.tv_fans_medal).setOnClickListener(view -> onFansMedalClick(view));
        rootView.findViewById(R.id.rlBack).setOnClickListener(view -> onBackClick(view));

        titleText.setText(R.string.anchor_about);
        // The level name is read once from UserInfoConfig when the views are built, so it does not
        // follow later changes while the page stays open.
        anchorLevelText.setText(UserInfoConfig.getInstance().moderatorLevelName);

        //审核模式处理
        if(CheckModeUtils.isCheckMode()) {
            // The entry and its divider are hidden together so the divider is not left standing on
            // its own.
            fansMedalText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return AnchorAboutFragment.this;
    }

    private void onLevelClick(View view) {
        openAnchorLevel();
    }

    private void onFansMedalClick(View view) {
        openFansMedalRule();
    }

    private void onBackClick(View view) {
        closePage();
    }

    /**
     * 进入主播等级说明页面
     */
    public void openAnchorLevel(){
        UrlActivity.open(activity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL));
    }

    /**
     * 进入粉丝勋章设置规则说明页面
     */
    public void openFansMedalRule(){
        String url = WebConstants.getFullWebMDomain(WebConstants.FANS_MEDAL);
        // The user id is appended straight onto the base URL with no separator; a null id would
        // append the text "null".
        url = url + UserInfoConfig.getInstance().id;
        UrlActivity.open(activity, url, false,-1,null,false,true);
    }

    /**
     * 退出当前页面
     */
    public void closePage(){
        // This finishes the hosting activity, not only this fragment, so the whole screen closes.
        activity.finish();
    }
}

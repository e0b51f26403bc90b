/*
 * Lists online anchors available for PK, with keyword search, paging and invites. initArguments
 * reads the anchor id, mid and social flag. initData fires the first search, sets the title and
 * header, builds the adapter and hooks the search box so every edit restarts the search. The
 * presenter reports back through showAnchors, showPkTimes, showEmptyView and the refresh/load-more
 * completion callbacks. pkTimes, which arrives in showPkTimes, feeds the adapter, the invite
 * dialog and the history screen. Tapping an anchor opens either a social confirmation or a
 * PkAffirmDialog, and both call presenter.sendPkInvite.
 */
package com.lormedex.calridex.live.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.SpanUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.activities.PKHistoryActivity;
import com.lormedex.calridex.live.contract.AnchorListContract;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.lormedex.calridex.live.pk.widget.PkAffirmDialog;
import com.lormedex.calridex.live.ui.PkRulesDialog;
import com.lormedex.calridex.live.ui.SocialPkRulesDialog;
import com.lormedex.calridex.live.ui.adapter.PkPlayingRoomAdapter;
import com.lormedex.calridex.ui.CommonDialog;
import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.common.WebConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

@SuppressLint("ValidFragment")
public class PkAnchorListFragment extends SuperBaseFragment implements View.OnClickListener, AnchorListContract.AnchorListView {
    private static final String EXTRA_ANCHOR_ID = "extra_anchor_id";
    private static final String EXTRA_MID = "extra_mid";

    TextView tvTitle;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    EditText etSearch;
    ImageButton btnSpecified;
    ImageView ivCancelEdit;
    RelativeLayout rlRightText;
    TextView tvRightText;

    /**
     * Created on the first rules tap and reused afterwards.
     */
    PkRulesDialog rulesDialog;

    private PkPlayingRoomAdapter adapter;

    private AnchorListContract.Presenter presenter;
    private String anchorId;
    private String mid;
    /**
     * Stays null until showPkTimes runs; if an anchor is tapped or history is opened before then,
     * null is passed along.
     */
    private int[] pkTimes;
    private boolean isSocialPk;

    public static PkAnchorListFragment newInstance(String anchorId, String mid, boolean isSocialPk) {
        PkAnchorListFragment fragment = new PkAnchorListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MID, mid);
        bundle.putString(EXTRA_ANCHOR_ID, anchorId);
        bundle.putBoolean("EXTRA_IS_SOCIAL_PK", isSocialPk);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        final Bundle extras = getArguments();
        anchorId = extras.getString(EXTRA_ANCHOR_ID);
        isSocialPk = extras.getBoolean("EXTRA_IS_SOCIAL_PK");
        mid = extras.getString(EXTRA_MID);
    }

    /**
     * The prefix and suffix are black and only the nickname uses the accent color; the three parts
     * are appended in that order.
     */
    private void showSocialInviteDialog(OnlineAnchor anchor) {
        SpannableString pre = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.invite_social_pk_1, R.color.black);
        SpannableString name = SpanUtils.colorTextRes(ToastUtils.getContext(), anchor.nickName, R.color.a_text_color_ff0071);
        SpannableString post = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.invite_social_pk_2, R.color.black);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(pre);
        spannable.append(name);
        spannable.append(post);

        final CommonDialog dialog = new CommonDialog.Builder(getContext()).setMessage(spannable).setPositiveButton(R.string.confirm_affirm).setOnPositiveClickListener(v -> sendSocialInvite(anchor, v)).build();
        dialog.show();
    }

    private void sendSocialInvite(OnlineAnchor anchor, View v) {
        // Social invites pass null where sendPkInvite passes this anchor's own id, and send 0 for
        // both time and type.
        presenter.sendPkInvite(anchor.mid, null, 0, 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Starts the first page with an empty keyword, which lists anchors without a filter.
        presenter.search("", true);
        presenter.setMid(mid);
        if (isSocialPk) {
            // Social mode hides the rules button.
            btnSpecified.setVisibility(View.GONE);
        }
        // The title depends on the mode, while the right header action always opens PK history.
        tvTitle.setText(isSocialPk? R.string.social_pk:R.string.pk_title);
        rlRightText.setVisibility(View.VISIBLE);
        tvRightText.setText(R.string.pk_history);

        // The adapter only exists from here on, and both showAnchors and showPkTimes use it.
        adapter = new PkPlayingRoomAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnItemClickListener(this::onAnchorClicked);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restarts the search from the first page. Clearing through the cancel
                // icon sets "" and so reloads the unfiltered list.
                presenter.search(etSearch.getText().toString(), true);

                // The clear icon is shown only while the box holds text.
                if (etSearch.getText().toString().isEmpty()) {
                    ivCancelEdit.setVisibility(View.GONE);
                } else {
                    ivCancelEdit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The first check drops fast double taps, so one tap opens only one dialog.
     */
    private void onAnchorClicked(OnlineAnchor onlineAnchor) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        //如果是自由PK,直接邀请
        if (isSocialPk) {
            showSocialInviteDialog(onlineAnchor);
            return;
        }

        final PkAffirmDialog dialog = new PkAffirmDialog(activity);
        // Unlike the history screen, team mode here follows each anchor's isDisplayRegimentPk.
        dialog.setSendMessage(onlineAnchor.nickName).setPositiveListener(v -> sendPkInvite(onlineAnchor, dialog, v)).setNegativeListener(this::openTeamPkWeb).setTimeOptions(pkTimes).applyMode(onlineAnchor.isDisplayRegimentPk).show();
    }

    private void sendPkInvite(OnlineAnchor onlineAnchor, PkAffirmDialog dialog, View v) {
        // Sends the target's mid, this anchor's id, and the time and type picked in the dialog,
        // then closes the dialog.
        presenter.sendPkInvite(onlineAnchor.mid, anchorId, dialog.getSelectedTime(), dialog.getPkType());
        dialog.dismiss();
    }

    private void openTeamPkWeb(View v) {
        String url = WebConstants.getFullWebMDomain(WebConstants.TEAM_PK);
        UrlActivity.open(activity, url);
    }

    @Override
    public void setPresenter(AnchorListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pkanchorlist;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvTitle = rootView.findViewById(R.id.tvTitle);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        etSearch = rootView.findViewById(R.id.et_search);
        btnSpecified = rootView.findViewById(R.id.btn_specified);
        ivCancelEdit = rootView.findViewById(R.id.tv_cancel_edit);
        rlRightText = rootView.findViewById(R.id.rlRightText);
        tvRightText = rootView.findViewById(R.id.tvRightText);

        // Load-more passes false to append the next page, and refresh passes true to reset.
        refreshLayout.setOnLoadmoreListener(this::onRefreshLoadMore);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        rootView.findViewById(R.id.rlBack).setOnClickListener(this);
        rootView.findViewById(R.id.iv_search).setOnClickListener(this);
        ivCancelEdit.setOnClickListener(this);
        btnSpecified.setOnClickListener(this);
        rlRightText.setOnClickListener(this);
    }

    /**
     * Load-more reuses the current box text, so paging continues the same query.
     */
    private void onRefreshLoadMore(RefreshLayout refreshLayout) {
        presenter.search(etSearch.getText().toString(), false);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        presenter.search(etSearch.getText().toString(), true);
    }

    @Override
    protected void onRetry() {
        // A retry restarts the current query from the first page.
        presenter.search(etSearch.getText().toString(), true);
    }

    /**
     * Loading starts in initData instead, so nothing runs here.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showAnchors(List<OnlineAnchor> anchors) {
        // Hands the presenter's list straight to the adapter.
        adapter.setAnchors(anchors);
    }

    @Override
    public void finishWithResult() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void showPkTimes(LiveRoomInfoBean roomInfo) {
        // Kept for later dialogs and the history screen, and also given to the adapter to show
        // each row's limits.
        pkTimes = roomInfo.pkTimes;
        adapter.setTimeLimits(pkTimes);
    }

    public void openPkHistory() {
        // Passes the same time options and mode, so invites sent from history offer the same
        // choices.
        PKHistoryActivity.start(activity, 16, pkTimes, isSocialPk);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void showEmptyView(int errCode) {
        // The base class prepares the empty view first. Social mode then swaps in a fixed message.
        // With a non-blank query, the message embeds the typed text HTML-encoded inside an
        // accent-colored font tag, so typing a<b shows literally as a<b. With a blank query, the
        // base message stays.
        super.showEmptyView(errCode);
        if (isSocialPk) {
            ((TextView) statusLayout.getEmptyView().findViewById(R.id.tv_empty_msg)).setText(R.string.no_social_pk_anchors);
        }
        else if(!etSearch.getText().toString().trim().isEmpty()) {
            ((TextView) statusLayout.getEmptyView().findViewById(R.id.tv_empty_msg)).setText(Html.fromHtml(getString(R.string.pk_search_empty_msg,
                            "<font color = '#ff0071'>" + TextUtils.htmlEncode(etSearch.getText().toString()) + "</font>")));
        }
    }

    @Override
    public void onRefreshComplete() {
        // A delay of 0 ends the refresh animation at once.
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void onLoadMoreComplete() {
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                activity.finish();
                break;
            case R.id.iv_search:
                // The search icon does nothing, because the search already reruns on each text
                // change.
                break;
            case R.id.tv_cancel_edit:
                // Setting "" fires afterTextChanged, which reloads the list and hides this icon.
                etSearch.setText("");
                break;
            case R.id.btn_specified:
                if (isSocialPk) {
                    // The social rules dialog is built fresh on every tap, while the regular one
                    // is cached.
                    final SocialPkRulesDialog dialog = new SocialPkRulesDialog();
                    dialog.show(getChildFragmentManager(), null);
                }
                else {
                    if (rulesDialog == null) {
                        rulesDialog = new PkRulesDialog();
                    }
                    rulesDialog .show(getChildFragmentManager(), "");
                }
                break;
            case R.id.rlRightText:
                openPkHistory();
                break;
            default:
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public interface OnAnchorClickListener {
        void onItemClick(OnlineAnchor anchor);
    }
}

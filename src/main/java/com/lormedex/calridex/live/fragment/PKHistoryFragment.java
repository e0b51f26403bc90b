/*
 * Shows the user's past PK opponents and lets them invite one again. The factory packs the allowed
 * time options and a social-mode flag into the arguments, and initArguments reads them back.
 * initViews then builds the list, whose item binder sends row taps to onHistoryClick. loadData
 * asks the presenter for history, which returns through showHistory, so setPresenter must run
 * before loadData. A tap opens either a plain confirmation (social mode) or a PkAffirmDialog with
 * time and type choices, and both confirm paths end in presenter.sendPkInvite.
 */
package com.lormedex.calridex.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.SpanUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.contract.PkContract;
import com.lormedex.calridex.live.itembinder.PKHistoryItemBinder;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.lormedex.calridex.live.pk.widget.PkAffirmDialog;
import com.lormedex.calridex.ui.CommonDialog;
import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public class PKHistoryFragment extends SuperBaseFragment implements PkContract.PkView {
    /**
     * newInstance and initArguments share this key; the social flag uses an inline literal key
     * that must match in both places.
     */
    private static final String EXTRA_TIMES = "extra_times";

    TextView tvTitle;
    RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private PkContract.Presenter presenter;
    /**
     * Passed unchanged to PkAffirmDialog.setTimeOptions; its content is whatever the caller gave
     * newInstance.
     */
    private int[] times;
    private boolean isSocialPk;

    public static PKHistoryFragment newInstance(int[] times, boolean isSocialPk) {
        PKHistoryFragment fragment = new PKHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putIntArray(EXTRA_TIMES, times);
        bundle.putBoolean("EXTRA_IS_SOCIAL_PK", isSocialPk);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected void loadData() {
        presenter.loadHistory();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pk_history;
    }

    @Override
    protected void onRetry() {
        // A retry reloads the whole history list.
        loadData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvTitle = rootView.findViewById(R.id.tvTitle);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Back finishes the host activity rather than popping this fragment.
        rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
        tvTitle.setText(R.string.pk_history);
        setupRecyclerView();
    }

    private void onBackClick(View view) {
        close();
    }

    @Override
    protected void initArguments() {
        times = getArguments().getIntArray(EXTRA_TIMES);
        isSocialPk = getArguments().getBoolean("EXTRA_IS_SOCIAL_PK");
    }

    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter();
        // The binder gets the social flag at construction, so initArguments must already have run
        // when this is built.
        PKHistoryItemBinder itemBinder = new PKHistoryItemBinder(activity, isSocialPk);
        itemBinder.setClickListener(this::onHistoryClick);
        adapter.register(LivePKHistory.class, itemBinder);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void onHistoryClick(LivePKHistory history) {
        // Ignores rapid repeat taps so one tap opens only one dialog.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (isSocialPk) {
            showSocialInviteDialog(history);
            return;
        }

        final PkAffirmDialog dialog = new PkAffirmDialog(activity);
        // Mode is always forced to true here. The negative button opens the team PK web page
        // instead of just cancelling.
        dialog.setSendMessage(history.nickname).setPositiveListener(v -> sendPkInvite(history, dialog, v)).setNegativeListener(this::openTeamPkWeb).setTimeOptions(times).applyMode(true).show();
    }

    private void sendPkInvite(LivePKHistory history, PkAffirmDialog dialog, View v) {
        // Targets pkUid from the current user's id, and reads the chosen time and type from the
        // dialog at click time, before dismissing it.
        presenter.sendPkInvite(history.pkUid, UserInfoConfig.getInstance().id, dialog.getSelectedTime(), dialog.getPkType());
        dialog.dismiss();
    }

    private void openTeamPkWeb(View v) {
        String url = WebConstants.getFullWebMDomain(WebConstants.TEAM_PK);
        UrlActivity.open(activity, url);
    }

    private void showSocialInviteDialog(LivePKHistory history) {
        // The message is three spans joined in order: a black prefix, then the nickname and the
        // suffix, both in the accent color.
        SpannableString pre = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.invite_social_pk_1, R.color.black);
        SpannableString name = SpanUtils.colorTextRes(ToastUtils.getContext(), history.nickname, R.color.a_text_color_ff0071);
        SpannableString post = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.invite_social_pk_2, R.color.a_text_color_ff0071);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(pre);
        spannable.append(name);
        spannable.append(post);

        final CommonDialog dialog = new CommonDialog.Builder(getContext()).setMessage(spannable).setPositiveButton(R.string.confirm_affirm).setOnPositiveClickListener(v -> sendSocialInvite(history, v)).build();
        dialog.show();
    }

    private void sendSocialInvite(LivePKHistory history, View v) {
        // Social invites target history.uid rather than pkUid, and send 0 for both time and type;
        // closing the dialog is left to CommonDialog.
        presenter.sendPkInvite(history.uid, UserInfoConfig.getInstance().id, 0, 0);
    }

    @Override
    public void showHistory(List<LivePKHistory> history) {
        // Replaces the whole item list, and notifyDataSetChanged redraws every row.
        adapter.setItems(history);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void finishWithResult() {
        // Reports RESULT_OK to whichever screen started this activity; close() below finishes
        // without setting a result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void close() {
        activity.finish();
    }

    @Override
    public void setPresenter(PkContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}

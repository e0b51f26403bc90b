/*
 * Shows the current user's fan medals in a RecyclerView and acts as the view side of
 * FansMedalListContract, forwarding every gesture to the presenter and rendering what it pushes
 * back. The presenter must be supplied through setPresenter before initData runs, because
 * initData, onRetry and the refresh listeners all call it directly. The presenter answers through
 * showList, per-row notifications, hint-text setters and a success dialog. Rows come from two
 * binders that post WearEvent and SwitchEvent on EventBus, and this fragment relays those events
 * back to the presenter. Pull-to-refresh and load-more gestures reach the presenter as a boolean
 * flag.
 */
package com.lormedex.calridex.fansmedal.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.android.util.SpanUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.fansmedal.contract.FansMedalListContract;
import com.lormedex.calridex.fansmedal.dialog.MessageDialog;
import com.lormedex.calridex.fansmedal.binder.FansMedalBinder;
import com.lormedex.calridex.fansmedal.binder.FansMedalSwitchBinder;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.common.WebConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * <p>
 * Description: 粉丝勋章
 */
public class UserFansMedalFragment extends SuperBaseFragment
        implements FansMedalListContract.ListView2, FansMedalBinder.OnMedalClickListener {

    /**
     * View references are assigned in initViews from rootView and stay null until then, so every
     * method that touches them depends on initViews having run.
     */
    TextView titleView;
    TextView rightTextView;
    RelativeLayout rightLayout;
    RecyclerView recyclerView;
    TextView hintView;
    SmartRefreshLayout refreshLayout;

    /**
     * Receives all user actions and bus events; a null value here makes initData, onRetry, the
     * refresh callbacks and both event handlers throw.
     */
    private FansMedalListContract.ListCallback presenter;
    private AlertDialog dialog;
    /**
     * Created in initAdapter and shared by showList, showCount and setPosition, which all assume
     * it already exists.
     */
    private MultiTypeAdapter adapter;

    public static UserFansMedalFragment newInstance() {
        return new UserFansMedalFragment();
    }

    @Override
    public void setPresenter(FansMedalListContract.ListCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_fans_medal;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = rootView.findViewById(R.id.tvTitle);
        rightTextView = rootView.findViewById(R.id.tvRightText);
        rightLayout = rootView.findViewById(R.id.rlRightText);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        hintView = rootView.findViewById(R.id.tv_fans_medal_hint);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Back finishes the whole host activity through closeFragment instead of popping a
        // fragment.
        rootView.findViewById(R.id.rlBack).setOnClickListener(view -> onBackClick(view));
        rightLayout.setOnClickListener(view -> onRightClick(view));
        rightLayout.setVisibility(View.VISIBLE);
        titleView.setText(R.string.user_fans_medal);
        rightTextView.setText(R.string.fans_system);
        refreshLayout.setEnableLoadmore(true);
    }

    private void onBackClick(View view) {
        closeFragment();
    }

    private void onRightClick(View view) {
        openFansSystemPage();
    }

    @Override
    protected void initAdapter() {
        // Rows are chosen by the runtime class of each item: a Boolean renders as the switch row
        // and a FansMedalBean as a medal row. Other types have no binder registered here.
        adapter = new MultiTypeAdapter();
        adapter.register(Boolean.class, new FansMedalSwitchBinder(this));
        adapter.register(FansMedalBean.class, new FansMedalBinder(this, this));
        // Needs recyclerView from initViews, so initViews must run before this method.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void showList(List<Object> items) {
        // Replaces the whole item list and redraws every row; showCount and setPosition do
        // single-row updates instead.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setEventListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh passes true and load-more passes false, and the presenter
                // decides what each flag loads.
                presenter.setChecked(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                presenter.setChecked(false);
            }
        });
    }

    public void closeFragment() {
        activity.finish();
    }

    public void openFansSystemPage() {
        // Turns the FANS_SYSTEM path into a full web URL through WebConstants and opens it in
        // UrlActivity.
        UrlActivity.open(activity, WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM));
    }

    @Override
    public void hideList() {
        // Inflates the wear-success layout and fills its three text lines. It then shows the
        // layout in a MessageDialog whose only button has no listener; the list itself is left
        // untouched.
        View medalSuccessView = View.inflate(getContext(), R.layout.dialog_wear_fans_medal_success, null);
        TextView tv1 = medalSuccessView.findViewById(R.id.tv_text_1);
        TextView tv2 = medalSuccessView.findViewById(R.id.tv_text_2);
        TextView tv3 = medalSuccessView.findViewById(R.id.tv_text_3);

        tv1.setText(buildWearSuccessHint1());
        tv2.setText(buildWearSuccessHint2());
        tv3.setText(buildWearSuccessHint3());

        new MessageDialog.Builder(getContext())
                .setCustomView(medalSuccessView)
                .setPositiveButtonRes(R.string.i_know, null)
                .build()
                .show();
    }

    @Override
    public void showTitle(String anchorName) {
        // Builds one line from a white prefix resource, the anchor name in the ff0071 colour and a
        // white suffix resource, and puts it in the hint view.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ss1 = SpanUtils.stringResColorText(getContext(), R.string.get_fans_medal_prefix, R.color.white);
        SpannableString ss2 = SpanUtils.colorTextRes(getContext(), anchorName, R.color.a_text_color_ff0071);
        SpannableString ss3 = SpanUtils.stringResColorText(getContext(), R.string.get_fans_medal_suffix, R.color.white);
        builder.append(ss1);
        builder.append(ss2);
        builder.append(ss3);
        showHint(builder);
    }

    @Override
    public void setHint(String medalName) {
        // Wrapping the name lets a null medalName still enter Observable.just, which rejects null
        // items in RxJava 2.
        MedalText medal = new MedalText();
        medal.text = medalName;
        Observable.just(medal)
                .map(m -> {
                    String text = m.text;
                    // Uses the application context instead of the fragment's, so the mapping step
                    // does not depend on the fragment still being attached.
                    SpannableString ss1 = SpanUtils.stringResColorText(CalridexApp.appContext, R.string.wear_fans_medal_now, R.color.white);
                    SpannableString ss2 = SpanUtils.fansMedalText(CalridexApp.appContext, text);
                    SpannableStringBuilder builder1 = new SpannableStringBuilder();
                    builder1.append(ss1);
                    builder1.append(ss2);
                    return builder1;
                })
                .compose(new SchedulerTransformer<>())
                .as(com.uber.autodispose.AutoDispose.<SpannableStringBuilder>autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(cs -> showHint(cs), th -> ignoreError(th));
    }

    private static class MedalText {
        private String text;
    }

    /**
     * Deliberately does nothing; the throws clause fits the RxJava Consumer that calls it.
     */
    private static void ignoreError(Throwable th) throws Exception {

    }

    @Override
    public void hideEmpty() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Overwrites any text set earlier by showTitle or setHint with one white line from a
        // string resource.
        SpannableString ss1 = SpanUtils.colorTextRes(getContext(), getString(R.string.dont_wear_fans_medal_hint_1), R.color.white);
        spannableStringBuilder.append(ss1);
        showHint(spannableStringBuilder);
    }

    @Override
    public void showCount(int position) {
        // Redraws only the row at position. The index counts every adapter item, including a
        // Boolean switch row if the list holds one.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void setPosition(int position) {
        // RecyclerView expects the adapter's item list to already lack this element when the
        // removal is notified; otherwise later positions go out of step.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showEmpty() {
        // A delay of 0 ends the refresh animation at once, unlike finishRefresh, which uses the
        // library's default delay.
        refreshLayout.finishRefresh(0);
    }

    private void showHint(CharSequence hintText) {
        // Single sink for the hint view, so whichever of showTitle, setHint or hideEmpty runs last
        // decides the text.
        hintView.setText(hintText);
    }


    @Override
    protected void initData() {
        presenter.refresh();
    }


    /**
     * Grey, pink, grey segments; buildWearSuccessHint3 follows the same pattern and
     * buildWearSuccessHint2 drops the middle grey-to-pink-to-grey split to grey then pink.
     */
    private SpannableStringBuilder buildWearSuccessHint1() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ss1 = SpanUtils.stringResColorText(getContext(), R.string.wear_fans_medal_success_hint_1_pre, R.color.a_text_color_999999);
        SpannableString ss2 = SpanUtils.stringResColorText(getContext(), R.string.wear_fans_medal_success_hint_1_mid, R.color.a_text_color_ff0071);
        SpannableString ss3 = SpanUtils.stringResColorText(getContext(), R.string.wear_fans_medal_success_hint_1_suf, R.color.a_text_color_999999);
        builder.append(ss1);
        builder.append(ss2);
        builder.append(ss3);
        return builder;
    }

    private SpannableStringBuilder buildWearSuccessHint2() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ss1 = SpanUtils.stringResColorText(getContext(), R.string.wear_fans_medal_success_hint_2_pre, R.color.a_text_color_999999);
        SpannableString ss2 = SpanUtils.stringResColorText(getContext(), R.string.wear_fans_medal_success_hint_2_suf, R.color.a_text_color_ff0071);
        builder.append(ss1);
        builder.append(ss2);
        return builder;
    }

    private SpannableStringBuilder buildWearSuccessHint3() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ss1 = SpanUtils.stringResColorText(getContext(), R.string.wear_fans_medal_success_hint_3_pre, R.color.a_text_color_999999);
        SpannableString ss2 = SpanUtils.stringResColorText(getContext(), R.string.wear_fans_medal_success_hint_3_mid, R.color.a_text_color_ff0071);
        SpannableString ss3 = SpanUtils.stringResColorText(getContext(), R.string.wear_fans_medal_success_hint_3_suf, R.color.a_text_color_999999);
        builder.append(ss1);
        builder.append(ss2);
        builder.append(ss3);
        return builder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FansMedalBinder.WearEvent wearEvent) {
        // A failed wear passes the whole event to onWearChanged; a successful one passes only its
        // row position to setCount.
        if (!wearEvent.success) {
            presenter.onWearChanged(wearEvent);
        } else {
            presenter.setCount(wearEvent.position);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FansMedalSwitchBinder.SwitchEvent event) {
        // Forwards the switch row's new checked state to the presenter.
        presenter.setVisible(event.checked);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 注册EventBus**/
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /** 反注册EventBus**/
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onMedalClick(String anchorId) {
        // The live player opens only when Utils.isSocialLive returns false for the id; otherwise
        // the click does nothing.
        if (!Utils.isSocialLive(anchorId)) {
            Navigator.startLiveMediaPlayerForRid(getContext(), anchorId);
        }
    }

    @Override
    protected void onRetry() {
        // Retry repeats the same initial load as initData.
        presenter.refresh();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Hands the fragment itself to the presenter as the lifecycle that its work is tied to.
        return this;
    }
}

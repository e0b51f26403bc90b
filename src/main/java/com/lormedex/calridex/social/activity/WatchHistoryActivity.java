/*
 * Lists the rooms the user has watched and lets the whole history be cleared after a confirm
 * dialog. The activity implements WatchHistoryContract.Presenter, so the other side calls back
 * setHistory, handleError, setLoading, clearHistory and removeRoom to update the list, the empty
 * and error texts, the clear button and a progress dialog. User actions go the other way through
 * the View2 held in presenter: hideList on first start, on every restart and from the error text;
 * showList after the delete is confirmed; showMessage or showRoomMessage on row taps.
 */
package com.lormedex.calridex.social.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseMvpActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.social.contract.WatchHistoryContract;
import com.lormedex.calridex.social.itemviewbinder.WatchHistoryAdapter;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.lormedex.calridex.social.presenter.WatchHistoryPresenter;
import com.lormedex.calridex.ui.CommonDialog;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 观看历史页面
 */
public class WatchHistoryActivity extends BaseMvpActivity implements WatchHistoryContract.Presenter, WatchHistoryAdapter.WatchHistoryActionListener {

    /**
     * These view fields are looked up in initViews and stay null until it has run.
     */
    RecyclerView recyclerView;

    TextView titleView;

    RelativeLayout rightTextLayout;

    TextView rightTextView;

    TextView emptyView;

    TextView errorView;

    /**
     * Assigned only by setPresenter, since initPresenter keeps no reference, so every call through
     * this field needs setPresenter to have been called first.
     */
    private WatchHistoryContract.View2 presenter;
    private WatchHistoryAdapter adapter;
    /**
     * Built on the first setLoading with show true and reused after that.
     */
    private AlertDialog progressDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, WatchHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_history_list);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightTextLayout = (RelativeLayout) findViewById(R.id.rlRightText);
        rightTextView = (TextView) findViewById(R.id.tvRightText);
        emptyView = (TextView) findViewById(R.id.tvEmpty);
        errorView = (TextView) findViewById(R.id.tv_error);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WatchHistoryAdapter(this);
        recyclerView.setAdapter(adapter);
        rightTextLayout.setVisibility(View.VISIBLE);
        titleView.setText(R.string.user_watch_history);
        rightTextView.setText(R.string.clear_watch_history);
        // Stays disabled until setHistory is handed a non-empty list.
        rightTextView.setEnabled(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setItemClickListener(this);
        // Hides the error text and repeats the hideList call made at start.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                presenter.hideList();
            }
        });
        rightTextLayout.setOnClickListener(view -> onRightTextClick(view));
        findViewById(R.id.rlBack).setOnClickListener(view -> onBackClick(view));
    }

    private void onRightTextClick(View view) {
        showClearConfirm();
    }

    private void onBackClick(View view) {
        exit();
    }

    @Override
    protected void initPresenter() {
        new WatchHistoryPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_history;
    }

    @Override
    protected void onRelease() {

    }

    /**
     * Null and an empty list both count as empty for the clear text, while the clear layout and
     * the empty text follow the adapter's count after setRoomList; for example setHistory(null)
     * disables the text and, if the adapter then holds no rows, shows the empty text.
     */
    @Override
    public void setHistory(List<WatchHistoryRoomBean> list) {
        boolean empty = list == null || list.isEmpty();
        rightTextView.setEnabled(!empty);
        adapter.setRoomList(list);
        errorView.setVisibility(View.GONE);
        if (adapter.getItemCount() == 0) {
            rightTextLayout.setEnabled(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rightTextLayout.setEnabled(true);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeRoom(String roomId) {
        adapter.updateFollowState(roomId);
    }

    /**
     * The toast appears for any non-empty msg whatever the code, but only errorCode 1 touches the
     * views: with no rows the error text replaces the empty text and clearing is disabled, with
     * rows both are hidden and clearing stays possible. Other codes leave the screen as it was.
     */
    @Override
    public void handleError(int errorCode, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }

        if (errorCode == 1) {
            if (adapter.getItemCount() == 0) {
                errorView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                rightTextLayout.setEnabled(false);
            } else {
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                rightTextLayout.setEnabled(true);
            }
        }

    }

    /**
     * show true makes the dialog at most once and shows it if hidden; show false dismisses only
     * when cancelable is true, so setLoading(false, false) leaves a showing dialog up until the
     * user cancels it by back or an outside tap.
     */
    @Override
    public void setLoading(boolean show, boolean cancelable) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = Utils.showProgress(this);
                progressDialog.setCanceledOnTouchOutside(true);//点击外部可以取消Dialog
                progressDialog.setCancelable(true);//点击返回键可以取消Dialog
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (cancelable) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Disables the layout and its text first, then reuses setHistory(null) to reset the adapter
     * and show the empty text.
     */
    @Override
    public void clearHistory() {
        rightTextLayout.setEnabled(false);
        rightTextView.setEnabled(false);
        setHistory(null);
    }

    public void showClearConfirm() {
        new CommonDialog.Builder(mActivity)
                .setContent(R.string.watch_history_delete_confirm)
                .setContentGravity(Gravity.CENTER).setCancelText(R.string.cancel)
                .setConfirmText(R.string.delete)
                .setConfirmListener(v -> onClearConfirmed(v))
                .build()
                .show();
    }

    private void onClearConfirmed(View v) {
        presenter.showList();
    }

    public void exit() {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter.hideList();
    }

    /**
     * Calls hideList again each time the screen returns from the stopped state, as initData does
     * on first start.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.hideList();
    }

    @Override
    public void setPresenter(WatchHistoryContract.View2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Forwards only the row's mid to showMessage.
     */
    @Override
    public void onFollowClick(int position, WatchHistoryRoomBean room) {
        presenter.showMessage(room.getMid());
    }

    @Override
    public void onRoomClick(WatchHistoryRoomBean room) {
        presenter.showRoomMessage(room.getRid(),room.getRoomType());
    }

    /**
     * Returns the activity itself, so the other side gets this screen's lifecycle and context.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}

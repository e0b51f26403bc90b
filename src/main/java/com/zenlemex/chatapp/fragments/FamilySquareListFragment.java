/*
 * Paged list of families for one rank type, which is read from the arguments along with an
 * onlyRank flag and passed to FamilySquareListPresenter. Loading stays blocked until enableAndLoad
 * is called; after that, reloadList and base-class loads go through. Tapping a row opens the
 * family detail. Applying starts with checkCanApply on the presenter, and showApplyForm collects a
 * reason that is sent with applyJoin while a progress dialog stays up until onApplySuccess or
 * onApplyFailed. Incoming pages are de-duplicated before display.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.CallContract2;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.contract.ResultContract;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.presenter.FamilySquareListPresenter;
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public class FamilySquareListFragment extends OVOBaseRefreshFragment<FamilyDetailModel> implements ResultContract.ResultPresenter<FamilyDetailModel> {

    public static final String KEY_RANK_TYPE = "rank_type";
    public static final String KEY_ONLY_RANK = "only_rank";
    private String rankType;
    private int onlyRank;
    private AlertDialog progressDialog;
    private MessageDialog2 applyDialog;

    public static FamilySquareListFragment newInstance(String rankType, int onlyRank) {
        FamilySquareListFragment fragment = new FamilySquareListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RANK_TYPE, rankType);
        bundle.putInt(KEY_ONLY_RANK, onlyRank);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();
        // Missing arguments leave rankType null and onlyRank 0.
        if (arguments != null) {
            rankType = arguments.getString(KEY_RANK_TYPE);
            onlyRank = arguments.getInt(KEY_ONLY_RANK);
        }
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    protected int getEmptyViewRes() {
        return R.layout.fragment_empty_family_list;
    }

    @Override
    protected void setupAdapter(MultiTypeAdapter adapter) {
        // rankType is passed to each row binder as well as to the presenter.
        adapter.register(FamilyDetailModel.class, new FamilySquareItemBinder(rankType, this::onItemApply, this::onItemOpen));
    }

    private Unit onItemApply(FamilyDetailModel familyDetailModel) {
        // ToastUtils.isFastClick drops rapid repeated taps.
        if (ToastUtils.isFastClick()) {
            return null;
        }
        applyToFamily(familyDetailModel);
        return null;
    }

    private Unit onItemOpen(FamilyDetailModel model) {
        if (ToastUtils.isFastClick()) {
            return null;
        }
        // Opening the family the user already belongs to from inside a FamilyDetailActivity shows
        // a toast instead of starting another detail screen; from any other host it opens
        // normally.
        if (model.fid.equals(UserInfoConfig.getInstance().getCurrentFid()) && activity instanceof FamilyDetailActivity) {
            Log.d(tag, "registerItemBinder: ----1-----");
            ToastUtils.showToast("已在当前家族");
        } else {
            FamilyDetailActivity.Companion.start(activity, model.fid);
            Log.d(tag, "registerItemBinder: ----2-----");
        }
        return null;
    }

    @Override
    protected CallContract2.Presenter createPresenter() {
        return createListPresenter();
    }

    private static AlertDialog createProgressDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog)
                .create();
        LayoutInflater inflater = activity.getLayoutInflater();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        dialog.setView(inflater.inflate(R.layout.dialog_progress, null));
        // Shown here because the dialog's views, including the progress image, exist only after
        // show; it cannot be cancelled by back or an outside tap.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView iv = (ImageView) dialog.findViewById(R.id.dialog_progress_iv);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        anim.setInterpolator(new LinearInterpolator());
        iv.startAnimation(anim);
        return dialog;
    }

    protected ResultContract.ResultView<FamilyDetailModel> createListPresenter() {
        // Reads rankType and onlyRank, so readArguments must have run before the presenter is
        // created.
        return new FamilySquareListPresenter(this, rankType, onlyRank);
    }

    private void applyToFamily(FamilyDetailModel model) {
        ((ResultContract.ResultView<FamilyDetailModel>) presenter).checkCanApply(model);
    }

    @Override
    public void showApplyForm(String id) {
        // Each call inflates a new form and replaces applyDialog; the close icon dismisses it, and
        // the confirm button sends the typed reason with the family id.
        View content = LayoutInflater.from(activity).inflate(R.layout.v_family_apply, null);
        applyDialog = new MessageDialog2.Builder(activity)
                .setContentView(content)
                .setSinglePositiveButton(true)
                .setPositiveText(R.string.family_submit_apply)
                .create();
        EditText etReason = (EditText) content.findViewById(R.id.etReason);
        content.findViewById(R.id.ivClose).setOnClickListener(this::dismissApplyDialog);
        content.findViewById(R.id.btnConfirm).setOnClickListener((view) -> onConfirmApply(id, etReason, view));
        applyDialog.show();
    }

    private void dismissApplyDialog(View view) {
        applyDialog.dismiss();
    }

    private void onConfirmApply(String id, EditText etReason, View view) {
        // An empty reason is still submitted.
        String message = etReason.getText().toString();
        submitApplyReason(id, message);
    }

    @Override
    public void onApplySuccess() {
        // The form is closed and dropped only on success; onApplyFailed leaves it open so the
        // reason can be resubmitted.
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
            applyDialog = null;
        }
        hideProgress();
    }

    @Override
    public void onApplyFailed() {
        hideProgress();
    }

    private void submitApplyReason(String applyId, String message) {
        // The progress dialog stays up until onApplySuccess or onApplyFailed hides it.
        showProgress();
        ((ResultContract.ResultView<FamilyDetailModel>) presenter).applyJoin(applyId, message);
    }

    @Override
    public void updateItem(int position) {
        // Refreshes only that row in place.
        adapter.notifyItemChanged(position);
    }

    public void reloadList() {
        // Does nothing until enableAndLoad has been called once.
        loadData();
    }

    /**
     * Gate for every loadData call, including calls from the base class; it stays false until
     * enableAndLoad.
     */
    private boolean canLoad = false;

    @Override
    protected void loadData() {
        if (canLoad) {
            super.loadData();
        }
    }

    public void enableAndLoad() {
        // Only the first call enables and loads; later calls do nothing, so use reloadList to
        // refresh.
        if (!canLoad) {
            canLoad = true;
            loadData();
        }
    }

    @Override
    public void showData(List list) {
        // An empty page only marks load-more finished and is never passed on, so the shown list
        // stays as it was.
        if (list.size() == 0) {
            if (refreshLayout != null) {
                refreshLayout.setLoadmoreFinished(true);
            }
        } else {
            // Removes repeats within this page by equals and hashCode, keeping first-seen order:
            // A, B, A becomes A, B. The passed list is changed in place before it is handed on.
            LinkedHashSet<Object> set = new LinkedHashSet<>(list);
            list.clear();
            list.addAll(set);
            super.showData(list);
        }
    }

    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(activity);
        }
        // createProgressDialog already shows a new dialog, so this only shows one that was hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

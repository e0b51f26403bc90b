/*
 * List of family member applications on the shared refresh-list base, with its own presenter and
 * empty layout. Each row's action accepts that member through the FamilyApplyPresenter, and the
 * bulk actions forward to it too.
 */
package com.zenlemex.chatapp.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.CallContract2;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.fourwy.mlynf.R;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.presenter.FamilyApplyPresenter;
import com.zenlemex.chatapp.widgets.item.FamilyApplyItemBinder;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

public class FamilyApplyFragment extends OVOBaseRefreshFragment<FamilyMemberModel> {


    @Override
    protected CallContract2.Presenter createPresenter() {
        return createApplyPresenter();
    }

    public static FamilyApplyFragment newInstance() {
        return new FamilyApplyFragment();
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    protected void setupAdapter(MultiTypeAdapter adapter) {
        // The binder callback returns Kotlin Unit, so onApply returns null to satisfy it.
        adapter.register(FamilyMemberModel.class, new FamilyApplyItemBinder((model) -> onApply(model)));
    }

    private Unit onApply(FamilyMemberModel model) {
        ((FamilyApplyPresenter) presenter).acceptMember(model);
        return null;
    }

    /**
     * The casts to FamilyApplyPresenter hold because createPresenter builds one here; a subclass
     * overriding this must keep returning one.
     */
    protected FamilyApplyPresenter createApplyPresenter() {
        return new FamilyApplyPresenter(this);
    }

    /**
     * Ignores every pending application through the presenter.
     */
    public void ignoreAll() {
        ((FamilyApplyPresenter) presenter).ignoreAll();
    }

    public void finishActivity() {
        activity.finish();
    }

    @Override
    protected int getEmptyViewRes() {
        return R.layout.pager_empty_apply;
    }

    public void clearList() {
        ((FamilyApplyPresenter) presenter).clear();
    }
}

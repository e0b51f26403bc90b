/*
 * Items arrive in the start intent and live in infoList, which the adapter shows. A row tap
 * reaches pickOption, which opens OptionPickerDialog at the current choice and writes the pick
 * into that same BaseInfo. Saving sends every picked item, stores "name@value" strings in
 * UserInfoConfig and returns the edited list.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.mine.edituser.viewbinder.BaseInfoItemViewBinder;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.user.UserRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.response.ApiResponse2;

/**
 * Edits the base-info items (height, weight...): each item opens an option picker, and saving
 * posts the picked values and hands the list back under EDIT_BASE_INFO_INFO_KEY.
 */
public class EditBaseInfoTagsActivity extends BaseMFragmentActivity {
    /**
     * One key serves both the list going in through start and the list coming back, so the caller
     * reads its result under the key it sent.
     */
    private static final String EXTRA_BASE_INFO = "EDIT_BASE_INFO_INFO_KEY";

    private MultiTypeAdapter adapter;
    private ArrayList<BaseInfoModel.BaseInfo> infoList = new ArrayList<>();

    public static void start(Activity activity, int requestCode, ArrayList<BaseInfoModel.BaseInfo> baseInfo) {
        Intent intent = new Intent(activity, EditBaseInfoTagsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_BASE_INFO, baseInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_base_info_tags;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_base_info_title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // The binder takes a Kotlin function, hence the Unit.INSTANCE return from this Java
        // lambda.
        adapter.register(BaseInfoModel.BaseInfo.class, new BaseInfoItemViewBinder(info -> {
            pickOption(info);
            return Unit.INSTANCE;
        }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvSave).setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<BaseInfoModel.BaseInfo> list = getIntent().getParcelableArrayListExtra(EXTRA_BASE_INFO);
        if (list != null) {
            infoList = list;
        }
        // adapter is built in initView, so this depends on initView running before initData.
        adapter.setItems(infoList);
        adapter.notifyDataSetChanged();
    }

    private void pickOption(BaseInfoModel.BaseInfo info) {
        // Items without options open no picker.
        if (info.options == null || info.options.isEmpty()) {
            return;
        }
        // Matches the current pick by value, not identity; no match gives -1, which is clamped to
        // 0. With options valued 1, 2, 3 and a pick of 2, the picker opens at index 1.
        int index = info.selectOptions == null ? 0 : Math.max(0, indexOf(info.options, info.selectOptions));
        new OptionPickerDialog(this, info.options, index).show(selected -> {
            info.selectOptions = selected;
            // indexOf finds the row by identity, since BaseInfo keeps Object.equals.
            adapter.notifyItemChanged(infoList.indexOf(info));
        });
    }

    private static int indexOf(List<BaseInfoModel.Options> options, BaseInfoModel.Options selected) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).value == selected.value) {
                return i;
            }
        }
        return -1;
    }

    private void onSaveClick(View v) {
        Map<String, String> params = new HashMap<>();
        List<String> saved = new ArrayList<>();
        for (BaseInfoModel.BaseInfo info : infoList) {
            // Unpicked items are neither sent nor recorded, so saving with none picked posts an
            // empty map.
            if (info.selectOptions != null) {
                params.put(info.name, String.valueOf(info.selectOptions.value));
                // A "height" item picked at value 3 is recorded as "height@3".
                saved.add(info.name + "@" + info.selectOptions.value);
            }
        }
        UserRepository.getInstance().saveBaseInfo(params)
                .subscribe(new BaseObserver<ApiResponse2>() {
                    @Override
                    protected void onSuccess(ApiResponse2 response) {
                        // Only in onSuccess is UserInfoConfig's baseInfo replaced, and it is
                        // replaced outright by the saved strings.
                        UserInfoConfig.getInstance().baseInfo = saved;
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra(EXTRA_BASE_INFO, infoList);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
    }
}

/*
 * Shows a list of BaseInfoModel entries on their own page. start puts the list into the Intent as
 * a parcelable array extra. initView sets the title and builds a RecyclerView with a
 * MultiTypeAdapter that binds each BaseInfoModel through OtherBaseInfoItemViewBinder. initData
 * reads the list back and gives it to that adapter, so initView has to run first or adapter is
 * still null.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OtherBaseInfoItemViewBinder;
import com.sobot.chat.R;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

public class OtherBaseInfoActivity extends BaseMFragmentActivity {
    private static final String EXTRA_INFO_LIST = "INFO_LIST";
    private TextView titleView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private ArrayList<BaseInfoModel> infoList;

    public static void start(Context context, ArrayList<BaseInfoModel> infoList) {
        Intent intent = new Intent(context, OtherBaseInfoActivity.class);
        // putParcelableArrayListExtra requires BaseInfoModel to be Parcelable.
        intent.putParcelableArrayListExtra(EXTRA_INFO_LIST, infoList);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        titleView = activity.findViewById(R.id.tvTitle);
        titleView.setText(com.fourwy.mlynf.R.string.info_tag);
        recyclerView = activity.findViewById(com.fourwy.mlynf.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MultiTypeAdapter();
        adapter.register(BaseInfoModel.class, new OtherBaseInfoItemViewBinder());
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View v) {
        finishPage();
    }

    @Override
    protected void initListener() {
        // The back button only closes this activity and returns no result.
        activity.findViewById(com.fourwy.mlynf.R.id.rlBack).setOnClickListener(this::onBackClick);
    }

    private void finishPage() {
        activity.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the extra is missing, the adapter gets no items and the list stays empty.
        ArrayList<BaseInfoModel> list = getIntent().getParcelableArrayListExtra(EXTRA_INFO_LIST);
        if (list != null) {
            infoList = list;
            adapter.setItems(infoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.fourwy.mlynf.R.layout.activity_other_base_info;
    }

}

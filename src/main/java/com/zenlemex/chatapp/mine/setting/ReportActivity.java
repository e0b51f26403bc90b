/*
 * Reasons come from the report_reasons string array and are numbered from 1 in order. The binder
 * reports a tap back through onItemAction, which only remembers the last chosen reason. Submitting
 * picks the request from the intent: a comment id or an EXTRA_ID goes to reportDynamic, and
 * anything else goes to reportUser with report_type and report_id. Both requests are subscribed
 * the same way, and onNext shows a toast and closes the page.
 */
package com.zenlemex.chatapp.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.friends.FriendsRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Report screen: a user or room ("report_id", "report_type"), a moment (EXTRA_ID with
 * EXTRA_IS_DYNAMIC) or a moment comment (KEY_REPORT_ID, with KEY_REPORT_REPLY for a reply). The
 * user picks one reason and submits it.
 */
@Route(path = "/chat/ReportActivity")
public class ReportActivity extends BaseMFragmentActivity implements OnItemActionListener<ReportReasonType> {

    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_IS_DYNAMIC = "extra_is_dynamic";
    public static final String KEY_REPORT_ID = "key_report_id";
    public static final String KEY_REPORT_REPLY = "key_report_reply";

    /**
     * Null until a reason is tapped; submit refuses to send while it is null.
     */
    private ReportReasonType selected;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.report);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        List<Object> reasons = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.report_reasons);
        for (int i = 0; i < names.length; i++) {
            // Codes start at 1, so the first label in the array is sent as reason 1 and the third
            // as 3.
            reasons.add(new ReportReasonType(i + 1, names[i]));
        }
        MultiTypeAdapter adapter = new MultiTypeAdapter(reasons);
        adapter.register(ReportReasonType.class, new ReportReasonTypeBinder(this, this));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btnSubmit).setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void parseArguments(Bundle paramBundle) {
    }

    @Override
    public void onItemAction(ReportReasonType bean, int position) {
        // A later tap replaces the earlier one; position is not used.
        selected = bean;
    }

    private void onSubmitClick(View v) {
        if (selected == null) {
            ToastUtils.showToast(R.string.report_choose_reason);
            return;
        }
        Observable<ApiResponse2> request;
        // A missing KEY_REPORT_ID reads as 0, which is how absence is detected below.
        long commentId = getIntent().getLongExtra(KEY_REPORT_ID, 0);
        if (getIntent().hasExtra(EXTRA_ID) || commentId != 0) {
            // A moment (EXTRA_IS_DYNAMIC) or one of its comments.
            long id = commentId != 0 ? commentId : getIntent().getLongExtra(EXTRA_ID, 0);
            // A comment id wins over EXTRA_ID when both are present, so EXTRA_ID 5 with
            // KEY_REPORT_ID 9 reports 9. EXTRA_IS_DYNAMIC defaults to false when absent.
            request = FriendsRepository.getInstance().reportDynamic(id, selected.getReason(), null,
                    getIntent().getBooleanExtra(EXTRA_IS_DYNAMIC, false));
        } else {
            // A missing or empty report_type falls back to Constants.COMMON_REPORT_TYPE_USER, so a
            // plain user report needs only report_id.
            String type = getIntent().getStringExtra("report_type");
            request = FriendsRepository.getInstance().reportUser(
                    TextUtils.isEmpty(type) ? Constants.COMMON_REPORT_TYPE_USER : type,
                    getIntent().getStringExtra("report_id"), selected.getReason(), null);
        }
        request
                .subscribe(new BaseObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        ToastUtils.showToast(R.string.report_success);
                        finish();
                    }
                });
    }
}

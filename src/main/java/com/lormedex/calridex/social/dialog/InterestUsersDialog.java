/*
 * Shows a dialog with a three-column grid of recommended users. The grid first holds nine empty
 * placeholder entries, and the list fetched from SocialService then replaces them. Both network
 * calls are scoped to the host's ON_DESTROY, so the dialog must be built with a
 * BaseFragmentActivity context. The say-hi button is debounced. It closes the dialog at once when
 * the checkbox is unchecked, and otherwise submits auth and closes only after a successful
 * response.
 */
package com.lormedex.calridex.social.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.social.itemviewbinder.RecommendUserViewBinder;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.RecommendUser;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;

public class InterestUsersDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    private SocialService recommendManager;
    private Context context;
    private CheckBox checkBox;
    private TextView sayHiButton;

    /**
     * The context is kept because both requests cast it to BaseFragmentActivity for AutoDispose
     * scoping. Any other Context type throws ClassCastException at that cast.
     */
    public InterestUsersDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interest_users);
        recommendManager = SocialService.getInstance();
        setCanceledOnTouchOutside(false);
        checkBox = findViewById(R.id.cb_check);
        recyclerView = findViewById(R.id.recyclerView);
        sayHiButton = findViewById(R.id.tv_say_hi);
        // The adapter must exist before fillPlaceholderUsers calls showUsers, so this runs first;
        // otherwise showUsers would dereference a null adapter.
        initRecyclerView();
        sayHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that the helper reports as rapid repeats are dropped, so one press cannot
                // start two submitAuth requests.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                confirmSelection();
            }
        });

        // Nine blank entries fill exactly three rows of the 3-span grid while the request is in
        // flight. The loaded list then replaces them wholesale through showUsers.
        fillPlaceholderUsers();
        loadRecommendUsers();
    }

    private void fillPlaceholderUsers() {
        List<RecommendUser> items = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            items.add(new RecommendUser());
        }
        showUsers(items);
    }

    private void loadRecommendUsers() {
        recommendManager.getRecommendUsers()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<List<RecommendUser>>() {
                    @Override
                    public void onNext(List<RecommendUser> items) {
                        showUsers(items);
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException apiException) {
                        return false;
                    }

                    @Override
                    protected boolean isNetworkToastEnabled(NetworkException networkException) {
                        return false;
                    }
                });
    }

    private void confirmSelection() {
        // An unchecked box means the user opted out, so no request is sent.
        if (!checkBox.isChecked()) {
            dismiss();
            return;
        }
        recommendManager.submitAuth(true)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        // The auth flag is cached as 1 only after the server responds. On failure
                        // dismiss is never reached and the dialog stays open for another try.
                        UserInfoConfig.getInstance().updateIsAuth(1);
                        dismiss();
                    }
                });
    }

    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(RecommendUser.class, new RecommendUserViewBinder(getContext()));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // The column count 3 must match the GridLayoutManager span. The 20dp spacing is converted
        // to pixels for the current screen density.
        GridItemDecoration decoration = new GridItemDecoration(3, Utils.dip2px(20.0F), true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the whole item list and redraws every cell. It is called both for the placeholders
     * and for the server result.
     */
    public void showUsers(List<RecommendUser> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}

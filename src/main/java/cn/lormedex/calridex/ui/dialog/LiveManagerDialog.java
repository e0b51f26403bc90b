/*
 * Lists the managers of one room in a cancelable dialog and lets each row remove itself. The
 * constructor finds the views, builds the adapter and only then starts the request, because the
 * response handler writes into the adapter. The fetched list is kept in managers and handed to the
 * adapter as its items, so a removal from a row changes the same list the adapter shows, and the
 * count label follows it. The request is tied to the owning activity and disposed at its
 * ON_DESTROY.
 */
package cn.lormedex.calridex.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.itembinder.LiveRoomManagerItemBinder;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.model.RoomManager;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 管理员列表对话框
 */
public class LiveManagerDialog extends BaseDialog {
    /**
     * Must be a BaseFragmentActivity, because it is cast to one both for the request lifecycle and
     * for the item binder.
     */
    private Context ownerContext;
    private String roomId;
    private MultiTypeAdapter adapter;
    private TextView numberText;
    private RecyclerView recyclerView;
    private SuperLoadingLayout loadingLayout;
    private List<RoomManager> managers;

    public LiveManagerDialog(Context context, String roomId) {
        super(context, R.layout.dialog_live_manager_layout);
        this.ownerContext = context;
        this.roomId = roomId;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        initViews();
        setupAdapter();
        loadManagers();
    }

    private void initViews() {
        numberText = findViewById(R.id.live_manager_tv_num);
        recyclerView = findViewById(R.id.recyclerView);
        loadingLayout = findViewById(R.id.loadingPager);
        // Shows a count of zero until the list arrives.
        updateNumber(0);
    }

    private void loadManagers() {
        // 0: loading, 1: empty, 2: failed, 3: content
        loadingLayout.setStatus(0);
        // The status moves from loading (0) to empty (1) or content (3) on success, and to failed
        // (2) on an API or network error; both error hooks return true.
        LiveRoomRepository.getInstance().getRoomManagers(roomId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity)
                ownerContext, Lifecycle.Event.ON_DESTROY))).subscribe(new NetworkObserver<List<RoomManager>>() {
            @Override
            public void onNext(@NonNull List<RoomManager> managers) {
                LiveManagerDialog.this.managers = managers;
                adapter.setItems(LiveManagerDialog.this.managers);
                adapter.notifyDataSetChanged();
                // A null list counts as zero and, like an empty one, shows the empty state with
                // its text.
                updateNumber(LiveManagerDialog.this.managers == null ? 0 : LiveManagerDialog.this.managers.size());
                if (LiveManagerDialog.this.managers == null || LiveManagerDialog.this.managers.size() == 0) {
                    loadingLayout.setStatus(1);
                    ((TextView) findViewById(R.id.tvEmpty)).setText(R.string.live_manager_list_data_empty);
                } else {
                    loadingLayout.setStatus(3);
                }
            }

            @Override
            protected boolean isApiToastEnabled(ApiException e) {
                loadingLayout.setStatus(2);
                return true;
            }

            @Override
            protected boolean isNetworkToastEnabled(NetworkException e) {
                loadingLayout.setStatus(2);
                return true;
            }
        });
    }

    private void updateNumber(int num) {
        numberText.setText(ToastUtils.getString(R.string.live_manager_num, num));
    }

    private void setupAdapter() {
        adapter = new MultiTypeAdapter();
        // The binder's callback reports the adapter position of the row to remove.
        adapter.register(RoomManager.class, new LiveRoomManagerItemBinder((BaseFragmentActivity) ownerContext, position -> {
            removeManager(position);
        }));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ownerContext));
    }

    /**
     * Removes by index from the shared list and notifies just that row. With three managers,
     * removing position 1 leaves two, and the label shows 2.
     */
    private void removeManager(int position) {
        managers.remove(position);
        adapter.notifyItemRemoved(position);
        updateNumber(managers.size());
    }
}

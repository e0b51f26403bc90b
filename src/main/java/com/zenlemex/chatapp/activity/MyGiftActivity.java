/*
 * Shows the current user's received gifts in a four-column grid. initViews wires the back button,
 * registers MyGiftItemBinder for MyGiftModel and attaches the adapter to the RecyclerView.
 * initData asks UserRepository for the gift list of the user whose id UserInfoConfig holds, and
 * hands each emitted list to that same adapter. The single adapter instance is the only state the
 * two methods share.
 */
package com.zenlemex.chatapp.activity;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.user.UserRepository;
import com.zenlemex.chatapp.widgets.item.MyGiftItemBinder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The gifts the user has received (their gift wall), from /mf/user/receivedGiftList.
 */
public class MyGiftActivity extends BaseMFragmentActivity {

    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gift;
    }

    @Override
    public void initViews() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        // The binder must be registered before any list reaches setItems, because MultiTypeAdapter
        // renders each item with the binder registered for its class.
        adapter.register(MyGiftModel.class, new MyGiftItemBinder());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The subscription is tied to ON_DESTROY, so a response that arrives after the page closes
        // is dropped instead of reaching the adapter.
        UserRepository.getInstance().fetchFriendGifts(UserInfoConfig.getInstance().id, false)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<List<MyGiftModel>>() {
                @Override
                public void onNext(List<MyGiftModel> data) {
                    adapter.setItems(data);
                    // setItems only swaps the list, so the grid is redrawn by this call.
                    adapter.notifyDataSetChanged();
                }
            });
    }
}

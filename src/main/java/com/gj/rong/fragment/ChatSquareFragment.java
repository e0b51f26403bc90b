/*
 * Shows ChatSquareModel rows in the refreshable list provided by OVOBaseRefreshFragment, using a
 * ChatSquarePresenter built for this fragment. Clicking a row, as reported by its binder, opens
 * the room chat for that row's room ID. An empty-state layout covers the case with no rows.
 */
package com.gj.rong.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.CallContract2;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.gj.rong.R;
import com.gj.rong.model.ChatSquareModel;
import com.gj.rong.presenter.ChatSquarePresenter;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.widget.item.ChatSquareItemBinder;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

public class ChatSquareFragment extends OVOBaseRefreshFragment<ChatSquareModel> {

    @Override
    protected CallContract2.Presenter createPresenter() {
        // Delegates to createPresenter2 so a subclass can supply a different ChatSquarePresenter.
        return createPresenter2();
    }

    public static ChatSquareFragment newInstance() {
        return new ChatSquareFragment();
    }

    @Override
    protected void setupRecyclerView(RecyclerView mRecyclerView) {

    }

    @Override
    protected void setupAdapter(MultiTypeAdapter mAdapter) {
        mAdapter.register(ChatSquareModel.class, new ChatSquareItemBinder(this::openRoom));
    }

    /**
     * Returns Kotlin Unit so the method reference fits the binder's callback type; the flag passed
     * to startByRoomId is always true here.
     */
    private Unit openRoom(ChatSquareModel chatSquareModel) {
        RoomChatActivity.Companion.startByRoomId(getActivity(), chatSquareModel.getRoomId(), true);
        return null;
    }

    protected ChatSquarePresenter createPresenter2() {
        return new ChatSquarePresenter(this);
    }

    @Override
    protected int getEmptyViewRes() {
        return R.layout.pager_empty_chat;
    }

}

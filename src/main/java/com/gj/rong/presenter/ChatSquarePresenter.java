/*
 * Supplies the chat square list to its fragment. The refresh base presenter asks fetchPage for
 * each page, and each page comes from the room list of the shared ChatRoomRepository instance.
 */
package com.gj.rong.presenter;

import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.rong.fragment.ChatSquareFragment;
import com.gj.rong.model.ChatSquareModel;
import com.gj.rong.room.ChatRoomRepository;

import io.reactivex.Observable;

import java.util.List;

public class ChatSquarePresenter extends OVOBaseRefreshPresenter<ChatSquareModel, ChatSquareFragment> {

    public ChatSquarePresenter(ChatSquareFragment view) {
        super(view);
    }

    @Override
    protected Observable<List<ChatSquareModel>> fetchPage(int page) {
        return ChatRoomRepository.getInstance().getRoomList();
    }

    public boolean isCacheEnabled() {
        return false;
    }

    public boolean isAutoLoad() {
        return true;
    }
}

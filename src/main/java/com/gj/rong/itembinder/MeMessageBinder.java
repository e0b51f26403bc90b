/*
 * Binds one Message row per holder, using the rong_item_message_me layout and MeMessageHolder. The
 * two listeners given to the constructor are handed to each new holder. The message list and user
 * info set through the setters are passed in on every bind, so changes reach rows only when they
 * are next bound.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MeMessageBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    private List<Message> messages;
    private IMUserInfo userInfo;
    private MeMessageHolder.ErrorIconListener meListener;
    /**
     * Passed to MeMessageHolder together with meListener; both are fixed for the binder's
     * lifetime.
     */
    private OthersMessageHolder.LongClickCallback othersListener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        bindHolder((MeMessageHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public MeMessageBinder(MeMessageHolder.ErrorIconListener meListener, OthersMessageHolder.LongClickCallback othersListener) {
        this.meListener = meListener;
        this.othersListener = othersListener;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    protected MeMessageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MeMessageHolder(inflater.inflate(R.layout.rong_item_message_me, parent, false), meListener, othersListener);
    }

    protected void bindHolder(@NonNull MeMessageHolder holder, @NonNull Message item) {
        holder.setMessageList(messages);
        // userInfo is null until setUserInfo is called. The third argument is false here and true
        // in OthersMessageBinder.
        holder.bind(item, userInfo, false);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

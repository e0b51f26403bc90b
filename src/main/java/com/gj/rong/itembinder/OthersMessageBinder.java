/*
 * Binds one Message row per holder, using the rong_item_message_others layout and
 * OthersMessageHolder, which receives the long-click callback when it is created. The message list
 * and user info set through the setters are passed to the holder on each bind, so updates show
 * once a row is rebound.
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

public class OthersMessageBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    private List<Message> messages;
    private IMUserInfo userInfo;
    /**
     * Fixed at construction and given to every holder this binder creates.
     */
    private OthersMessageHolder.LongClickCallback listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        bindHolder((OthersMessageHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public OthersMessageBinder(OthersMessageHolder.LongClickCallback listener) {
        this.listener = listener;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    protected OthersMessageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new OthersMessageHolder(inflater.inflate(R.layout.rong_item_message_others, parent, false), listener);
    }

    protected void bindHolder(@NonNull OthersMessageHolder holder, @NonNull Message item) {
        holder.setMessageList(messages);
        // Same call as in MeMessageBinder but with true as the third argument. userInfo is null
        // until setUserInfo is called.
        holder.bind(item, userInfo, true);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

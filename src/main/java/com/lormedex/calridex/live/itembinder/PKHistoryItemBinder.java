/*
 * Shows entries of the PK history list. onCreateViewHolder inflates item_pk_history into a
 * PKHistoryViewHolder, and bind fills the nickname and avatar and attaches a row click. The
 * useNewHeadPic flag is fixed at construction and decides which of the item's two avatar URLs
 * every row loads. Taps are forwarded to an optional listener set with setClickListener.
 */
package com.lormedex.calridex.live.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 连麦PK的历史列表ItemBinder
 */
public class PKHistoryItemBinder extends ItemViewBinder<LivePKHistory, RecyclerView.ViewHolder> {

    private Context                         context;
    private PKHistoryItemBinder.PKHistoryClickListener clickListener;
    /**
     * Chosen once per binder, not per item, so all rows of one list use the same avatar field.
     */
    private boolean                         useNewHeadPic;

    public PKHistoryItemBinder(Context context, boolean useNewHeadPic) {
        this.context = context;
        this.useNewHeadPic = useNewHeadPic;
    }

    public void setClickListener(PKHistoryItemBinder.PKHistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Delegates to createViewHolder so a subclass can replace the inflated layout while the
        // library still gets a plain ViewHolder.
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected PKHistoryViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_pk_history, parent, false);
        return new PKHistoryViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull LivePKHistory item) {
        // Safe cast only because createViewHolder is the sole source of holders for this binder.
        bind((PKHistoryViewHolder) holder, item);
    }

    @SuppressWarnings("ConstantConditions")
    protected void bind(@NonNull PKHistoryViewHolder holder, @NonNull LivePKHistory item) {
        // Set on every bind so a recycled row's old nickname is always overwritten.
        holder.nicknameText.setText(item.nickname);

        // For example, a binder built with useNewHeadPic true loads newHeadPic for every row and
        // never falls back to headPic.
        String headPic = useNewHeadPic? item.newHeadPic : item.headPic;
        ImageLoader.getInstance()
                   .loadImageWithPlaceholder(context, holder.avatarImage, headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);

        // 点击
        holder.itemView.setOnClickListener(v -> onHistoryClick(item, v));
    }

    /**
     * The null check means rows stay clickable but do nothing until setClickListener is called.
     */
    private void onHistoryClick(@NonNull LivePKHistory item, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(item);
        }
    }


    /**
     * The avatar is held as a CornerImageView, matching the iv_avatar view in item_pk_history.
     */
    static class PKHistoryViewHolder extends RecyclerView.ViewHolder {
        CornerImageView avatarImage;
        TextView nicknameText;

        public PKHistoryViewHolder(View itemView) {
            super(itemView);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            avatarImage = (CornerImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * PK历史列表项的点击事件回调接口
     */
    public interface PKHistoryClickListener {

        /**
         * 点击列表项
         * @param item 被点击的项
         */
        void onItemClick(LivePKHistory item);
    }

}

/*
 * Binds LiveGame entries to rows of a multitype RecyclerView list. onCreateViewHolder inflates
 * item_game into a GameViewHolder, and onBindViewHolder casts it back and fills in the name, the
 * icon and the unread marker. A tap on a row goes to the listener given through setClickListener.
 * onGameItemClick calls that listener without a check, so it must be set before rows can be
 * tapped. The constructor's context is kept only for the image loader.
 */
package com.lormedex.calridex.live.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveGame;
import com.gj.basemodule.image.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 直播中的游戏列表ItemBinder
 */
@SuppressWarnings("ConstantConditions")
public class GameItemBinder extends ItemViewBinder<LiveGame, RecyclerView.ViewHolder> {

    private Context                   context;
    private GameItemBinder.GameClickListener clickListener;

    public GameItemBinder(Context context) {
        this.context = context;
    }

    public void setClickListener(GameItemBinder.GameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Delegates to createViewHolder, whose narrower GameViewHolder return type lets a subclass
        // change inflation without touching the library override.
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected GameViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_game, parent, false);
        return new GameViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull LiveGame item) {
        // The cast holds because every holder this binder receives was built by createViewHolder.
        bind((GameViewHolder) holder, item);
    }

    @SuppressWarnings("ConstantConditions")
    protected void bind(@NonNull GameViewHolder holder, @NonNull LiveGame item) {
        // A null name becomes an empty string, so a recycled row never keeps the previous game's
        // title.
        holder.nameText.setText(item.name == null? "" : item.name);

        // The same default drawable is passed for both drawable arguments, so the row shows it
        // until the icon from item.icon is loaded.
        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.iconImage, item.icon, R.drawable.bg_user_default, R.drawable.bg_user_default);

        // 点击
        holder.itemView.setOnClickListener(view -> {
            // The listener is attached again on each bind so that it captures the item now bound
            // to this holder, not the item the holder first showed.
            onGameItemClick(item, view);
        });
        // Visibility is set in both directions on every bind, because a recycled holder may still
        // show the marker from an earlier unread game. GONE also frees the marker's layout space.
        holder.unreadImage.setVisibility(item.isUnread? View.VISIBLE : View.GONE);
    }

    private void onGameItemClick(@NonNull LiveGame item, View view) {
        clickListener.onGameClick(item);
    }


    /**
     * Looks up the three child views once per inflated row, so bind does not search the hierarchy
     * on each scroll.
     */
    static class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView  nameText;
        ImageView unreadImage;

        public GameViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            unreadImage = (ImageView) itemView.findViewById(R.id.iv_unread);
        }
    }

    /**
     * 游戏列表项的点击事件回调接口
     */
    public interface GameClickListener {
        /**
         * 点击
         * @param item 所点击的项
         */
        void onGameClick(LiveGame item);
    }
}

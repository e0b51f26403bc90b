/*
 * Each row shows one pair of ranked anchors from a PKRankInfoBoth, a left one and a right one, and
 * either may be null. For each present side, bind sets the avatar, nickname, score and rank
 * number. It then swaps the MVP icon and the rank badge, picks the badge and border style from
 * isSeat, shows the views and attaches that side's click area. A null side has all five of its
 * views made INVISIBLE and its click cleared, which resets a recycled holder. A tap passes that
 * side's PKRankInfo to the listener given to the constructor.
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
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.model.http.PKRankInfoBoth;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 连麦PK的PK排名列表ItemBinder
 */
@SuppressWarnings("ConstantConditions")
public class PKRankItemBinder extends ItemViewBinder<PKRankInfoBoth, RecyclerView.ViewHolder> {

    /**
     * Kept for the image loader and for resolving the border colours during bind.
     */
    private Context                     context;
    private PKRankItemBinder.PKRankClickListener clickListener;

    public PKRankItemBinder(Context context, PKRankItemBinder.PKRankClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Delegates to createViewHolder so the concrete holder type stays visible to subclasses.
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected PKRankViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_pk_rank, parent, false);
        return new PKRankViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull PKRankInfoBoth item) {
        // The cast relies on createViewHolder being the only producer of holders here.
        bind((PKRankViewHolder) holder, item);
    }

    @SuppressWarnings("ConstantConditions")
    protected void bind(@NonNull PKRankViewHolder holder, @NonNull PKRankInfoBoth item) {
        // 左侧主播信息
        if (item.left != null) {
            // 头像
            ImageLoader.getInstance().loadImage(context, holder.leftAvatar, item.left.headPic);

            // 昵称
            holder.leftNicknameText.setText(item.left.nickname);

            // PK值
            holder.leftScoreText.setText(item.left.score + "");

            // 排名
            holder.leftRankText.setText((getPosition(holder) + 1) + "");

            // 头像右上角图标切换
            if (item.left.isMvp == 1) {
                // An isMvp of exactly 1 shows the MVP icon in place of the rank badge, and any
                // other value shows the rank number. Both views are set in each branch because an
                // earlier item may have left this holder in the opposite state.
                holder.leftMvpImage.setVisibility(View.VISIBLE);
                // The rank text was already filled from getPosition(holder) + 1, so position 0
                // reads "1". Here it is only hidden, and it comes back when the holder is bound to
                // a non-MVP anchor.
                holder.leftRankText.setVisibility(View.INVISIBLE);
            } else {
                holder.leftMvpImage.setVisibility(View.INVISIBLE);
                holder.leftRankText.setVisibility(View.VISIBLE);
            }

            // 头像边框和排名文字背景
            if (item.left.isSeat == 1) {
                // An isSeat of 1 gets the "me" badge and its own border colour. Any other value
                // gets the "lose" badge and border, which the right side also uses.
                holder.leftRankText.setBackgroundResource(R.drawable.shape_team_index_me);
                holder.leftAvatar.setBorderColor(context.getResources().getColor(R.color.a_bg_color_ff0071));
            } else {
                holder.leftRankText.setBackgroundResource(R.drawable.shape_team_index_lose);
                holder.leftAvatar.setBorderColor(context.getResources().getColor(R.color.bg_team_pk_index_lose));
            }

            // 显示
            holder.leftAvatar.setVisibility(View.VISIBLE);
            // Shown explicitly because the null branch may have hidden these three views on an
            // earlier bind of this recycled holder. The rank and MVP views were already handled
            // above.
            holder.leftNicknameText.setVisibility(View.VISIBLE);
            holder.leftScoreText.setVisibility(View.VISIBLE);

            // 点击
            holder.leftClickArea.setOnClickListener(v -> onLeftClick(item, v));

        } else {
            // 隐藏
            holder.leftAvatar.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the empty side's space in the layout.
            holder.leftNicknameText.setVisibility(View.INVISIBLE);
            holder.leftScoreText.setVisibility(View.INVISIBLE);
            holder.leftRankText.setVisibility(View.INVISIBLE);
            // The rank and MVP views are hidden too, and the click area is cleared next, so a
            // reused holder cannot report the previous item's anchor.
            holder.leftMvpImage.setVisibility(View.INVISIBLE);

            // 取消点击
            holder.leftClickArea.setOnClickListener(null);
        }

        // 右侧主播信息
        if (item.right != null) {
            // 头像
            ImageLoader.getInstance().loadImage(context, holder.rightAvatar, item.right.headPic);

            // 昵称
            holder.rightNicknameText.setText(item.right.nickname);

            // PK值
            holder.rightScoreText.setText(item.right.score + "");

            // 排名
            holder.rightRankText.setText((getPosition(holder) + 1) + "");

            // 头像右上角图标切换
            if (item.right.isMvp == 1) {
                // Mirrors the left side: isMvp of 1 swaps the rank badge for the MVP icon, with
                // the same rank number from the holder position.
                holder.rightMvpImage.setVisibility(View.VISIBLE);
                holder.rightRankText.setVisibility(View.INVISIBLE);
            } else {
                holder.rightMvpImage.setVisibility(View.INVISIBLE);
                holder.rightRankText.setVisibility(View.VISIBLE);
            }

            // 头像边框和排名文字背景
            if (item.right.isSeat == 1) {
                // A seated right anchor gets the "other" badge and border, which tells it apart
                // from a seated left anchor. Non-seated anchors on both sides share the "lose"
                // style.
                holder.rightRankText.setBackgroundResource(R.drawable.shape_team_index_other);
                holder.rightAvatar.setBorderColor(context.getResources().getColor(R.color.bg_team_pk_index_other));
            } else {
                holder.rightRankText.setBackgroundResource(R.drawable.shape_team_index_lose);
                holder.rightAvatar.setBorderColor(context.getResources().getColor(R.color.bg_team_pk_index_lose));
            }

            // 显示
            holder.rightAvatar.setVisibility(View.VISIBLE);
            // Restores visibility that a previous null right side may have removed from this
            // holder.
            holder.rightNicknameText.setVisibility(View.VISIBLE);
            holder.rightScoreText.setVisibility(View.VISIBLE);

            // 点击
            holder.rightClickArea.setOnClickListener(v -> onRightClick(item, v));

        } else {
            // 隐藏
            holder.rightAvatar.setVisibility(View.INVISIBLE);
            // Hides the same five right-side views as the left branch, only in a different order.
            holder.rightNicknameText.setVisibility(View.INVISIBLE);
            holder.rightScoreText.setVisibility(View.INVISIBLE);
            holder.rightMvpImage.setVisibility(View.INVISIBLE);
            holder.rightRankText.setVisibility(View.INVISIBLE);

            // 取消点击
            holder.rightClickArea.setOnClickListener(null);
        }
    }

    /**
     * 左侧主播被点击
     * @param item 所在的容器项
     */
    private void onLeftClick(@NonNull PKRankInfoBoth item, View view) {
        // This listener is attached only when item.left was non-null at bind time, and it passes
        // that anchor's PKRankInfo.
        if (clickListener != null) {
            clickListener.onItemClick(item.left);
        }
    }

    /**
     * 右侧主播被点击
     * @param item 所在的容器项
     */
    private void onRightClick(@NonNull PKRankInfoBoth item, View view) {
        // Same as onLeftClick for the right anchor. It is reachable only after a bind where
        // item.right was non-null.
        if (clickListener != null) {
            clickListener.onItemClick(item.right);
        }
    }

    /**
     * Caches the twelve views of item_pk_rank. The click areas are separate plain Views, so each
     * side's tap target is set by the layout rather than by the avatar size.
     */
    static class PKRankViewHolder extends RecyclerView.ViewHolder {
        CornerImageView leftAvatar;
        CornerImageView rightAvatar;
        ImageView leftMvpImage;
        ImageView rightMvpImage;
        TextView leftRankText;
        TextView rightRankText;
        TextView leftNicknameText;
        TextView rightNicknameText;
        TextView leftScoreText;
        TextView rightScoreText;

        View leftClickArea;
        View rightClickArea;

        public PKRankViewHolder(View itemView) {
            super(itemView);
            leftAvatar = (CornerImageView) itemView.findViewById(R.id.civLeft);
            rightAvatar = (CornerImageView) itemView.findViewById(R.id.civRight);
            leftMvpImage = (ImageView) itemView.findViewById(R.id.ivMvpLeft);
            rightMvpImage = (ImageView) itemView.findViewById(R.id.ivMvpRight);
            leftRankText = (TextView) itemView.findViewById(R.id.tvRankLeft);
            rightRankText = (TextView) itemView.findViewById(R.id.tvRankRight);
            leftNicknameText = (TextView) itemView.findViewById(R.id.tvNicknameLeft);
            rightNicknameText = (TextView) itemView.findViewById(R.id.tvNicknameRight);
            leftScoreText = (TextView) itemView.findViewById(R.id.tvScoreLeft);
            rightScoreText = (TextView) itemView.findViewById(R.id.tvScoreRight);

            leftClickArea = itemView.findViewById(R.id.vConLeftClickView);
            rightClickArea = itemView.findViewById(R.id.vConRightClickView);
        }
    }

    /**
     * 点击回调接口
     */
    public interface PKRankClickListener {
        /**
         * 某个PK项中的主播头像被点击
         * @param item 被点击主播头像对应的用户
         */
        void onItemClick(PKRankInfo item);
    }
}

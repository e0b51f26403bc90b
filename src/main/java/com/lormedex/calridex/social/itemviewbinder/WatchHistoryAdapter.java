/*
 * Lists watched rooms with a date header shown on the first row and wherever a row's watch day
 * differs from the row above, labelled today or yyyy.MM.dd. Each row shows avatar, nickname, level
 * image, verified and live badges and announcement, plus a follow button hidden for rooms already
 * followed or whose mid is the current user's id. Taps on the row or on follow go to an optional
 * WatchHistoryActionListener after a Utils.isFastDoubleClick check. setRoomList swaps the whole
 * list, and updateFollowState marks matching rooms as followed and rebinds them.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;

import java.util.List;

public class WatchHistoryAdapter extends RecyclerView.Adapter<WatchHistoryAdapter.WatchHistoryViewHolder> {

    /**
     * Null until setRoomList, which getItemCount treats as empty; kept by reference, so
     * updateFollowState changes the caller's objects.
     */
    private List<WatchHistoryRoomBean> roomList;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private WatchHistoryActionListener itemClickListener;
    private Context context;

    @NonNull
    @Override
    public WatchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_watch_history_list_item, null);
                return new WatchHistoryViewHolder(view);
    }



    public WatchHistoryAdapter(Context context) {
        this.context = context;
    }

    class WatchHistoryViewHolder extends RecyclerView.ViewHolder{

        TextView timeView;
        TextView nicknameView;
        TextView bioView;
        TextView followButton;
        CornerImageView avatarView;
        ImageView levelView;
        ImageView playingView;
        ImageView verifiedView;

        public WatchHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.tv_time);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            levelView = itemView.findViewById(R.id.iv_level);
            playingView = itemView.findViewById(R.id.iv_is_playing);
            bioView = itemView.findViewById(R.id.tvBio);
            followButton = itemView.findViewById(R.id.tv_follow);
            verifiedView = itemView.findViewById(R.id.ivPlusV);
        }
    }

    public void setItemClickListener(WatchHistoryActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Watch times are multiplied by 1000L to milliseconds before every date check, the long
     * literal keeping the product from overflowing int.
     */
    @Override
    public void onBindViewHolder(@NonNull WatchHistoryViewHolder viewHolder, int position) {
        WatchHistoryRoomBean room = roomList.get(position);

        // Row 0 always shows its date; a later row hides it when it shares a day with the row
        // above, so rooms watched on the same day sit under one header.
        if(position == 0) {
            viewHolder.timeView.setVisibility(View.VISIBLE);
        }
        else {
            if(isSameDay(room.getWatchTime()*1000L,roomList.get(position-1).getWatchTime()*1000L))
            {
                viewHolder.timeView.setVisibility(View.GONE);
            }
            else {
                viewHolder.timeView.setVisibility(View.VISIBLE);
            }
        }
        if(com.gj.basemodule.utils.TimeUtils.isToday(room.getWatchTime()*1000L)) {
            viewHolder.timeView.setText(R.string.today);
        }
        else {
            viewHolder.timeView.setText(
                    TimeUtils.formatDate(room.getWatchTime()*1000L, "yyyy.MM.dd"));
        }
        // A failed avatar load falls back to the default user drawable.
        Glide.with(context)
                .load(room.getMHeadPic())
                .apply(RequestOptions.errorOf(R.drawable.bg_user_default))
                .into(viewHolder.avatarView);
        if(room.isVerified()) {
            viewHolder.verifiedView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.verifiedView.setVisibility(View.GONE);
        }
        viewHolder.nicknameView.setText(room.getMNickname());
        // The level image URI is built from the anchor level pixel constant and the room's level.
        Glide.with(context).load(Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, room.getMLevel()))
                .into(viewHolder.levelView);

        if(room.isIsPlaying()) {
            viewHolder.playingView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.playingView.setVisibility(View.GONE);
        }

        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if(itemClickListener != null) {
                    // position is the one captured at bind time and is passed back with the room.
                    itemClickListener.onFollowClick(position, room);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if(itemClickListener != null) {
                    itemClickListener.onRoomClick(room);
                }
            }
        });

        // The follow button below is hidden when the room is already followed or its mid is the
        // current user's id; getMid must not be null here.
        viewHolder.bioView.setText(room.getAnnouncement());

        // 是否关注
        if (room.isAttention() || room.getMid().equals(UserInfoConfig.getInstance().id)) {
            viewHolder.followButton.setVisibility(View.GONE);
        }
        else {
            viewHolder.followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both arguments are already in milliseconds.
     */
    private boolean isSameDay(long time1, long time2) {
        return TimeUtils.isSameDay(time1, time2);
    }

    @Override
    public int getItemCount() {
        return roomList == null ? 0 : roomList.size();
    }

    /**
     * Replaces the list reference and redraws every row; passing null empties the list.
     */
    public void setRoomList(List<WatchHistoryRoomBean> roomList) {
        this.roomList = roomList;
        notifyDataSetChanged();
    }

    /**
     * Callbacks for the follow button and for a tap anywhere on the row.
     */
    public interface WatchHistoryActionListener {
        void onFollowClick(int position, WatchHistoryRoomBean room);
        void onRoomClick(WatchHistoryRoomBean room);
    }

    /**
     * Marks every room with this mid as followed and rebinds each one, which hides its follow
     * button; duplicate rooms for one mid are all updated, and a null or empty list does nothing.
     */
    public void updateFollowState(String mid) {
       if(roomList != null && roomList.size() > 0) {
           for (int i = 0; i < roomList.size(); i++) {
               if(roomList.get(i).getMid().equals(mid)) {
                   roomList.get(i).setAttention(true);
                   notifyItemChanged(i);
               }
           }
       }
    }
}

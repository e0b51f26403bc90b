/*
 * Shows online anchors in a RecyclerView, each row with a head image, a nickname and a tag that is
 * visible only when isDisplayRegimentPk is set. The framework callbacks onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder. A tap on a row's room layout is passed
 * to the OnAnchorClickListener when one has been set. The anchor list can be cleared, appended to
 * or replaced, and each of these is followed by a full refresh.
 */
package com.lormedex.calridex.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.fragment.PkAnchorListFragment;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PkPlayingRoomAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OnlineAnchor> anchors = new ArrayList<>();
    private PkAnchorListFragment.OnAnchorClickListener itemClickListener;
    /**
     * Defaults to a single value of 300. setTimeLimits only replaces it with a non-null, non-empty
     * array and otherwise keeps the previous one.
     */
    private int[] timeLimits = {300};

    public PkPlayingRoomAdapter(Context context) {
        this.context = context;
    }

    static class PlayingRoomViewHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nameText;
        TextView pkTag;
        RelativeLayout roomLayout;

        PlayingRoomViewHolder(View view) {
            super(view);
            headerImage = view.findViewById(R.id.iv_header);
            nameText = view.findViewById(R.id.tv_name);
            roomLayout = view.findViewById(R.id.ry_playing_room);
            pkTag= view.findViewById(R.id.tvCanTeamPK);
        }
    }

    public PlayingRoomViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pk_playing_room, null);
        return new PlayingRoomViewHolder(view);
    }

    /**
     * Runs on every bind, so the click target and the tag visibility are reset for whichever
     * anchor a recycled holder now shows.
     */
    public void bindHolder(PlayingRoomViewHolder holder, final int position) {
        final OnlineAnchor anchor = anchors.get(position);
        ImageLoader.getInstance().loadHeadImage(context, holder.headerImage, anchor.headPic);
        holder.nameText.setText(anchor.nickName);
        holder.roomLayout.setOnClickListener(view -> onAnchorClick(anchor, view));

        holder.pkTag.setVisibility(anchor.isDisplayRegimentPk ? View.VISIBLE : View.GONE);
    }

    private void onAnchorClick(final OnlineAnchor anchor, final View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(anchor);
        }
    }

    public void setOnItemClickListener(PkAnchorListFragment.OnAnchorClickListener listener) {
        itemClickListener = listener;
    }

    public void clearAnchors() {
        anchors.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list object, which after setAnchors is the caller's own list.
     */
    public void addAnchors(List<OnlineAnchor> anchors) {
        this.anchors.addAll(anchors);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list rather than a copy, so clearAnchors and addAnchors then modify that
     * same list.
     */
    public void setAnchors(List<OnlineAnchor> anchors) {
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    public void setTimeLimits(int[] timeLimits) {
        if (null != timeLimits && timeLimits.length > 0) {
            this.timeLimits = timeLimits;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PlayingRoomViewHolder instances.
        bindHolder((PlayingRoomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}

/*
 * Holds its own copy of the anchors together with a showRank flag, and setData replaces both
 * before refreshing. getView reuses a recycled row when it gets one, numbers the row from its
 * position and loads the avatar through the shared ImageLoader. The explicit import of
 * android.widget.BaseAdapter takes precedence over this package's own BaseAdapter, so this class
 * extends the platform adapter.
 */
package com.lormedex.calridex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.model.AnchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Anchors of the hot rank popup: avatar and nickname, with the place on the rank when the whole rank is shown.
 */
public class LiveHotRankAdapter extends BaseAdapter {
    private final Context context;
    private final List<AnchorBean> data = new ArrayList<>();
    private boolean showRank;

    public LiveHotRankAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the rows; the flag applies to every row on the next bind.
     */
    public void setData(List<AnchorBean> anchors, boolean showRank) {
        data.clear();
        if (anchors != null) {
            data.addAll(anchors);
        }
        this.showRank = showRank;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that edits it must call
     * notifyDataSetChanged itself.
     */
    public List<AnchorBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled row is given; reused rows are fully rebound
        // below, so no stale nickname or avatar remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_hot_rank, parent, false);
        }
        AnchorBean anchor = data.get(position);
        TextView rankText = convertView.findViewById(R.id.item_hot_rank_index);
        rankText.setVisibility(showRank ? View.VISIBLE : View.GONE);
        // Ranks count from one, so position 0 shows "1"; the text is set even when the rank is
        // hidden.
        rankText.setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.item_hot_rank_nickname)).setText(anchor.nickname);
        ImageLoader.getInstance().loadHeadPic(context, (ImageView) convertView.findViewById(R.id.item_hot_rank_head), anchor.headPic);
        return convertView;
    }
}

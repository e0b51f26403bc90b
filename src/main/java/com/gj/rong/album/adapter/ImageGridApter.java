/*
 * Fills a three-column grid of square picture thumbnails from local file paths and forwards taps
 * to the item listener together with the tapped bean. The adapter starts with no list, so
 * mDataList must be filled before any row binds. onBindViewHolder also writes each bean's grid
 * position back into the bean.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.gj.rong.album.bean.ImageFolderBean;

import java.io.File;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.util.DisplayUtils;

public class ImageGridApter extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {


    public ImageGridApter(Context context) {
        super(context, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rong_album_photo_grid_item, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GridViewHolder gridHolder = (GridViewHolder) holder;
        ImageFolderBean bean = mDataList.get(position);
        // Records the holder's position on the bean itself, so the bean carries its grid index
        // when it is handed to the click listener.
        bean.position = gridHolder.getAdapterPosition();
        ImageLoaderManager
                .getInstance()
                .newBuilder()
                .load(new File(bean.thumbnailsPath)) // 图片的文件路径
                .setSize(DisplayUtils.dp2px(100), DisplayUtils.dp2px(100))
                .into(mContext, gridHolder.iconView);
        bindItemClick(gridHolder.itemView, gridHolder.getAdapterPosition());
    }

    /**
     * The position is captured when the row is bound, not read at click time. The listener is
     * checked on each tap, so a listener set after binding still receives clicks.
     */
    private void bindItemClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemDataClick(v, position, mDataList.get(position));
                }
            }
        });
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public GridViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_pic);
            // three columns, square items
            int itemWidth = (Resources.getSystem().getDisplayMetrics().widthPixels - DisplayUtils.dp2px(2) * 6) / 3;
            // The width is the screen width minus six 2dp gaps, split in three. With a 1080px
            // screen and dp2px(2) of 6, that gives (1080 - 36) / 3 = 348px. That value is used
            // here as the height, so each cell is square while its width matches the parent.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemWidth);
            iconView.setLayoutParams(lp);
        }
    }

}

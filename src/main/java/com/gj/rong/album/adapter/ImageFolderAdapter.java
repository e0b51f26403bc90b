/*
 * Shows one card per image folder in a RecyclerView, with the folder name, its picture count and a
 * thumbnail loaded from a local file path. onCreateViewHolder builds rows through
 * createPhotoFolderViewHolder, and onBindViewHolder fills them from mDataList, which the
 * superclass holds along with the inflater, context and click listener.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gj.rong.R;
import com.gj.rong.album.bean.ImageFolderBean;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.image.ImageLoaderManager;

public class ImageFolderAdapter extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {

    public ImageFolderAdapter(Context context, List<ImageFolderBean> mDataList) {
        super(context, mDataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoFolderViewHolder(parent, viewType);
    }

    /**
     * Public, so other code can build the same holder. Inflating with attachToRoot false leaves it
     * to the RecyclerView to add the view.
     */
    public PhotoFolderViewHolder createPhotoFolderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.album_photo_folder_item, parent, false);
        return new PhotoFolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoFolderViewHolder photoHolder = (PhotoFolderViewHolder) holder;
        ImageFolderBean bean = mDataList.get(position);
        photoHolder.fileNameView.setText(bean.fileName);
        // A count of 12 is shown as "(12)".
        photoHolder.picNumsView.setText(String.format("(%1$d)", bean.pisNum));
        // Glide's disk cache is turned off, so each bind decodes the thumbnail from the file again
        // instead of from a cached copy.
        ImageLoaderManager
                .getInstance()
                .newBuilder()
                .load(new File(bean.thumbnailsPath)) // 图片的文件路径
                .setDiskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mContext, photoHolder.iconView);

        // The listener is attached only if one exists at bind time. The click reads
        // getAdapterPosition when it happens, so it reports the row's current position after
        // inserts or removals.
        if (mOnItemClickListener != null) {
            photoHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, photoHolder.getAdapterPosition());
                }
            });
        }
    }

    protected class PhotoFolderViewHolder extends RecyclerView.ViewHolder {

        public TextView fileNameView;
        public TextView picNumsView;
        public ImageView iconView;
        public CardView cardView;

        public PhotoFolderViewHolder(View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.tv_file_name);
            picNumsView = itemView.findViewById(R.id.tv_pic_nums);
            iconView = itemView.findViewById(R.id.iv_icon);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

}

/*
 * Backs the folder chooser list: each row shows a folder's cover, name and photo count, with a
 * check mark on the chosen folder. Selection is kept by folder name, not by index. selectPosition
 * records the name and refreshes the list, and getView compares each row's name while binding, so
 * folders with equal names are marked together. Rows reuse views through a ViewHolder stored as
 * the view's tag.
 */
package com.lormedex.calridex.common.photopick;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    ArrayList<PhotoFolder> folders = new ArrayList<>();
    /**
     * Name of the chosen folder; getView marks rows whose name equals it.
     */
    private String selectedPath = "";

    public FolderAdapter(ArrayList<PhotoFolder> folders) {
        this.folders = folders;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    /**
     * 选中一个文件夹，刷新后该文件夹显示选中标记
     * @param position 从0开始
     */
    public void selectPosition(int position) {
        // A position at or past the end leaves the selection unchanged and skips the refresh.
        if(position >= getCount())
        {
            return;
        }
        selectedPath = folders.get(position).getName();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // New rows are inflated once with their child views cached in the tag; recycled rows read
        // the cached holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photopick_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.foldIcon);
            holder.name = (TextView) convertView.findViewById(R.id.foldName);
            holder.count = (TextView) convertView.findViewById(R.id.photoCount);
            holder.checkMark = convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoFolder folder = folders.get(position);
        String path = folder.getCoverPath();
        int count = folder.getPhotoCount();
        holder.name.setText(folder.getName());
        // The count is shown with a 张 suffix, e.g. a folder of 12 photos shows "12张".
        holder.count.setText(String.format("%d张", count));

        ImageLoader.getInstance()
                .loadImage(
                        parent.getContext(),
                        holder.icon, ImageInfo.toFileUri(path),
                       0,
                        R.drawable.image_not_exist
                );
        // Both branches set visibility because a recycled row may still carry another folder's
        // mark.
        if (folder.getName().equals(selectedPath)) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else
            holder.checkMark.setVisibility(View.INVISIBLE);
        return convertView;

    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
        View checkMark;
    }
}

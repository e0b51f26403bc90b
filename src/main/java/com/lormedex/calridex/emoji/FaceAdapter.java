/*
 * Feeds one emoji page's items to a GridView, drawing each cell as an image in a recycled
 * face_item view. Cells come in three kinds: the delete cell, blank padding items and faces.
 */
package com.lormedex.calridex.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormedex.calridex.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<FaceItem> faces;

    /**
     * Fixed at construction, so later changes to the list do not change getCount.
     */
    private int count = 0;

    public FaceAdapter(Context context, List<FaceItem> faces) {
        inflater = LayoutInflater.from(context);
        this.faces = faces;
        count = faces.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        FaceItem face = this.faces.get(position);

        // New views get a ViewHolder in their tag, and recycled views reuse it to skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.face_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.face_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Checked first, because the delete item has no text and would otherwise be drawn blank.
        if (face.getResId() == R.drawable.face_delete_select) {
            convertView.setBackgroundDrawable(null);
            holder.icon.setImageResource(face.getResId());
        } else if (TextUtils.isEmpty(face.getText())) {
            // Padding items clear both the background and the image, so a recycled view shows
            // nothing.
            convertView.setBackgroundDrawable(null);
            holder.icon.setImageDrawable(null);
        } else {
            // Only face cells get their item set as the icon tag.
            holder.icon.setTag(face);
            holder.icon.setImageResource(face.getResId());
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
    }

}

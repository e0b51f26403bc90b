/*
 * Wraps the photo cursor adapter with an extra camera tile at position 0, shifting every cursor
 * row down by one. Each position-based method maps position p greater than 0 to cursor row p - 1
 * and handles 0 itself. The tile has its own view type, so the list does not reuse a photo cell
 * for it or the camera view for a photo.
 */
package com.lormedex.calridex.common.photopick;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;

public class AllPhotoAdapter extends PhotoCursorAdapter {

    public AllPhotoAdapter(Context context, Cursor c, boolean autoRequery, PhotoPickActivity activity) {
        super(context, c, autoRequery,activity);
    }

    @Override
    public int getCount() {
        // One extra slot for the camera tile; an empty cursor still gives a count of 1.
        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        if(position > 0)
        {
            return super.getItem(position -1);
        }
        // Position 0 passes 0 straight to the cursor adapter, returning cursor row 0 rather than a
        // camera item.
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if(position > 0)
        {
            return super.getItemId(position - 1);
        }
        // -1 stands for the camera tile, which has no cursor row.
        return -1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if(position > 0)
        {
            return super.getDropDownView(position - 1,convertView,parent);
        }
        return getView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position > 0)
        {
            return super.getView(position - 1,convertView,parent);
        }
        // The camera view is built only once; a recycled convertView keeps its height and click
        // listener.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.photopick_gridlist_item_camera2,parent,false);

            // 高度设为屏幕宽度的三分之一
            convertView.getLayoutParams().height = CalridexApp.displayMetrics.widthPixels / 3;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCamera();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0)
        {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}

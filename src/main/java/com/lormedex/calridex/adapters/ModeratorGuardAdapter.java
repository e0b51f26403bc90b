/*
 * Keeps guards that addData appends and clearData removes, and each change refreshes the attached
 * view. Every row is a bare ImageView sized 40 by 40 and loaded as a circle. Through its import,
 * it extends the platform BaseAdapter rather than the package's own.
 */
package com.lormedex.calridex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * The anchor's guards in the live room's top bar: one round avatar each.
 */
public class ModeratorGuardAdapter extends BaseAdapter {
    private final Context context;
    private final List<LiveAnchorGuard> data = new ArrayList<>();

    public ModeratorGuardAdapter(Context context) {
        this.context = context;
    }

    public List<LiveAnchorGuard> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the rows already shown; guards must not be null, because addAll on null throws.
     */
    public void addData(List<LiveAnchorGuard> guards) {
        data.addAll(guards);
        notifyDataSetChanged();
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
        // Every view this adapter returns is an ImageView, so a recycled view is always reused;
        // any other view would be replaced by a new one.
        ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = ToastUtils.dpToPx(40);
        // The size is set on reuse as well as on creation, so every avatar gets the same square.
        avatar.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ImageLoader.getInstance().loadCircleImage(context, avatar, data.get(position).headPic);
        return avatar;
    }
}

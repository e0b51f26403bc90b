/*
 * Binds plain url strings into the same picture cell AlbumViewBinder uses, borrowing its static
 * createHolder and bind, so a moments picture looks and taps exactly like an album photo.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A picture of my latest moments on the profile editor; a tap reports the item's index.
 */
public class DynamicTextViewBinder extends ItemViewBinder<String, AlbumViewBinder.ViewHolder> {

    private final Context context;
    private final AlbumViewBinder.OnItemClickListener listener;

    public DynamicTextViewBinder(Context context, AlbumViewBinder.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected AlbumViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return AlbumViewBinder.createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull AlbumViewBinder.ViewHolder holder, @NonNull String item) {
        // The item string is passed straight through as the image url; a tap reports the adapter
        // position, not the string.
        AlbumViewBinder.bind(context, holder, item, listener);
    }
}

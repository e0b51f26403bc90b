/*
 * Binds each row of the cursor to a grid tile. The file path is read from the DATA column and
 * loaded as a file uri through ImageLoader. CursorAdapter reuses views, so newView only inflates
 * and sizes a tile. bindView then loads the image every time a row comes into view.
 */
package com.lormedex.calridex.common.photopick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;

/**
 * The photo grid over a MediaStore images cursor: one square tile a third of the screen wide per row.
 */
public class PhotoCursorAdapter extends CursorAdapter {
    protected final LayoutInflater inflater;
    protected final PhotoPickActivity activity;

    public PhotoCursorAdapter(Context context, Cursor c, boolean autoRequery, PhotoPickActivity activity) {
        super(context, c, autoRequery);
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.photopick_gridlist_item, parent, false);
        // Only the height is set here: a screen 1080 px wide gives tiles 360 px high.
        view.getLayoutParams().height = CalridexApp.displayMetrics.widthPixels / 3;
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor's projection lacks
        // the DATA column.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        ImageLoader.getInstance().loadImage(context, (ImageView) view.findViewById(R.id.photo),
                ImageInfo.toFileUri(path), 0, R.drawable.image_not_exist);
    }
}

/*
 * Both AlbumLoader overloads end in one Glide request bound to the ImageView's context. An
 * AlbumFile is shown by handing its file path to the String overload.
 */
package com.gj.basemodule.select_photo;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Shows the album's thumbnails with Glide.
 */
public class DefaultAlbumLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}

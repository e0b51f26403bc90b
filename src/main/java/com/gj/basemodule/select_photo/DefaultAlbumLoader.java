package com.gj.basemodule.select_photo;

import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Shows the album pages' thumbnails and previews through the app's ImageLoader.
 */
public class DefaultAlbumLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        ImageLoader.getInstance().loadImage(imageView.getContext(), imageView, url);
    }
}

/*
 * Opens the Album library's image picker in multiple-choice mode, capped at nine files and with a
 * camera entry, and passes the chosen AlbumFile list to the caller's action.
 */
package com.gj.rong.utils;

import android.app.Activity;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

/**
 * Lets the user pick up to nine pictures (or take one) for a chat.
 */
public class AlbumPicker {

    public static void pickImages(Activity activity, Action<ArrayList<AlbumFile>> onPicked) {
        Album.image(activity)
                .multipleChoice()
                .selectCount(9)
                .camera(true)
                .onResult(onPicked)
                .start();
    }
}

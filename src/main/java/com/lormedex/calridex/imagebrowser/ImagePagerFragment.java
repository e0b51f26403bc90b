/*
 * Builds each browser page as a bare ImageView made in code. newInstance stores the url in the
 * fragment's arguments. onCreateView reads the url back, scales the image to fit the centre and
 * hands the view and url to ImageLoader.
 */
package com.lormedex.calridex.imagebrowser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.image.ImageLoader;

/** Shows one image of the browser; a tap closes the browser. */
public class ImagePagerFragment extends Fragment {
    public static final String SAVE_DIR_NAME = "images";
    public static final String IMAGE_FILE_SUFFIX = ".jpg";
    private static final String ARG_URL = "url";

    public static ImagePagerFragment newInstance(String url) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        // The url is kept in the arguments, which the framework restores, so a recreated page
        // still knows its url.
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> requireActivity().finish());
        // requireArguments throws when no arguments were set, which newInstance always avoids.
        ImageLoader.getInstance().loadImage(inflater.getContext(), imageView, requireArguments().getString(ARG_URL));
        return imageView;
    }
}

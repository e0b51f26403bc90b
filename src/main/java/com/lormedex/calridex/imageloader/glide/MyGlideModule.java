/*
 * Sets up Glide so that ViewTarget stores its request under the R.id.glide_tag_id view tag instead
 * of the view's default tag, leaving setTag(Object) free for app code. No extra components are
 * registered.
 */
package com.lormedex.calridex.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import tv.zenlemex.core.R;

public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}

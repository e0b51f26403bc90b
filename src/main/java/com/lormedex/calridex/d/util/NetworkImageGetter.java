/*
 * Supplies drawables for Html.fromHtml images. A source matching the first check is resolved to a
 * bundled drawable at a fixed square size. Any other source gets a LevelListDrawable placeholder
 * that is returned at once and filled in later by ImageLoader's callback. The callback adds the
 * loaded image as level 1, sets the bounds, switches to that level and re-sets the TextView's text
 * so the span is laid out again. maxWidth, fixed at construction, only matters in the last branch.
 */
package com.lormedex.calridex.d.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.gj.basemodule.image.DrawableTarget;
import com.gj.basemodule.image.ImageLoader;
import tv.zenlemex.core.log.LogUtils;

/**
 * comments Html.fromhtml 网络图片取得器 <br>
 * 
 */
public class NetworkImageGetter implements Html.ImageGetter
{

	private int maxWidth;
	private TextView textView;

	/**
	 * A maxWidth of 0 leaves images at their px2px-scaled intrinsic size.
	 */
	public NetworkImageGetter(TextView txtView) {
		super();
		bindView(txtView, 0);
	}

	public NetworkImageGetter(TextView textView, int maxWidth) {
		super();
		bindView(textView, maxWidth);
	}

	private void bindView(TextView textView, int maxWidth) {
		this.textView = textView;
		this.maxWidth = maxWidth;
	}

	/**
	 * 根据URL获取图片Drawable
	 */
	@Override
	public Drawable getDrawable(final String source) {
		LogUtils.d("NetworkImageGetter", "source:" + source);
		final LevelListDrawable levelDrawable = new LevelListDrawable();
		if (source.contains("")) {
			// Uses the name between the last '/' and the last ".png", so "a/b/smile.png" gives
			// "smile"; a source without ".png" makes substring throw.
			return getEmojiDrawable(source.substring(source.lastIndexOf("/") + 1, source.lastIndexOf(".png")));
		} else if (source.contains(".gif")) {
			// Level 0 holds no drawable, so the placeholder reserves its bounds but draws nothing
			// until the load finishes.
			levelDrawable.addLevel(0, 0, null);
			levelDrawable.setBounds(0, 0, 50, 50);
			ImageLoader.getInstance().loadImage(CalridexApp.mContext, source, Integer.MIN_VALUE, Integer.MIN_VALUE, new DrawableTarget() {
				@Override
				public void onDrawableLoaded(Drawable image) {
					levelDrawable.addLevel(1, 1, image);
					levelDrawable.setBounds(0, 0, Utils.px2px(CalridexApp.mContext, image.getIntrinsicWidth()), Utils.px2px(CalridexApp.mContext, image.getIntrinsicHeight()));
					levelDrawable.setLevel(1);
					CharSequence t = textView.getText();
					// Setting the same text again makes the TextView rebuild its spans and pick up
					// the new bounds.
					textView.setText(t);
				}
			});
		} else {
			levelDrawable.addLevel(0, 0, null);
			levelDrawable.setBounds(0, 0, 180, 50);
			ImageLoader.getInstance().loadImage(CalridexApp.mContext, source, Integer.MIN_VALUE, Integer.MIN_VALUE, new DrawableTarget() {
				@Override
				public void onDrawableLoaded(Drawable image) {
					levelDrawable.addLevel(1, 1, image);
					int w;
					int h;
					if (maxWidth > 0) {
						w = maxWidth;
						// Keeps the aspect ratio: a 400×200 image with maxWidth 300 gives param
						// 0.5 and bounds 300×150.
						float param = ((float) image.getIntrinsicHeight())
								/ ((float) image.getIntrinsicWidth());
						h = (int) (maxWidth * param);
					} else {
						w = Utils.px2px(CalridexApp.mContext, image.getIntrinsicWidth());
						h = Utils.px2px(CalridexApp.mContext, image.getIntrinsicHeight());
					}
					levelDrawable.setBounds(0, 0, w, h);
					levelDrawable.setLevel(1);
					CharSequence t = textView.getText();
					textView.setText(t);
				}
			});
		}
		return levelDrawable;
	}

	private Drawable getEmojiDrawable(String source) {
		int drawableId = Utils.getFiledDrawable("", source);
		Drawable drawable = CalridexApp.mContext.getResources().getDrawable(drawableId);
		// Both sides use image_emoji_width, so the result is always square.
		drawable.setBounds(0, 0, (int) CalridexApp.mContext.getResources().getDimension(R.dimen.image_emoji_width),
				(int) CalridexApp.mContext.getResources().getDimension(R.dimen.image_emoji_width));
		return drawable;
	}
}

/*
 * Feeds a grid or list of emoji cells from a list of EmojiItem, inflating rc_item_emoji views and
 * reusing them through a ViewHolder kept in the view tag. getView decides per item whether to show
 * the delete icon, a blank cell or the emoji image.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gj.rong.R;

import java.util.List;

/**
 * 表情适配器
 */
public class FaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EmojiItem> emojis;
	private int count = 0;

	public FaceAdapter(Context mContext, List<EmojiItem> emojis) {
		this.inflater = LayoutInflater.from(mContext);
		this.emojis = emojis;
		// getCount reports this size taken at construction, so later changes to the list's length
		// are not reflected in the count.
		count = emojis.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		EmojiItem emojiItem = emojis.get(pos);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.rc_item_emoji, null);
			holder.icon = (ImageView) view.findViewById(R.id.face_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The delete entry is recognised by its drawable id and is drawn with no background and no
		// tag.
		if (emojiItem.getResId() == R.drawable.emoji_delete_select) {
            view.setBackgroundDrawable(null);
            holder.icon.setImageResource(emojiItem.getResId());
        }else if(TextUtils.isEmpty(emojiItem.getText())){
			// Items without text become blank cells; the image is cleared so a recycled view shows
			// nothing.
			view.setBackgroundDrawable(null);
            holder.icon.setImageDrawable(null);
        } else {
			// Only real emojis attach the item as the icon's tag, so code holding the ImageView
			// can read the EmojiItem back.
			holder.icon.setTag(emojiItem);
			holder.icon.setImageResource(emojiItem.getResId());
		}

		return view;
	}

	class ViewHolder {
		public ImageView icon;
	}

}

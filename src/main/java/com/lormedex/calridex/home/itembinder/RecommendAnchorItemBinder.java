/*
 * Binds one anchor to a cover card in a RecyclerView row and starts the live player when the card
 * is tapped. bindRecommendAnchor fills the cover image, online count, city, nickname, a corner
 * badge chosen by rType and a PK icon. It also stores the anchor in the holder, so the click
 * handler reads the row's current data. Because holders are reused, each branch sets the
 * visibility of the badges it does not use. The viaRecommend flag, fixed at construction, decides
 * whether the player request carries a via source entry.
 */
package com.lormedex.calridex.home.itembinder;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.UserTagUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.model.AnchorBean;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.ToastUtils;

public class RecommendAnchorItemBinder extends ItemViewBinder<AnchorBean, RecyclerView.ViewHolder> {

    /**
     * Passed to every holder; when true, clicks add a via entry to the player arguments.
     */
    private boolean viaRecommend;
    private Context context;

    /**
     * Defaults viaRecommend to true.
     */
    public RecommendAnchorItemBinder(Context context) {
        this(context, true);
    }

    public RecommendAnchorItemBinder(Context context, boolean viaRecommend) {
        this.context = context;
        this.viaRecommend = viaRecommend;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createRecommendHolder(inflater, parent);
    }

    @NonNull
    protected RecommendAnchorViewHolder createRecommendHolder(@NonNull LayoutInflater inflater,
                                                              @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_anchor_cover, parent, false);
        return new RecommendAnchorViewHolder(view, viaRecommend);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull AnchorBean item) {
        bindRecommendAnchor((RecommendAnchorViewHolder) holder, item);
    }

    protected void bindRecommendAnchor(@NonNull RecommendAnchorViewHolder holder, @NonNull AnchorBean item) {
        // Stored first, so a tap on a rebound holder navigates with this anchor rather than the
        // one bound before.
        holder.anchor = item;
        ImageLoader.getInstance().loadWithPlaceholder(context, holder.cover, item.headPic, R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
        // Appending an empty string hands setText a string; a bare int would be taken as a
        // resource id.
        holder.number.setText(item.onlineNum + "");
        holder.location.setText(item.city);
        // rType 1 and 2 show the hot badge with cornerTxt, using the first hot background for 1
        // and the second for 2. rType 3 shows the colored tag only when cornerTxt is non-empty.
        // Any other value hides both badges.
        switch (item.rType) {
            case 1:
            case 2: {
                holder.defaultTag.setVisibility(GONE);
                holder.hotPosition.setVisibility(VISIBLE);
                holder.hotPosition.setText(item.cornerTxt);
                Drawable drawableHot = ToastUtils.getResources().getDrawable((item.rType == 1) ? R.drawable.bg_home_hot1 : R.drawable.bg_home_hot2_10);
                holder.hotPosition.setBackground(drawableHot);
                break;
            }
            case 3: {
                holder.hotPosition.setVisibility(GONE);
                String tagName = item.cornerTxt;
                if (!TextUtils.isEmpty(tagName)) {
                    holder.defaultTag.setVisibility(VISIBLE);
                    holder.defaultTag.setText(tagName);
                    holder.defaultTag.setBackgroundDrawable(createTagBackground(context, item.bgColor));
                } else {
                    holder.defaultTag.setVisibility(GONE);
                }
                break;
            }
            default: {
                holder.hotPosition.setVisibility(GONE);
                holder.defaultTag.setVisibility(GONE);
                break;
            }
        }

        // pkType 3 selects the team PK icon; any other PK type uses the plain PK icon.
        if (item.isPk) {
            holder.pkIcon.setVisibility(VISIBLE);
            if (item.pkType == 3) {
                holder.pkIcon.setImageResource(R.drawable.icon_home_teampk);
            } else {
                holder.pkIcon.setImageResource(R.drawable.icon_home_pk);
            }
        } else {
            holder.pkIcon.setVisibility(GONE);
        }

        holder.name.setText(item.nickname);
    }

    static class RecommendAnchorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind and read by onItemClick to build the player arguments.
         */
        AnchorBean anchor;
        TextView hotPosition, defaultTag;
        TextView number;
        TextView name, location;
        ImageView cover, pkIcon;

        public RecommendAnchorViewHolder(View itemView, boolean viaRecommend) {
            super(itemView);
            hotPosition = itemView.findViewById(R.id.tv_hot_position);
            cover = itemView.findViewById(R.id.iv_cover);
            defaultTag = itemView.findViewById(R.id.tv_default_tag);
            number = itemView.findViewById(R.id.tv_number);
            name = itemView.findViewById(R.id.tv_name);
            location = itemView.findViewById(R.id.tv_location);
            pkIcon = itemView.findViewById(R.id.ivIsPK);
            itemView.setOnClickListener(v -> onItemClick(viaRecommend, itemView, v));
        }

        /**
         * Logs the tap with the adapter position before the double-click check, then passes rid,
         * videoPlayUrl and headPic as strings to the player. When viaRecommend is set, the via
         * value is the rec source passed through UserTagUtils.appendNewUserSuffix.
         */
        private void onItemClick(boolean viaRecommend, View itemView, View v) {
            OperationHelper.build().onEvent("ClickHome_RecommendationTab_Room" + getAdapterPosition());
            if (Utils.isFastDoubleClick()) return;
            Map map = new HashMap<>();
            map.put("rid", String.valueOf(anchor.rid));
            map.put("videoPlayUrl", anchor.videoPlayUrl);
            map.put("headPic", anchor.headPic);
            if (viaRecommend) {
                map.put("via", UserTagUtils.appendNewUserSuffix("rec"));
            }
            Navigator.startLiveMediaPlayer(itemView.getContext(), map);
        }
    }

    /**
     * Returns the tag shape filled with the parsed color. mutate keeps the color change off the
     * drawable state shared by other views that use the same resource. If parsing throws, for
     * example on a malformed color string, the fallback color resource is used instead.
     */
    private Drawable createTagBackground(Context context, String color) {
        Resources res = context.getResources();
        GradientDrawable bgShape = (GradientDrawable) res.getDrawable(R.drawable.a_bg_recommend_tag).mutate();
        try {
            bgShape.setColor(Color.parseColor(color));
        } catch (Exception ex) {
            bgShape.setColor(res.getColor(R.color.a_text_color_ff0071));
        }
        return bgShape;
    }

    private String toAndroidCoverUrl(String srcUrl) {
        return srcUrl.substring(0, srcUrl.lastIndexOf(".")) + "_android.png";
    }
}

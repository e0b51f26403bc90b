/*
 * Binds one anchor to a social-theme cover card in a RecyclerView row and chooses the target
 * screen on tap. bindSocialTheme fills the image, count and city, shows one of three corner badges
 * by rType and sets the PK icon. It then switches the name line between the announcement of a
 * social live room and the nickname of an ordinary one. Whether the room is social comes from
 * Utils.isSocialLive and is captured by the click listener, so a tap enters the social room or
 * starts the live player with the data bound at that moment. The cover background cycles through
 * four drawables by adapter position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.model.AnchorBean;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.RatioLayout;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.util.ToastUtils;

public class SocialThemeItemBinder extends ItemViewBinder<AnchorBean, RecyclerView.ViewHolder> {

    /**
     * Used in every row for image loading, tag backgrounds and navigation, instead of each view's
     * own context.
     */
    private Context context;

    public SocialThemeItemBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createSocialHolder(inflater, parent);
    }

    @NonNull
    protected SocialThemeViewHolder createSocialHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view;
        view = inflater.inflate(R.layout.item_home_social_theme7, parent, false);
        return new SocialThemeViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull AnchorBean item) {
        bindSocialTheme((SocialThemeViewHolder) holder, item);
    }

    protected void bindSocialTheme(@NonNull SocialThemeViewHolder holder, @NonNull AnchorBean anchor) {
        ImageLoader.getInstance().loadWithPlaceholder(context, holder.cover, anchor.headPic, R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
        // Concatenation gives setText a string rather than an int, which would be taken as a
        // resource id.
        holder.number.setText(anchor.onlineNum + "");
        holder.location.setText(anchor.city);

        // Each case sets the visibility of all three badge views, hotLayout, defaultTag and
        // customerTag, so no badge from a recycled row stays visible.
        switch (anchor.rType) {
            case 1:
            case 2: {
                // rType 1 and 2 show the hot badge: cornerTxt as its text and hotIcon loaded into
                // the cap image.
                holder.hotLayout.setVisibility(VISIBLE);
                holder.defaultTag.setVisibility(GONE);
                holder.customerTag.setVisibility(GONE);
                holder.hotTag.setText(anchor.cornerTxt);
                ImageLoader.getInstance().loadImage(context, holder.cap, anchor.hotIcon);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tagBg.getLayoutParams();
                holder.tagBg.setLayoutParams(params);
                break;
            }
            // rType 5 shows only an image badge loaded from bgImg and stretched with FIT_XY to
            // fill the badge view.
            case 5: {
                holder.hotLayout.setVisibility(GONE);
                holder.defaultTag.setVisibility(GONE);
                holder.customerTag.setVisibility(VISIBLE);
                ImageLoaderManager.getInstance().newBuilder()
                        .load(anchor.bgImg)
                        .setScaleType(ImageView.ScaleType.FIT_XY)
                        .into(context, holder.customerTag);
                break;
            }
            // rType 3 shows the text tag tinted with bgColor, but only when cornerTxt is
            // non-empty.
            case 3: {
                holder.hotLayout.setVisibility(GONE);
                String tagName = anchor.cornerTxt;
                holder.customerTag.setVisibility(GONE);
                if (!TextUtils.isEmpty(tagName)) {
                    holder.defaultTag.setVisibility(VISIBLE);
                    holder.defaultTag.setText(anchor.cornerTxt);
                    holder.defaultTag.setBackgroundDrawable(createTagBackground(context, anchor.bgColor));
                } else {
                    holder.defaultTag.setVisibility(GONE);
                }
                break;
            }
            default: {
                holder.customerTag.setVisibility(GONE);
                holder.hotLayout.setVisibility(GONE);
                holder.defaultTag.setVisibility(GONE);
            }
        }
        // Computed once per bind and captured by the click listener below, so the layout shown and
        // the screen a tap opens always agree for this row.
        boolean showTagName = Utils.isSocialLive(anchor.rid);
        // beastInRoom hides the PK icon even when isPk is true.
        if(anchor.beastInRoom){
            holder.pkIcon.setVisibility(GONE);
        }else {
            if (anchor.isPk) {
                holder.pkIcon.setVisibility(VISIBLE);
            } else {
                holder.pkIcon.setVisibility(GONE);
            }
        }

        // The same params object is edited in both branches and applied once below, so each branch
        // must set the margin and the LEFT_OF rule for recycled holders.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        // Social room: the announcement replaces the nickname, the location is hidden, and the
        // name sits 8 dp from the bottom, left of the count. socialType 1 picks one tag
        // background; any other value picks the other.
        if (showTagName) {
            holder.location.setVisibility(GONE);
            holder.socialLiveTag.setVisibility(VISIBLE);
            params.bottomMargin = ToastUtils.dpToPx(8);
            holder.name.setText(anchor.announcement);
            holder.name.setSingleLine(true);
            holder.name.setMaxLines(1);
            params.addRule(RelativeLayout.LEFT_OF, R.id.tv_number);
            if (anchor.socialType == 1) {
                holder.socialLiveTag.setBackgroundResource(R.drawable.bg_home_friends);
            } else {
                holder.socialLiveTag.setBackgroundResource(R.drawable.bg_home_friends_voice);
            }
            holder.socialLiveTag.setText("");
        } else {
            holder.location.setVisibility(VISIBLE);
            holder.socialLiveTag.setVisibility(GONE);
            params.bottomMargin = ToastUtils.dpToPx(25);
            holder.name.setText(anchor.nickname);
            holder.name.setSingleLine(true);
            // A LEFT_OF anchor of 0 clears the rule that the social branch may have added when
            // this holder was bound before.
            params.addRule(RelativeLayout.LEFT_OF, 0);
        }
        holder.name.setLayoutParams(params);
        // A new listener is set on each bind so it closes over this anchor and showTagName. A tap
        // logs the adapter position and is dropped if it follows the last tap too quickly.
        // Otherwise it enters the social room by rid, or starts the player with rid, videoPlayUrl
        // and headPic.
        holder.itemView.setOnClickListener(view -> {
            OperationHelper.build().onEvent("ClickHome_RecommendationTab_Room" + holder.getAdapterPosition());
            if (Utils.isFastDoubleClick())
                return;
            if (showTagName) {
                Navigator.enterSocialRoom(context, "" + anchor.rid);
            } else {
                Map map = new HashMap<>();
                map.put("rid", String.valueOf(anchor.rid));
                map.put("videoPlayUrl", anchor.videoPlayUrl);
                map.put("headPic", anchor.headPic);
                Navigator.startLiveMediaPlayer(context, map);
            }
        });

        if (holder.announcement != null) {
            holder.announcement.setText(anchor.announcement);
        }
        // Cycles four backgrounds by position; for example, position 5 gives 5 % 4 = 1 and the
        // second drawable. A position of -1 gives -1, which matches no case and leaves the
        // background as it was.
        switch (getPosition(holder) % 4) {
            case 0:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_ffdd02);
                break;
            case 1:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_a889ff);
                break;
            case 2:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_fd8b95);
                break;
            case 3:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_6fe0fe);
                break;
        }
    }

    /**
     * Returns a mutated copy of the tag shape filled with the parsed color, so other views using
     * the same resource keep theirs. If parsing throws, the fallback color resource is used
     * instead.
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

    /**
     * Caches the view lookups made once per inflated row, so binds avoid repeated findViewById
     * calls.
     */
    static class SocialThemeViewHolder extends RecyclerView.ViewHolder {
        TextView hotTag, defaultTag;
        TextView number;
        TextView name, location;
        RelativeLayout hotLayout;
        ImageView cover, cap, pkIcon, customerTag, tagBg;
        TextView socialLiveTag;
        TextView announcement;
        RatioLayout coverLayout;

        public SocialThemeViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            tagBg = itemView.findViewById(R.id.iv_tag_bg);
            cap = itemView.findViewById(R.id.iv_cap);
            hotTag = itemView.findViewById(R.id.tv_hot_tag);
            defaultTag = itemView.findViewById(R.id.tv_default_tag);
            number = itemView.findViewById(R.id.tv_number);
            name = itemView.findViewById(R.id.tv_name);
            location = itemView.findViewById(R.id.tv_location);
            hotLayout = itemView.findViewById(R.id.rl_hot);
            pkIcon = itemView.findViewById(R.id.ivIsPK);
            customerTag = itemView.findViewById(R.id.iv_customer_tag);

            socialLiveTag = itemView.findViewById(R.id.tv_social_live);
            coverLayout = itemView.findViewById(R.id.rl_cover);
        }
    }
}

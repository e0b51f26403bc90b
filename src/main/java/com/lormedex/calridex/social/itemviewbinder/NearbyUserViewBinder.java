/*
 * Binds one NearbyUser to a grid cell showing nickname, age, distance, signature, avatar and a
 * live badge, and picks the icon, badge background and avatar placeholder by the user's sex. The
 * signature background cycles through three drawables by adapter position, and an avatar tap logs
 * an event numbered by that position.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.social.model.NearbyUser;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class NearbyUserViewBinder extends ItemViewBinder<NearbyUser, NearbyUserViewBinder.NearbyUserViewHolder> {

    private Activity activity;

    /**
     * Cached in the constructor for the signature backgrounds; the sex-based drawables are fetched
     * through the activity instead.
     */
    private final Resources resources;

    public NearbyUserViewBinder(Activity activity) {
        this.activity = activity;
        resources = this.activity.getResources();
    }

    @NonNull
    @Override
    protected NearbyUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_nearby, parent, false);
        return new NearbyUserViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final NearbyUserViewHolder holder, @NonNull NearbyUser item) {
        String nickname = item.nickname;
        String kilometres = item.distance;
        // Defaults to 1, so a null or non-numeric sex falls back to the male set; any other
        // number, such as 2, selects the female set.
        int sex = 1;
        try {
            sex = Integer.parseInt(item.sex);
        } catch (Exception e) {
        }
        String headImage = item.headPic;
        String signature = item.signature;
        if (TextUtils.isEmpty(signature)) {
            // INVISIBLE rather than GONE, so an empty or null signature keeps its space in the
            // cell.
            holder.bioView.setVisibility(View.INVISIBLE);
        } else {
            holder.bioView.setVisibility(View.VISIBLE);
            holder.bioView.setText(signature);
        }
        // When tabOrder is 2 the badge is left untouched, keeping whatever visibility the layout
        // or an earlier binding gave it; otherwise only "1" shows it.
        if (2 != AppConfig.getInstance().tabOrder) {
            holder.liveView.setVisibility("1".equals(item.isPlaying) ? View.VISIBLE : View.GONE);
        }
        holder.userInfoView.setText(item.age);
        holder.nicknameView.setText(nickname);
        holder.distanceView.setText(kilometres);
        int infoDrawable = (sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social);
        int infoBgDrawable = (sex == 1 ? R.drawable.bg_social_nearby_male : R.drawable.bg_social_nearby_female);
        int imageDefault = (sex == 1 ? R.drawable.bg_head_man_small : R.drawable.bg_head_woman_small);

        Drawable infoDrawableId = activity.getResources().getDrawable(infoDrawable);
        Drawable bgDrawableId = activity.getResources().getDrawable(infoBgDrawable);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        infoDrawableId.setBounds(0, 0, infoDrawableId.getMinimumWidth(), infoDrawableId.getMinimumHeight());
        holder.userInfoView.setBackgroundDrawable(bgDrawableId);
        holder.userInfoView.setCompoundDrawables(infoDrawableId, null, null, null);

        ImageLoader.getInstance().loadImage(activity, holder.avatarView, headImage, imageDefault, imageDefault);

        // Cycles every three rows: positions 0 and 3 get the first background, 4 the second and 5
        // the third; NO_POSITION gives -1 and falls to the third.
        switch (holder.getAdapterPosition() % 3) {
            case 0:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_one));
                break;
            case 1:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_two));
                break;
            default:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_three));
                break;
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name uses a 1-based position, so a tap on the first cell logs
                // ClickHome_NearbyTab_Room1.
                OperationHelper.build().onEvent("ClickHome_NearbyTab_Room" + (holder.getAdapterPosition() + 1));
                if (Utils.isFastDoubleClick()) {
                    return;
                }
            }
        });
    }

    /**
     * Holds the cell's child views, looked up once per holder so binds do not search the view tree
     * again.
     */
    static class NearbyUserViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView bioView;
        TextView nicknameView;
        TextView userInfoView;
        TextView distanceView;
        ImageView liveView;

        public NearbyUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            bioView = itemView.findViewById(R.id.tv_bio);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            userInfoView = itemView.findViewById(R.id.tv_user_info);
            distanceView = itemView.findViewById(R.id.tv_distance);
            liveView = itemView.findViewById(R.id.iv_live);
        }
    }
}

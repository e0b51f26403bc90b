/*
 * Shows a family member's avatar with a role badge and opens that member's profile on tap.
 * createViewHolder inflates the member layout, and each holder looks up its avatar, badge and
 * frame views once. bindFamilyMember stores the model in the holder, loads the head picture
 * through the shared ImageLoader, and picks the badge and frame from the numeric identity. The
 * click handler is set when the holder is created but reads the stored member only at tap time.
 */
package com.zenlemex.chatapp.widgets.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.image.ImageLoader;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.model.FamilyTopMemberModel;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.ToastUtils;

public class FamilyMemberBinder extends ItemViewBinder<FamilyTopMemberModel, FamilyMemberBinder.FamilyMemberViewHolder> {

    @NonNull
    @Override
    protected FamilyMemberViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull FamilyMemberViewHolder holder, @NonNull FamilyTopMemberModel item) {
        bindFamilyMember(holder, item);
    }

    @NonNull
    protected FamilyMemberViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_family_member_, parent, false);
        return new FamilyMemberViewHolder(rootView);
    }

    protected void bindFamilyMember(@NonNull FamilyMemberViewHolder holder,
                                   @NonNull FamilyTopMemberModel item) {
        holder.bindMember(item);
    }

    static class FamilyMemberViewHolder extends RecyclerView.ViewHolder {

        FamilyTopMemberModel member;
        ImageView avatarView;
        ImageView badgeView;
        ImageView patriarchFrameView;

        public FamilyMemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivAvatar);
            badgeView = itemView.findViewById(R.id.ivBadge);
            patriarchFrameView = itemView.findViewById(R.id.ivPatriarchFrame);
            // Because the member field is read at tap time, a recycled holder opens the profile of
            // whichever model was bound to it last.
            itemView.setOnClickListener(v -> openProfile(v));
        }

        private void openProfile(View view) {
            OtherInfoActivity.start(view.getContext(), member.getUid());
        }

        public void bindMember(FamilyTopMemberModel item) {
            this.member = item;
            ImageLoader.getInstance().loadImage(ToastUtils.getContext(), avatarView, member.getHeadPic());
            // Every branch sets the badge and the frame's visibility explicitly, because holders
            // are reused and would otherwise keep the previous member's badge or frame. Only
            // identity 1 shows the frame; 4 and 5 get their own badges; any other value clears the
            // badge.
            if (member.getIdentity() == 1) {
                badgeView.setImageResource(R.drawable.icon_family_zz);
                patriarchFrameView.setVisibility(View.VISIBLE);
            } else if (member.getIdentity() == 4) {
                badgeView.setImageResource(R.drawable.icon_family_sf_fzz);
                patriarchFrameView.setVisibility(View.GONE);
            } else if (member.getIdentity() == 5) {
                badgeView.setImageResource(R.drawable.icon_family_sf_zl);
                patriarchFrameView.setVisibility(View.GONE);
            } else {
                // Both the background and the image drawable are cleared so that nothing from an
                // earlier bind stays visible.
                badgeView.setBackground(null);
                badgeView.setImageDrawable(null);
                patriarchFrameView.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Binds a RecommendUser as an avatar that a tap toggles between selected and cleared, shown by a
 * check mark and a border colour. Selection lives in a set owned by the binder, so it is shared by
 * all rows and survives view recycling, and each bind redraws the row from that set.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.social.model.RecommendUser;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;

import java.util.HashSet;
import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;

public class RecommendUserViewBinder extends ItemViewBinder<RecommendUser, RecommendUserViewBinder.RecommendUserViewHolder> {
    private Context context;

    private final Resources resources;

    /**
     * Membership uses RecommendUser's equals and hashCode, so equal items share one selection
     * state; the set starts empty.
     */
    private final Set<RecommendUser> selectedUsers = new HashSet<>();

    public RecommendUserViewBinder(Context context) {
        this.context = context;
        resources = this.context.getResources();
    }

    @NonNull
    @Override
    protected RecommendUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_interest_user, parent, false);
        return new RecommendUserViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecommendUserViewHolder holder, @NonNull RecommendUser item) {
        ImageLoader.getInstance().loadImage(context, holder.avatarView, item.headPic, R.drawable.bg_male_default,
                R.drawable.bg_male_default);

        // Read from the set on every bind because a recycled holder may still show another item's
        // check mark.
        boolean selected = selectedUsers.contains(item);
        holder.checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.avatarView.setBorderColor(selected ?
                resources.getColor(R.color.a_text_color_ff0071) : resources.getColor(R.color.a_text_color_999999));

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's selection state is toggled here; the check mark and the
                // border colour follow, pink when selected and grey when cleared.
                boolean isChecked = selectedUsers.contains(item);
                if (isChecked) {
                    selectedUsers.remove(item);
                } else {
                    selectedUsers.add(item);
                }
                // isChecked holds the state before the toggle, so each branch shows the opposite:
                // an item that was unselected now gets the check mark and the selected colour.
                holder.checkView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                holder.avatarView.setBorderColor(!isChecked ?
                        resources.getColor(R.color.a_text_color_ff0071) : resources.getColor(R.color.a_text_color_999999));
            }
        });
    }

    static class RecommendUserViewHolder extends RecyclerView.ViewHolder {

        CornerImageView avatarView;
        ImageView checkView;

        RecommendUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            checkView = itemView.findViewById(R.id.iv_check);
        }
    }
}

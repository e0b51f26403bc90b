/*
 * Builds a vertical list of familiar-rank rows and passes taps on the title or on a row to a
 * listener. Each call to setData clears the container and rebuilds every row from the given list,
 * and hides the whole view when the list is null or empty. Each row shows the avatar, a rank
 * badge, a value line and an intimacy icon, chosen by the row's position, its angel flag and its
 * intimacy level. Title taps and row taps share one click timestamp, so a tap on either is dropped
 * if it comes within 800 ms of the last tap on either.
 */
package com.zenlemex.chatapp.friends.otheruser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.common.CommonExtensionsKt;
import com.fourwy.mlynf.R;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.ui.widget.RoundCornerLayout;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class OtherFamiliarRankView extends FrameLayout {
    private LinearLayout itemContainer;
    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first tap always passes the 800 ms check, because the current time minus
     * 0 is far above 800.
     */
    private long lastClickTime;
    public OtherFamiliarRankView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OtherFamiliarRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OtherFamiliarRankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so itemContainer is set before setData can run. Inflating with
     * this view as the root attaches the layout here, which lets findViewById find llItem and
     * llTitle.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_other_familiar_rank, this);
        itemContainer = findViewById(R.id.llItem);
        findViewById(R.id.llTitle).setOnClickListener(this::onTitleClick);
    }

    private void onTitleClick(View view) {
        // ignore clicks that follow the previous one within 800 ms
        if (itemClickListener != null && System.currentTimeMillis() - lastClickTime > 800L) {
            itemClickListener.onTitleClick();
        }
        // The timestamp is updated even when the tap was ignored or no listener is set, so taps
        // repeated every 500 ms keep being dropped after the first one.
        lastClickTime = System.currentTimeMillis();
    }

    public void setData(List<FamiliarRankBean> list) {
        // Old rows are removed before the empty check, so an empty or null list also clears rows
        // left from an earlier call.
        itemContainer.removeAllViews();
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            FamiliarRankBean familiarRankBean = list.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_familiar_rank, itemContainer, false);
            ImageView ivRank = view.findViewById(R.id.ivRank);
            CornerImageView ivAvatar = view.findViewById(R.id.ivAvatar);
            TextView tvRank = view.findViewById(R.id.tvRank);
            TextView tvNickName = view.findViewById(R.id.tvNickName);
            TextView tvValue = view.findViewById(R.id.tvValue);
            ImageView ivAngel = view.findViewById(R.id.ivAngel);
            RoundCornerLayout vAvatarParent = view.findViewById(R.id.vAvatarParent);
            ImageView ivIntimacyLevel = view.findViewById(R.id.ivIntimacyLevel);

            ImageLoader.getInstance().loadImage(getContext(), ivAvatar,
                    familiarRankBean.getHeadPic(), R.drawable.bg_user_default, R.drawable.bg_user_default);
            // Positions 0, 1 and 2 get the three medal images and their text is hidden; from
            // position 3 on, the text shows the 1-based rank, so i = 3 shows "4".
            if (i < 3) {
                ivRank.setVisibility(VISIBLE);
                tvRank.setVisibility(GONE);
                if (i == 0) {
                    ivRank.setImageResource(R.drawable.icon_others_list_1);
                } else if (i == 1) {
                    ivRank.setImageResource(R.drawable.icon_others_list_2);
                } else {
                    ivRank.setImageResource(R.drawable.icon_others_list_3);
                }
            } else {
                ivRank.setVisibility(GONE);
                tvRank.setVisibility(VISIBLE);
                tvRank.setText(Integer.toString(i + 1));
            }
            // The lambda captures this row's bean, so each row reports its own uid.
            view.setOnClickListener(v -> onItemClick(familiarRankBean, v));

            int intimacyLevel = familiarRankBean.intimacyLevel;
            if (familiarRankBean.isUserIsAngel()) {
                // level is kept within 1..8
                int level = CommonExtensionsKt.clamp(intimacyLevel, 1, 8);
                vAvatarParent.setShowStroke(true);
                // The resource names are built from the clamped level: intimacyLevel 12 becomes
                // level 8 and gives "color_intimacy_level_8" and "icon_others_guard8".
                vAvatarParent.setStrokeColor(ToastUtils.getColor("color_intimacy_level_" + level));
                ivAngel.setVisibility(VISIBLE);
                ivAngel.setImageResource(ToastUtils.getDrawableId("icon_others_guard" + level));
                // The value is cast to int and formatted with the have_exclusive text and the day
                // count.
                tvValue.setText(ToastUtils.formatString(R.string.exclusive_days, new Object[]{(int) familiarRankBean.getValue(),
                        ToastUtils.getString(R.string.have_exclusive), familiarRankBean.getDays()}));
            } else {
                vAvatarParent.setShowStroke(false);
                ivIntimacyLevel.setVisibility(GONE);
                // INVISIBLE, unlike GONE, keeps the angel icon's space, so non-angel rows keep the
                // same layout.
                ivAngel.setVisibility(INVISIBLE);
                // Non-angel rows show the full long value as a string, with no int cast.
                tvValue.setText(String.format(ToastUtils.getString(R.string.familier_rank_value), Long.toString(familiarRankBean.getValue())));
            }
            // A level of 0 or below hides the icon. A positive level is clamped to 1..8 and mapped
            // to a drawable, so 3 gives "qm3" and 20 gives "qm8".
            if (intimacyLevel > 0) {
                int level = CommonExtensionsKt.clamp(intimacyLevel, 1, 8);
                ivIntimacyLevel.setVisibility(VISIBLE);
                ivIntimacyLevel.setImageResource(ToastUtils.getDrawableId("qm" + level));
            } else {
                ivIntimacyLevel.setVisibility(GONE);
            }

            tvNickName.setText(familiarRankBean.getNickname());
            itemContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onItemClick(FamiliarRankBean familiarRankBean, View v) {
        if (itemClickListener != null && System.currentTimeMillis() - lastClickTime > 800L) {
            itemClickListener.onUserClick(familiarRankBean.getUid());
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Passing null turns off the callbacks, but taps still update the shared timestamp.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onTitleClick();
        void onUserClick(String uid);
    }
}

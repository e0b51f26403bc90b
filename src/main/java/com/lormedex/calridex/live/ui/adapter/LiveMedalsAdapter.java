/*
 * Binds fans medals from the base adapter's mDatas into cards, each sized to half the parent's
 * height. Each card shows either today's score or the score still needed to upgrade, a level
 * progress bar, and markers for the worn medal, the current room and the selected medal. Data
 * arrives through setData, which swaps the list, or through the inherited addData and clearData.
 * setGreyMedalPic and setCurrentRoomMid only store values that are read on the next bind, while
 * setSelectedMedalId also refreshes the view. A status of 9 is drawn as a medal the user does not
 * own, using the grey picture.
 */
package com.lormedex.calridex.live.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.lormedex.calridex.R;
import com.lormedex.calridex.adapters.BaseAdapter;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class LiveMedalsAdapter extends BaseAdapter<FansMedalBean> {
    //灰色勋章对应的图片
    private String greyMedalPic;
    //已佩戴的勋章 id
    private String selectedMedalId;

    /**
     * Compared with each medal's mid to decide whether to show the current-room tag.
     */
    private String currentRoomMid;

    public LiveMedalsAdapter(Context context) {
        super(context);
    }

    public void setGreyMedalPic(String greyMedalPic) {
        this.greyMedalPic = greyMedalPic;
    }

    public void setCurrentRoomMid(String currentRoomMid) {
        this.currentRoomMid = currentRoomMid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Two cards fill the parent vertically. Before layout the parent's height is 0, so the
        // fallback uses half of the valid keyboard panel height minus 50dp.
        int medalViewHeight = (int) (parent.getHeight() * (1.0f / 2));
        if (medalViewHeight <= 0) {
            medalViewHeight = (int) ((KeyboardUtil.getValidPanelHeight(ToastUtils.getContext()) - ToastUtils.dp2px(50)) * (1.0f / 2));
        }

        MedalViewHolder viewHolder;
        if (convertView == null) {
            // Converts the pixel height to dp using densityDpi / 160. For example, 330px at 480dpi
            // is 110dp and gets the regular layout; anything under 110dp gets the small one. The
            // layout is chosen only when inflating, so a recycled view keeps the layout it was
            // first given.
            float density = ToastUtils.getResources().getDisplayMetrics().densityDpi / 160.0f;
            float dp = medalViewHeight / density;
            if (dp < 110) {
                convertView = mInflater.inflate(R.layout.item_live_medal_small, null);
            } else {
                convertView = mInflater.inflate(R.layout.item_live_medal, null);
            }
            viewHolder = new MedalViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MedalViewHolder) convertView.getTag();
        }

        // The height is applied on every bind, because it can differ from the height used when the
        // view was inflated.
        ViewGroup.LayoutParams layoutParams = viewHolder.emblemContainer.getLayoutParams();
        layoutParams.height = medalViewHeight;
        viewHolder.emblemContainer.setLayoutParams(layoutParams);

        FansMedalBean medalBean = mDatas.get(position);
        // A medal with an id gets score texts. A medal without one gets general texts about the
        // current room and its anchor.
        if (medalBean.id != null) {
            // dayScore is wrapped in an HTML font tag, which Html.fromHtml turns into coloured
            // text below.
            String meetingConditionText = mContext.getString(R.string.live_fans_medal_today_up)
                    + "<font color = '#ff0071'> " + medalBean.dayScore + "</font>";
            // An empty score counts as 0; a non-numeric score makes parseDouble throw.
            double currentScore = TextUtils.isEmpty(medalBean.score) ? 0 : Double.parseDouble(medalBean.score);
            double upgradeDiff = medalBean.nextLevelScore - currentScore;
            // The difference is clamped at 0 and truncated. For example, nextLevelScore 500 and
            // score "320.5" give 179.
            long needUpgradeExp = upgradeDiff < 0 ? 0 : (long) upgradeDiff;
            String unMeetingConditionText = String.format(mContext.getString(R.string.live_fans_medal_upgrade_need), Long.toString(needUpgradeExp));
            SpannableString ss = new SpannableString(unMeetingConditionText);
            // Colours every character except the first two and the last two of the formatted text.
            // For a 12-character string, that covers indices 2 up to 10.
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor
                            (R.color.a_text_color_main)),
                    2, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            viewHolder.textUp.setText(Html.fromHtml(meetingConditionText));
            viewHolder.textDown.setText(ss);
        } else {
            viewHolder.textUp.setText(mContext.getString(R.string.live_fans_medal_current_room));
            viewHolder.textDown.setText(mContext.getString(R.string.live_fans_medal_anchor_no));
        }

        // All three markers are reset before the status branches, because the view may be recycled
        // from a medal that showed them.
        viewHolder.takeIcon.setVisibility(View.GONE);
        viewHolder.emblemName.setVisibility(View.GONE);
        viewHolder.currentRoomTag.setVisibility(View.GONE);
        // This branch overwrites the texts set above and hides the level progress, whether or not
        // the medal has an id.
        if (medalBean.status == 9) {
            //没有该勋章
            viewHolder.textUp.setText(mContext.getString(R.string.live_fans_medal_current_room));
            viewHolder.textDown.setText(mContext.getString(R.string.live_fans_medal_no_have));
            viewHolder.emblemName.setText(medalBean.medal);
            viewHolder.emblemName.setVisibility(View.VISIBLE);
            //灰色头像没有等级信息
            ImageLoader.getInstance().loadImageWithPlaceholder(mContext, viewHolder.emblemIcon,
                    greyMedalPic, 0, 0);
            viewHolder.levelProgressLayout.setVisibility(View.GONE);
        } else {
            //有该 id
            if (medalBean.id != null) {
                viewHolder.levelProgressLayout.setVisibility(View.VISIBLE);
                float currentScoreLevel = TextUtils.isEmpty(medalBean.score) ? 0f : Float.parseFloat(medalBean.score);
                // Progress is the fraction of the way from currentLevelScore to nextLevelScore,
                // scaled to MAX_PROGRESS and capped at full. For example, levels at 100 and 200
                // with a score of 150 give 0.5, which is 500 of 1000. When the next level is not
                // above the current one, the bar is shown full, which also avoids dividing by
                // zero.
                if (medalBean.nextLevelScore > medalBean.currentLevelScore) {
                    float percent = (currentScoreLevel - medalBean.currentLevelScore) / (medalBean.nextLevelScore - medalBean.currentLevelScore);
                    percent = percent > 1f ? 1f : percent;
                    viewHolder.upgradeProgress.setProgress((int) (MedalViewHolder.MAX_PROGRESS * percent));
                } else {
                    viewHolder.upgradeProgress.setProgress(MedalViewHolder.MAX_PROGRESS);
                }

                // level must parse as an integer; the next-level label is that value plus one.
                if (medalBean.level != null) {
                    //设置当前等级
                    viewHolder.currentLevelText.setText("LV" + medalBean.level);
                    //设置下一等级
                    viewHolder.nextLevelText.setText("LV" + (Integer.parseInt(medalBean.level) + 1));
                } else {
                    viewHolder.currentLevelText.setText("LV" + 0);
                    viewHolder.nextLevelText.setText("LV" + 1);
                }
            } else {
                viewHolder.levelProgressLayout.setVisibility(View.GONE);
            }

            // Worn and unworn medals load the same picture and follow the same current-room rule;
            // only the worn case shows takeIcon. The current-room tag appears when the medal has a
            // rid and its mid equals currentRoomMid.
            if (medalBean.status == 1) {
                //已佩戴
                viewHolder.takeIcon.setVisibility(View.VISIBLE);
                // medalPic is a relative path, prefixed here with the configured usermodel_base.
                ImageLoader.getInstance().loadImageWithPlaceholder(mContext, viewHolder.emblemIcon,
                        AppConfig.getInstance().usermodel_base + medalBean.medalPic, 0, 0);
                if (medalBean.rid != null && medalBean.mid.equals(currentRoomMid)) {
                    viewHolder.currentRoomTag.setVisibility(View.VISIBLE);
                }
            } else {
                //未佩戴
                ImageLoader.getInstance().loadImageWithPlaceholder(mContext, viewHolder.emblemIcon,
                        AppConfig.getInstance().usermodel_base + medalBean.medalPic, 0, 0);
                if (medalBean.rid != null && medalBean.mid.equals(currentRoomMid)) {
                    viewHolder.currentRoomTag.setVisibility(View.VISIBLE);
                }
            }
        }

        // takeMark follows selectedMedalId regardless of status, and is set explicitly on every
        // bind so recycled views stay correct.
        if (selectedMedalId != null && selectedMedalId.equals(medalBean.id)) {
            viewHolder.takeMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.takeMark.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    /**
     * Rebinds all visible cards, so only the medal whose id matches shows takeMark.
     */
    public void setSelectedMedalId(String selectedMedalId) {
        this.selectedMedalId = selectedMedalId;
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<FansMedalBean> datas) {
        super.addData(datas);
    }

    /**
     * Stores the caller's list itself as mDatas, so later changes to that list appear after the
     * next refresh.
     */
    public void setData(List<FansMedalBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    static class MedalViewHolder {
        ImageView emblemIcon;
        TextView textUp;
        TextView textDown;
        ImageView takeMark;
        ImageView takeIcon;
        RelativeLayout emblemContainer;
        TextView emblemName;
        LinearLayout levelProgressLayout;
        ProgressBar upgradeProgress;
        TextView currentLevelText;
        TextView nextLevelText;
        TextView currentRoomTag;
        /**
         * Value for full progress, used when scaling the level fraction in getView.
         */
        static final int MAX_PROGRESS = 1000;

        MedalViewHolder(View view) {
            emblemIcon = view.findViewById(R.id.iv_emblem_icon);
            textUp = view.findViewById(R.id.tv_emblem_text_up);
            textDown = view.findViewById(R.id.tv_emblem_text_down);
            takeMark = view.findViewById(R.id.iv_emblem_take_mark);
            takeIcon = view.findViewById(R.id.iv_emblem_take_icon);
            emblemContainer = view.findViewById(R.id.ry_emblem);
            emblemName = view.findViewById(R.id.tv_emblem_name);
            currentRoomTag = view.findViewById(R.id.tv_current_room);

            currentLevelText = view.findViewById(R.id.tv_fans_current_level);
            nextLevelText = view.findViewById(R.id.tv_fans_next_level);
            upgradeProgress = view.findViewById(R.id.pb_fans_upgrade_progress);
            levelProgressLayout = view.findViewById(R.id.ly_fans_level_progress);
        }
    }
}

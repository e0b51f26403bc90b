/*
 * Shows a live room's activity cards in a ViewPager with a page indicator. Activities that carry
 * PK info get a PK layout; the rest get an image, pair text and progress bar. setData hands the
 * list to the inner adapter and keeps its own record of the activities that have pair info, which
 * updatePairInfos uses to rebuild labeled values from plain strings. Each update records the
 * touched index in selectedPosition and calls notifyDataSetChanged, so getItemPosition makes the
 * ViewPager rebuild only that page, while setActivities sets a flag that rebuilds every page.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tv.zenlemex.core.log.Logger;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.SpanUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.PKInfoBean;
import com.lormedex.calridex.live.model.PairInfo;
import com.lormedex.calridex.ui.widget.banner.PagerIndicator;
import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class LiveActivityLayout extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private PagerIndicator indicator;
    private ActivityPagerAdapter adapter;
    // 存活动数据信息
    private List<LiveRoomActivityBean> activities;

    public LiveActivityLayout(Context context) {
        this(context, null);
    }

    public LiveActivityLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_activity, this, true);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicators);
        adapter = new ActivityPagerAdapter(context);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Removing before adding keeps the listener from being registered twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setData(List<LiveRoomActivityBean> list) {
        // A null list is ignored and the current pages stay. The indicator shows only for two or
        // more pages, and INVISIBLE rather than GONE keeps its space.
        if (list == null) {
            return;
        }

        adapter.setActivities(list);
        indicator.setTotal(adapter.getCount());
        if (adapter.getCount() > 1) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(INVISIBLE);
        }

        for (int i = 0; i < list.size(); i++) {
            LiveRoomActivityBean data = list.get(i);
            if (data.pairInfos != null && data.pairInfos.size() > 0) {
                if (activities == null) {
                    activities = new ArrayList<>();
                }
                activities.add(data);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void clearData() {
        // An empty list makes getItemPosition return POSITION_NONE for every page, so the
        // ViewPager removes all of them.
        adapter.setActivities(new ArrayList<>());
        indicator.setTotal(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator on the page the user lands on.
        indicator.setSelectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void addActivity(LiveRoomActivityBean activity) {
        // Merges into the adapter's entry found with List.indexOf, which compares by equals; an
        // activity not already in the list changes nothing.
        adapter.updateActivity(activity);
    }

    // 更新数据信息
    public void updatePairInfos(OnActivityPairInfo info) {
        if (activities == null || activities.size() == 0) {
            return;
        }

        // For each stored activity with a matching id, builds a bean that holds only that id and a
        // new pair list, which the adapter copies into its own matching entry. Values are taken in
        // order from the string list, one per existing pair, so the old pair count bounds the loop
        // and extra strings are ignored.
        for (int i = 0; i < activities.size(); i++) {
            LiveRoomActivityBean remote = activities.get(i);
            if (remote.activityId.equals(info.getActivityId())) {
                LiveRoomActivityBean activity = new LiveRoomActivityBean();
                activity.activityId = info.getActivityId();
                activity.pairInfos = new ArrayList<>();
                List<PairInfo> pairs = remote.pairInfos;
                List<String> pInfos = info.getPairInfos();
                for (int j = 0; j < pairs.size(); j++) {
                    PairInfo pairInfo = new PairInfo();
                    String value = pInfos.get(j);
                    // The third pair's label depends on its value. A value containing '-' gets
                    // surpass_count and one containing '*' gets surpass_to_list, both with the
                    // first character dropped, so "-120" shows 120. Any other value gets
                    // surpass_to_one_count and is kept whole. All other pairs keep their previous
                    // names.
                    if (j == 2) {
                        if (value.contains("-")) {
                            pairInfo.name = ToastUtils.getString(R.string.surpass_count);
                            pairInfo.value = value.substring(1);
                        } else if (value.contains("*")) {
                            pairInfo.name = ToastUtils.getString(R.string.surpass_to_list);
                            pairInfo.value = value.substring(1);
                        } else {
                            pairInfo.name = ToastUtils.getString(R.string.surpass_to_one_count);
                            pairInfo.value = value;
                        }
                    } else {
                        pairInfo.name = pairs.get(j).name;
                        pairInfo.value = value;
                    }
                    activity.pairInfos.add(pairInfo);
                }
                adapter.updateActivityPairInfos(activity);
            }
        }
    }

    public void updatePkInfo(PKInfoBean pkInfo) {
        adapter.updateInnerPkInfo(pkInfo);
    }

    public interface ItemClickListener {
        void onItemClick(LiveRoomActivityBean bean);
    }

    /**
     * Pages are plain views tagged with their position, which getItemPosition reads back to decide
     * whether to rebuild a page.
     */
    private class ActivityPagerAdapter extends PagerAdapter {
        private Context context;
        private List<LiveRoomActivityBean> activities;
        private ItemClickListener itemClickListener;
        /**
         * Index of the entry last changed by an update method, or -1 when the last lookup found
         * nothing; only this page is rebuilt.
         */
        private int selectedPosition = -1;
        /**
         * True only while the notifyDataSetChanged inside setActivities runs.
         */
        private boolean resetAll;

        private ActivityPagerAdapter(Context context) {
            this.context = context;
            activities = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Apart from a new activity list, which rebuilds every page, only the page last updated
         * returns POSITION_NONE, so notifyDataSetChanged rebuilds just that page. An empty adapter
         * drops all pages.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (getCount() == 0 || resetAll) {
                return POSITION_NONE;
            }

            int position = (int) ((View) object).getTag();
            if (position == selectedPosition) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        public void setActivities(List<LiveRoomActivityBean> activities) {
            // Keeps the caller's list object. The flag set around the notify makes every existing
            // page rebuild from it.
            this.activities = activities;
            resetAll = true;
            notifyDataSetChanged();
            resetAll = false;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final LiveRoomActivityBean data = activities.get(position);
            boolean byPk = data.pkInfo != null;
            // A non-null pkInfo picks the PK layout, so an activity that gets PK info later
            // switches layout on its next rebuild.
            int layoutId = byPk ? R.layout.item_live_activity_2 : R.layout.item_live_activity;
            View rootView = LayoutInflater.from(context).inflate(layoutId, container, false);
            if (byPk) {
                final PKInfoBean pkInfo = data.pkInfo;
                bindPkView(rootView, data);
                bindPkProgress(rootView, pkInfo);
            } else {
                bindImage(rootView, data);
                bindPairInfos(rootView, data);
                bindProgress(rootView, data);
            }
            container.addView(rootView);
            // getItemPosition compares this tag against selectedPosition.
            rootView.setTag(position);
            return rootView;
        }

        private void bindImage(View rootView, LiveRoomActivityBean data) {
            final ImageView image = rootView.findViewById(R.id.iv_image);
            // Logos ending in .gif go through the GIF loader so they animate.
            if (data.logo.endsWith(".gif")) {
                ImageLoader.getInstance().loadGif(context, image, data.logo);// 加载gif
            } else {
                ImageLoader.getInstance().loadImage(context, image, data.logo);
            }

            // The click listener is attached only if one was set before this page was built; pages
            // built earlier stay without it until they are rebuilt.
            if (itemClickListener != null) {
                image.setOnClickListener(v -> onImageItemClick(data, v));
            }
        }

        private void onImageItemClick(LiveRoomActivityBean data, View v) {
            itemClickListener.onItemClick(data);
        }

        // 绑定数据PK
        private void bindPkView(View rootView, LiveRoomActivityBean data) {
            PKInfoBean pkInfo = data.pkInfo;
            TextView weScoreText = rootView.findViewById(R.id.tv_we_score);
            TextView othersText = rootView.findViewById(R.id.tv_others);
            TextView othersScoreText = rootView.findViewById(R.id.tv_others_score);
            ImageView weImage = rootView.findViewById(R.id.iv_we);
            ImageView othersImage = rootView.findViewById(R.id.iv_others);

            // The from side fills the "we" views and the to side fills the "others" views.
            ImageLoader.getInstance().loadHeadPic(context, weImage, pkInfo.getFromHeadPic());
            ImageLoader.getInstance().loadHeadPic(context, othersImage, pkInfo.getToHeadPic());
            weScoreText.setText(pkInfo.getFromScore());
            othersScoreText.setText(pkInfo.getToScore());
            if (itemClickListener != null) {
                rootView.setOnClickListener(view -> onPkItemClick(data, view));
            }
        }

        private void onPkItemClick(LiveRoomActivityBean data, View v) {
            itemClickListener.onItemClick(data);
        }

        // 绑定具体内容数据信息
        private void bindPairInfos(View rootView, LiveRoomActivityBean data) {
            TextView rankText = rootView.findViewById(R.id.tv_rank);
            if (data.pairInfos == null || data.pairInfos.size() == 0) {
                rankText.setVisibility(View.GONE);
                return;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (PairInfo pair : data.pairInfos) {
                // Each pair becomes one line: the name and a full-width colon in the left color,
                // then the value in the right color, with white used when a color is empty.
                SpannableString ss = SpanUtils.colorHexText(pair.name + "：", TextUtils.isEmpty(data.pIColorL) ? "#ffffff" : data.pIColorL);
                SpannableString vs = SpanUtils.colorHexText(pair.value, TextUtils.isEmpty(data.pIColorR) ? "#ffffff" : data.pIColorR);
                builder.append(ss).append(vs).append("\n");
            }
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(builder);
        }

        // 绑定进度条信息
        private void bindProgress(View rootView, LiveRoomActivityBean data) {
            ViewGroup group = rootView.findViewById(R.id.group_progress);
            int target = data.targetNum;
            // A zero target hides the progress group and also keeps the modulo below from dividing
            // by zero.
            if (target == 0) {
                group.setVisibility(View.GONE);
                return;
            }
            group.setVisibility(View.VISIBLE);

            TextView progressText = rootView.findViewById(R.id.tv_progress);
            ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);

            // Progress restarts each time the count passes a multiple of the target: a count of 23
            // with a target of 10 shows 3/10.
            int progress = data.activityPropertyCount % target;

            progressText.setText(progress + "/" + target);
            progressText.setTextColor(Color.parseColor(data.progressFontColor));

            // The background layer is recolored in place. The progress layer is replaced by a new
            // rounded ClipDrawable so that its color comes from the data.
            LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(android.R.id.background);
            gradientDrawable.setColor(Color.parseColor(data.progressBgColor));

            GradientDrawable progressGradientDrawable = new GradientDrawable();
            progressGradientDrawable.setCornerRadius(Utils.dip2px(3.5f));
            progressGradientDrawable.setColor(Color.parseColor(data.progressBarColor));//设置进度条颜色
            ClipDrawable clipDrawable = new ClipDrawable(progressGradientDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

            layerDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
            // ClipDrawable levels run from 0 to 10000, so 3/10 gives level 3000 and shows the left
            // 30% of the bar.
            clipDrawable.setLevel((int) (progress / (float) target * 10000));
        }

        // 赋予pk结构布局
        private void bindPkProgress(View rootView, PKInfoBean pkInfo) {
            TextView progressText = rootView.findViewById(R.id.tv_progress);
            ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);

            progressText.setText(pkInfo.getProgressText());
            // The fraction is scaled by 100 and truncated, so 0.425 sets progress 42.
            progressBar.setProgress((int) (pkInfo.getPercent() * 100.0));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        public void setItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        private void updateActivity(LiveRoomActivityBean activity) {
            selectedPosition = activities.indexOf(activity);
            if (selectedPosition == -1) {
                return;
            }
            LiveRoomActivityBean data = activities.get(selectedPosition);
            // The count is always copied. The target is copied only when it is not -1, and pair
            // infos only when non-empty; otherwise those fields keep their old values.
            data.activityPropertyCount = activity.activityPropertyCount;
            if (activity.targetNum != -1) {
                data.targetNum = activity.targetNum;
            }
            if (activity.pairInfos != null && activity.pairInfos.size() != 0) {
                data.pairInfos = activity.pairInfos;
                Logger.log(activity.pairInfos);
            }
            LiveActivityLayout.ActivityPagerAdapter.this.notifyDataSetChanged();
        }

        private void updateActivityPairInfos(LiveRoomActivityBean activity) {
            selectedPosition = activities.indexOf(activity);
            if (selectedPosition == -1) {
                return;
            }
            // Only the pair list is copied into the adapter's entry.
            activities.get(selectedPosition).pairInfos = activity.pairInfos;
            LiveActivityLayout.ActivityPagerAdapter.this.notifyDataSetChanged();
        }

        /**
         * Attaches the PK info to the first activity with the same id and rebuilds that page,
         * which then uses the PK layout. With no match, nothing changes.
         */
        public void updateInnerPkInfo(PKInfoBean pkInfo) {
            for (int i = 0; i < activities.size(); i++) {
                LiveRoomActivityBean activity = activities.get(i);
                if (pkInfo.getActivityId().equals(activity.activityId)) {
                    activity.pkInfo = pkInfo;
                    selectedPosition = i;
                    LiveActivityLayout.ActivityPagerAdapter.this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}

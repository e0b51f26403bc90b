/*
 * Shows a fixed-size popup with two tabs over one list: the anchors near the next rank and the
 * full hot rank. It also has a header with the moderator anchor, the rank text, the starlight gap
 * and a countdown. setRankData stores a LiveHotRank and the room id, but the views and countdown
 * are filled only while the popup is showing, either at once in setRankData or later in
 * showAtLocation. A java.util.Timer counts the remaining seconds down once a second and posts each
 * value as a message with what 1, which onMessage formats into the time text. Dismissing the popup
 * or calling cancelCountdown stops the timer.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.lormedex.calridex.R;
import com.lormedex.calridex.adapters.LiveHotRankAdapter;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.activities.LiveBaseActivity;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.model.AnchorBean;
import com.lormedex.calridex.ui.LoadingProgress;
import com.lormedex.calridex.ui.popup.MessagePopupWindow;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HotRankPopup extends MessagePopupWindow {

    // 标签
    private static final int TAB_NEXT_RANK = 0; // 下一名次

    private static final int TAB_ALL_RANK = 1;  // 全部热榜

    /**
     * One-based position of the tab that refreshViews checks, so the child index it uses is this
     * value minus one, that is 0.
     */
    private static final int TAB_ALL_RANK_DEFAULT = 1;  // 默认选中标签的序号（从1开始）

    private RadioGroup tabGroup;

    /**
     * 热榜列表
     */
    private ListView rankListView;

    private LiveHotRankAdapter rankAdapter;

    private LoadingProgress loadingView;

    //下一名次
    private TextView rankNumText;

    private ImageView headPicView;
    private ImageView verifiedIcon;
    private TextView nickNameText;
    private TextView statusText;
    private TextView timeText;

    private View nextRankLine;
    private View allRankLine;
    private RelativeLayout anchorLayout;

    private Activity activity;

    private View popupView;

    /**
     * Null until setRankData receives a non-null rank; showAtLocation skips the countdown and
     * refresh while it is null.
     */
    private LiveHotRank rankInfo;
    private Timer countdownTimer;
    /**
     * Written on the Timer's background thread on every tick, then read again when that tick posts
     * the value.
     */
    private long timeLeftSeconds;

    private AnchorBean moderatorAnchor;
    /**
     * Compared with each clicked anchor's rid, as a string, so clicks on the current room are
     * ignored; empty until setRankData sets it.
     */
    private String roomId = "";
    /**
     * Replaced by the rank data's lists in setRankData; selectTab hands the one that matches the
     * tab to the adapter.
     */
    private List<AnchorBean> nextRankAnchors = new ArrayList<>();
    private List<AnchorBean> hotRankAnchors = new ArrayList<>();

    public HotRankPopup(Activity activity) {
        super(activity);

        this.activity = activity;

        prepareWindow();
        init();
        initListeners();
    }

    /**
     * Sizes the window at a fixed 326.66 by 450 dp, converted to pixels. Being focusable and
     * outside touchable, together with the transparent background drawable, lets a tap outside the
     * window dismiss it.
     */
    private void prepareWindow() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popupView = inflater.inflate(R.layout.pop_hot_rank_layout, null);

        setContentView(popupView);

        setWidth(Utils.dip2px(326.66f));
        setHeight(Utils.dip2px(450));
        setFocusable(true);
        setOutsideTouchable(true);

        update();

        // 透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void init() {
        tabGroup = (RadioGroup) popupView.findViewById(R.id.pop_hot_rank_title);
        rankListView = (ListView) popupView.findViewById(R.id.pop_hot_rank_list);

        rankNumText = (TextView)popupView.findViewById(R.id.hot_rank_num);
        headPicView = (ImageView) popupView.findViewById(R.id.hot_rank_headpic);
        verifiedIcon = (ImageView) popupView.findViewById(R.id.hot_rank_headpic_v);
        nickNameText = (TextView)popupView.findViewById(R.id.hot_rank_nick_name);
        statusText = (TextView)popupView.findViewById(R.id.hot_rank_status);
        timeText = (TextView)popupView.findViewById(R.id.hot_rank_time);
        nextRankLine = popupView.findViewById(R.id.pop_hot_rank_next_line);
        allRankLine = popupView.findViewById(R.id.pop_hot_rank_all_line);

        anchorLayout = (RelativeLayout)popupView.findViewById(R.id.pop_hot_rank_anchor_layout);

        initRankList();
    }

    private void initRankList() {
        rankAdapter = new LiveHotRankAdapter(context);

        loadingView = new LoadingProgress(context,null);
        rankListView.setAdapter(rankAdapter);

        // 关于空白Item的处理
        rankListView.setEmptyView(loadingView);
    }

    private void initListeners() {
        // Stops the ticking timer when the popup is dismissed; the next refresh starts a fresh one
        // through startCountdown.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(null!=countdownTimer){
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.pop_hot_rank_next_title) {
                    nextRankLine.setVisibility(View.VISIBLE);
                    allRankLine.setVisibility(View.INVISIBLE);
                    anchorLayout.setVisibility(View.VISIBLE);
                    selectTab(TAB_NEXT_RANK);
                } else if (checkedId == R.id.pop_hot_rank_all_title) {
                    nextRankLine.setVisibility(View.INVISIBLE);
                    allRankLine.setVisibility(View.VISIBLE);
                    anchorLayout.setVisibility(View.GONE);
                    selectTab(TAB_ALL_RANK);
                }
            }
        });

        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions include header rows, so subtracting them gives the adapter index;
                // a tap on a header gives a negative index and is ignored.
                int index = position - rankListView.getHeaderViewsCount();
                if (index < 0) {
                    return;
                }

                AnchorBean anchor = rankAdapter.getData().get(index);
                if (roomId.equals(anchor.rid+"")) {
                    // 房间id相同，则不做处理
                    return;
                }

                // The stored user id string is parsed as a long, so a non-numeric id makes
                // parseLong throw.
                Long currUserId = Long.parseLong(UserInfoConfig.getInstance().id);
                // A click dismisses the popup and switches the host LiveBaseActivity to the
                // anchor's room only on the next-rank tab, and only when the viewer is neither the
                // clicked anchor nor the moderator anchor. Clicks on the all-rank tab do nothing
                // here.
                if (tabGroup.getCheckedRadioButtonId() == R.id.pop_hot_rank_next_title && (!String.valueOf(currUserId).equals(anchor.mid) && !String.valueOf(currUserId).equals(moderatorAnchor.mid))) {
                    //是主播本人，或者在他房间里，不做处理
                    HotRankPopup.this.dismiss();
                    ((LiveBaseActivity) activity).enterLiveRoom(anchor.rid + "");
                    return;
                }
            }
        });
    }

    /**
     * Fills the header from rankInfo and moderatorAnchor, so setRankData must have stored data
     * first.
     */
    private void refreshViews() {
        String nextRank = rankInfo.nextRank;
        rankNumText.setText(nextRank);
        // An empty next rank leaves the status text as it was, and rank "1" clears it. Any other
        // rank shows topOffset highlighted through Html.fromHtml; for example, rank "5" with
        // offset 300 shows the need text, then a coloured 300, then 星光.
        if (!TextUtils.isEmpty(nextRank)) {

            if (!"1".equals(nextRank)) {
                String statusStr = context.getResources().getString(R.string.live_hot_rank_next_need)+"<font color='#7166F9'> "
                        +rankInfo.topOffset+"</font>星光";
                statusText.setText(Html.fromHtml(statusStr));
            } else {
                String statusStr = "";
                statusText.setText(statusStr);
            }
        }


        if (moderatorAnchor != null) {
            // 头像
            ImageLoader.getInstance().loadImage(context, headPicView, moderatorAnchor.headPic);
            if (Utils.getBooleanFlag(moderatorAnchor.verified)) {
                verifiedIcon.setVisibility(View.VISIBLE);
            }
            // 昵称
            nickNameText.setText(moderatorAnchor.nickname);
        }

        // Checking the first radio button fires the tab listener only if the checked state really
        // changes, so selectTab is then called directly to load the next-rank list in every case.
        RadioButton radioButton = (RadioButton) tabGroup.getChildAt(TAB_ALL_RANK_DEFAULT - 1);
        radioButton.setChecked(true);
        selectTab(TAB_NEXT_RANK);
    }

    /**
     * 选择标签
     *
     * @param tabSelected
     */
    private void selectTab(int tabSelected) {
        if (tabSelected == TAB_NEXT_RANK) {
            rankAdapter.setData(nextRankAnchors,false);
        } else {
            rankAdapter.setData(hotRankAnchors,true);
        }

        // Scrolls back to the top 100 ms later, after the ListView has had time to take the new
        // data.
        rankListView.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         rankListView.setSelection(0);
                                     }
                                 }, 100
        );
    }

    /**
     * Stores the room id even when rank is null, then keeps the rank's moderator and both lists.
     * If the popup is already visible, the countdown restarts and the views refresh right away.
     */
    public void setRankData(LiveHotRank rank,String roomId) throws Exception {
        this.roomId = roomId;
        if (null==rank){
            return;
        }
        this.rankInfo = rank;

        this.moderatorAnchor = rankInfo.moderatorInfo;

        this.nextRankAnchors = this.rankInfo.nextRankList;
        this.hotRankAnchors = this.rankInfo.hotRank;

        if (isShowing()){
            startCountdown(rank);
            refreshViews();
        }
    }

    /**
     *  开始倒数计时.
     */
    private void startCountdown(final LiveHotRank rankInfo) {
        // Without a timeLeft nothing is scheduled. Otherwise any running timer is cancelled, the
        // starting time is shown, and a tick is scheduled with no delay and a 1000 ms period.
        if(null==rankInfo || null==rankInfo.timeLeft){
            return;
        }
        this.timeLeftSeconds = rankInfo.timeLeft;
        if (null!=countdownTimer){
            countdownTimer.cancel();
        }

        timeText.setText(DateUtils.formatTime(this.timeLeftSeconds*1000));

        //每秒钟进行倒数计时
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick runs at once. For example, timeLeft 3 shows 3, then at once 2,
                // then 1, and when the count reaches 0 it wraps to totalTime rather than stopping.
                timeLeftSeconds = timeLeftSeconds - 1;
                if (timeLeftSeconds<=0) {
                    timeLeftSeconds = rankInfo.totalTime;
                }
                Message msg = Message.obtain();
                msg.obj = timeLeftSeconds;
                msg.what = 1;
                sendMessage(msg);
            }
        }, 0, 1000);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 1:
                if (null==msg.obj){
                    return;
                }
                //剩余时间（毫秒）
                long showTime = Long.parseLong(String.valueOf(msg.obj))*1000;
                timeText.setText(DateUtils.formatTime(showTime));
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first so that later isShowing checks pass; without rank data only
        // the empty window appears.
        super.showAtLocation(parent, gravity, x, y);

        if (null==this.rankInfo){
            return;
        }
        startCountdown(this.rankInfo);

        refreshViews();
    }

    /**
     * Stops the timer, then passes 1, the what code of the tick messages, to cancelMessages.
     */
    public void cancelCountdown() {
        if (null!=countdownTimer){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        cancelMessages(1);
    }
}

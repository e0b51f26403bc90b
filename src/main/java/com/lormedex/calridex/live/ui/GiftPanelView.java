/*
 * A live-room gift panel that inflates its own layout and shows several tabs: PK, general,
 * package, and a second guard list. Each tab is a ViewPager whose pages are GridViews of gifts.
 * Tapping a cell marks it as selectedGift and resets or advances the gift count. The count travels
 * through giftNumSubject to the button and cell labels. The send button copies the selection into
 * a new LiveGift and routes it to one WebSocketClient method, chosen by whether the gift is a
 * package item, a chest, a scene gift, the fans-medal gift, or a PK gift. Gift and package lists
 * are fetched through LiveRoomRepository, and each request is tied to the host activity's
 * ON_DESTROY. setRoomData must run before sending, because every send first checks roomInfo.
 * setPanelListener must run before package data arrives or tabs switch, because the listener is
 * called without a null check.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.adapters.GiftsNumAdapter;
import com.lormedex.calridex.adapters.IconPageAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.fansmedal.model.LiveFansGift;
import com.lormedex.calridex.live.activities.LiveBaseActivity;
import com.lormedex.calridex.live.activities.LiveCameraStreamActivity;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LivePackage;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.ui.adapter.GiftsGridAdapter;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.ui.GiftNumberInputDialog;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import tv.zenlemex.core.log.LogUtils;
import com.zenlemex.login.LoginScreenUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.viewpagerindicator.IconPageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 直播房间送礼用面板ui
 *
 */
public class GiftPanelView extends RelativeLayout implements View.OnClickListener, GiftsNumAdapter.IGiftNumItemListener, GiftsGridAdapter.OnGiftClickListener {

    private static final String TAG = GiftPanelView.class.getSimpleName();

    private static final int MAX_TAB_COUNT = 5;

    /**
     * These numbers match the raw values switchMode holds: 0 PK, 1 general, 2 package grid, 3
     * second guard list.
     */
    private static final int MODE_PK = 0;
    private static final int MODE_GENERAL = 1;
    private static final int MODE_GUARD = 2;
    private static final int MODE_GUARD_2 = 3;
    private static final int MODE_PACKAGE = 4;
    private static final int MODE_FANS_MEDAL = 5;

    /**
     * Taken from the constructor context by a cast, so the panel can only be built with an
     * Activity. The network calls later cast it again to BaseFragmentActivity to bind requests to
     * its lifecycle.
     */
    private Activity activity;

    /**
     * Set by setRoomData; every gift send in this class goes through this client.
     */
    protected WebSocketClient mWebSocketClient;

    private View rootView;

    // 充值用textView
    public TextView balanceView;

    protected RelativeLayout sendGiftsLayout;

    private LinearLayout balanceLayout;
    private Button giftNumButton;
    /**
     * Kept as a decimal string because subtractBalance parses it with Long.parseLong, so it must
     * stay numeric.
     */
    public String balance = "0";
    public String extraBalance = "0";

    private GiftNumberInputDialog numberDialog;
    private LiveGiftNumPopWindow giftNumPopWindow;

    public LiveRoomInfoBean roomInfo;

    public LivePackage livePackage;

    /**
     * Passed as-is to the count pop window each time it opens; may be null if setExtraGiftNumbers
     * was never called.
     */
    private List<LiveGiftNum> extraGiftNumbers;

    /**
     * Set only by onGiftClick and cleared by resetSelection. sendSelectedGift returns false while
     * it is null.
     */
    public LiveGift selectedGift;

    public boolean hasSendPushId = false;

    // 礼物送出相关UI
    private ViewGroup sendLayout;

    private RelativeLayout pkSwitchLayout, generalSwitchLayout, guardSwitchLayout, guard2SwitchLayout;
    private View guardSwitchView, pkSwitchView, generalSwitchView, guard2SwitchView;

    private ViewPager pkPager, generalPager, guardPager, guard2Pager, numPager;
    private IconPageIndicator pkIndicator, generalIndicator, guardIndicator, guard2Indicator, numIndicator;

    private Button sendButton;
    private List<GridView> guardGridViews;

    private ViewPager fansPager;
    private IconPageIndicator fansIndicator;
    private LiveFansGift dayFansGift;
    private TextView tipView;

    public ImageView guardUnreadBadge;

    /**
     * Holds the active tab: 0 PK, 1 general, 2 package, 3 second guard list. sendGift reads it to
     * choose the PK send, and setItemChecked reads it to hide the count label in PK mode.
     */
    private int switchMode = 1; // 1普通礼物

    private android.widget.TextView bonusToastTextView;

    private LinearLayout pkGiftsLayout, guardGiftsLayout, guard2GiftsLayout, numGiftsLayout;
    private LinearLayout generalGiftsLayout;

    /**面板显示模式*/
    protected int layoutMode = 1;
    /**普通礼物中价格最低的type为2的礼物所在位置*/
    protected int detailPosition = -1;
    /**
     * Page index of detailPosition, computed by findCheapestPosition assuming 8 gifts per page;
     * stays -1 until a type 2 gift is found.
     */
    protected int pagePosition = -1;

    private Button guardTipButton;
    public LinearLayout guardTipLayout;

    private Disposable bonusToastDisposable;

    private LiveRoomRepository liveRoomApi;

    /**
     * Subscription that feeds giftNumSubject values into updateGiftCount on the main thread.
     */
    public Disposable giftNumDisposable;
    /**
     * Single entry point for count changes. The pop window, the number dialog, repeat taps and
     * resetSelection all push values here, and they reach the labels only on the main thread.
     */
    private io.reactivex.subjects.PublishSubject<Integer> giftNumSubject;

    private GiftPanelListener panelListener;

    /**
     * Current send quantity, copied into selectCount by sendSelectedGift; starts at 1.
     */
    private int giftCount = 1;

    /**
     * Count label inside the currently checked cell, swapped in by setItemChecked so later count
     * updates reach the right cell.
     */
    private TextView giftCountView;

    /**
     * The checked cell view; onGiftClick compares against it to tell a first tap from a repeat
     * tap.
     */
    private View selectedItemView;

    /**
     * All three constructors end in initView, so the panel is usable whether built in code or
     * inflated from XML.
     */
    public GiftPanelView(Context context) {
        super(context);
        initView(context);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 加载视图
     * @param context 上下文 (Activity)
     */
    public void initView(Context context) {
        this.activity = (Activity) context;
        // Inflating with attachToRoot true adds the layout as a child of this RelativeLayout,
        // which is why plain findViewById works on the lines below.
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.view_live_gift, this, true);

        this.bonusToastTextView = (TextView) findViewById(R.id.bonus_toast_content);
        this.pkGiftsLayout = (LinearLayout) findViewById(R.id.playing_gifts_pk);
        this.generalGiftsLayout = (LinearLayout) findViewById(R.id.playing_gifts_general);
        this.guardGiftsLayout = (LinearLayout) findViewById(R.id.playing_gifts_guard);
        this.guard2GiftsLayout = (LinearLayout) findViewById(R.id.playing_gifts_guard_2);
        this.numGiftsLayout = (LinearLayout) findViewById(R.id.playing_gifts_num);

        this.pkSwitchLayout = (RelativeLayout) findViewById(R.id.gift_switch_pk);
        this.generalSwitchLayout = (RelativeLayout) findViewById(R.id.gift_switch_general);
        this.guardSwitchLayout = (RelativeLayout) findViewById(R.id.gift_switch_guard);

        this.guardSwitchView = findViewById(R.id.gift_switch_guard_view);
        this.pkSwitchView = findViewById(R.id.gift_switch_pk_view);
        this.generalSwitchView = findViewById(R.id.gift_switch_general_view);

        this.guard2SwitchLayout = (RelativeLayout) findViewById(R.id.gift_switch_guard2);
        this.guard2SwitchView = findViewById(R.id.gift_switch_guard2_view);
        this.guardTipButton = (Button) findViewById(R.id.playing_gifts_guard_tip_btn);
        this.guardTipLayout = (LinearLayout) findViewById(R.id.playing_gifts_guard_tip);
        this.guardUnreadBadge = (ImageView) findViewById(R.id.gift_switch_guard_unread);

        this.pkPager = (ViewPager) findViewById(R.id.playing_gifts_pk_pager);
        this.generalPager = (ViewPager) findViewById(R.id.playing_gifts_bottom_pager);
        this.guardPager = (ViewPager) findViewById(R.id.playing_gifts_guard_pager);
        this.guard2Pager = (ViewPager) findViewById(R.id.playing_gifts_guard_pager_2);
        this.numPager = (ViewPager) findViewById(R.id.playing_gifts_num_pager);

        this.pkIndicator = (IconPageIndicator) findViewById(R.id.indicator_pk);
        this.generalIndicator = (IconPageIndicator) findViewById(R.id.indicator);
        this.guardIndicator = (IconPageIndicator) findViewById(R.id.indicator_guard);
        this.guard2Indicator = (IconPageIndicator) findViewById(R.id.indicator_guard_2);
        this.numIndicator = (IconPageIndicator) findViewById(R.id.indicator_num);

        this.balanceView = (TextView) findViewById(R.id.user_balance);
        this.balanceLayout = (LinearLayout) findViewById(R.id.ll_user_balance);
        this.giftNumButton = (Button) findViewById(R.id.gift_num_cur_select);
        this.sendGiftsLayout = (RelativeLayout) findViewById(R.id.SendGifts);
        this.sendLayout = (ViewGroup) findViewById(R.id.sendlayout);
        this.sendButton = (Button) findViewById(R.id.playing_gifts_bottom_btn_send);

        // Each tab header gets its own GiftSwitchListener instance; the listener tells tabs apart
        // by the clicked view id.
        this.balanceLayout.setOnClickListener(new RechargeClickListener());
        this.pkSwitchLayout.setOnClickListener(new GiftSwitchListener());
        this.generalSwitchLayout.setOnClickListener(new GiftSwitchListener());
        this.guardSwitchLayout.setOnClickListener(new GiftSwitchListener());
        this.guard2SwitchLayout.setOnClickListener(new GiftSwitchListener());
        this.giftNumButton.setOnClickListener(new EditGiftClickListener());
        this.sendButton.setOnClickListener(new SendButtonClickListener());
        this.sendGiftsLayout.setOnClickListener(new SendLayoutClickListener());
        // Both the tip layout and its button go to this class's onClick, but only the button id
        // triggers an action there.
        this.guardTipLayout.setOnClickListener(this);
        this.guardTipButton.setOnClickListener(this);

        this.liveRoomApi = LiveRoomRepository.getInstance();

        // Subclass hook. It runs before giftNumSubject is created, so an override must not push
        // count changes.
        initChildren();

        giftNumSubject = io.reactivex.subjects.PublishSubject.create();
        giftNumDisposable = giftNumSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(
                (Consumer<Integer>) integer -> updateGiftCount(integer));
        // Seeds the labels with a count of 1 once the main thread delivers it.
        giftNumSubject.onNext(1);
    }

    /**
     * Writes the count into the field and into both labels, so the checked cell and the count
     * button always show the same number.
     */
    private void updateGiftCount(Integer count) throws Exception {
        giftCount = count;
        if (giftCountView != null) {
            giftCountView.setText("x"+count);
        }
        if (giftNumButton != null) {
            giftNumButton.setText("" + count);
        }
    }

    public void setPanelListener(GiftPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * 初始化数据
     * @param room 房间信息
     * @param roomPackage 包裹
     * @param socketClient 连接
     */
    public void setRoomData(LiveRoomInfoBean room, LivePackage roomPackage, WebSocketClient socketClient) {
        this.roomInfo = room;
        this.mWebSocketClient = socketClient;

        LogUtils.d(TAG, "initData mLiveRoomPackageBean --- " + livePackage);
        refreshRoomInfo();
    }

    /**
     * Empty hook called once from initView for subclass setup.
     */
    public void initChildren() {
        //可以在子类覆写进行特定初始化
    }

    /**
     * Empty hook called at the end of setRoomData.
     */
    public void refreshRoomInfo() {
        //可以在子类覆写
    }

    /**
     * pk送礼
     */
    public void showPkGifts(List<LiveGift> gifts) {
        // Makes the PK tab header visible but does not switch to it; showPanel does the switch.
        showPkSwitch();
        setupPager(pkPager, pkIndicator, gifts);
    }

    /**
     * Fills the general and second guard pagers, plus the fans pager when present. It then
     * rebuilds the package grid from whatever livePackage already holds, selects the general tab,
     * and hides the PK header.
     */
    public void showGiftsData(LiveRoomGifts gifts) {
        setupPager(generalPager, generalIndicator, gifts.gifts);
        setupPager(guard2Pager, guard2Indicator, gifts.guardGifts);
        if (fansPager != null) {
            setupPager(fansPager, fansIndicator, gifts.fansGifts);
        }
        showPackageGifts(livePackage);
        // callOnClick runs GiftSwitchListener. If the general tab is already visible, its branch
        // is skipped and the current selection is kept.
        generalSwitchLayout.callOnClick();
        pkSwitchLayout.setVisibility(View.GONE);
    }

    /**
     * This override passes visibility calls from outside, and from setPanelVisibility, on to the
     * panel itself.
     */
    @Override
    public void setVisibility(int visibility) {
        // 设置可见性
        super.setVisibility(visibility);
    }

    public void showPanel() {
        // The header is made visible before the click, so the PK tab can be entered even after
        // showGiftsData hid it.
        pkSwitchLayout.setVisibility(View.VISIBLE);
        pkSwitchLayout.callOnClick();
    }

    public void showPkSwitch() {
        pkSwitchLayout.setVisibility(View.VISIBLE);
    }

    public void hidePkSwitch() {
        pkSwitchLayout.setVisibility(View.GONE);
        // Falls back to the general tab after the PK header disappears.
        generalSwitchLayout.callOnClick();
    }

    /**
     * Builds one GridView page per slice of the list and binds them to the pager and indicator. A
     * null list leaves the pager as it was; an empty list yields zero pages.
     */
    private void setupPager(ViewPager pager, IconPageIndicator indicator, List<LiveGift> list) {
        if (list == null) {
            return;
        }
        // Layout mode 1 uses 8 gifts per page in 4 columns (two rows); any other mode uses 7 in 7
        // columns (one row).
        int itemNum = 7;
        if (layoutMode == 1) {
            itemNum = 8;
        }
        // Dividing by a Float avoids integer truncation. For example, 18 gifts at 8 per page gives
        // ceil(2.25) = 3 pages, sliced 0-8, 8-16 and 16-18.
        int pageCount = (int) Math.ceil(list.size() / Float.valueOf(itemNum));

        List<GridView> gridViews = new ArrayList<>(pageCount);

        for (int i = 0; i < pageCount; i++) {
            GridView view = new GridView(activity);
            GiftsGridAdapter adapter = new GiftsGridAdapter(activity, this);
            int startIndex = i * itemNum;
            int endIndex = startIndex + itemNum;
            if (endIndex > list.size()) {
                endIndex = list.size();
            }
            // subList is a view backed by the caller's list, so each page shows a window of the
            // original list rather than its own copy.
            adapter.setGifts(list.subList(startIndex, endIndex));
            view.setAdapter(adapter);
            if (layoutMode == 1) {
                view.setNumColumns(4);
            } else {
                view.setNumColumns(7);
            }
            // 去掉黑色背景
            view.setSelector(new ColorDrawable(0));
            view.setCacheColorHint(0);
            // 将项目添加到包含项目的页面
            gridViews.add(view);
        }

        // 设置适配器，将根据每个页面加载的项目
        pager.setAdapter(new IconPageAdapter<>(gridViews, R.drawable.bg_indicator_selector));
        // 绑定指示器
        indicator.setViewPager(pager);
        // 翻页时重置选中状态
        indicator.setOnPageChangeListener(new GiftViewPageChangeListener());
        indicator.setCurrentItem(0);

        // Only the general gift pager records the position of the cheapest type 2 gift.
        if (pager.getId() == R.id.playing_gifts_bottom_pager) {
            Map<String, Integer> map = findCheapestPosition(list);
            // An empty result, meaning no type 2 gift, leaves detailPosition and pagePosition at
            // their previous values.
            if (map.get("detailPosition") != null) {
                detailPosition = map.get("detailPosition");
                pagePosition = map.get("pagePosition");
            }
        }
    }

    @Override
    public void onGiftNum(LiveGiftNum num) {
        if (GiftsNumAdapter.GIFT_NUM_OTHER.equals(num.tag)) {
            showNumberDialog();
        } else {
            giftNumSubject.onNext(Integer.parseInt(num.num));
        }
    }

    @Override
    public void onGiftClick(ViewGroup parent, View view, int position, LiveGift LiveGift) {
        LogUtils.i(TAG, "GridView setOnClickListener ");
        //列表为空
        if (LiveGift == null || TextUtils.isEmpty(LiveGift.name)) {
            return;
        }
        sendButton.setEnabled(true);
        bonusToastTextView.setVisibility(View.INVISIBLE);
        //关闭定时任务
        if (null != bonusToastDisposable && !bonusToastDisposable.isDisposed()) {
            bonusToastDisposable.dispose();
        }
        // 设置选中状态
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (position == i) {
                // A first tap on a new cell resets the count to 1 and shows the gift's description
                // tip. A repeat tap on the same cell advances the count instead.
                if (selectedItemView != v) {
                    // Set directly because the subject delivers asynchronously; without this,
                    // setItemChecked below would label the cell with the previous gift's count.
                    giftCount = 1;
                    giftNumSubject.onNext(1);
                    if (!TextUtils.isEmpty(LiveGift.description)) {
                        bonusToastTextView.setText(com.lormedex.calridex.text.html.HtmlParser.parse(CalridexApp.appContext, LiveGift.description, null, null));
                        bonusToastTextView.setVisibility(View.VISIBLE);

                        // Hides the description tip after 5000 ms, on the main thread, unless
                        // another tap or hideBonusToast cancels it first.
                        bonusToastDisposable = io.reactivex.Observable.timer(5 * 1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Consumer<Long>) aLong -> hideToast(aLong));
                    }
                } else {
                    // The next value comes from LiveGiftNumPopWindow.nextNum applied to the
                    // current count; the label catches up when the subject delivers.
                    giftNumSubject.onNext(LiveGiftNumPopWindow.nextNum(giftCount));
                }
                setItemChecked(v, true);
                selectedItemView = v;
                selectedGift = LiveGift;
            } else {
                setItemChecked(v, false);
            }
        }
    }

    public boolean dismissIfShown() {
        // isShown is true only when this view and all its ancestors are visible, so a panel inside
        // a hidden parent reports false and stays as it is.
        if (isShown()) {
            setPanelVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Lets the user type any quantity. It reads selectedGift.name, so it relies on a gift being
     * selected; the pop window that leads here only opens when one is.
     */
    private void showNumberDialog() {
        numberDialog = new GiftNumberInputDialog(activity, new GiftNumberInputDialog.OnNumberConfirmListener() {
            @Override
            public void onClick(String num) {
                // The confirmed text is parsed as an int and goes through the subject like every
                // other count change.
                GiftPanelView.this.giftNumSubject.onNext(Integer.parseInt(num));
            }
        });
        // The dialog cannot be dismissed with back but does close on an outside touch.
        numberDialog.create().cancelable(false).cancelOnTouchOutside(true);
        numberDialog.setGiftName(selectedGift.name);
        numberDialog.setDefaultNumber(String.valueOf(giftCount));
        numberDialog.showDialog();
    }

    private void showGiftNumPopWindow() {
        // A new pop window is created on every open; resetSelection dismisses the most recent one
        // if it is still showing.
        giftNumPopWindow = new LiveGiftNumPopWindow(activity, this);
        giftNumPopWindow.show(giftNumButton, selectedGift.id, extraGiftNumbers);
    }

    public void setExtraGiftNumbers(List<LiveGiftNum> extraGiftNumbers) {
        this.extraGiftNumbers = extraGiftNumbers;
    }

    //赠送粉丝团礼物
    private void sendFansGift(int pid, int count) {
        // Sends the fans-medal gift in three cases. Without a medal, it only shows a toast. When
        // getFansMedalCount returns 0, it asks for confirmation first and sends only on confirm.
        // Otherwise it sends at once.
        if (!panelListener.hasFansMedal()) {
            ToastUtils.showToast(activity.getString(R.string.live_fans_no_set_medal));
            return;
        }
        if (panelListener.getFansMedalCount() == 0) {
            new CommonDialog.Builder(activity).setMessage(ToastUtils.getString(R.string.live_fans_max_msg))
                    .setConfirmText(ToastUtils.getString(R.string.live_fans_max_goon))
                    .setConfirmListener(v -> onFansMedalConfirm(count, v))
                    .build().show();
            return;
        }
        mWebSocketClient.sendGift(pid, count);
    }

    private void onFansMedalConfirm(int count, View v) {
        // Confirmation path; sends the room's fans-medal gift id, which is the same id sendGift
        // passes as pid.
        mWebSocketClient.sendGift(roomInfo.fansMedalGiftId, count);
    }

    /**
     * Copies only the fields sendGift reads into a new LiveGift and uses the current giftCount as
     * selectCount. Returns false with no selection; otherwise returns sendGift's result.
     */
    public boolean sendSelectedGift() throws NumberFormatException {
        if (selectedGift == null) {
            return false;
        }
        LiveGift LiveGift = new LiveGift();
        LiveGift.pkgItemsetId = selectedGift.pkgItemsetId;
        LiveGift.pid = selectedGift.pid;
        LiveGift.selectCount = giftCount;
        LiveGift.type = selectedGift.type;
        LiveGift.pkgItemsetId = selectedGift.pkgItemsetId;
        LiveGift.scene = selectedGift.scene;
        LiveGift.id = selectedGift.id;
        LiveGift.num = selectedGift.num;
        LiveGift.isYear = selectedGift.isYear;
        return sendGift(LiveGift);
    }

    /**
     * Checks in order: room set, network up, user logged in, gift non-null, and returns false with
     * feedback on the first failure. A true result means a send was issued or a chest or fans
     * confirmation dialog was opened; it does not mean the server accepted it.
     */
    public boolean sendGift(LiveGift liveGift) throws NumberFormatException {
        if (roomInfo == null) {
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(ToastUtils.getApplicationContext())) {
            ToastUtils.showToastById(R.string.net_err_not_force);
            return false;
        }
        if (!AppPrefs.getInstance().loggedIn) {
            LoginScreenUtil.showLoginDialog(activity, "赠送礼物需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return false;
        }

        if (liveGift == null) {
            ToastUtils.showToast("请选择要赠送的礼物");
            return false;
        }

        OperationHelper.build().onEvent("CilckSendButtonOfGiftPanel", roomInfo.id);
        //根据包裹或者商城区分
        if (!TextUtils.isEmpty(liveGift.pkgItemsetId)) {
            final int pid = Integer.parseInt(liveGift.pid);
            //when the selectCount is greater more than the number of the package,do not allow send gift
            if (liveGift.selectCount > liveGift.num) {
                ToastUtils.showToast(activity.getString(R.string.live_package_gift_max_c));
                return false;
            }

            // Type 5 gifts first open SendChestDialog; the socket call happens only when that
            // dialog returns a command.
            if (liveGift.type == 5) {
                //如果是宝箱，则弹窗
                SendChestDialog dialog = new SendChestDialog(activity, liveGift.isYear, new SendChestDialog.OnCommandSendListener() {
                    @Override
                    public void onCommandSend(String command) {
                        mWebSocketClient.sendPackageChestGift(pid, liveGift.selectCount, command, liveGift.pkgItemsetId);
                    }
                });
                dialog.show();
            } else {
                // Scene 110 package items use a separate socket method; all other non-chest
                // package items use sendPackageGift.
                if (liveGift.scene == 110) {
                    mWebSocketClient.sendScenePackageGift(pid, liveGift.selectCount, liveGift.pkgItemsetId);
                } else {
                    mWebSocketClient.sendPackageGift(pid, liveGift.selectCount, liveGift.pkgItemsetId);
                }
                OperationHelper.build().onEvent("SendGiftSuccessful", roomInfo.id);
            }
        } else {
            final int giftId = Integer.parseInt(liveGift.id);
            // 粉丝团礼物
            if (giftId == roomInfo.fansMedalGiftId) {
                sendFansGift(roomInfo.fansMedalGiftId, liveGift.selectCount);
            } else if (liveGift.type == 5) {
                //如果是宝箱，则弹窗
                SendChestDialog dialog = new SendChestDialog(activity, liveGift.isYear, new SendChestDialog.OnCommandSendListener() {
                    @Override
                    public void onCommandSend(String command) {
                        mWebSocketClient.sendChestGift(giftId, liveGift.selectCount, command);
                    }
                });
                dialog.show();
            } else {
                if (switchMode == 0) {
                    // On the PK tab only the gift id is sent; the selected count is not passed.
                    mWebSocketClient.sendPkGift(giftId);
                } else {
                    mWebSocketClient.sendGift(giftId, liveGift.selectCount);
                }
            }
        }
        return true;
    }

    /**
     * 获取索引
     */
    public Map<String, Integer> findCheapestPosition(List<LiveGift> list) {
        Map<String, Integer> resultMap = new HashMap<>();

        int cheapestPrice = Integer.MAX_VALUE;
        for (int i = 0; i < list.size(); i++) {
            LiveGift gift = list.get(i);
            if (2 == gift.type) {
                if (cheapestPrice > Integer.valueOf(gift.price)) {
                    cheapestPrice = Integer.valueOf(gift.price);
                    int pagePosition = i / 8;
                    int detailPosition = i % 8;
                    resultMap.put("detailPosition", detailPosition);
                    resultMap.put("pagePosition", pagePosition);
                }
            }
        }
        return resultMap;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // After this, showPackageGifts and updatePackageGiftNum return early until loadPackage
        // stores a new package.
        livePackage = null;
        LogUtils.d(TAG, "clearData mLiveRoomPackageBean --- " + livePackage);
    }

    public void setPanelVisibility(int visibility) {
        // Goes through setVisibility, which subclasses can override.
        this.setVisibility(visibility);
    }

    // 开通守护后扣除余额并刷新守护礼物
    public void deductBalance(int guardPrice) {
        // Without a room nothing changes. Otherwise it marks the user as a guard, hides the guard
        // tip, deducts the price from the shown balance, and reloads the guard gifts into the
        // second guard pager.
        if (roomInfo == null) {
            return;
        }
        roomInfo.isGuard = true;
        guardTipLayout.setVisibility(View.GONE);
        subtractBalance(guardPrice);
        // The request is disposed when the activity reaches ON_DESTROY, which needs the activity
        // to be a BaseFragmentActivity.
        liveRoomApi.getGuardGifts(roomInfo.moderator.id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<List<LiveGift>>() {
                    @Override
                    public void onNext(List<LiveGift> GuardGifts) {
                        showGuardGifts(GuardGifts);
                    }

                    /**
                     * 显示守护礼物
                     */
                    public void showGuardGifts(List<LiveGift> guardList) {
                        setupPager(guard2Pager, guard2Indicator, guardList);
                    }
                });
    }

    /**
     * Subtracts from the stored string and pushes the result to both UserInfoConfig and the label.
     * For example, "1000" minus 300 becomes "700"; a non-numeric balance makes parseLong throw.
     */
    public void subtractBalance(int guardPrice) {
        balance = String.valueOf(Long.parseLong(balance) - guardPrice);
        UserInfoConfig.getInstance().updateCoin(balance);
        balanceView.setText(balance);
    }

    /** The room's gifts once loaded; null before. */
    public LiveRoomGifts giftList;

    /** Loads the room's gifts and shows them in the panel. */
    public void loadGifts(String roomId) {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // because showGiftsData touches views.
        liveRoomApi.getRoomGifts(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<LiveRoomGifts>() {
                    @Override
                    public void onNext(LiveRoomGifts gifts) {
                        giftList = gifts;
                        showGiftsData(gifts);
                    }
                });
    }

    public void setBalance(String balance) {
        // Stores the string unchanged; it must stay numeric for subtractBalance to work later.
        this.balance = balance;
        this.balanceView.setText(balance);
    }

    public void setGuard2Visible(boolean visible) {
        // When shown, the tab header is visible but its underline stays hidden until the tab is
        // selected.
        if (visible) {
            guard2SwitchLayout.setVisibility(VISIBLE);
            guard2SwitchView.setVisibility(View.INVISIBLE);
        } else {
            guard2SwitchLayout.setVisibility(GONE);
            guard2SwitchView.setVisibility(View.GONE);
        }
    }

    public void setFansMedalTip(boolean fansTip) {
        // Writes into roomInfo, so setRoomData must have run first.
        roomInfo.hasFans = fansTip;
    }

    /**
     * 重置选择，清空发送按钮
     */
    private void resetSelection() {
        sendButton.setEnabled(false);
        if (selectedItemView != null) {
            setItemChecked(selectedItemView, false);
        }
        selectedGift = null;
        giftNumSubject.onNext(1);

        selectedItemView = null;
        if (giftNumPopWindow != null && giftNumPopWindow.isShowing()) {
            giftNumPopWindow.dismiss();
        }
    }

    /**
     * 获取包裹数据
     * @param roomId  房间id
     */
    public void loadPackage(String roomId) {
        // Fetches the package on IO and returns to the main thread. The result is stored, its
        // new-item flag is copied into AppConfig, and the package grid is rebuilt.
        liveRoomApi.getPackage(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<LivePackage>() {
                    @Override
                    public void onNext(LivePackage livePackage) {

                        GiftPanelView.this.livePackage = livePackage;
                        AppConfig.getInstance().updateNewGuardTips(Constants.COMMON_TRUE.equals(GiftPanelView.this.livePackage.hasNewPkgGift));

                        LogUtils.d(TAG, "GetUserPackageCallbackData onCallback post mLiveRoomPackageBean ----- " + GiftPanelView.this.livePackage);
                        showPackageGifts(GiftPanelView.this.livePackage);
                    }
                });

    }

    /**
     * 显示包裹礼物
     */
    public void showPackageGifts(LivePackage livePackage) {
        // Builds the package tab's pages. The package's own item list is padded in place with
        // blank LiveGift entries up to packageItemsetNum, so the grid always has that many cells.
        if (livePackage == null) {
            return;
        }
        int packageItemsetNum = livePackage.packageItemsetNum;
        if (Constants.COMMON_TRUE.equals(livePackage.hasNewPkgGift)) {
            AppConfig.getInstance().updateNewGuardTips(true);
        }
        // For example, 4 held items with packageItemsetNum 10 adds 6 blanks. At 8 per page that
        // gives 2 pages, sliced 0-8 and 8-10.
        for (int i = livePackage.packageItemsets.size(); i < packageItemsetNum; i++) {
            livePackage.packageItemsets.add(new LiveGift());
        }

        int itemNum = 7;
        if (layoutMode == 1) {
            itemNum = 8;
        }
        // Pages are counted from packageItemsetNum rather than from the list size, so only the
        // first pageCount times itemNum entries get a page.
        int pageCount = (int) Math.ceil(packageItemsetNum / Float.valueOf(itemNum));
        // Kept in a field so updatePackageGiftNum can re-slice these same pages after a send.
        guardGridViews = new ArrayList<>(pageCount);

        for (int i = 0; i < pageCount; i++) {
            GridView view = new GridView(activity);
            GiftsGridAdapter adapter = new GiftsGridAdapter(activity, this);
            int startIndex = i * itemNum;
            int endIndex = startIndex + itemNum;
            if (endIndex > livePackage.packageItemsets.size()){
                endIndex = livePackage.packageItemsets.size();
            }
            adapter.setGifts(livePackage.packageItemsets.subList(startIndex, endIndex));
            view.setAdapter(adapter);
            if (layoutMode == 1) {
                view.setNumColumns(4);
            } else {
                view.setNumColumns(7);
            }
            // 去掉黑色背景
            view.setSelector(new ColorDrawable(0));
            view.setCacheColorHint(0);
            guardGridViews.add(view);
        }

        // 设置适配器，将根据每个页面加载的项目
        guardPager.setAdapter(new IconPageAdapter<>(guardGridViews, R.drawable.bg_indicator_selector));
        // 绑定指示器
        guardIndicator.setViewPager(guardPager);
        // 翻页时重置选中状态
        guardIndicator.setOnPageChangeListener(new GiftViewPageChangeListener());

        guardIndicator.setCurrentItem(0);
        // Calls panelListener directly, so setPanelListener must run before package data is shown.
        notifyPanelListener();
        // If the package tab is already on screen, the user is seeing the new items, so the
        // new-item flag is cleared.
        if (guardGiftsLayout.getVisibility() == View.VISIBLE) {
            AppConfig.getInstance().updateNewGuardTips(false);
        }
    }

    private void notifyPanelListener() {
        panelListener.onModeChanged();
    }

    private class SendLayoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps on the send area are passed to the host through the listener.
            panelListener.onSendLayoutClick();
        }
    }

    private void showDayFansGift() {
        LogUtils.d(TAG, "showDayFansGift ---------- ");
        // In this class the only visible effect is hiding the unread badge on the package tab.
        guardUnreadBadge.setVisibility(View.GONE);

        if (dayFansGift == null) {
            return;
        }
    }

    /**
     * 修改某项背包礼物数量
     */
    public void updatePackageGiftNum(String leftNum, String itemsetId) {
        // Subtracts a sent quantity from the matching package entry and re-slices the existing
        // pages. itemsetId must be non-null, since equals is called on it.
        LogUtils.d(TAG, "updatePackageGiftData mLiveRoomPackageBean --- " + livePackage);
        if (livePackage == null) {
            return;
        }
        int itemNum = 7;
        if (layoutMode == 1) {
            itemNum = 8;
        }
        //修改选中的itemsets对应的leftNum
        for (int i = 0; i < livePackage.packageItemsets.size(); i++) {
            LiveGift itemsets = livePackage.packageItemsets.get(i);
            if (itemsetId.equals(itemsets.pkgItemsetId)) {
                int leftGiftNum = Integer.valueOf(itemsets.num);
                leftGiftNum -= Integer.parseInt(leftNum);
                // When the count reaches zero or below, the entry is removed from the list and the
                // selection reset, because the checked cell no longer maps to that gift.
                if (leftGiftNum > 0) {
                    itemsets.num = leftGiftNum;
                } else {
                    livePackage.packageItemsets.remove(itemsets);
                    resetSelection();
                }
                break;
            }
        }

        //更新页面
        for (int i = 0; i < guardGridViews.size(); i++) {
            GridView gv = guardGridViews.get(i);
            GiftsGridAdapter adapter = (GiftsGridAdapter) gv.getAdapter();
            //更新背包信息
            int startIndex = i * itemNum;
            int endIndex = startIndex + itemNum;
            if (endIndex > livePackage.packageItemsets.size()){
                endIndex = livePackage.packageItemsets.size();
            }

            if (startIndex <= endIndex && endIndex <= livePackage.packageItemsets.size()) {
                adapter.setGifts(livePackage.packageItemsets.subList(startIndex, endIndex));
            } else {
                adapter.setGifts(new ArrayList<>());
                guardPager.getAdapter().destroyItem(guardPager, i, null);
                guardPager.getAdapter().notifyDataSetChanged();
                guardIndicator.notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks a cell through Checkable when the view supports it, and otherwise through the
     * activated state, which exists from API 11.
     */
    private void setItemChecked(View v, boolean checked) {
        boolean canSetActivated = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        if (v instanceof Checkable) {
            ((Checkable) v).setChecked(checked);
        } else if (canSetActivated) {
            v.setActivated(checked);
        }
        // Outside PK mode, a checked cell swaps its type badge for the count label, and an
        // unchecked cell swaps them back. In PK mode the count label is left alone.
        if (switchMode != 0) {
            if (checked)  {
                View tyteView = v.findViewById(R.id.gifts_tyte);
                if (tyteView != null) {
                    tyteView.setVisibility(INVISIBLE);
                }
                TextView textView = (TextView) v.findViewById(R.id.tvItemGiftCount);
                if (textView != null) {
                    // Points the shared label field at this cell, so later updateGiftCount calls
                    // change the count shown on the checked cell.
                    giftCountView = textView;
                    textView.setText("x" + giftCount);
                    textView.setVisibility(VISIBLE);
                }
            } else {
                View tyteView = v.findViewById(R.id.gifts_tyte);
                if (tyteView != null) {
                    tyteView.setVisibility(View.VISIBLE);
                }
                View tvItemGift = v.findViewById(R.id.tvItemGiftCount);
                if (tvItemGift != null) {
                    tvItemGift.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Each branch runs only when its tab's content is not already visible, so tapping the active
     * tab does nothing. A branch sets switchMode, shows one content layout and its header
     * underline, and resets the selection.
     */
    private  class GiftSwitchListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            LogUtils.i(TAG, "OnGiftSwitchListener onClick");
            if (id == R.id.gift_switch_pk && pkGiftsLayout.getVisibility() != View.VISIBLE) {
                switchMode = 0;
                pkGiftsLayout.setVisibility(VISIBLE);
                guardGiftsLayout.setVisibility(INVISIBLE);
                guard2GiftsLayout.setVisibility(INVISIBLE);
                guardTipLayout.setVisibility(GONE);
                numGiftsLayout.setVisibility(INVISIBLE);
                generalGiftsLayout.setVisibility(INVISIBLE);
                balanceLayout.setVisibility(VISIBLE);
                // The PK tab hides the count button because PK sends carry no count; this branch
                // also does not call notifyPanelListener.
                giftNumButton.setVisibility(GONE);
                pkSwitchView.setVisibility(View.VISIBLE);
                generalSwitchView.setVisibility(View.INVISIBLE);
                guardSwitchView.setVisibility(View.INVISIBLE);
                guard2SwitchView.setVisibility(View.INVISIBLE);
                sendButton.setBackgroundResource(R.drawable.btn_bg_gift_send_all_selector);
                resetSelection();
            } else if (id == R.id.gift_switch_general && generalGiftsLayout.getVisibility() != View.VISIBLE) {
                switchMode = 1;
                pkGiftsLayout.setVisibility(INVISIBLE);
                guardGiftsLayout.setVisibility(INVISIBLE);
                guard2GiftsLayout.setVisibility(INVISIBLE);
                guardTipLayout.setVisibility(GONE);
                numGiftsLayout.setVisibility(INVISIBLE);
                generalGiftsLayout.setVisibility(View.VISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
                giftNumButton.setVisibility(View.VISIBLE);
                pkSwitchView.setVisibility(View.INVISIBLE);
                generalSwitchView.setVisibility(View.VISIBLE);
                guardSwitchView.setVisibility(View.INVISIBLE);
                guard2SwitchView.setVisibility(View.INVISIBLE);
                resetSelection();
                notifyPanelListener();
                sendButton.setBackgroundResource(R.drawable.btn_bg_gift_send_selector);
            } else if (id == R.id.gift_switch_guard && guardGiftsLayout.getVisibility() != View.VISIBLE) {
                // Entering the package tab hides its unread badge and, below, clears the new-item
                // flag in AppConfig.
                showDayFansGift();
                switchMode = 2;
                pkGiftsLayout.setVisibility(INVISIBLE);
                generalGiftsLayout.setVisibility(INVISIBLE);
                numGiftsLayout.setVisibility(INVISIBLE);
                guardGiftsLayout.setVisibility(View.VISIBLE);
                guard2GiftsLayout.setVisibility(INVISIBLE);
                guardTipLayout.setVisibility(GONE);
                pkSwitchView.setVisibility(View.INVISIBLE);
                generalSwitchView.setVisibility(View.INVISIBLE);
                guardSwitchView.setVisibility(View.VISIBLE);
                guard2SwitchView.setVisibility(View.INVISIBLE);
                giftNumButton.setVisibility(View.VISIBLE);
                resetSelection();

                AppConfig.getInstance().updateNewGuardTips(false);
                notifyPanelListener();
                sendButton.setBackgroundResource(R.drawable.btn_bg_gift_send_selector);

            } else if (id == R.id.gift_switch_guard2 && guard2GiftsLayout.getVisibility() != View.VISIBLE) {
                // The second guard list needs roomInfo to decide on the guard tip, so without a
                // room the tap is ignored and the tab does not change.
                if (roomInfo == null) {
                    return;
                }
                switchMode = 3;
                // Non-guards see a tip above the second guard list offering guard membership.
                if (!roomInfo.isGuard) {
                    guardTipLayout.setVisibility(VISIBLE);
                } else {
                    guardTipLayout.setVisibility(GONE);
                }
                pkGiftsLayout.setVisibility(INVISIBLE);
                guard2GiftsLayout.setVisibility(VISIBLE);
                generalGiftsLayout.setVisibility(INVISIBLE);
                numGiftsLayout.setVisibility(INVISIBLE);
                guardGiftsLayout.setVisibility(INVISIBLE);
                balanceLayout.setVisibility(VISIBLE);
                pkSwitchView.setVisibility(View.INVISIBLE);
                generalSwitchView.setVisibility(View.INVISIBLE);
                guardSwitchView.setVisibility(View.INVISIBLE);
                guard2SwitchView.setVisibility(View.VISIBLE);
                giftNumButton.setVisibility(View.VISIBLE);
                resetSelection();
                notifyPanelListener();

                sendButton.setBackgroundResource(R.drawable.btn_bg_gift_send_selector);
            }
        }
    }

    private class SendButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The boolean result is ignored; failures are shown to the user inside sendGift.
            sendSelectedGift();
        }
    }

    private class EditGiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogUtils.i(TAG, "OnEditGiftClick");

            // The count pop window needs a selected gift id, so without a selection only a toast
            // is shown.
            if (selectedGift == null) {
                ToastUtils.showToast("请选择要赠送的礼物");
                return;
            }
            showGiftNumPopWindow();
        }
    }

    private class StoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Routes by switchMode: general and PK open the store page, the package tab opens the
            // cars page, and the second guard list does nothing.
            if (switchMode != 1 && switchMode != 0) {
                if (switchMode == 2) {
                    String carsUrl = WebConstants.getFullWebMDomain(WebConstants.USER_CARS);
                    UrlActivity.open(activity, carsUrl, activity instanceof LiveCameraStreamActivity, 516);
                }
            } else {
                OperationHelper.build().onOldEvent("clickStoreInGiftBoardOfFeature");
                String storeUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
                UrlActivity.open(activity, storeUrl, activity instanceof LiveCameraStreamActivity, 516);
            }
        }
    }

    /**
     * Attached to every gift pager so a page turn clears the current selection.
     */
    public class GiftViewPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //重置选中状态
            resetSelection();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class RechargeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The analytics event is logged only when a room id is known. The recharge page itself
            // requires login, otherwise the login dialog opens.
            if (roomInfo != null && roomInfo.id != null) {
                OperationHelper.build().onEvent("CilckRechargeButtonOfGiftPanel", roomInfo.id);
            }
            if (!AppPrefs.getInstance().loggedIn) {
                LoginScreenUtil.showLoginDialog(activity, "充值需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            }else {
                String rechargeUrlForChat = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL_FOR_CHAT);
                boolean isLiveCamera = activity instanceof LiveCameraStreamActivity;
                UrlActivity.open(activity, rechargeUrlForChat, isLiveCamera, 513, null, false, false, 10);
            }
        }
    }

    /**
     * Callback of the 5000 ms description-tip timer started in onGiftClick.
     */
    private void hideToast(Long aLong) throws Exception {
        bonusToastTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the description tip and cancels its pending timer, so a later timer tick cannot change
     * the view.
     */
    public void hideBonusToast() {
        bonusToastTextView.setVisibility(View.INVISIBLE);
        if (null != bonusToastDisposable && !bonusToastDisposable.isDisposed()) {
            bonusToastDisposable.dispose();
        }
    }

    /**
     * Host callbacks. sendFansGift uses hasFansMedal and getFansMedalCount, the send area tap
     * calls onSendLayoutClick, and package display and tab changes call onModeChanged.
     */
    public interface GiftPanelListener {

        boolean hasFansMedal();

        int getFansMedalCount();

        void onSendLayoutClick();

        void onModeChanged();

        void onPanelDismissed();

        void onGuardStateChanged(boolean isGuard);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the guard tip button acts here. It opens a half-screen web page for the moderator's
        // guard offer, with the moderator id appended to the URL. roomInfo must be set, and the
        // context must be a LiveBaseActivity.
        if (id == R.id.playing_gifts_guard_tip_btn && roomInfo.moderator != null) {
            String webUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_MODERATOR_GUARD_URL);
            LiveHalfWebViewDialog.newInstance(webUrl + roomInfo.moderator.id, true, 4).show(((LiveBaseActivity) getContext()).getSupportFragmentManager(), "LiveActivityDialogFragment");
        }
    }
}

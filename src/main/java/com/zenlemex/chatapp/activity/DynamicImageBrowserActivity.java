/*
 * Full-screen viewer for the pictures of one dynamic post, with the author's profile strip, the
 * post text and like, greet and chat actions. start packs the post, the starting picture index and
 * a from-detail flag into the intent, and initData reads them back to fill the pager and the page
 * counter. Like and greet results are posted on EventBus as DynamicCommentState events. The
 * activity is also subscribed, so onMainEvent receives these events and others, and keeps
 * dynamicBean and the selected icons in step. Its EventBus registration lasts from initMembers to
 * onDestroy, and the Rx subscriptions are disposed on ON_DESTROY.
 */
package com.zenlemex.chatapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.imagebrowser.ImageBrowserAdapter;
import com.lormedex.calridex.imagebrowser.ImagePagerFragment;
import com.lormedex.calridex.ui.ScrollViewPager;
import com.fourwy.mlynf.R;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.DrawableTarget;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.basemodule.utils.DateUtils;
import tv.zenlemex.core.util.FileUtils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.chat.GreetEventHub;
import com.zenlemex.chatapp.chat.GreetResultModel;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;
import com.zenlemex.chatapp.dynamic.model.LikeResult;
import com.zenlemex.chatapp.dynamic.publish.DynamicApi;
import com.zenlemex.chatapp.friends.PickupHelper;
import com.zenlemex.chatapp.friends.PickupViewImpl;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.holders.DynamicCommentState;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 动态大图页面
 *
 */

public class DynamicImageBrowserActivity extends BaseMFragmentActivity implements View.OnClickListener , ViewPager.OnPageChangeListener {
    /**
     * Request code passed to DynamicDetailActivity.launchForResult when the comment area or the
     * full-text link opens the detail screen.
     */
    public static final int REQUEST_CODE = 10;
    private static final String DYNAMIC_BEAN_EXTRA_KEY = "DYNAMIC_BEAN_KEY";
    private static final String DYNAMIC_POSITION_EXTRA_KEY = "DYNAMIC_POSITION_KEY";
    private static final String DYNAMIC_FROM_DETAIL_EXTRA_KEY = "DYNAMIC_IS_FROM_DETAIL_KEY";

    private ScrollViewPager imagePager;
    private TextView saveButton;
    private TextView contentView;
    private LinearLayout commentLayout;
    private TextView contentAllView;
    protected RelativeLayout backLayout,rightTextLayout;
    protected ImageView leftImageView;
    protected TextView titleText;
    protected TextView rightTextView;
    private CornerImageView avatarView;
    private TextView nickNameView;
    private ImageView authIcon;
    private TextView genderView;
    private TextView constellationView;
    private ImageView  flavorIcon,helloIcon;
    /**
     * Index of the picture on screen. initData sets it from the intent and clamps it,
     * onPageSelected updates it, and the save button reads it to pick the URL.
     */
    private int position;


    /**
     * One URL per entry of dynamicBean.getPics(), in the same order, so a pager index is also an
     * index into this list.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ImageBrowserAdapter imageAdapter;
    private DynamicBean dynamicBean;
    private int imageCount;
    /**
     * When true, the comment and full-text taps only go back, because the browser was opened from
     * the detail screen.
     */
    private boolean fromDetail;
    /**
     * Callback given to PickupHelper.handleResult. On a successful greet it marks the post as
     * greeted, selects the hi icon and posts a type 3 DynamicCommentState.
     */
    private PickupViewImpl greetCallback;

    public static void start(Activity activity, DynamicBean dynamicBean, int position,boolean fromDetail) {
        Intent intent = new Intent(activity, DynamicImageBrowserActivity.class);
        intent.putExtra(DYNAMIC_BEAN_EXTRA_KEY, dynamicBean);
        intent.putExtra(DYNAMIC_POSITION_EXTRA_KEY, position);
        intent.putExtra(DYNAMIC_FROM_DETAIL_EXTRA_KEY, fromDetail);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_imagebrowser;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).titleBar(R.id.topView, false).navigationBarColor(R.color.white).transparentStatusBar().init();
    }

    @Override
    public void initMembers() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        imagePager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
        imagePager.addOnPageChangeListener(this);
        saveButton = (TextView) findViewById(R.id.image_browser_save);
        contentView = (TextView) findViewById(R.id.tv_content);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        contentAllView = (TextView) findViewById(R.id.tvContentAll);
        backLayout = (RelativeLayout) findViewById(R.id.rlBack);
        leftImageView = (ImageView) findViewById(R.id.ivLeftImage);
        rightTextLayout = (RelativeLayout) findViewById(R.id.rlRightText);
        rightTextView = (TextView) findViewById(R.id.tvRightText);
        avatarView = (CornerImageView) findViewById(R.id.civAvatar);
        nickNameView = (TextView) findViewById(R.id.tvNickName);
        authIcon = (ImageView) findViewById(R.id.ivIsAuth);
        genderView = (TextView) findViewById(R.id.tvGender);
        constellationView = (TextView) findViewById(R.id.tvConstellation);
        flavorIcon = (ImageView)findViewById(R.id.iv_flavor);
        helloIcon = (ImageView)findViewById(R.id.iv_hi);
        // Extends PickupViewImpl so that the base class still shows its result UI (super call),
        // and this screen's greet state is updated afterwards.
        greetCallback = new PickupViewImpl(this) {
            @Override
            public void showPickupResult(@NotNull String[] names, @NotNull List list, long totalMfCoin) {
                super.showPickupResult(names, list, totalMfCoin);
                dynamicBean.setManualGreet(true);
                helloIcon.setSelected(true);
                EventBus.getDefault().post(new DynamicCommentState(3)
                        .withDynamicId(dynamicBean.getId())
                        .withEnabled(true));
            }
        };
        // Every greet result from GreetEventHub goes to PickupHelper.handleResult, with this
        // activity's hashCode, the same value onHiClick passes to pickUp. AutoDispose ends the
        // stream at ON_DESTROY.
        GreetEventHub.getInstance().observeGreets()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<GreetResultModel>() {
                    @Override
                    public void onNext(GreetResultModel model) {
                        Logger.debug("mmmm", "RxGreet onNext");
                        PickupHelper.Companion helper = PickupHelper.Companion;
                        helper.handleResult(mActivity, model ,greetCallback, null, DynamicImageBrowserActivity.this.hashCode());
                    }
                });

    }

    @Override
    protected void initListeners() {
        saveButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        findViewById(R.id.rlUserInfo).setOnClickListener(this);
        backLayout.setOnClickListener(this);
        rightTextLayout.setOnClickListener(this);
        contentAllView.setOnClickListener(this);

        findViewById(R.id.ll_chat).setOnClickListener(this);
        // The hi and flavor rows use their own handlers rather than onClick, so they do their own
        // fast-click check.
        findViewById(R.id.ll_hi).setOnClickListener(view -> onHiClick(view));
        findViewById(R.id.ll_flavor).setOnClickListener(view -> onFlavorClick(view));
    }

    private void onHiClick(View v) {
        if (ToastUtils.isFastClick()) {
            return;
        }

        PickupHelper.Companion companion = PickupHelper.Companion;
        // Starts a greet to the post's author only. The outcome comes back through the
        // GreetEventHub subscription set up in initMembers, not through this call.
        companion.pickUp(new String[]{dynamicBean.getUid()}, dynamicBean.getId(), hashCode());
    }


    private void onFlavorClick(View v) {
        if (ToastUtils.isFastClick()) {
            return;
        }
        // Flag 2 is sent when the post is already liked and 1 when it is not, so one tap toggles
        // the like.
        int flag = dynamicBean.isLiked() ? 2 : 1;
        DynamicApi.getInstance().likeDynamic(dynamicBean.getId(), flag)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new BaseObserver<LikeResult>() {
            @Override
            public void onNext(LikeResult result) {
                // Status 1 is treated as "now liked" and any other status as "now unliked". The
                // posted count is the current likeNum plus or minus one, and onMainEvent then
                // applies the same change to dynamicBean.
                if (result.status == 1) {
                    dynamicBean.setLiked(true);
                    flavorIcon.setSelected(true);
                    EventBus.getDefault().post(new DynamicCommentState(1)
                            .withDynamicId(dynamicBean.getId())
                            .withCountAndChecked(dynamicBean.getLikeNum() + 1, true));

                } else {//取消赞
                    dynamicBean.setLiked(false);
                    flavorIcon.setSelected(false);
                    EventBus.getDefault().post(new DynamicCommentState(1)
                            .withDynamicId(dynamicBean.getId())
                            .withCountAndChecked(dynamicBean.getLikeNum() - 1, false));
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // dynamicBean is used without a null check from here on, so every caller must go through
        // start with a non-null post.
        dynamicBean = getIntent().getParcelableExtra(DYNAMIC_BEAN_EXTRA_KEY);
        position = getIntent().getIntExtra(DYNAMIC_POSITION_EXTRA_KEY, 0);
        fromDetail = getIntent().getBooleanExtra(DYNAMIC_FROM_DETAIL_EXTRA_KEY,false);

        // The hi icon's selector depends on the logged-in user's sex: 1 gets the hello selector
        // and every other value gets the hi selector.
        if (UserInfoConfig.getInstance().sex == 1){
            helloIcon.setImageDrawable(ToastUtils.getResources().getDrawable(R.drawable.selector_hello_without_chat));
        }else {
            helloIcon.setImageDrawable(ToastUtils.getResources().getDrawable(R.drawable.selector_hi_without_chat));
        }

        // Greeting or chatting with yourself is not offered, so both rows are hidden when the post
        // belongs to the current user.
        if (dynamicBean.getUid().equals(UserInfoConfig.getInstance().id)){
            mActivity.findViewById(R.id.ll_hi).setVisibility(View.GONE);
            mActivity.findViewById(R.id.ll_chat).setVisibility(View.GONE);
        }
        // In check mode the hi row is hidden even on other users' posts.
        if (AppConfig.getInstance().isCheckMode()) {
            mActivity.findViewById(R.id.ll_hi).setVisibility(View.GONE);
        }
        imageUrls.clear();
        for (DynamicImageBean imageBean : dynamicBean.getPics()) {
            imageUrls.add(imageBean.imgUrl);
        }
        if (TextUtils.isEmpty(dynamicBean.getContent())){
            contentView.setVisibility(View.GONE);
            contentAllView.setVisibility(View.GONE);
        }else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(dynamicBean.getContent());
            // The ellipsis check is posted so that it runs after the TextView has laid out the new
            // text. Before that, getLayout would not reflect it.
            contentView.post(() -> updateEllipsisState());

        }

        imageCount = imageUrls.size();
        // A starting index past the end is clamped to the last picture. For example, position 5
        // with 3 pictures becomes 2.
        if (position >= imageCount) position = imageCount - 1;
        // With no pictures, no adapter is set and the counter keeps its layout text.
        if (imageCount >= 1) {
            rightTextView.setText((position + 1) + "/" + imageCount);
            imageAdapter = new ImageBrowserAdapter(mActivity, imageUrls ,getSupportFragmentManager());
            imagePager.setAdapter(imageAdapter);
            // Passing false jumps straight to the starting page without a scroll animation.
            imagePager.setCurrentItem(position,false);
        }

        flavorIcon.setSelected(dynamicBean.isLiked());
        helloIcon.setSelected(dynamicBean.isManualGreet());
        bindUserInfo();
    }

    private void updateEllipsisState() {
        // Only the last visible line is checked. If it ends in an ellipsis, the text was cut off
        // and the full-text link is shown.
        int ellipsisCount = contentView.getLayout().getEllipsisCount(contentView.getLineCount() - 1);
        if (ellipsisCount > 0) {
            contentAllView.setVisibility(View.VISIBLE);
        } else {
            contentAllView.setVisibility(View.GONE);
        }
    }

    private void bindUserInfo(){
        ImageLoader.getInstance().loadImage(mActivity,avatarView,dynamicBean.getHeadPic(), R.drawable.bg_user_default, R.drawable.bg_user_default);
        nickNameView.setText(dynamicBean.getNickname());
        if (dynamicBean.isTpAuth()) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }
        // Sex 1 gets the boy icon and male background, and any other value gets the girl versions.
        // The drawable's bounds must be set before setCompoundDrawables, which unlike the
        // WithIntrinsicBounds variant does not size it.
        int drawableRes = dynamicBean.getSex() == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int backgroundRes = dynamicBean.getSex() == 1 ? R.drawable.bg_chat_male : R.drawable.bg_chat_female;
        Drawable drawable = getResources().getDrawable(drawableRes);
        Drawable background = getResources().getDrawable(backgroundRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genderView.setCompoundDrawables(drawable, null, null, null);
        genderView.setBackgroundDrawable(background);
        // Age is an int, and appending the empty string turns it into text instead of using it as
        // a resource id.
        genderView.setText(dynamicBean.getAge() + "");
        if (TextUtils.isEmpty(dynamicBean.getConstellation())) {
            constellationView.setVisibility(View.GONE);
        } else {
            constellationView.setVisibility(View.VISIBLE);
            constellationView.setText(dynamicBean.getConstellation());
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the field in step with the pager so that the save button writes the picture being
        // viewed.
        this.position = position;
        updatePageIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // One fast-click check covers all the ids routed here.
        if (ToastUtils.isFastClick()){
            return;
        }
        int id = v.getId();
        if (id == R.id.rlBack) {
            onBackPressed();
        }else if (id == R.id.ll_comment) {
            if (fromDetail) {
                onBackPressed();
            }else {
                // The boolean is true for the comment tap and false for the full-text tap. Both
                // open the same detail screen with REQUEST_CODE.
                DynamicDetailActivity.Companion.launchForResult(mActivity,dynamicBean, true, REQUEST_CODE);

            }
        }else if (id == R.id.rlUserInfo) {
            OtherInfoActivity.start(mActivity, dynamicBean.getUid());
        }else if (id == R.id.tvContentAll) {
            if (fromDetail) {
                onBackPressed();
            }else {
                DynamicDetailActivity.Companion.launchForResult(mActivity,dynamicBean, false, REQUEST_CODE);
            }
        }else if(id == R.id.image_browser_save){
            String url = imageUrls.get(position);
            if (TextUtils.isEmpty(url)) return;
            // The picture is fetched again through ImageLoader instead of being read from the
            // pager fragment. Only a BitmapDrawable result is saved, and other drawable types are
            // dropped silently.
            ImageLoader.getInstance().loadDrawable(mActivity, url, Integer.MIN_VALUE, Integer.MIN_VALUE, new DrawableTarget() {

                @Override
                public void onDrawableReady(Drawable resource) {
                    if (resource instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        saveImage(bitmap);
                    }
                }
            });
        }else if (id == R.id.ll_chat) {
            startChat();

        }
    }


    private void saveImage(Bitmap bitmap){
        // Writing waits for the WRITE_EXTERNAL_STORAGE runtime grant. If it is denied, nothing is
        // written and no toast is shown.
        AndPermission.with(DynamicImageBrowserActivity.this).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions-> onPermissionGranted(bitmap, permissions))
                .start();
    }

    private void onPermissionGranted(Bitmap bmp, List<String> permissions){
        writeBitmapToGallery(bmp);
    }

    private void writeBitmapToGallery(Bitmap bitmap) {
        // The file name is the current time in DateUtils.FILE_NAME_PATTERN, placed in the image
        // pager's save directory and given its suffix, so saves in different time slots get
        // different files.
        String path = FileUtils.getDirPath(mActivity, ImagePagerFragment.SAVE_DIR_NAME) + File.separator + DateUtils.format(System.currentTimeMillis(), DateUtils.FILE_NAME_PATTERN) + ImagePagerFragment.IMAGE_FILE_SUFFIX;
        boolean res = BitmapUtils.saveBitmap(bitmap, path, 100);
        try {
            File file = new File(path);
            // Also inserts a copy into MediaStore. A FileNotFoundException from a failed write is
            // only printed, and the scan broadcast and toast still run.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        sendBroadcast(intent);
        // Success or failure in the toast follows only the result of BitmapUtils.saveBitmap.
        ToastUtils.showToast(res ? R.string.commutity_image_save_success: R.string.commutity_image_save_fail);
    }
    private void startChat(){
        RongConversationActivity.startChat(mActivity, dynamicBean.getUid(), dynamicBean.getNickname(), dynamicBean.getHeadPic(), false);
    }

    private void updatePageIndicator(int pos) {
        // Shown as one-based over the list size. For example, page 0 of 3 pictures reads "1/3".
        String indicatorText = String.format("%d/%d", pos + 1, imageUrls.size());
        rightTextView.setText(indicatorText);
    }

    @Override
    public void onBackPressed() {
        // Requests no enter animation and a fade-out exit for the closing screen.
        overridePendingTransition(0, R.anim.a_fade_out);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the guarded register in initMembers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it touches views. It receives both events posted by this
     * class and events from other screens for DynamicCommentState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DynamicCommentState commentState){
        // Type 3 is the greet state this class posts after a greet succeeds. It only marks the
        // post greeted and does not check the dynamic id.
        if (commentState.getType() == 3) {
            dynamicBean.setManualGreet(true);
            helloIcon.setSelected(true);

        }else if (commentState.getType() == 1) {
            // For type 1 (like), the checked flag decides the direction. likeNum moves by one each
            // time, whatever count the event carries.
            if (commentState.isChecked()) {
                dynamicBean.setLikeNum(dynamicBean.getLikeNum() + 1);
                dynamicBean.setLiked(true);
                flavorIcon.setSelected(true);
            } else {
                dynamicBean.setLikeNum(dynamicBean.getLikeNum() - 1);
                dynamicBean.setLiked(false);
                flavorIcon.setSelected(false);
            }
        }
    }

}

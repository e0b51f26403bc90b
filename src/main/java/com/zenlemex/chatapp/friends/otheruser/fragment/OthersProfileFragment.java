/*
 * Renders another user's profile page: a gallery preview, moments, gifts, tags, location,
 * distance, signature, ideal type, family card and familiar-rank strip, each section hidden when
 * it has no data. The host pushes data in through setUser, setGifts, setDynamicsAndRanks and
 * showFamily. These write into views looked up in initViews, so they need initViews to have run;
 * bindUserInfo checks for this, and the other three use the views directly. The stored user is
 * shared by the click handlers, which do nothing until it is set. While the fragment lives, it
 * listens on EventBus so it can hide the family card when a matching family id is posted.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.fourwy.mlynf.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.Tag;
import com.google.android.flexbox.FlexboxLayout;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.activity.GalleryActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.OtherFamiliarRankView;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.holders.FidHolder;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.widgets.item.AlbumPreviewBinder;
import com.zenlemex.chatapp.widgets.item.DynamicItemBinder;
import com.zenlemex.chatapp.widgets.item.GalleryItemDecoration;
import com.zenlemex.chatapp.widgets.item.MyGiftItemBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.util.ToastUtils;

public class OthersProfileFragment extends OtherUserBaseFragment {

    RelativeLayout locationGroup;
    RelativeLayout galleryGroup;
    RelativeLayout dynamicGroup;
    TextView locationView;
    RelativeLayout distanceGroup;
    TextView distanceView;
    RelativeLayout personalityTagsGroup;
    RelativeLayout infoTagsGroup;
    FlexboxLayout personalityTagsLayout;
    RelativeLayout interestTagsGroup;
    FlexboxLayout interestTagsLayout;
    FlexboxLayout infoTagsLayout;
    RelativeLayout idealTypeGroup;
    TextView idealTypeView;
    RelativeLayout signGroup;
    RelativeLayout giftsGroup;
    TextView signView;
    TextView emptyView;
    NestedScrollView scrollView;
    RecyclerView galleryRecycler;
    RecyclerView dynamicRecycler;
    private MultiTypeAdapter galleryAdapter;
    private MultiTypeAdapter dynamicAdapter;
    private MultiTypeAdapter giftAdapter;
    RecyclerView giftRecycler;
    private ImageView galleryArrow;
    private ImageView dynamicArrow;
    private OtherFamiliarRankView familyRankView;
    private TextView birthdayView;
    private TextView idView;
    private TextView familyLabel;
    private RelativeLayout familyGroup;
    private ImageView familyHostAvatar;
    private TextView familyNameView;
    private TextView familyMemberCount;
    /**
     * Set by showFamily. onFamilyClick reads its fid, and onMainEvent compares incoming ids
     * against it.
     */
    private FamilyDetailModel family;

    /**
     * Null until setUser is called. Every handler that reads it checks for null first.
     */
    private OtherUserBean user;
    /**
     * Where the last ACTION_DOWN on the moments list landed, kept so that ACTION_UP can tell a tap
     * from a drag.
     */
    private float touchDownX;
    private float touchDownY;
    private List<MyGiftModel> gifts;
    private List<String> dynamics;
    private List<FamiliarRankBean> familyRanks;

    public static OthersProfileFragment newInstance() {
        return new OthersProfileFragment();
    }


    /**
     * Stores the user, then binds it. If initViews has not run yet, bindUserInfo returns at once
     * and only the field changes. A null user here makes bindUserInfo fail once the views exist.
     */
    public void setUser(OtherUserBean user) {
        this.user = user;
        bindUserInfo();
    }


    /**
     * Null or empty hides the gifts section through refreshGifts.
     */
    public void setGifts(List<MyGiftModel> gifts) {
        this.gifts = gifts;
        refreshGifts();
    }

    /**
     * The moments list decides the moments section's visibility through refreshDynamics. The rank
     * list goes to familyRankView as given.
     */
    public void setDynamicsAndRanks(List<String> dynamics, List<FamiliarRankBean> familyRanks) {
        this.dynamics = dynamics;
        this.familyRanks = familyRanks;
        refreshDynamics();
        familyRankView.setData(familyRanks);
    }

    /**
     * Looks up every view and wires the three adapters. Gallery previews call openGalleryImage,
     * moment items and the moments group call openDynamics, and gift items have no click handler
     * here. The moments list also gets a touch listener, so a plain tap anywhere on it opens the
     * moments page as well.
     */
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    @Override
    protected void initViews() {
        locationGroup = rootView.findViewById(R.id.group_location);
        galleryGroup = rootView.findViewById(R.id.group_gallery);
        dynamicGroup = rootView.findViewById(R.id.group_dynamic);
        locationView = rootView.findViewById(R.id.tv_location);
        distanceGroup = rootView.findViewById(R.id.group_distance);
        distanceView = rootView.findViewById(R.id.tv_distance);

        personalityTagsGroup = rootView.findViewById(R.id.group_personality_tags);
        infoTagsGroup = rootView.findViewById(R.id.group_info_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);

        interestTagsGroup = rootView.findViewById(R.id.group_interest_tags);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);

        infoTagsLayout = rootView.findViewById(R.id.fl_info_tags);

        idealTypeGroup = rootView.findViewById(R.id.group_ideal_type);
        idealTypeView = rootView.findViewById(R.id.tv_ideal_type);

        signGroup = rootView.findViewById(R.id.group_sign_type);
        signView = rootView.findViewById(R.id.tv_sign_type);
        emptyView = rootView.findViewById(R.id.tv_empty);
        scrollView = rootView.findViewById(R.id.scroll_view);
        galleryRecycler = rootView.findViewById(R.id.galleryRecyclerView);

        dynamicRecycler = rootView.findViewById(R.id.dynamicRecyclerView);
        giftRecycler = rootView.findViewById(R.id.recycler_gifts);
        galleryArrow = rootView.findViewById(R.id.galleryRight);
        dynamicArrow = rootView.findViewById(R.id.dynamicRight);
        birthdayView = rootView.findViewById(R.id.tv_birthday);
        giftsGroup = rootView.findViewById(R.id.group_gifts);
        familyRankView = rootView.findViewById(R.id.viewFamiliarRank);
        idView = rootView.findViewById(R.id.tv_id);
        familyLabel = rootView.findViewById(R.id.tvFamily);
        familyGroup = rootView.findViewById(R.id.rlFamily);
        familyHostAvatar = rootView.findViewById(R.id.civFamilyHost);
        familyNameView = rootView.findViewById(R.id.tvFamilyName);
        familyMemberCount = rootView.findViewById(R.id.tvFamilyMemCount);

        galleryAdapter = new MultiTypeAdapter();
        galleryAdapter.register(AlbumBean.class, new AlbumPreviewBinder(this::openGalleryImage));
        galleryRecycler.setAdapter(galleryAdapter);
        galleryRecycler.addItemDecoration(new GalleryItemDecoration());
        dynamicAdapter = new MultiTypeAdapter();
        dynamicAdapter.register(String.class, new DynamicItemBinder(this::openDynamics));
        dynamicRecycler.setAdapter(dynamicAdapter);
        dynamicRecycler.addItemDecoration(new GalleryItemDecoration());
        dynamicRecycler.setOnTouchListener(this::onDynamicsTouch);

        giftAdapter = new MultiTypeAdapter();
        giftAdapter.register(MyGiftModel.class, new MyGiftItemBinder());
        giftRecycler.setAdapter(giftAdapter);
        giftRecycler.addItemDecoration(new GridItemDecoration(4, ToastUtils.dp2px(7), ToastUtils.dp2px(10), true));
        dynamicGroup.setOnClickListener(this::onDynamicGroupClick);

    }

    /**
     * Returns false in every case, so the RecyclerView still gets the event and can scroll. Only
     * an ACTION_UP within 5 px of ACTION_DOWN on both axes counts as a tap. For example, down at
     * (100,40) and up at (103,44) opens the moments page, while up at (110,40) is treated as a
     * drag.
     */
    private boolean onDynamicsTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = event.getX();
            this.touchDownY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //判断手指的抬起点不能离按下点超过5个像素
            if (v.getId() != 0 && Math.abs(touchDownX - event.getX()) <= 5 && Math.abs(touchDownY - event.getY()) <= 5) {
                openDynamics();
            }
        }
        return false;
    }

    private void onDynamicGroupClick(View v) {
        openDynamics();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

    }

    @Override
    protected void initListeners() {
        galleryArrow.setOnClickListener(this::onGalleryClick);
        dynamicArrow.setOnClickListener(this::onDynamicArrowClick);
        // Tapping the info tags opens the full base info list, which matters because showInfoTags
        // displays at most six entries.
        infoTagsGroup.setOnClickListener(this::onBaseInfoClick);
        familyRankView.setOnItemClickListener(new OtherFamiliarRankView.OnItemClickListener() {
            @Override
            public void onTitleClick() {
                // user is read when the click happens; like the gallery handlers, this does
                // nothing until user is set.
                if (user == null) return;
                FamiliarRankActivity.Companion.start(getContext(), user.id);
            }

            @Override
            public void onUserClick(String userId) {
                OtherInfoActivity.start(getContext(), userId);
            }
        });
        // familyGroup becomes visible only in showFamily, which first sets family, so
        // onFamilyClick has a family to read once the card can be tapped.
        familyGroup.setOnClickListener(this::onFamilyClick);
    }

    private void onGalleryClick(View v) {
        if (user == null) return;
        OperationHelper.build().onTargetUserEvent("EnterAlbumListOfPersonalHomepage", user.id);
        GalleryActivity.start(activity, user.gallery, user.nickname, user.id);
    }

    private void onDynamicArrowClick(View v) {
        openDynamics();
    }

    private void onFamilyClick(View v) {
        // A quick repeated tap is dropped so the detail screen is not opened twice. The family's
        // fid is passed together with request code 100.
        if (ToastUtils.isFastDoubleClick()) return;
        FamilyDetailActivity.Companion.start(activity, family.fid, 100);
    }

    private void onBaseInfoClick(View v) {
        if (user == null) return;
        if (ToastUtils.isFastDoubleClick()) return;
        OtherBaseInfoActivity.start(activity, user.baseInfo);
    }

    @Override
    protected void initMembers() {

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // In check mode the moments section is hidden here. refreshDynamics also checks this mode
        // before showing the section, so while the mode is on the section stays hidden even when
        // moments arrive.
        if (AppConfig.getInstance().isCheckMode()) {
            dynamicGroup.setVisibility(View.GONE);
        } else {
            dynamicGroup.setVisibility(View.VISIBLE);
        }
    }

    private void openDynamics() {
        // Like the gallery handlers, this does nothing until user is set.
        if (user == null) return;
        DynamicActivity.Companion.start(activity, user.id, user.nickname);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_profile;
    }

    /**
     * 打开大图浏览
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void openGalleryImage(int position) {
        // Same browser launch as the gallery fragment, but the index shift is counted in its own
        // loop, which is capped at albums.size(). Example: items [x, "", y, z] with position 3
        // tapped. Index 1 is empty, so showPosition becomes 2, which is z's index in [x, y, z].
        if (user == null) return;
        OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", user.id);
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        ArrayList<String> albumUrl = new ArrayList<>();
        List<AlbumBean> albums = (List<AlbumBean>) (List) galleryAdapter.getItems();
        // Empty URLs are skipped, so the browser's index is moved back once for each empty item
        // that comes before the tapped one.
        int showPosition = position;
        for (int i = 0; i < position && i < albums.size(); i++) {
            if (TextUtils.isEmpty(albums.get(i).getUrl())) showPosition--;
        }
        for (AlbumBean item : albums) {
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("://") == -1) {
                    url = "file://" + url;
                }
                albumUrl.add(url);
            }
        }
        intent.putExtra("image_url", albumUrl);
        intent.putExtra("init_show_position", showPosition);
        intent.putExtra(ImageBrowserActivity.EXTRA_OPTION_ENABLED, false);
        startActivityForResult(intent, 102);
    }

    /**
     * Clears the layout first, so binding again does not stack old tags on top of new ones. Each
     * tag is 30dp tall with a 5dp margin on every side, and its index picks its background. The
     * list must be non-null; bindUserInfo calls this only with a non-empty list.
     */
    public void showPersonalityTags(List<Tag> tags) {
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            Tag recommendTag = tags.get(i);
            TextView tagView = createPersonalityTag(recommendTag.name, i);
            int height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30);
            int margin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, height);
            lp.setMargins(margin, margin, margin, margin);
            personalityTagsLayout.addView(tagView, lp);
        }
    }

    /**
     * Same sizing as the personality tags, but every interest tag uses one shared layout and no
     * index-based background.
     */
    private void showInterestTags(List<Tag> tags) {
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            Tag recommendTag = tags.get(i);
            TextView tagView = createInterestTag(recommendTag.name);
            int height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30);
            int margin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, height);
            lp.setMargins(margin, margin, margin, margin);
            interestTagsLayout.addView(tagView, lp);
        }
    }

    private void showInfoTags(List<BaseInfoModel> infoTags) {
        infoTagsLayout.removeAllViews();
        // At most six entries are shown. For example, nine base-info entries show only the first
        // six; the rest are reached through onBaseInfoClick.
        int max = Math.min(infoTags.size(), 6);
        for (int i = 0; i < max; i++) {
            BaseInfoModel item = infoTags.get(i);
            TextView tagView = createInfoTag(item.name, item.title);
            int height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30);
            int margin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, height);
            lp.setMargins(margin, margin, margin, margin);
            infoTagsLayout.addView(tagView, lp);
        }
    }

    private TextView createPersonalityTag(String name, int position) {
        // Inflated without a parent, so its size and margins come from the LayoutParams the caller
        // passes to addView.
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_personality_tag, null);
        Drawable background;
        // Index 1 and index 2 get their own backgrounds; index 0 and every index from 3 on share
        // bg_tag_3. Five tags therefore get the backgrounds 3, 1, 2, 3, 3.
        switch (position) {
            case 1:
                background = getResources().getDrawable(R.drawable.bg_tag_1);
                break;
            case 2:
                background = getResources().getDrawable(R.drawable.bg_tag_2);
                break;
            case 0:
            default:
                background = getResources().getDrawable(R.drawable.bg_tag_3);
                break;

        }
        tagView.setBackgroundDrawable(background);
        tagView.setText(name);
        return tagView;
    }

    private TextView createInterestTag(String name) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        tagView.setText(name);
        return tagView;
    }

    private TextView createInfoTag(String name, String info) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        // The tag text comes from the base_info_tag format string, filled with the entry's name
        // and then its title.
        tagView.setText(ToastUtils.getString(R.string.base_info_tag, name, info));
        return tagView;
    }

    private void refreshDynamics() {
        // A null or empty list only hides the section and leaves the old adapter items in place. A
        // non-empty list replaces the items, and the section is shown only outside check mode.
        if (dynamics == null || dynamics.isEmpty()) {
            dynamicGroup.setVisibility(View.GONE);
        } else {
            if (!AppConfig.getInstance().isCheckMode()) {
                dynamicGroup.setVisibility(View.VISIBLE);
            }
            dynamicAdapter.setItems(dynamics);
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    private void refreshGifts() {
        // A null or empty list hides the section and leaves the adapter's old items in place.
        if (gifts != null && gifts.size() > 0) {
            giftsGroup.setVisibility(View.VISIBLE);
            giftAdapter.setItems(gifts);
            giftAdapter.notifyDataSetChanged();
        } else {
            giftsGroup.setVisibility(View.GONE);
        }
    }

    /**
     * A null scrollView means initViews has not run, so there are no views to fill yet. allEmpty
     * stays true only if location, distance, personality tags, interest tags, base info, signature
     * and ideal type are all missing. Gallery, birthday and id do not count, so the empty text can
     * appear next to a visible gallery.
     */
    private void bindUserInfo() {
        if (scrollView == null) return;
        boolean allEmpty = true;
        scrollView.setVisibility(View.VISIBLE);


        if (user.gallery != null && !user.gallery.isEmpty()) {
            galleryGroup.setVisibility(View.VISIBLE);
            galleryAdapter.setItems(user.gallery);
            galleryAdapter.notifyDataSetChanged();
        } else {
            galleryGroup.setVisibility(View.GONE);
        }

        String cityValue = user.city;
        if (TextUtils.isEmpty(cityValue)) {
            locationGroup.setVisibility(View.GONE);
        } else {
            locationGroup.setVisibility(View.VISIBLE);
            allEmpty = false;
            locationView.setText(cityValue);
        }

        String distanceValue = user.distance;
        if (TextUtils.isEmpty(distanceValue)) {
            distanceGroup.setVisibility(View.GONE);
        } else {
            distanceGroup.setVisibility(View.VISIBLE);
            allEmpty = false;
            distanceView.setText(distanceValue);
        }

        // Birthday is always written, even when empty, and its row is never hidden here.
        birthdayView.setText(user.birthday);

        List<Tag> hobbyTags = user.character;
        List<Tag> interestTags = user.interest;
        String idealType = user.partner;

        if (hobbyTags != null && hobbyTags.size() > 0) {
            personalityTagsGroup.setVisibility(View.VISIBLE);
            allEmpty = false;
            showPersonalityTags(hobbyTags);
        } else {
            personalityTagsGroup.setVisibility(View.GONE);
        }
        if (interestTags != null && interestTags.size() > 0) {
            interestTagsGroup.setVisibility(View.VISIBLE);
            allEmpty = false;
            showInterestTags(interestTags);
        } else {
            interestTagsGroup.setVisibility(View.GONE);
        }

        if (user.baseInfo != null && !user.baseInfo.isEmpty()) {
            infoTagsGroup.setVisibility(View.VISIBLE);
            allEmpty = false;
            showInfoTags(user.baseInfo);
        } else {
            infoTagsGroup.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(user.signature)) {
            signGroup.setVisibility(View.GONE);
        } else {
            signGroup.setVisibility(View.VISIBLE);
            allEmpty = false;
            signView.setText(user.signature);
        }
        if (TextUtils.isEmpty(idealType)) {
            idealTypeGroup.setVisibility(View.GONE);
        } else {
            idealTypeGroup.setVisibility(View.VISIBLE);
            idealTypeView.setText(idealType);
            allEmpty = false;
        }

        if (allEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The id is written last, whether or not any section was shown.
        idView.setText(user.id);
    }

    //显示用户所在的家族信息
    public void showFamily(FamilyDetailModel familyDetailModel) {
        // Stores the model for onFamilyClick and onMainEvent, then shows the label and the card.
        // The argument must be non-null. The default avatar is used both while the logo loads and
        // if loading fails.
        family = familyDetailModel;
        familyLabel.setVisibility(View.VISIBLE);
        familyGroup.setVisibility(View.VISIBLE);
        ImageLoaderManager.getInstance().newBuilder()
                .error(R.drawable.im_avatar_default)
                .placeholder(R.drawable.im_avatar_default)
                .load(familyDetailModel.logo)
                .into(activity, familyHostAvatar);
        familyNameView.setText(familyDetailModel.name);
        // The member count pNum is shown through the family_member_count format string.
        familyMemberCount.setText(ToastUtils.getString(R.string.family_member_count, familyDetailModel.pNum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FidHolder data) {
        if (family != null) {
            if (data.getFid().equals(family.fid)) {
                familyLabel.setVisibility(View.GONE);
                familyGroup.setVisibility(View.GONE);
            }
        }
    }

}

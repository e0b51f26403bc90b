/*
 * Shows one user's profile card as a bottom-anchored dialog with follow, report, mention, message
 * and manager actions. The constructor finds the views and records the target user and their role
 * through setupFollowButton. It then starts two requests: one loads the profile and binds it
 * through bindPerson, the other fills the gift wall. The loaded Person is kept in a field that the
 * follow handler updates and the getters read. Callers adjust the card with updateRole,
 * hideActions and the listener setters, open it with show, and can point it at another user with
 * refresh.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.callback.FollowCallback;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.itembinder.GiftWallItemBinder;
import com.lormedex.calridex.live.model.ReceiveGift;
import com.lormedex.calridex.live.ui.MaxWidthRecyclerView;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.ui.gifdrawable.GifTextView;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.user.model.UserExtraInfo;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.common.AppConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.NumberUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 个人资料的对话框
 */
public class PersonInfoDialog extends BaseDialog {

    private UserApi userService;
    private ImageView avatar;
    private ImageView avatarFrame;
    private GifTextView nicknameText;
    private TextView followButton;
    private TextView atButton;
    private TextView messageButton;
    private TextView followersCountText;
    private TextView followingCountText;
    private TextView flowersCountText;
    private TextView introText;
    private TextView tipText;

    /**
     * Null until a profile response arrives; the follow handler changes its follow flag and fan
     * count in place.
     */
    private Person person;
    private boolean isManagerView = false;

    /**
     * The viewer's uid; it is compared with targetUid to tell whether the card shows the viewer's
     * own profile.
     */
    private String currentUid;
    private String targetUid;
    /**
     * The role code passed in for the target. It drives updateRole and decides whether follow
     * changes notify followClickListener.
     */
    private String userType;
    private TextView managerButton;

    private TextView reportButton;
    private TextView userIdText;
    private View dividerLine;
    private LinearLayout atLayout;
    private LinearLayout flowersLayout;
    private final View focusLayout;
    private final View fansLayout;
    private View.OnClickListener followClickListener;
    private final TextView locationText;
    /**
     * Optional extra image filled with the same head picture; only bindPerson reads it.
     */
    private ImageView backgroundAvatar = null;
    private FollowCallback followCallback;
    private final ImageView charmIcon;
    private final ImageView wealthIcon;
    private final ImageView moderatorIcon;
    private final View levelGroup;
    private final View giftWallLayout;
    private final MaxWidthRecyclerView giftWallList;

    /**
     * nick is shown at once, so the card has a name before the profile arrives. role and id become
     * userType and targetUid, loginUid becomes currentUid, and isShowIntro false hides the
     * signature.
     */
    public PersonInfoDialog(Context context, String nick, String role, String id, String loginUid, boolean isShowIntro) {
        super(context, R.layout.dialog_live_userinfo_layout);
        // Every request casts this context to LifecycleOwner to dispose on ON_DESTROY, so it must
        // be one, such as an activity.
        this.context = context;
        this.currentUid = loginUid;
        userService = UserApi.getInstance();

        userIdText = view.findViewById(R.id.tv_user_id);

        locationText = view.findViewById(R.id.tvLocation);

        charmIcon = view.findViewById(R.id.ivCharm);

        wealthIcon = view.findViewById(R.id.ivWealth);

        moderatorIcon = view.findViewById(R.id.ivModerator);

        levelGroup = view.findViewById(R.id.groupLevel);

        fansLayout = view.findViewById(R.id.item_fans_layout);

        avatar = view.findViewById(R.id.iv_avatar);

        nicknameText = view.findViewById(R.id.tv_nickname);

        introText = view.findViewById(R.id.tv_user_intro);

        managerButton = view.findViewById(R.id.iv_tl_mananger);

        reportButton = view.findViewById(R.id.iv_report);

        followButton = view.findViewById(R.id.btn_follow);

        atButton = view.findViewById(R.id.tv_at_ta);

        messageButton = view.findViewById(R.id.tv_private_msg);
        // Stays disabled until bindPerson has the profile.
        messageButton.setEnabled(false);

        tipText = view.findViewById(R.id.tv_user_home);

        flowersCountText = view.findViewById(R.id.tv_flowers_count);

        followersCountText = view.findViewById(R.id.tv_followers_count);

        followingCountText = view.findViewById(R.id.tv_following_count);

        dividerLine = view.findViewById(R.id.divider_line);
        atLayout = view.findViewById(R.id.ll_at_ta);
        flowersLayout = view.findViewById(R.id.ll_flowers);
        focusLayout = view.findViewById(R.id.item_focus_layout);
        avatarFrame = view.findViewById(R.id.iv_avatar_box);
        // A helper view in the layout that dismisses the dialog when tapped.
        findViewById(R.id.dismissHelper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        giftWallLayout = view.findViewById(R.id.rl_gift_wall);
        giftWallList = view.findViewById(R.id.recyclerview_gift_wall);
        giftWallList.setScrollEnable(false);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if ("2".equals(role)) {
            isManagerView = true;
        }

        if (!isShowIntro) {
            introText.setVisibility(View.GONE);
        }
        setupFollowButton(nick, role, id);
        // Disabled until the profile loads; onNext enables it, and both failure hooks keep it
        // disabled and return false.
        managerButton.setEnabled(false);
        userService.getRoomUserInfo(loginUid, id, null).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context,
                Lifecycle.Event.ON_DESTROY))).subscribe(new NetworkObserver<Person>() {
            @Override
            public void onNext(@NonNull Person person) {
                PersonInfoDialog.this.person = person;
                bindPerson(person);
                managerButton.setEnabled(true);
            }

            @Override
            protected boolean isApiToastEnabled(ApiException e) {
                managerButton.setEnabled(false);
                return false;
            }

            @Override
            protected boolean isNetworkToastEnabled(NetworkException e) {
                managerButton.setEnabled(false);
                return false;
            }
        });
        // Runs independently of the profile request. Only success is handled, so on failure the
        // gift wall keeps its layout visibility.
        UserApi.getInstance().getUserExtraInfo(id).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context,
                Lifecycle.Event.ON_DESTROY))).subscribe(new NetworkObserver<UserExtraInfo>() {
            @Override
            public void onNext(@NonNull UserExtraInfo userExtraInfo) {
                showGiftWall(userExtraInfo.receivedGifts);
            }
        });
    }

    /**
     * A null or empty list hides both the row and the list. Otherwise each call builds a new
     * horizontal list, capped at six gifts.
     */
    private void showGiftWall(List<ReceiveGift> list) {
        if (list == null || list.size() == 0) {
            giftWallLayout.setVisibility(View.GONE);
            giftWallList.setVisibility(View.GONE);
        } else {
            giftWallLayout.setVisibility(View.VISIBLE);
            giftWallList.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            giftWallList.setLayoutManager(layoutManager);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(ReceiveGift.class, new GiftWallItemBinder());
            // With nine gifts, subList(0, 6) shows the first six; subList is a view over the given
            // list, not a copy.
            adapter.setItems(list.size() > 6 ? list.subList(0, 6) : list);
            giftWallList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Besides showing the name, this sets targetUid and userType, which the follow handler reads
     * when tapped, not when attached. refresh calls it again, which replaces the listener.
     */
    private void setupFollowButton(String nick, String role, String id) {
        targetUid = id;
        userType = role;
        nicknameText.setText(nick);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current follow state is the string tag, either "false" or
                // Constants.COMMON_TRUE, written by bindPerson and after each successful toggle;
                // Utils.strBool decides which request to send.
                String isAttention = (String) v.getTag();
                if (Utils.strBool(isAttention)) {
                    userService.removeAttention(targetUid)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner)
                                    context, Lifecycle.Event.ON_DESTROY))).subscribe(new NetworkObserver<ApiResponse2>() {
                        @Override
                        public void onNext(@NonNull ApiResponse2 value) {
                            // Only success updates the card; if the request fails, the button
                            // keeps its state.
                            followButton.setTag("false");
                            followButton.setText(R.string.focus_add);
                            if (person != null) {
                                person.isAttention = "false";
                                // The fan count is kept as a string: "10" becomes "9" here, and
                                // would become "11" after a follow.
                                person.fansNum = String.valueOf(Utils.getInteger(person.fansNum, 0) - 1);
                                followersCountText.setText(NumberUtils.formatCount(person.fansNum));
                            }
                            // The outer listener hears about follow changes only when the target's
                            // role code is "2". followCallback hears every change, with the uid
                            // and the new state.
                            if (followClickListener != null && "2".equals(userType)) {
                                followClickListener.onClick(followButton);
                            }
                            if (followCallback != null) {
                                followCallback.onFollowChanged(targetUid, false);
                            }
                            ToastUtils.showToast(R.string.person_remove_focus_success);
                        }
                    });
                } else {
                    userService.attentionUser(targetUid).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context,
                            Lifecycle.Event.ON_DESTROY))).subscribe(new NetworkObserver<ApiResponse2>() {
                        @Override
                        public void onNext(@NonNull ApiResponse2 value) {
                            followButton.setTag(Constants.COMMON_TRUE);
                            followButton.setText(R.string.focused);
                            if (person != null) {
                                person.isAttention = Constants.COMMON_TRUE;
                                person.fansNum = String.valueOf(Utils.getInteger(person.fansNum, 0) + 1);
                                followersCountText.setText(NumberUtils.formatCount(person.fansNum));
                            }
                            if (followClickListener != null && "2".equals(userType)) {
                                followClickListener.onClick(followButton);
                            }
                            if (followCallback != null) {
                                followCallback.onFollowChanged(targetUid, true);
                            }
                            ToastUtils.showToast(R.string.person_focus_success);
                            // Runs only after a successful follow, never after an unfollow.
                            DialogUtils.ensureNotificationEnabled(context);
                        }
                    });
                }
            }
        });
    }

    /**
     * Tip text: role "2" with userType "7" or "3" uses the remove tip, role "2" otherwise uses the
     * setting tip, and any other role uses the default tip.
     */
    public void updateRole(String role) {
        if ("2".equals(role)) {
            if ("7".equals(userType) || "3".equals(userType)) {
                tipText.setText(R.string.live_remove_mannger_tip);
            } else {
                tipText.setText(R.string.live_setting_mannger_tip);
            }
        } else {
            tipText.setText(R.string.live_person_info_tip);
        }
        if (!"2".equals(userType)) {
            // && binds tighter than ||, so the userType check applies only to role "3". Role "3"
            // with userType "3" hides the button, while role "6" with userType "3" shows it.
            if ("2".equals(role) || "6".equals(role) || "3".equals(role) && !"3".equals(userType)) {
                managerButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                managerButton.setVisibility(View.INVISIBLE);
            }
        } else {
            managerButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must be set before the profile response arrives to be filled, since only bindPerson loads
     * it.
     */
    public void setBackgroundAvatar(ImageView backgroundAvatar) {
        this.backgroundAvatar = backgroundAvatar;
    }

    /**
     * Does nothing when false. The manager button is made INVISIBLE, so it keeps its space while
     * the other views are removed.
     */
    public void hideActions(boolean isVictor) {
        if (isVictor) {
            reportButton.setVisibility(View.GONE);
            managerButton.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            atLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One wrapper is shared by all six views, so listener receives whichever view was tapped and
     * must tell them apart by id.
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        View.OnClickListener personInfoClickListener = new PersonInfoClickListener(this, listener);
        managerButton.setOnClickListener(personInfoClickListener);
        reportButton.setOnClickListener(personInfoClickListener);
        atButton.setOnClickListener(personInfoClickListener);
        messageButton.setOnClickListener(personInfoClickListener);
        tipText.setOnClickListener(personInfoClickListener);
        giftWallLayout.setOnClickListener(personInfoClickListener);
    }

    /**
     * When called, it receives followButton as the clicked view.
     */
    public void setFollowClickListener(View.OnClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public void setFollowCallback(FollowCallback followCallback) {
        this.followCallback = followCallback;
    }

    /**
     * Applies a loaded profile to every view. It runs on the first response, on a refresh for the
     * same uid, and on a refresh for a new uid.
     */
    private void bindPerson(Person person) {
        ImageLoader.getInstance().loadImage(CalridexApp.appContext, avatar, person.headPic);
        if (backgroundAvatar != null) {
            // appType 4 loads the background with the dialog context through displayImage; other
            // app types use loadImage with the application context.
            if (AppConfig.getInstance().appType == 4) {
                ImageLoader.getInstance().displayImage(context, backgroundAvatar, person.headPic);
            } else {
                ImageLoader.getInstance().loadImage(CalridexApp.appContext, backgroundAvatar, person.headPic);
            }
        }
        // Resets the tag that the follow handler reads, from the server's isAttention.
        if (Utils.getBooleanFlag(person.isAttention)) {
            followButton.setTag(Constants.COMMON_TRUE);
            followButton.setText(R.string.focused);
        } else {
            followButton.setTag("false");
            followButton.setText(R.string.focus_add);
        }
        userIdText.setText(ToastUtils.getString(R.string.user_id, person.beautyId));

        // The frame is shown only when a URL exists; otherwise it is hidden but keeps its space.
        if (!TextUtils.isEmpty(person.headPicFrame)) {
            avatarFrame.setVisibility(View.VISIBLE);
            Glide.with(context).load(person.headPicFrame).into(avatarFrame);
        } else {
            avatarFrame.setVisibility(View.INVISIBLE);
        }
        // Each guard type adds a space and an image span 16dp high, whose drawable is looked up by
        // the prefix plus the type; two types give the name followed by two icons.
        final int iconTextHeight = Utils.dip2px(16.0F);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(person.nickname);
        try {
            List<String> guardTypes = person.guardTypes;
            if (guardTypes != null && guardTypes.size() > 0) {
                for (int i = 0; i < guardTypes.size(); i++) {
                    stringBuilder.append(" ");
                    stringBuilder.append(Utils.getImageToSpannableString(Utils.getFiledDrawable("user_guard_level_", guardTypes.get(i)), iconTextHeight));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nicknameText.setText(stringBuilder);
        if (TextUtils.isEmpty(person.signature)) {
            introText.setText(R.string.live_signature_empty_tip);
        } else {
            introText.setText(person.signature);
        }
        followersCountText.setText(NumberUtils.formatCount(person.fansNum));
        followingCountText.setText(NumberUtils.formatCount(person.attentionNum));
        flowersCountText.setText(NumberUtils.formatCount(person.flowerNumber));
        messageButton.setEnabled(true);
        // Tags carry flags for the click handlers: the message button gets messageCardAvailable,
        // the manager button gets isBan as its plain tag and canBeKicked under tag_can_ti, and the
        // report button gets isBlack under tag_in_black.
        messageButton.setTag(person.messageCardAvailable);

        managerButton.setTag(person.isBan);
        managerButton.setTag(R.id.tag_can_ti, person.canBeKicked);
        reportButton.setTag(R.id.tag_in_black, person.isBlack);
        locationText.setText(person.city);
        // On the viewer's own card, the flowers row and moderator icon appear and the charm icon
        // is never shown. Another user's card shows charm when it is available.
        boolean isCurrent = TextUtils.equals(currentUid, targetUid);
        flowersLayout.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        moderatorIcon.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        if (isCurrent) {
            // An empty moderatorLevel becomes level 0 before the card URL is built.
            int level = TextUtils.isEmpty(person.moderatorLevel) ? 0 : Integer.parseInt(person.moderatorLevel);
            ImageLoader.getInstance().displayImage(context, moderatorIcon, Utils.getModeratorLevelCardUrl(level));
        }
        // a level of -1 means the level is not available
        boolean showCharmLevel = !isCurrent && person.charmLevel != -1;
        charmIcon.setVisibility(showCharmLevel ? View.VISIBLE : View.GONE);
        if (showCharmLevel) {
            ImageLoader.getInstance().displayImage(context, charmIcon, Utils.getCharmLevelCardUrl(person.charmLevel));
        }
        // As with charm, -1 hides the wealth icon.
        wealthIcon.setVisibility(person.wealthLevel == -1 ? View.GONE : View.VISIBLE);
        if (person.wealthLevel != -1) {
            ImageLoader.getInstance().displayImage(context, wealthIcon, Utils.getWealthLevelCardUrl(person.wealthLevel));
        }
        // isShown also checks the ancestors and requires the hierarchy to be attached to a window,
        // so this reads on-screen state rather than only the visibility just set.
        if (!charmIcon.isShown() && !moderatorIcon.isShown() && !wealthIcon.isShown()) {
            levelGroup.setVisibility(View.GONE);
        }
        focusLayout.setVisibility(person.attention ? View.GONE : View.VISIBLE);
        fansLayout.setVisibility(person.attention ? View.GONE : View.VISIBLE);
    }

    public String getHeadPic() {
        return person != null ? person.headPic : null;
    }

    /**
     * Same as show.
     */
    public Dialog showCard() {
        return show();
    }

    /**
     * Every call sets the content view again, shows the dialog and only then adjusts the live
     * window's attributes.
     */
    public Dialog show() {
        dialog.setContentView(view);
        dialog.show();
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setBackgroundDrawable(new ColorDrawable(0));
        lp.gravity = Gravity.BOTTOM;
        lp.width = ToastUtils.dp2px(360);
        win.setAttributes(lp);
        win.setDimAmount(0.2F);
        return dialog;
    }

    /**
     * If the loaded profile already has this uid, it is rebound without a request. Otherwise the
     * name, target and role are reset, and updateRole("") picks the default tip and makes the
     * manager button INVISIBLE, since "" matches no role code.
     */
    public void refresh(String name, String userType, String uid, boolean isManagerView) {
        if (person != null && TextUtils.equals(uid, person.uid)) {
            Logger.debug("PersonInfoCustomDialog", "refresh data user info is not null update UI");
            bindPerson(person);
            return;
        }
        setupFollowButton(name, userType, uid);
        updateRole("");
        Logger.debug("PersonInfoCustomDialog", "refresh data uid = " + uid);
        // Until this response arrives, person still holds the previous user, so getHeadPic and
        // getNickname return that user's values.
        userService.getPerson(uid).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context,
                Lifecycle.Event.ON_DESTROY))).subscribe(new NetworkObserver<Person>() {
            @Override
            public void onNext(@NonNull Person person) {
                Logger.debug("PersonInfoCustomDialog", "refresh success");
                PersonInfoDialog.this.person = person;
                bindPerson(person);
                managerButton.setEnabled(true);
            }

            @Override
            protected boolean isApiToastEnabled(ApiException e) {
                managerButton.setEnabled(false);
                Logger.debug("PersonInfoCustomDialog", "refresh fail " + e.getMessage());
                return false;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            protected boolean isNetworkToastEnabled(NetworkException e) {
                managerButton.setEnabled(false);
                Logger.debug("PersonInfoCustomDialog", "refresh fail " + e.getMessage());
                return false;
            }
        });
    }

    /**
     * Returns 1 when the loaded profile's type is "2", otherwise its systemId, and 0 before any
     * profile has loaded.
     */
    public int getRoleType() {
        if (person != null && "2".equals(person.type)) {
            return 1;
        } else {
            return person != null ? person.systemId : 0;
        }
    }

    /**
     * The role given to the constructor or to the last refresh.
     */
    public String getUserType() {
        return userType;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public String getNickname() {
        return person != null ? person.nickname : null;
    }
}

/*
 * Shows one pinned room message in a FrameLayout: the sender's avatar, nickname, gender and age,
 * an optional family-role icon, and emoji-parsed content whose jump spans can be tapped.
 * showMessage records the show time, cancels any running timer, fills the views and starts an
 * RxJava timer of showTime seconds. When that timer fires or errors on the main thread, the view
 * resets lastShowTime and reports the sender's identity through the listener's onItemClick.
 * isExpired lets callers check against the same showTime without relying on the timer. clear stops
 * the timer and drops the user and listener.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.room.ChatItemListener;
import com.gj.rong.room.mention.AtUserInputHelper;
import com.gj.rong.room.message.RoomCustomExtra;
import com.gj.rong.room.message.SimpleUserInfo;
import com.gj.rong.utils.ClickDispatcher;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.util.ToastUtils;

public class TopMsgFloat extends FrameLayout {

    private ImageView avatarView;
    private TextView nicknameText;
    private GenderAgeTextView genderAgeView;
    private ImageView patriarchIcon;
    private TextView contentText;

    private Disposable disposable;

    private SimpleUserInfo userInfo;

    /**
     * Receives avatar taps through onMessageAction and end-of-display notices through onItemClick.
     */
    private ChatItemListener nextMsgListener;

    /**
     * Display duration in seconds, 30 by default; setShowTime ignores zero or negative values.
     */
    private int showTime = 30;

    /**
     * Epoch milliseconds of the last showMessage call; it is reset to 0 on dismissal, which makes
     * isExpired return true.
     */
    private long lastShowTime;

    private boolean showFamilyIcon = false;

    public TopMsgFloat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TopMsgFloat(@NonNull Context context, boolean showFamilyIcon) {
        this(context, null);

        // Assigned after the delegated constructor has run initView, which does not read it; only
        // showMessage uses the flag.
        this.showFamilyIcon = showFamilyIcon;
    }

    public TopMsgFloat(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setNextMsgListener(ChatItemListener listener) {
        this.nextMsgListener = listener;
    }

    public void setShowTime(int time) {
        if (time > 0) this.showTime = time;
    }

    public boolean isExpired(){
        // Example: with showTime 30, this becomes true once more than 30000 ms have passed since
        // the last show.
        return System.currentTimeMillis() - lastShowTime > showTime * 1000;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_room_top_msg, this);

        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        nicknameText = (TextView) findViewById(R.id.tvNickname);
        genderAgeView = (GenderAgeTextView) findViewById(R.id.tvAge);
        patriarchIcon = (ImageView) findViewById(R.id.ivIsPatriarch);
        contentText = (TextView) findViewById(R.id.tvContent);

        avatarView.setOnClickListener(v -> onAvatarClick(v));
    }

    private void onAvatarClick(View view) {
        // Before any message with a user, or after clear, avatar taps do nothing.
        if (userInfo == null) return;
        if (nextMsgListener != null) {
            nextMsgListener.onMessageAction(userInfo.uid, userInfo.nickname, userInfo.headPic);
        }
    }

    public void showMessage(RoomCustomExtra message) {
        if (message == null) return;
        lastShowTime = System.currentTimeMillis();
        // Stops the previous message's timer so it cannot end the new message early.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        // A message without a user leaves the previous user's views and userInfo as they were.
        if (message.user != null) {
            userInfo = message.user;

            ImageLoaderManager.getInstance().newBuilder()
                    .error(R.drawable.bg_user_default)
                    .placeholder(R.drawable.bg_user_default)
                    .load(message.user.headPic)
                    .into(getContext(), avatarView);

            nicknameText.setText(message.user.nickname);
            genderAgeView.setAge(message.user.age, message.user.sex);

            if (showFamilyIcon) {
                patriarchIcon.setVisibility(VISIBLE);
                // Identities 1, 4 and 5 show their icon; any other value hides it.
                if (message.user.identity == 1){
                    patriarchIcon.setImageResource(R.drawable.icon_family_zz);
                } else if (message.user.identity == 4) {
                    patriarchIcon.setImageResource(R.drawable.icon_family_sf_fzz);
                } else if (message.user.identity == 5) {
                    patriarchIcon.setImageResource(R.drawable.icon_family_sf_zl);
                } else {
                    patriarchIcon.setVisibility(GONE);
                }
            } else {
                patriarchIcon.setVisibility(GONE);
            }
        }
        // Formats the content with its jump targets as spans coloured rong_verify_top, and taps on
        // those spans go to onContentClick.
        final CharSequence content = AtUserInputHelper.INSTANCE.formatTextPlain(
                message.msgInfo.content,
                message.msgInfo.jumpInfos,
                contentText,
                ToastUtils.getColor(R.color.rong_verify_top),
                true,
                val -> onContentClick(val)
        );
        contentText.setText(EmojiParser.parse(content));
        // 展示 showTime 秒后通知监听器
        disposable = Observable.timer(showTime, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (val) -> {
                            onTimerTick(message, val);
                        }, (throwable) -> {
                            onTimerError(message, throwable);
                        }
                );
    }

    private static void onContentClick(MessageJumpInfo val) {
        // Builds a click event from the span's jump key and uid, with the two remaining fields
        // empty, for ClickDispatcher to route.
        ClickMessage message = new ClickMessage(
                val.jumpKey,
                val.uid,
                "",
                ""
        );
        ClickDispatcher.getInstance().dispatch(message);
    }

    private void onTimerTick(RoomCustomExtra message, Long val) throws Exception{
        dismiss(message);
    }

    /**
     * The error path ends the display too, so the listener is notified either way.
     */
    private void onTimerError(RoomCustomExtra message, Throwable throwable) throws Exception{
        dismiss(message);
    }

    private void dismiss(RoomCustomExtra message) {
        // A message without a user is reported with identity 0.
        notifyDismissed(message.user != null ? message.user.identity : 0);
    }

    private void notifyDismissed(int identity) {
        // Zeroing the timestamp makes isExpired report true immediately after dismissal.
        lastShowTime = 0;
        if (nextMsgListener != null) {
            nextMsgListener.onItemClick(this, identity);
        }
    }

    public void clear() {
        // Cancelling the timer and dropping the listener means no end-of-display notice arrives
        // after clear, while the views keep their last content.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        userInfo = null;
        nextMsgListener = null;
    }

}

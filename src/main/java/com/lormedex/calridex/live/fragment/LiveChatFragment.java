/*
 * Builds and lists the room's chat lines. addMessage and showGiftMsg wrap each line in a
 * LiveChatMsgBean. While no view exists the beans wait in pending, and onCreateView inserts them
 * in order into a new ChatRecyclerViewAdapter. The build methods compose a line from an optional
 * new-user tag, a tappable name that calls the AudienceActionListener, and coloured text.
 * buildJumpMessage adds a link handled by DialogActionListener. Reads go to the adapter while a
 * view exists and to pending otherwise.
 */
package com.lormedex.calridex.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.adapters.ChatRecyclerViewAdapter;
import com.lormedex.calridex.listener.AudienceActionListener;
import com.lormedex.calridex.live.contract.chat.ChatView;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.http.LiveChatMsgBean;
import com.lormedex.calridex.ui.DialogActionListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import tv.zenlemex.core.util.ToastUtils;

/**
 * The room's public chat: a list of styled lines. Names in a line open the user's card through the
 * room's {@link AudienceActionListener}.
 */
public class LiveChatFragment extends Fragment implements ChatView {
    /** A line of a gift: its content is the {@link OnSendGifBean}, formatted by {@link #gifChatTxt}. */
    public static final int TYPE_GIFT = 123;
    /**
     * Parsed once. Names and links get this colour through their spans' updateDrawState.
     */
    private static final int NAME_COLOR = Color.parseColor("#FFD27B");
    /**
     * The colour of system text: tips, level-ups, admin and notice lines and the new-user tag.
     */
    private static final int SYSTEM_COLOR = Color.parseColor("#FF9F45");

    /** Touches on the chat list, seen before the list handles them. */
    public interface ChatFragmentListener {
        boolean onChatTouch(View view, MotionEvent event);
    }

    private AudienceActionListener actionListener;
    /**
     * Whether new users get the tag; it is false with the no-argument constructor.
     */
    private boolean showNewTag;
    private ChatFragmentListener listener;
    private RecyclerView chatList;
    private ChatRecyclerViewAdapter adapter;
    /** Lines added before the list exists. */
    private final List<LiveChatMsgBean> pending = new ArrayList<>();

    /**
     * Leaves actionListener null, so taps on names, links and the quick reply do nothing, and
     * showNewTag stays false.
     */
    public LiveChatFragment() {
    }

    public LiveChatFragment(AudienceActionListener actionListener, boolean showNewTag) {
        this.actionListener = actionListener;
        this.showNewTag = showNewTag;
    }

    public void setListener(ChatFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_chat, container, false);
        chatList = root.findViewById(R.id.chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The callback returns Unit.INSTANCE, as a Kotlin function called from Java must, and the
        // quick reply is ignored without an actionListener.
        adapter = new ChatRecyclerViewAdapter(() -> {
            if (actionListener != null) {
                actionListener.onQuickReplyClick();
            }
            return Unit.INSTANCE;
        }, this);
        chatList.setAdapter(adapter);
        // The listener returns true only when a listener takes the touch, so the list still
        // scrolls in every other case.
        chatList.setOnTouchListener((v, event) -> listener != null && listener.onChatTouch(v, event));
        // Replays the lines queued while no view existed, oldest first, then empties the queue so
        // none is inserted twice; a single scroll afterwards shows the newest line.
        for (LiveChatMsgBean bean : pending) {
            adapter.insertData(bean);
        }
        pending.clear();
        scrollToEnd();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, add queues lines into pending again, and a view created later starts a new
        // adapter holding only those queued lines.
        adapter = null;
        chatList = null;
    }

    /** The line at a position of the list, or null. */
    public LiveChatMsgBean getMessage(int position) {
        // While a view exists the adapter answers. Without one, a position past the end of pending
        // gives null; for example, position 2 with two queued lines gives null.
        return adapter != null ? adapter.getItem(position) : position < pending.size() ? pending.get(position) : null;
    }

    public int getMessageCount() {
        return adapter != null ? adapter.getItemCount() : pending.size();
    }

    public void clearMessages() {
        // Both lists are cleared, so lines queued for a future view are dropped as well.
        pending.clear();
        if (adapter != null) {
            adapter.clearData();
        }
    }

    @Override
    public void addMessage(CharSequence message) {
        addMessage(message, 0);
    }

    @Override
    public void addMessage(CharSequence message, int type) {
        LiveChatMsgBean bean = new LiveChatMsgBean();
        bean.msgType = type;
        bean.msgContent = message;
        add(bean);
    }

    /** A gift line, shown through {@link #gifChatTxt}; a combo replaces its earlier line. */
    public void showGiftMsg(OnSendGifBean gift) {
        LiveChatMsgBean bean = new LiveChatMsgBean();
        bean.msgType = TYPE_GIFT;
        // Unlike addMessage, no spannable is built here, and the bean itself becomes the content.
        bean.msgContent = gift;
        add(bean);
    }

    private void add(LiveChatMsgBean bean) {
        // adapter is null before onCreateView and after onDestroyView; the line then waits in
        // pending and no scroll is tried.
        if (adapter == null) {
            pending.add(bean);
            return;
        }
        adapter.insertData(bean);
        scrollToEnd();
    }

    private void scrollToEnd() {
        // The target is the count minus one, so 5 lines scroll to position 4, and an empty list is
        // not scrolled.
        if (chatList != null && adapter.getItemCount() > 0) {
            chatList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public CharSequence gifChatTxt(OnSendGifBean gift) {
        return buildGiftMessage(gift);
    }

    @Override
    public void addTipMessage(String tip) {
        addMessage(buildMessageText(tip));
    }

    @Override
    public void showSystemTip(String tip) {
        // Shown as a toast and never added to the list.
        ToastUtils.showToast(tip);
    }

    @Override
    public SpannableString buildPlainText(String text) {
        // A null text becomes an empty line instead of throwing.
        return new SpannableString(text == null ? "" : text);
    }

    @Override
    public SpannableString buildMessageText(String text) {
        return buildColoredText(text, SYSTEM_COLOR);
    }

    /** A user's name that opens their card when tapped. */
    private SpannableString buildName(final String uid, final String nickname, final String type) {
        // A null nickname gives an empty span, which leaves nothing to tap.
        SpannableString name = new SpannableString(nickname == null ? "" : nickname);
        name.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (actionListener != null) {
                    // A name tap passes null as the text, and type arrives as the extId argument.
                    actionListener.onMessageSent(null, uid, nickname, type);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super keeps ClickableSpan's default link colour and underline off
                // the name, so only NAME_COLOR applies.
                ds.setColor(NAME_COLOR);
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return name;
    }

    private SpannableStringBuilder buildLine(boolean isNew, String uid, String nickname, String type, CharSequence text) {
        // The pieces join with no separator, in the order tag, name, text, so each caller's text
        // brings its own leading space or colon.
        SpannableStringBuilder line = new SpannableStringBuilder();
        if (isNew && showNewTag) {
            line.append(buildMessageText("[新人] "));
        }
        line.append(buildName(uid, nickname, type));
        // Null or empty text leaves only the tag and the name.
        if (!TextUtils.isEmpty(text)) {
            line.append(text);
        }
        return line;
    }

    @Override
    public SpannableStringBuilder buildChatMessage(boolean isHide, OnSendMsgBean data) {
        // A hidden sender never gets the tag, whatever data.isNew says, and the text is a
        // full-width colon followed by the message.
        return buildLine(!isHide && data.isNew, data.uId, data.nickName, String.valueOf(data.type), "：" + data.msg);
    }

    @Override
    public SpannableStringBuilder buildLoginMessage(OnLoginBean data, String action) {
        return buildLine(data.isNew, data.uId, data.nickName, String.valueOf(data.type), action);
    }

    @Override
    public SpannableStringBuilder buildGiftMessage(OnSendGifBean data) {
        // With num 3 and pName "X", the name is followed by " 送了3个X", and a null pName leaves only
        // the count. No type is passed, so a tap on this name carries null.
        return buildLine(false, data.fromUid, data.fromNickName, null, " 送了" + data.num + "个" + (data.pName == null ? "" : data.pName));
    }

    @Override
    public SpannableStringBuilder buildLevelMessage(String uid, String nickname, String medals, String level) {
        // Only the level text is coloured; level "12" appends " 升级到12级" after the name.
        return buildLine(false, uid, nickname, null, buildMessageText(" 升级到" + level + "级"));
    }

    @Override
    public SpannableStringBuilder buildAttentionMessage(boolean isNew, String uid, String nickname, String type, String level,
                                                        String familyMedal, String action, String medals, String moderatorLevel,
                                                        String guardType, String fansMedal) {
        // action is appended as given, without colour.
        return buildLine(isNew, uid, nickname, type, action);
    }

    @Override
    public SpannableStringBuilder buildAdminMessage(String uid, String nickname, String medals, String level, String by,
                                                    String operatorNickname, String action) {
        // With by "b", operatorNickname "o" and action "a", the line appends " b o a" in
        // SYSTEM_COLOR after the user's name.
        return buildLine(false, uid, nickname, null, buildMessageText(" " + by + " " + operatorNickname + " " + action));
    }

    @Override
    public SpannableStringBuilder buildNoticeMessage(boolean isNew, String uid, String nickname, String medals, String level,
                                                     String notice) {
        return buildLine(isNew, uid, nickname, null, buildMessageText(" " + notice));
    }

    /** Text in one colour, for lines put together from pieces. */
    public SpannableString buildColoredText(String text, int color) {
        // A null text gives an empty result through buildPlainText.
        SpannableString span = buildPlainText(text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The text followed by a link that opens the web page. */
    public SpannableStringBuilder appendLink(SpannableString text, final String url) {
        return buildJumpMessage(text, url, 1);
    }

    /** The text followed by a link, opened by the room as {@link DialogActionListener} says for the jumpType. */
    public SpannableStringBuilder buildJumpMessage(SpannableString text, final String target, final int jumpType) {
        SpannableStringBuilder line = new SpannableStringBuilder(text);
        // Without a target there is no link, and the text comes back alone in a new builder.
        if (TextUtils.isEmpty(target)) {
            return line;
        }
        SpannableString link = new SpannableString(" 去看看>>");
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Each tap builds a new DialogActionListener from the room's actionListener, the
                // target and the jumpType.
                new DialogActionListener(actionListener, target, jumpType).onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(NAME_COLOR);
                // Unlike a name, the link is underlined as well as coloured.
                ds.setUnderlineText(true);
            }
        }, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return line.append(link);
    }
}

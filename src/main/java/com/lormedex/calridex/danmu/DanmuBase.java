/*
 * Dispatcher and channels form a pull loop. addDanmu queues an item and hands it to the first idle
 * channel. Each channel, when its scroll ends, asks its dispatcher to dispatch again, so the queue
 * drains without polling. Items keep FIFO order, and a channel shows one item at a time for six
 * seconds. A channel reaches its dispatcher only through addChannel, and release cuts that link.
 * Calls are expected on the main thread, because the channels are views and the lists are not
 * synchronized.
 */
package com.lormedex.calridex.danmu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The room's danmu (barrage) lines: the items that the live socket delivers, the channels that
 * scroll one item at a time across the room, and the dispatcher that queues items and hands each
 * to a free channel.
 */
public class DanmuBase {

    /** One danmu line, as the socket's data object carries it. */
    public static class DanmuItem {
        /**
         * The line's type as the socket sends it. DanmuMessage sets -1 when the key is absent.
         */
        public int btype;
        public String uid;
        public String nickname;
        public String headPic;
        public String msg;
        public String rid;
        public String liveType;
        public String jumpKey;

        /** The click data of the line: the channel keeps it as its tag. */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                // Putting a null value removes the key instead of storing JSON null, so missing
                // fields are simply absent from the tag.
                json.put("btype", btype).put("uid", uid).put("nickname", nickname).put("headPic", headPic)
                        .put("msg", msg).put("rid", rid).put("liveType", liveType).put("jumpKey", jumpKey);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }

    /** A danmu line read from a raw socket data object, which it keeps whole. */
    public static class DanmuMessage extends DanmuItem {
        /**
         * The original object, so toJson returns every field the socket sent, not only the eight
         * copied below.
         */
        private final JSONObject content;

        public DanmuMessage(JSONObject content) {
            this.content = content;
            // optString gives "" for a missing key, never null, so format's empty-nickname check
            // also covers absent names.
            btype = content.optInt("btype", -1);
            uid = content.optString("uid");
            nickname = content.optString("nickname");
            headPic = content.optString("headPic");
            msg = content.optString("msg");
            rid = content.optString("rid");
            liveType = content.optString("liveType");
            jumpKey = content.optString("jumpKey");
        }

        @Override
        public JSONObject toJson() {
            // Returns the same object, not a copy.
            return content;
        }
    }

    /** Where danmu lines are added: queued and shown on the channels added to it. */
    public interface DanmuView {
        void addChannel(DanmakuChannel channel);

        void addDanmu(DanmuItem item);

        /** Drops the queued lines. */
        void clear();

        /** Drops the queued lines and the channels. */
        void release();
    }

    /** Queues lines and gives each to the first channel that is free. */
    public static class DanmakuDispatcher implements DanmuView {
        /**
         * The order of adding sets priority: dispatch scans from the first channel, so earlier
         * lanes fill first.
         */
        private final List<DanmakuChannel> channels = new ArrayList<>();
        /**
         * Works as FIFO: offer adds at the tail and poll takes from the head.
         */
        private final LinkedList<DanmuItem> queue = new LinkedList<>();

        @Override
        public void addChannel(DanmakuChannel channel) {
            // Null is ignored. Adding the same channel twice lists it twice.
            if (channel != null) {
                channel.setDispatcher(this);
                channels.add(channel);
            }
        }

        @Override
        public void addDanmu(DanmuItem item) {
            if (item != null) {
                // Dispatch runs at once, so with an idle channel the item starts scrolling before
                // addDanmu returns.
                queue.offer(item);
                dispatch();
            }
        }

        /**
         * Package-private so that channels can call it when they finish. It gives the head item to
         * each idle channel in order and stops as soon as the queue is empty. With two idle lanes
         * and three items, two items start and the third waits for the next end.
         */
        void dispatch() {
            for (DanmakuChannel channel : channels) {
                if (queue.isEmpty()) {
                    return;
                }
                // show sets running before it returns, so a channel listed twice still gets only
                // one item per pass.
                if (!channel.isRunning()) {
                    channel.show(queue.poll());
                }
            }
        }

        /** Lines still waiting for a channel. */
        public int pending() {
            return queue.size();
        }

        @Override
        public void clear() {
            // Running channels finish their current item, then dispatch again and find the queue
            // empty.
            queue.clear();
        }

        @Override
        public void release() {
            // Detaching each channel first means an animation still running finds a null
            // dispatcher and pulls nothing.
            queue.clear();
            for (DanmakuChannel channel : channels) {
                channel.setDispatcher(null);
            }
            // Only this list drops the channels. The views stay wherever they were added.
            channels.clear();
        }
    }

    /** One lane of the room: scrolls a line from its right edge out at its left, then is free again. */
    public static class DanmakuChannel extends FrameLayout {
        /**
         * The same for every item: the text always travels twice the lane width in this time,
         * whatever its length.
         */
        private static final long DURATION = 6000L;
        private final TextView textView;
        private DanmakuDispatcher dispatcher;
        /**
         * True from show until the animation ends. dispatch reads it to find idle lanes.
         */
        private boolean running;

        public DanmakuChannel(Context context) {
            this(context, null);
        }

        public DanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
            textView = new TextView(context);
            textView.setSingleLine(true);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
            // Hidden until the first item, and again between items.
            setVisibility(View.INVISIBLE);
        }

        void setDispatcher(DanmakuDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public boolean isRunning() {
            return running;
        }

        public CharSequence getText() {
            return textView.getText();
        }

        protected CharSequence format(DanmuItem item) {
            // Joins name and message with a full-width colon. With no nickname, only the message
            // is shown.
            return TextUtils.isEmpty(item.nickname) ? item.msg : item.nickname + "：" + item.msg;
        }

        public void show(DanmuItem item) {
            running = true;
            // The click data replaces the previous item's as the view's tag.
            setTag(item.toJson());
            textView.setText(format(item));
            setVisibility(View.VISIBLE);
            // Before layout the width is 0, so the screen width is used instead.
            float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            // On a 1080 px lane the text moves from 1080 to -1080, which is 2160 px in 6 s. It
            // starts and ends fully outside the lane as long as the text is at most 1080 px wide.
            ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, width, -width);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(DURATION);
            // A new animator and listener are made per item. onAnimationEnd also fires on cancel,
            // which frees the lane as well.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    running = false;
                    setVisibility(View.INVISIBLE);
                    // Null after release, or when the channel was never added to a dispatcher.
                    if (dispatcher != null) {
                        dispatcher.dispatch();
                    }
                }
            });
            animator.start();
        }
    }

    /** The lane of site-wide broadcasts. */
    public static class BroadcastDanmakuChannel extends DanmakuChannel {
        /**
         * Adds no behaviour: both constructors pass straight through to DanmakuChannel.
         */
        public BroadcastDanmakuChannel(Context context) {
            super(context);
        }

        public BroadcastDanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}

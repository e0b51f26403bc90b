/*
 * A popup list of gift counts built on a RecyclerView with GiftsNumAdapter. show fills it with the
 * presets, the room's matching extra counts and a last entry for a count of one's own. A tapped
 * row closes the popup and goes on to the listener given to the constructor. nextNum steps through
 * the same presets for repeated taps.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.adapters.GiftsNumAdapter;
import com.lormedex.calridex.live.model.LiveGiftNum;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * The live room's gift count popup: the preset counts, the room's extra counts, and an entry for a count of one's
 * own; a chosen row goes to the gift panel.
 */
public class LiveGiftNumPopWindow extends PopupWindow {
    /** Counts offered for every gift, smallest first; a repeated tap on a gift steps through them. */
    private static final int[] PRESET_NUMS = {1, 10, 66, 99, 188, 520, 1314};

    private final GiftsNumAdapter adapter;

    public LiveGiftNumPopWindow(Activity activity, GiftsNumAdapter.IGiftNumItemListener listener) {
        super(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The popup is dismissed before the listener runs, so the listener always sees it closed.
        adapter = new GiftsNumAdapter(num -> {
            dismiss();
            listener.onGiftNum(num);
        });
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ToastUtils.dpToPx(133));
        setHeight(ToastUtils.dpToPx(229));
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Being focusable, with a background drawable set, lets a tap outside or the back key
        // close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows the counts above the anchor; extra counts of the room that target this gift come after the presets. */
    public void show(View anchor, String giftId, List<LiveGiftNum> extraNums) {
        List<LiveGiftNum> nums = new ArrayList<>();
        for (int preset : PRESET_NUMS) {
            LiveGiftNum num = new LiveGiftNum();
            num.num = String.valueOf(preset);
            num.tag = "";
            nums.add(num);
        }
        if (extraNums != null) {
            for (LiveGiftNum extra : extraNums) {
                // An extra count with no targetPid applies to every gift.
                if (extra.targetPid == null || extra.targetPid.equals(giftId)) {
                    nums.add(extra);
                }
            }
        }
        LiveGiftNum other = new LiveGiftNum();
        other.tag = GiftsNumAdapter.GIFT_NUM_OTHER;
        nums.add(other);
        adapter.setItems(nums);
        // The y offset of minus the anchor's height minus the popup's height moves the popup from
        // below the anchor to just above it, with its bottom edge at the anchor's top.
        showAsDropDown(anchor, 0, -anchor.getHeight() - getHeight());
    }

    /** The preset after the given count, back to 1 after the last one or for a count that is no preset. */
    public static int nextNum(int current) {
        // The loop stops before the last preset. So 66 gives 99, while 1314, like a count such as
        // 5 that is no preset, falls through to 1.
        for (int i = 0; i < PRESET_NUMS.length - 1; i++) {
            if (PRESET_NUMS[i] == current) {
                return PRESET_NUMS[i + 1];
            }
        }
        return 1;
    }
}

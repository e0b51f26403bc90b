/*
 * Lets the user pick how many of a gift to send, from a popup of preset counts plus a trailing
 * custom entry. show lazily builds one GiftNumberPopup and reuses it, and each pick goes through
 * handleNumberPicked, which either reports the preset count or opens a GiftNumberInputDialog for a
 * custom one. Every reported count first passes through NumberChangeForwarder, which stores it in
 * selectedNumber, so the dialog opens pre-filled with the last choice and getSelectedNumber
 * reflects it.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.ui.GiftNumberInputDialog;
import com.gj.rong.R;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 礼物数量选择器
 */
public class GiftNumberPicker {

    private GiftNumberPopup popup;
    private Context context;
    private List<LiveGiftNum> numbers;
    private String selectedNumber = "1";
    private LiveGift currentGift;
    private NumberChangeListener currentListener;

    public GiftNumberPicker(Context context) {
        this.context = context;
    }

    /**
     * Appends the custom entry to the caller's own list, so that list must be mutable, and calling
     * this twice on the same list adds a second custom entry. The entry has a null num, which the
     * popup and handleNumberPicked use to tell it apart.
     */
    public void setNumbers(List<LiveGiftNum> numbers) {
        this.numbers = numbers;
        LiveGiftNum numberCustomer = new LiveGiftNum();
        numberCustomer.num = null;
        numberCustomer.targetPid = "0";
        numberCustomer.tag = ToastUtils.getString(R.string.customer);
        numbers.add(numberCustomer);
    }

    /**
     * 切换数量
     * 如果末尾再回到1
     */
    public int getNextNumber(int num) {
        int cur = -1;
        for (int i = 0; i < numbers.size(); i++) {
            if (String.valueOf(num).equals(numbers.get(i).num)) {
                cur = i;
                break;
            }
        }
        // The last entry is the custom one, so reaching it wraps back to 1. With counts 1, 10, 66
        // and the custom entry, 10 gives 66 and 66 gives 1; a count not in the list leaves cur at
        // -1 and returns the first entry.
        int next = cur + 1;
        if (next >= numbers.size() - 1) {
            return 1;
        }
        return Integer.valueOf(numbers.get(next).num);
    }

    public void show(@NonNull View anchor, @Nullable LiveGift gift, @NonNull NumberChangeListener listener) {
        if (gift == null) {
            ToastUtils.showToast(R.string.choose_send_gift_first);
            return;
        }
        NumberChangeListener forwarder = new NumberChangeForwarder(listener);
        currentGift = gift;
        currentListener = forwarder;
        // The popup is built once; its callback uses the gift and listener from the latest show
        // call.
        if (popup == null) {
            popup = new GiftNumberPopup(context, tmp -> {
                handleNumberPicked(currentGift, currentListener, tmp);
            });
        }
        // While the popup is already showing, a repeated call only swaps in the new gift and
        // listener.
        if (!popup.isShowing()) {
            popup.showAboveAnchor(anchor);
            // Only the list present at the first show reaches the popup, since setItemsOnce
            // ignores later lists.
            popup.setItemsOnce(numbers);
        }
    }

    private void handleNumberPicked(LiveGift gift, NumberChangeListener listener, LiveGiftNum tmp) {
        if (tmp.num == null) {
            showCustomInput(gift, listener);
        } else {
            listener.onGiftNumberChanged(tmp.num);
        }
    }

    private void showCustomInput(LiveGift gift, @NonNull NumberChangeListener listener) {
        GiftNumberInputDialog giftNumberInputDialog = new GiftNumberInputDialog(context, listener::onGiftNumberChanged);
        giftNumberInputDialog.getSettings().setCancelable(false).setCanceledOnTouchOutside(true);
        giftNumberInputDialog.setGiftName(gift.name);
        giftNumberInputDialog.setNumber(selectedNumber);
        giftNumberInputDialog.show();
    }

    /**
     * Returns 0 when the stored count is not a valid integer.
     */
    public int getSelectedNumber() {
        try {
            return Integer.parseInt(selectedNumber);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSelectedNumber(String selectedNumber) {
        this.selectedNumber = selectedNumber;
    }

    private class NumberChangeForwarder implements NumberChangeListener {
        @NonNull
        private NumberChangeListener delegate;

        public NumberChangeForwarder(@NonNull NumberChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onGiftNumberChanged(String num) {
            selectedNumber = num;
            delegate.onGiftNumberChanged(num);
        }
    }

    public interface NumberChangeListener {
        void onGiftNumberChanged(String num);
    }
}

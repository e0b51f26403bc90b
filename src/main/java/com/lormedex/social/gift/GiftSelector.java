/*
 * Tracks the single gift selected across all gift pages. When setAdapter runs, it registers itself
 * as the click listener of every fragment the adapter then holds, and it reports each click to its
 * listener as either a change or a reselection.
 */
package com.lormedex.social.gift;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.live.model.LiveGift;

public class GiftSelector implements GiftClickListener {

    private GiftPagerAdapter adapter;

    @Nullable
    private GiftSelectionListener listener;

    @Nullable
    private LiveGift selectedGift;

    public void setAdapter(GiftPagerAdapter adapter) {
        this.adapter = adapter;
        attachToFragments();
    }

    private void attachToFragments() {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each fragment served by the adapter must implement GiftPageHost, or this cast
            // throws.
            GiftPageHost page = (GiftPageHost) adapter.getItem(i);
            page.setListener(this);
        }
    }

    public void setListener(@NonNull GiftSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGiftClick(int position, LiveGift gift, TextView tvTitle) {
        if (listener != null) {
            // Compares by reference, so a different object with the same data still counts as a
            // change.
            if (selectedGift != gift) {
                listener.onGiftChanged(gift, tvTitle);
            } else {
                listener.onGiftReselected(gift);
            }
        }
        selectedGift = gift;
    }

    /**
     * setAdapter must have run first, since this walks the adapter's pages. The listener hears a
     * change to null before the pages clear their marks.
     */
    public void clearSelection() {
        selectedGift = null;
        if (listener != null) {
            listener.onGiftChanged(null, null);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            GiftPageHost page = (GiftPageHost) adapter.getItem(i);
            page.resetSelection();
        }
    }

    @Nullable
    public LiveGift getSelectedGift() {
        return selectedGift;
    }

    public interface GiftSelectionListener {
        void onGiftReselected(@NonNull LiveGift gift);

        void onGiftChanged(@Nullable LiveGift gift, TextView tvTitle);
    }
}

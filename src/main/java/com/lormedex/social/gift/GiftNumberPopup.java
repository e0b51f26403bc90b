/*
 * Shows the gift-count choices as a fixed-size list popup, one row per LiveGiftNum. Each row's
 * holder keeps the item it was last bound to. A tap on a row reaches onNumberSelected, which
 * dismisses the popup and then passes the item to the NumberClickListener given by the owner.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.live.model.LiveGiftNum;
import com.gj.rong.R;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public class GiftNumberPopup extends BaseGiftPopup{

    private
    @NonNull
    NumberClickListener picker;

    public GiftNumberPopup(Context context, @NonNull NumberClickListener picker) {
        super(context);
        this.picker = picker;
    }

    /**
     * Fixed size of 133 by 229 dp, converted to pixels each time it is asked for.
     */
    @Override
    protected int[] getPopupSize() {
        return new int[]{
                ToastUtils.dpToPx(133),
                ToastUtils.dpToPx(229)
        };
    }

    @Override
    protected void bindAdapter(@NonNull RecyclerView rv, @NonNull MultiTypeAdapter adapter) {
        // This registration runs inside the super constructor, before picker is assigned. That
        // still works because the method reference reads picker only when a row is tapped, by
        // which time the constructor has set it.
        adapter.register(LiveGiftNum.class, new NumberItemBinder(this::onNumberSelected));
    }

    private void onNumberSelected(LiveGiftNum item) {
        dismiss();
        picker.onItemClick(item);
    }

    interface NumberClickListener {
        void onItemClick(LiveGiftNum item);
    }

    private static final class NumberItemBinder
            extends ItemViewBinder<LiveGiftNum, NumberItemBinder.NumberViewHolder> {

        private NumberClickListener listener;

        public NumberItemBinder(NumberClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        protected NumberViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new NumberViewHolder(inflater.inflate(
                    R.layout.item_choose_gift_number, parent, false), listener);
        }

        @Override
        protected void onBindViewHolder(@NonNull NumberViewHolder holder, @NonNull LiveGiftNum item) {
            holder.bind(item);
        }

        static class NumberViewHolder extends RecyclerView.ViewHolder {

            private final TextView countView;
            private final TextView tagView;
            /**
             * Set in bind and read on click, so a recycled holder reports the item it currently
             * shows.
             */
            private LiveGiftNum number;

            public NumberViewHolder(View itemView, NumberClickListener listener) {
                super(itemView);
                countView = itemView.findViewById(R.id.tv_count);
                tagView = itemView.findViewById(R.id.tv_tag);

                // Each holder gets one listener, set at creation; the clicked item is looked up at
                // click time.
                itemView.setOnClickListener(v -> handleClick(listener, v));
            }

            private void handleClick(NumberClickListener listener, View v) {
                listener.onItemClick(number);
            }

            public void bind(LiveGiftNum item) {
                number = item;
                // A null num marks the custom-count entry, which shows only its tag.
                if (item.num == null) {
                    countView.setVisibility(View.GONE);
                } else {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(item.num);
                }
                tagView.setText(item.tag);
                // Entries whose targetPid is "0" use the plain grey text colors; any other value
                // draws both the count and the tag in the highlight color.
                if ("0".equals(item.targetPid)) {
                    countView.setTextColor(ToastUtils.getColor(R.color.a_text_color_333333));
                    tagView.setTextColor(ToastUtils.getColor(R.color.a_text_color_666666));
                } else {
                    countView.setTextColor(ToastUtils.getColor(R.color.a_text_color_ff0071));
                    tagView.setTextColor(ToastUtils.getColor(R.color.a_text_color_ff0071));
                }
            }
        }
    }
}

/*
 * Shows QuickItem entries as selectable text labels in a MultiType list. Each bind sets the label
 * text, its selected state and a matching color. Clicks report the holder's adapter position to
 * the OnQuickItemClickListener given to the constructor. The binder only reflects item.selected
 * and never changes it.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.gj.rong.model.QuickItem;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.ToastUtils;

public class QuickItemBinder extends ItemViewBinder<QuickItem, QuickItemBinder.QuickViewHolder> {

    private OnQuickItemClickListener listener;

    public QuickItemBinder(OnQuickItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_quick, parent, false);
        return new QuickViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, @NonNull QuickItem item) {
        holder.label.setText(item.text);
        // The position is looked up through getPosition(holder) at click time, so it stays correct
        // after items shift without a rebind.
        holder.label.setOnClickListener((v)->handleItemClick(holder, v));

        // Selected labels are drawn dark and unselected ones grey, alongside the view's selected
        // state used by any state-based background.
        if (item.selected) {
            holder.label.setSelected(true);
            holder.label.setTextColor(ToastUtils.getColor(R.color.a_bg_color_333333));
        } else {
            holder.label.setSelected(false);
            holder.label.setTextColor(ToastUtils.getColor(R.color.a_text_color_ff999999));
        }
    }

    private void handleItemClick(@NonNull QuickViewHolder holder, View v) {
        if (listener != null) {
            listener.onItemClick(getPosition(holder));
        }
    }

    static class QuickViewHolder extends RecyclerView.ViewHolder {

        TextView label;


        QuickViewHolder(View itemView) {
            super(itemView);
            // The root of item_quick must itself be a TextView, or this cast throws.
            label = (TextView) itemView;
        }

    }
    public interface OnQuickItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Binds HomeMenu items into a multitype RecyclerView list as text tabs and reports taps to an
 * OnHomeMenuClickListener. The binder hands its listener to each holder it creates. Each holder
 * remembers the HomeMenu last bound to it, so a tap reports the item currently shown together with
 * its adapter position.
 */
package com.lormedex.calridex.theme.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.theme.model.HomeMenu;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页菜单标签的列表项绑定
 */
public class HomeMenuViewBinder extends ItemViewBinder<HomeMenu,
        HomeMenuViewBinder.HomeMenuViewHolder> {
    private OnHomeMenuClickListener listener;

    public HomeMenuViewBinder(OnHomeMenuClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected HomeMenuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                   @NonNull ViewGroup parent) {
        return new HomeMenuViewHolder(inflater.inflate(R.layout.item_home_menu_thme_6,
                parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeMenuViewHolder holder, @NonNull HomeMenu multiViewType) {
        holder.bind(multiViewType);
    }

    /**
     * Its homeMenu field is replaced on every bind because holders are recycled across items.
     */
    static class HomeMenuViewHolder extends RecyclerView.ViewHolder {
        HomeMenu homeMenu;
        TextView titleView;

        public HomeMenuViewHolder(View itemView, OnHomeMenuClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);

            itemView.setOnClickListener(v->onItemClick(listener, v));
        }

        private void onItemClick(OnHomeMenuClickListener listener, android.view.View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed,
            // so listeners should check the position before using it.
            listener.onHomeMenuClick(homeMenu, getAdapterPosition());
        }

        public void bind(HomeMenu menu) {
            homeMenu = menu;
            titleView.setText(menu.name);
            // setSelected lets state-based colors or drawables on the title react. The size also
            // changes: 17 sp for the selected tab and 14 sp otherwise.
            titleView.setSelected(menu.isSelected);
            //noinspection WrongConstant
            titleView.setTextSize(menu.isSelected ? 17 : 14);
        }
    }
}

/*
 * Builds a popup holding a vertical list backed by a MultiTypeAdapter, leaving subclasses to
 * register item binders, choose the size and optionally supply a background. The constructor
 * inflates the layout, sizes the window and wires the list before any items exist. Callers then
 * fill the list with setItemsOnce or updateItems and show it above an anchor view, and every
 * public method uses the adapter created during construction.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public abstract class BaseGiftPopup extends PopupWindow {

    private MultiTypeAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * The overridable hooks getPopupBackground, getPopupSize and bindAdapter all run from this
     * constructor, before a subclass constructor has assigned its own fields, so those overrides
     * must not read subclass fields directly.
     */
    public BaseGiftPopup(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.list_popup_window, null);

        Drawable background = getPopupBackground();
        if (background != null) {
            FrameLayout flBackground = rootView.findViewById(R.id.flBackground);
            flBackground.setBackground(background);
        }

        setContentView(rootView);
        setWidth(getPopupSize()[0]);
        setHeight(getPopupSize()[1]);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        initRecyclerView(context, rootView);

        // animation
        setAnimationStyle(R.style.Popup_Animation_Above_UpDown);
    }

    private void initRecyclerView(Context context, View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        // focus
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setFocusable(true);

        bindAdapter(recyclerView, adapter);
    }

    protected abstract void bindAdapter(@NonNull RecyclerView rv, @NonNull MultiTypeAdapter adapter);

    protected abstract int[] getPopupSize();

    /**
     * Fills the list only while the adapter holds no items, so any later call is ignored and the
     * first list stays.
     */
    public void setItemsOnce(List<?> items) {
        if (adapter.getItems().size() == 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateItems(List<?> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void showAboveAnchor(View anchor) {
        showAboveAnchor(anchor, false);
    }

    public void showAboveAnchor(View anchor, boolean offseted) {
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centers the popup over the anchor: with a popup 400 px wide and an anchor 100 px wide,
        // xOff is -150. When offseted is true, half the width difference (150) is added back,
        // giving 0, so the left edges line up instead.
        int xOff = (int) (-(this.getWidth() - anchor.getWidth()) / 2f);
        // toggle means offset
        if (offseted) {
            xOff += (this.getWidth() - anchor.getWidth()) / 2;
        }
        // showAsDropDown places the popup under the anchor, so moving up by the anchor height plus
        // the popup height puts it above the anchor, with a further 12 dp gap.
        int yOff = -anchor.getHeight() - this.getHeight() - ToastUtils.dpToPx(12);
        showAsDropDown(anchor, xOff, yOff);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // Applies the focus and touch flags, which are set after showing, to the window already on
        // screen.
        update();
    }

    @Nullable
    protected Drawable getPopupBackground() {
        return null;
    }
}

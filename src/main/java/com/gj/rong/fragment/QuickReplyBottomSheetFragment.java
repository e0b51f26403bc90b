/*
 * Bottom sheet that lists quick-reply greetings and sends the one the user picks. initView builds
 * the items from MFConfig's reply list through GreetingFactory and binds them with
 * QuickItemBinder. The binder's clicks call onReplySelected, which marks one item and remembers
 * its text. The send button then passes that text to the OnSendListener and closes the sheet.
 * Cancel only dismisses, and onDismiss relays to a listener set with setOnDismissListener.
 */
package com.gj.rong.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseBottomSheetDialogFragment;
import com.gj.rong.R;
import com.gj.rong.itembinder.QuickItemBinder;
import com.gj.rong.itembinder.QuickItemDecoration;
import com.gj.rong.model.GreetingFactory;
import com.gj.rong.model.QuickItem;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class QuickReplyBottomSheetFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    private TextView rightTextView;
    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;

    private List<QuickItem> items;

    /**
     * Text of the chosen reply; it stays null until the first selection, which makes send a no-op.
     */
    private String selectedValue;
    private OnSendListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public interface OnSendListener {
        void onSend(String message);
    }

    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initImmersion Bar
        initImmersionBar();
    }

    /**
     * Initialize immersed status field
     */
    private void initImmersionBar() {
        // White status and navigation bars, with ImmersionBar's automatic dark status-bar mode
        // switched on.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true, 1.0F)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_quick_reply;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tvLeft).setOnClickListener(this::onCancelClick);
        rightTextView = view.findViewById(R.id.tvRight);
        rightTextView.setOnClickListener(this::onSendClick);

        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new MultiTypeAdapter();
        adapter.register(QuickItem.class, new QuickItemBinder(this::onReplySelected));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Kept in the items field so onReplySelected can flip their selected flags in place.
        items = GreetingFactory.createGreetings(MFConfig.getInstance().replyList);
        adapter.setItems(items);

        recyclerView.addItemDecoration(new QuickItemDecoration());
    }

    @Override
    public void onClick(View v) {

    }

    private void onSendClick(View view) {
        if (selectedValue == null) return;

        // gửi giá trị selected qua listener
        if (listener != null) {
            listener.onSend(selectedValue);
            dismiss();
        }
    }

    private void onReplySelected(int position) {
        // Negative positions are ignored.
        if (position < 0) return;

        for (int i = 0; i < items.size(); i++) {
            // Leaves exactly one item selected. selectedValue is rewritten with the same text on
            // each pass, e.g. position 2 in a list of 5 sets it five times.
            items.get(i).selected = (i == position);
            selectedValue = items.get(position).text;
        }

        // Full refresh so every row redraws its selected state, including the previously selected
        // one.
        adapter.notifyDataSetChanged();
        updateSendTextColor();
    }

    private void updateSendTextColor() {
        // The send text keeps this fixed color once any reply is chosen; nothing resets it.
        rightTextView.setTextColor(0xFF7166F9);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the base handling, and only if a listener was registered.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
